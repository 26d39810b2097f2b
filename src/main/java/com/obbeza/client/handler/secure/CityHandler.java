/*
 * Routes the province and city list replies to CityActivity through a weak reference; messages
 * arriving after the activity is collected are dropped.
 */
package com.obbeza.client.handler.secure;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.secure.CityActivity;
import com.obbeza.model.webh.WebH_45;
import com.obbeza.model.webh.WebH_58;

import java.lang.ref.WeakReference;

// 界面Handler
public class CityHandler extends Handler {

    public WeakReference<CityActivity> activityReference;

    public CityHandler(CityActivity activity) {
        activityReference = new WeakReference<CityActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        CityActivity activity = activityReference.get();
        if (activity != null) {
            // 100045 casts obj to WebH_45 for onRequestOver45, and 100058 casts it to WebH_58 for
            // onRequestOver58. Each what value must be paired with the matching obj type.
            switch (message.what) {
                // 请求回信
                case 100045:
                    activity.onRequestOver45((WebH_45) message.obj);
                    break;
                case 100058:
                    activity.onRequestOver58((WebH_58) message.obj);
                    break;
            }
        }
    }
}
