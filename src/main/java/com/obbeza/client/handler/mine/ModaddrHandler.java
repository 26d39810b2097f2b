/*
 * Routes replies 10009 (WebH_9) and 100011 (WebH_11) to ModaddrActivity on the handler's Looper
 * thread. It ignores other codes and any message that arrives after the activity is collected.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.ModaddrActivity;
import com.obbeza.model.webh.WebH_11;
import com.obbeza.model.webh.WebH_9;

import java.lang.ref.WeakReference;

// 界面Handler
public class ModaddrHandler extends Handler {

    public WeakReference<ModaddrActivity> activityReference;

    public ModaddrHandler(ModaddrActivity activity) {
        activityReference = new WeakReference<ModaddrActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        ModaddrActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 10009:
                    activity.onRequestOver9((WebH_9) message.obj);
                    break;
                case 100011:
                    // The WebH_11 reply also carries an int in arg1 that the sender must set.
                    activity.onRequestOver11((WebH_11) message.obj, message.arg1);
                    break;
            }
        }
    }
}
