/*
 * Passes reply code 100035 with its WebH_35 object to RecordActivity on the handler's Looper
 * thread. It ignores other codes and any message that arrives after the activity is gone.
 */
package com.obbeza.client.handler.gain;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.gain.RecordActivity;
import com.obbeza.model.webh.WebH_35;

import java.lang.ref.WeakReference;

// 界面Handler
public class RecordHandler extends Handler {

    public WeakReference<RecordActivity> activityReference;

    public RecordHandler(RecordActivity activity) {
        activityReference = new WeakReference<RecordActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // A collected activity yields null here, and the message is dropped.
        RecordActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100035:
                    activity.onRequestOver35((WebH_35) message.obj);
                    break;
            }
        }
    }
}
