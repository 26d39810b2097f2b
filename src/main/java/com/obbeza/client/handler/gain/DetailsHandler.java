/*
 * Forwards the single request reply code 100032, carrying a WebH_32, to DetailsActivity on the
 * handler's Looper thread. Other codes are ignored.
 */
package com.obbeza.client.handler.gain;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.gain.DetailsActivity;
import com.obbeza.model.webh.WebH_32;

import java.lang.ref.WeakReference;

// 界面Handler
public class DetailsHandler extends Handler {

    public WeakReference<DetailsActivity> activityReference;

    public DetailsHandler(DetailsActivity activity) {
        activityReference = new WeakReference<DetailsActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // The weak reference yields null after the activity is collected, and in that case nothing
        // runs.
        DetailsActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100032:
                    activity.onRequestOver32((WebH_32) message.obj);
                    break;
            }
        }
    }
}
