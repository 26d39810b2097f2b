/*
 * Routes three request replies, WebH_12, WebH_53 and WebH_57, to OrderActivity on the handler's
 * Looper thread. Each case casts obj to the WebH type with its code's suffix.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.OrderActivity;
import com.obbeza.model.webh.WebH_12;
import com.obbeza.model.webh.WebH_53;
import com.obbeza.model.webh.WebH_57;

import java.lang.ref.WeakReference;

// 界面Handler
public class OrderHandler extends Handler {

    public WeakReference<OrderActivity> activityReference;

    public OrderHandler(OrderActivity activity) {
        activityReference = new WeakReference<OrderActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null once the activity is collected, and all three replies are then dropped.
        OrderActivity activity = activityReference.get();
        if (activity != null) {
            // Codes are 1000 followed by the suffix, e.g. 100053 for WebH_53. Others are ignored.
            switch (message.what) {
                // 请求回信
                case 100012:
                    activity.onRequestOver12((WebH_12) message.obj);
                    break;
                case 100053:
                    activity.onRequestOver53((WebH_53) message.obj);
                    break;
                case 100057:
                    activity.onRequestOver57((WebH_57) message.obj);
                    break;
            }
        }
    }
}
