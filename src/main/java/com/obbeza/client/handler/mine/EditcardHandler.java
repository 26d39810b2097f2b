/*
 * Routes replies 100026 and 100028 to EditcardActivity on the handler's Looper thread. Each case
 * casts obj to the WebH type with the same suffix as its code.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.EditcardActivity;
import com.obbeza.model.webh.WebH_26;
import com.obbeza.model.webh.WebH_28;

import java.lang.ref.WeakReference;

// 界面Handler
public class EditcardHandler extends Handler {

    public WeakReference<EditcardActivity> activityReference;

    public EditcardHandler(EditcardActivity activity) {
        activityReference = new WeakReference<EditcardActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        EditcardActivity activity = activityReference.get();
        if (activity != null) {
            // Codes other than these two fall through and are ignored.
            switch (message.what) {
                // 请求回信
                case 100026:
                    activity.onRequestOver26((WebH_26) message.obj);
                    break;
                case 100028:
                    activity.onRequestOver28((WebH_28) message.obj);
                    break;
            }
        }
    }
}
