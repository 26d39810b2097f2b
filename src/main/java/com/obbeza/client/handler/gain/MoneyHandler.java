/*
 * Feeds MoneyActivity two local checks and one request reply on the handler's Looper thread. The
 * number check carries a KeyValue in obj, the door check carries an int in arg1, and code 100034
 * carries a WebH_34. Messages are dropped once the weakly held activity is collected.
 */
package com.obbeza.client.handler.gain;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.gain.MoneyActivity;
import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH_34;

import java.lang.ref.WeakReference;

// 界面Handler
public class MoneyHandler extends Handler {

    public WeakReference<MoneyActivity> activityReference;

    public MoneyHandler(MoneyActivity activity) {
        activityReference = new WeakReference<MoneyActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        MoneyActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                case ON_MONEY_NUMBER_CHECK:
                    activity.onNumberCheck((KeyValue)message.obj);
                    break;
                case ON_MONEY_DOOR_CHECK:
                    activity.onDoorCheck(message.arg1);
                    break;
                // 请求回信
                case 100034:
                    activity.onRequestOver34((WebH_34) message.obj);
                    break;
            }
        }
    }

    // 变量定义区
    public static final int ON_MONEY_NUMBER_CHECK = 1;
    /**
     * Must stay distinct from ON_MONEY_NUMBER_CHECK and from 100034, because duplicate case labels
     * would stop the switch from compiling.
     */
    public static final int ON_MONEY_DOOR_CHECK = 2;
}
