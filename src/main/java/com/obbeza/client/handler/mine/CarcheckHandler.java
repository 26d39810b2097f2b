/*
 * Hands CarcheckActivity a clock check, with its int in arg1, and two request replies, WebH_14 and
 * WebH_52, on the handler's Looper thread. Messages are dropped after the weakly held activity is
 * collected.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.CarcheckActivity;
import com.obbeza.model.webh.WebH_14;
import com.obbeza.model.webh.WebH_52;

import java.lang.ref.WeakReference;

// 界面Handler
public class CarcheckHandler extends Handler {

    public WeakReference<CarcheckActivity> activityReference;

    public CarcheckHandler(CarcheckActivity activity) {
        activityReference = new WeakReference<CarcheckActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        CarcheckActivity activity = activityReference.get();
        if (activity != null) {
            // Reply codes begin with 1000 (100014, 100052), so they cannot collide with the local
            // constant 1. Unmatched codes are ignored, and a wrong obj type fails on the cast.
            switch (message.what) {
                case ON_CARCHECK_CLOCK_CHECK:
                    activity.onClockCheck(message.arg1);
                    break;
                // 请求回信
                case 100014:
                    activity.onRequestOver14((WebH_14)message.obj);
                    break;
                case 100052:
                    activity.onRequestOver52((WebH_52)message.obj);
                    break;
            }
        }
    }

    // 变量定义区
    public static final int ON_CARCHECK_CLOCK_CHECK = 1;
}
