/*
 * Delivers reply 10008 and its WebH_8 object to ModsexActivity on the handler's Looper thread.
 * Other codes are ignored.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.ModsexActivity;
import com.obbeza.model.webh.WebH_8;

import java.lang.ref.WeakReference;

// 界面Handler
public class ModsexHandler extends Handler {

    public WeakReference<ModsexActivity> activityReference;

    public ModsexHandler(ModsexActivity activity) {
        activityReference = new WeakReference<ModsexActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null once the activity is collected, and the reply is then discarded.
        ModsexActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 10008:
                    activity.onRequestOver8((WebH_8) message.obj);
                    break;
            }
        }
    }
}
