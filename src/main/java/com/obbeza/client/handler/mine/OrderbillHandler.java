/*
 * Forwards reply 100013 and its WebH_13 object to OrderbillActivity on the handler's Looper
 * thread.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.OrderbillActivity;
import com.obbeza.model.webh.WebH_13;

import java.lang.ref.WeakReference;

// 界面Handler
public class OrderbillHandler extends Handler {

    public WeakReference<OrderbillActivity> activityReference;

    public OrderbillHandler(OrderbillActivity activity) {
        activityReference = new WeakReference<OrderbillActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null after the activity is collected, and the reply is then discarded.
        OrderbillActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100013:
                    activity.onRequestOver13((WebH_13) message.obj);
                    break;
            }
        }
    }
}
