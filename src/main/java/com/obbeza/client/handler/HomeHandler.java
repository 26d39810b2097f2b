/*
 * Delivers results to the home screen on the thread of the Looper this handler was created on.
 * Image loads carry a Bitmap, request replies carry a WebH reply object, and each case casts obj
 * and passes it to one callback on a tab or on the activity. The activity is held weakly, so
 * messages that arrive after it has been collected are dropped.
 */
package com.obbeza.client.handler;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.HomeActivity;
import com.obbeza.model.webh.WebH_14;
import com.obbeza.model.webh.WebH_3;
import com.obbeza.model.webh.WebH_30;
import com.obbeza.model.webh.WebH_4;
import com.obbeza.model.webh.WebH_5;
import com.obbeza.model.webh.WebH_56;

import java.lang.ref.WeakReference;

// 界面Handler
public class HomeHandler extends Handler {

    /**
     * Weak, so queued messages do not keep the activity reachable.
     */
    public WeakReference<HomeActivity> activityReference;

    public HomeHandler(HomeActivity activity) {
        activityReference = new WeakReference<HomeActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null once the activity has been garbage collected, and then the message is ignored.
        HomeActivity activity = activityReference.get();
        if (activity != null) {
            // Reply codes are the digits 1000 followed by the WebH suffix, e.g. 10003 for WebH_3
            // and 100030 for WebH_30, so they never clash with the local constants 1 and 2. Other
            // codes are ignored.
            switch (message.what) {
                case ON_MINE_HEADPIC_LOAD:
                    activity.mineTab.onHeadPicLoadOver((Bitmap) message.obj);
                    break;
                case ON_SECURE_BRANDPIC_LOAD:
                    activity.secureTab.onBrandPicLoadOver((Bitmap) message.obj);
                    break;
                // 请求回信
                case 10003:
                    activity.secureTab.onRequestOver3((WebH_3)message.obj);
                    break;
                case 10004:
                    activity.mineTab.onRequestOver4((WebH_4)message.obj);
                    break;
                case 10005:
                    activity.mineTab.onRequestOver5((WebH_5)message.obj);
                    break;
                case 100014:
                    activity.secureTab.onRequestOver14((WebH_14)message.obj);
                    break;
                case 100030:
                    activity.gainTab.onRequestOver30((WebH_30)message.obj);
                    break;
                case 100056:
                    // This reply goes to the activity itself, not to a tab.
                    activity.onRequestOver56((WebH_56)message.obj);
                    break;
            }
        }
    }

    // 变量定义区
    public static final int ON_MINE_HEADPIC_LOAD = 1; // Tab加载完头像后消息
    public static final int ON_SECURE_BRANDPIC_LOAD = 2; // Tab加载完品牌图片后消息
}
