/*
 * Hands ModaccountActivity a local check, with its int in arg1, and three request replies on the
 * handler's Looper thread. All of them are dropped once the weakly held activity is collected.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.ModaccountActivity;
import com.obbeza.model.webh.WebH_1;
import com.obbeza.model.webh.WebH_24;
import com.obbeza.model.webh.WebH_25;

import java.lang.ref.WeakReference;

// 界面Handler
public class ModaccountHandler extends Handler {

    public WeakReference<ModaccountActivity> activityReference;

    public ModaccountHandler(ModaccountActivity activity) {
        activityReference = new WeakReference<ModaccountActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        ModaccountActivity activity = activityReference.get();
        if (activity != null) {
            // Reply codes are the digits 1000 followed by the WebH suffix, e.g. 10001 for WebH_1
            // and 100024 for WebH_24, so none collide with ON_MODACCOUNT_RANDGET_CHECK. A wrong
            // obj type fails on the cast.
            switch (message.what) {
                case ON_MODACCOUNT_RANDGET_CHECK:
                    activity.onRandGetCheck(message.arg1);
                    break;
                // 请求回信
                case 10001:
                    activity.onRequestOver1((WebH_1)message.obj);
                    break;
                case 100024:
                    activity.onRequestOver24((WebH_24)message.obj);
                    break;
                case 100025:
                    activity.onRequestOver25((WebH_25)message.obj);
                    break;
            }
        }
    }

    // 变量定义区
    public static final int ON_MODACCOUNT_RANDGET_CHECK = 1;
}
