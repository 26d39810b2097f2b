/*
 * Delivers reply 100023 and its WebH_23 object to ModpwdActivity on the handler's Looper thread.
 * Other codes are ignored.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.ModpwdActivity;
import com.obbeza.model.webh.WebH_23;

import java.lang.ref.WeakReference;

// 界面Handler
public class ModpwdHandler extends Handler {

    public WeakReference<ModpwdActivity> activityReference;

    public ModpwdHandler(ModpwdActivity activity) {
        activityReference = new WeakReference<ModpwdActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null once the activity is collected, and the reply is then discarded.
        ModpwdActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100023:
                    activity.onRequestOver23((WebH_23) message.obj);
                    break;
            }
        }
    }
}
