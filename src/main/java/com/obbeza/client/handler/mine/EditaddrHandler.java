/*
 * Forwards reply code 100010 with its WebH_10 object to EditaddrActivity on the handler's Looper
 * thread.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.EditaddrActivity;
import com.obbeza.model.webh.WebH_10;

import java.lang.ref.WeakReference;

// 界面Handler
public class EditaddrHandler extends Handler {

    public WeakReference<EditaddrActivity> activityReference;

    public EditaddrHandler(EditaddrActivity activity) {
        activityReference = new WeakReference<EditaddrActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Returns null after the activity is collected, and the reply is then dropped rather than
        // delivered.
        EditaddrActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100010:
                    activity.onRequestOver10((WebH_10) message.obj);
                    break;
            }
        }
    }
}
