/*
 * Hands login-screen results to the activity on the handler's Looper thread. An int in arg1 comes
 * with ON_LOGIN_RANDGET_CHECK, and WebH reply objects come with request codes. The activity is
 * held weakly, and messages are dropped once it is gone.
 */
package com.obbeza.client.handler;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.LoginActivity;
import com.obbeza.model.webh.WebH_1;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_2;
import com.obbeza.model.webh.WebH_5;

import java.lang.ref.WeakReference;

// 界面Handler
public class LoginHandler extends Handler {

    public WeakReference<LoginActivity> activityReference;

    public LoginHandler(LoginActivity activity) {
        activityReference = new WeakReference<LoginActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        LoginActivity activity = activityReference.get();
        if (activity != null) {
            // Request codes are the digits 1000 followed by the WebH suffix, e.g. 100018 for
            // WebH_18. The value 1 belongs to the local check message, and unknown codes are
            // ignored.
            switch (message.what) {
                case ON_LOGIN_RANDGET_CHECK:
                    activity.onRandGetCheck(message.arg1);
                    break;
                // 请求回信
                case 10001:
                    activity.onRequestOver1((WebH_1)message.obj);
                    break;
                case 10002:
                    activity.onRequestOver2((WebH_2)message.obj);
                    break;
                case 10005:
                    activity.onRequestOver5((WebH_5)message.obj);
                    break;
                case 100018:
                    activity.onRequestOver18((WebH_18)message.obj);
                    break;
            }
        }
    }

    // 变量定义区
    public static final int ON_LOGIN_RANDGET_CHECK = 1;
}
