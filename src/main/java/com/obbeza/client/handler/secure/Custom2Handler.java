/*
 * Passes the request_46 reply to Custom2Activity through a weak reference, so a late reply is
 * dropped once the activity is collected.
 */
package com.obbeza.client.handler.secure;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.secure.Custom2Activity;
import com.obbeza.model.webh.WebH_46;

import java.lang.ref.WeakReference;

// 界面Handler
public class Custom2Handler extends Handler {

    public WeakReference<Custom2Activity> activityReference;

    public Custom2Handler(Custom2Activity activity) {
        activityReference = new WeakReference<Custom2Activity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        Custom2Activity activity = activityReference.get();
        if (activity != null) {
            // Only what 100046 is handled, with obj cast to WebH_46; other values are ignored.
            switch (message.what) {
                // 请求回信
                case 100046:
                    activity.onRequestOver46((WebH_46) message.obj);
                    break;
            }
        }
    }
}
