/*
 * Delivers replies 10006 (WebH_6) and 100021 (WebH_21) to ModheadActivity on the handler's Looper
 * thread.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.ModheadActivity;
import com.obbeza.model.webh.WebH_21;
import com.obbeza.model.webh.WebH_6;

import java.lang.ref.WeakReference;

// 界面Handler
public class ModheadHandler extends Handler {

    public WeakReference<ModheadActivity> activityReference;

    public ModheadHandler(ModheadActivity activity) {
        activityReference = new WeakReference<ModheadActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null after the activity is collected, so replies that arrive late are dropped.
        ModheadActivity activity = activityReference.get();
        if (activity != null) {
            // Codes carry 1000 before the WebH suffix, and obj must match that type or the cast
            // throws.
            switch (message.what) {
                // 请求回信
                case 10006:
                    activity.onRequestOver6((WebH_6) message.obj);
                    break;
                case 100021:
                    activity.onRequestOver21((WebH_21) message.obj);
                    break;
            }
        }
    }
}
