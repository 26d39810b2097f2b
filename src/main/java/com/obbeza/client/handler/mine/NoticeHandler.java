/*
 * Passes loaded pictures to NoticeActivity on the handler's Looper thread. obj holds the Bitmap,
 * and arg1 holds an int passed alongside it.
 */
package com.obbeza.client.handler.mine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.NoticeActivity;

import java.lang.ref.WeakReference;

// 界面Handler
public class NoticeHandler extends Handler {

    public WeakReference<NoticeActivity> activityReference;

    public NoticeHandler(NoticeActivity activity) {
        activityReference = new WeakReference<NoticeActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Once the activity is collected this is null, and the picture is not delivered.
        NoticeActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                case ON_NOTICE_PICTURE_LOAD:
                    activity.onPictureLoadOver((Bitmap) message.obj, message.arg1);
                    break;
            }
        }
    }

    // 变量定义区
    public static final int ON_NOTICE_PICTURE_LOAD = 1;
}
