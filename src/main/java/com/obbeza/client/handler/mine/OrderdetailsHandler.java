/*
 * Forwards reply 100013 and its WebH_13 object to OrderdetailsActivity on the handler's Looper
 * thread. This is the same code and type that OrderbillHandler delivers to its own activity.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.OrderdetailsActivity;
import com.obbeza.model.webh.WebH_13;

import java.lang.ref.WeakReference;

// 界面Handler
public class OrderdetailsHandler extends Handler {

    public WeakReference<OrderdetailsActivity> activityReference;

    public OrderdetailsHandler(OrderdetailsActivity activity) {
        activityReference = new WeakReference<OrderdetailsActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null after the activity is collected, and the reply is then discarded.
        OrderdetailsActivity activity = activityReference.get();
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
