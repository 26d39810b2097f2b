/*
 * Delivers the three chained replies of the verify step to VerifyActivity, holding it weakly. If
 * the activity is collected mid-chain, the remaining callbacks never run.
 */
package com.obbeza.client.handler.secure;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.secure.VerifyActivity;
import com.obbeza.model.webh.WebH_49;
import com.obbeza.model.webh.WebH_50;
import com.obbeza.model.webh.WebH_51;

import java.lang.ref.WeakReference;

// 界面Handler
public class VerifyHandler extends Handler {

    public WeakReference<VerifyActivity> activityReference;

    public VerifyHandler(VerifyActivity activity) {
        activityReference = new WeakReference<VerifyActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        VerifyActivity activity = activityReference.get();
        if (activity != null) {
            // 100049, 100050 and 100051 map to onRequestOver49, onRequestOver50 and
            // onRequestOver51, each casting obj to the matching WebH type. Each callback sends the
            // next request in the chain.
            switch (message.what) {
                // 请求回信
                case 100049:
                    activity.onRequestOver49((WebH_49) message.obj);
                    break;
                case 100050:
                    activity.onRequestOver50((WebH_50) message.obj);
                    break;
                case 100051:
                    activity.onRequestOver51((WebH_51) message.obj);
                    break;
            }
        }
    }
}
