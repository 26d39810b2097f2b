/*
 * Routes two request replies, WebH_36 and WebH_37, to ExchActivity on the handler's Looper thread.
 * Each is matched by its code, which is 1000 followed by the WebH suffix, and late messages are
 * dropped once the activity is collected.
 */
package com.obbeza.client.handler.gain;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.gain.ExchActivity;
import com.obbeza.model.webh.WebH_36;
import com.obbeza.model.webh.WebH_37;

import java.lang.ref.WeakReference;

// 界面Handler
public class ExchHandler extends Handler {

    public WeakReference<ExchActivity> activityReference;

    public ExchHandler(ExchActivity activity) {
        activityReference = new WeakReference<ExchActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        ExchActivity activity = activityReference.get();
        if (activity != null) {
            // If a message's obj is not the WebH type named by its code, the cast fails with
            // ClassCastException.
            switch (message.what) {
                // 请求回信
                case 100036:
                    activity.onRequestOver36((WebH_36) message.obj);
                    break;
                case 100037:
                    activity.onRequestOver37((WebH_37) message.obj);
                    break;
            }
        }
    }
}
