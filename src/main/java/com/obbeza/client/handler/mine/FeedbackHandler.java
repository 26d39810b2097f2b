/*
 * Delivers reply code 100054 and its WebH_54 object to FeedbackActivity on the handler's Looper
 * thread.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.FeedbackActivity;
import com.obbeza.model.webh.WebH_54;

import java.lang.ref.WeakReference;

// 界面Handler
public class FeedbackHandler extends Handler {

    public WeakReference<FeedbackActivity> activityReference;

    public FeedbackHandler(FeedbackActivity activity) {
        activityReference = new WeakReference<FeedbackActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null here means the activity was collected, and the message is then discarded.
        FeedbackActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100054:
                    activity.onRequestOver54((WebH_54) message.obj);
                    break;
            }
        }
    }
}
