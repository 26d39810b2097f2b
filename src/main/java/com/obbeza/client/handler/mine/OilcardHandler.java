/*
 * Routes replies 100027 (WebH_27) and 100029 (WebH_29) to OilcardActivity on the handler's Looper
 * thread. Other codes are ignored.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.OilcardActivity;
import com.obbeza.model.webh.WebH_27;
import com.obbeza.model.webh.WebH_29;

import java.lang.ref.WeakReference;

// 界面Handler
public class OilcardHandler extends Handler {

    public WeakReference<OilcardActivity> activityReference;

    public OilcardHandler(OilcardActivity activity) {
        activityReference = new WeakReference<OilcardActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // A collected activity gives null, and the whole switch is skipped.
        OilcardActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100027:
                    activity.onRequestOver27((WebH_27) message.obj);
                    break;
                case 100029:
                    // Only this reply also passes arg1, which the sender must set in the same
                    // Message.
                    activity.onRequestOver29((WebH_29) message.obj, message.arg1);
                    break;
            }
        }
    }
}
