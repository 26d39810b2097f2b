/*
 * Passes request replies to DateActivity on the handler's Looper thread. It does nothing if the
 * weakly held activity has been collected.
 */
package com.obbeza.client.handler.gain;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.gain.DateActivity;
import com.obbeza.model.webh.WebH_38;
import com.obbeza.model.webh.WebH_39;

import java.lang.ref.WeakReference;

// 界面Handler
public class DateHandler extends Handler {

    public WeakReference<DateActivity> activityReference;

    public DateHandler(DateActivity activity) {
        activityReference = new WeakReference<DateActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        DateActivity activity = activityReference.get();
        // A null here means the activity is gone, and the message is silently dropped.
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100038:
                    // This reply also forwards arg1 and arg2, which the sender must set alongside
                    // the WebH_38 object.
                    activity.onRequestOver38((WebH_38) message.obj, message.arg1, message.arg2);
                    break;
                case 100039:
                    activity.onRequestOver39((WebH_39) message.obj);
                    break;
            }
        }
    }
}
