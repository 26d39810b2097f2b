/*
 * Routes two request replies, WebH_18 and WebH_20, to CarActivity on the handler's Looper thread.
 * It does nothing once the weakly held activity is collected.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.CarActivity;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_20;

import java.lang.ref.WeakReference;

// 界面Handler
public class CarHandler extends Handler {

    public WeakReference<CarActivity> activityReference;

    public CarHandler(CarActivity activity) {
        activityReference = new WeakReference<CarActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        CarActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100018:
                    activity.onRequestOver18((WebH_18) message.obj);
                    break;
                case 100020:
                    // arg1 travels with the WebH_20 reply, so the sender must set it in the same
                    // Message.
                    activity.onRequestOver20((WebH_20) message.obj, message.arg1);
                    break;
            }
        }
    }
}
