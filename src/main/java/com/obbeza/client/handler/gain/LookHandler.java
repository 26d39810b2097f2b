/*
 * Delivers request reply 100031, whose obj must be a WebH_31, to LookActivity on the handler's
 * Looper thread.
 */
package com.obbeza.client.handler.gain;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.gain.LookActivity;
import com.obbeza.model.webh.WebH_31;

import java.lang.ref.WeakReference;

// 界面Handler
public class LookHandler extends Handler {

    public WeakReference<LookActivity> activityReference;

    public LookHandler(LookActivity activity) {
        activityReference = new WeakReference<LookActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null after the activity is collected, and the message is then discarded without calling
        // anything.
        LookActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100031:
                    activity.onRequestOver31((WebH_31) message.obj);
                    break;
            }
        }
    }
}
