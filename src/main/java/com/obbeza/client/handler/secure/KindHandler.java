/*
 * Delivers KindActivity's scheme and fee replies through a weak reference; KindActivity creates
 * this handler as a field, so it is bound to the thread that builds the activity.
 */
package com.obbeza.client.handler.secure;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.secure.KindActivity;
import com.obbeza.model.webh.WebH_47;
import com.obbeza.model.webh.WebH_48;

import java.lang.ref.WeakReference;

// 界面Handler
public class KindHandler extends Handler {

    public WeakReference<KindActivity> activityReference;

    public KindHandler(KindActivity activity) {
        activityReference = new WeakReference<KindActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        KindActivity activity = activityReference.get();
        if (activity != null) {
            // 100047 carries a WebH_47 for onRequestOver47, and 100048 carries a WebH_48 for
            // onRequestOver48; other values are ignored.
            switch (message.what) {
                // 请求回信
                case 100047:
                    activity.onRequestOver47((WebH_47) message.obj);
                    break;
                case 100048:
                    activity.onRequestOver48((WebH_48) message.obj);
                    break;
            }
        }
    }
}
