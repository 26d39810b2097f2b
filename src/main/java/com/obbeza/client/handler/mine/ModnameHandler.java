/*
 * Delivers reply 10007 and its WebH_7 object to ModnameActivity on the handler's Looper thread.
 * Other codes are ignored.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.ModnameActivity;
import com.obbeza.model.webh.WebH_7;

import java.lang.ref.WeakReference;

// 界面Handler
public class ModnameHandler extends Handler {

    public WeakReference<ModnameActivity> activityReference;

    public ModnameHandler(ModnameActivity activity) {
        activityReference = new WeakReference<ModnameActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null once the activity is collected, and the reply is then discarded.
        ModnameActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 10007:
                    activity.onRequestOver7((WebH_7) message.obj);
                    break;
            }
        }
    }
}
