/*
 * Delivers the loaded head picture to UserinfoActivity through a weak reference, so a late result
 * is dropped once the activity has been collected.
 */
package com.obbeza.client.handler.mine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.UserinfoActivity;

import java.lang.ref.WeakReference;

// 界面Handler
public class UserinfoHandler extends Handler {

    public WeakReference<UserinfoActivity> activityReference;

    public UserinfoHandler(UserinfoActivity activity) {
        activityReference = new WeakReference<UserinfoActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        UserinfoActivity activity = activityReference.get();
        if (activity != null) {
            // A message with what 1 carries a Bitmap in obj for onHeadPicLoadOver; an obj of
            // another type would fail the cast.
            switch (message.what) {
                // 头像加载完毕
                case 1:
                    activity.onHeadPicLoadOver((Bitmap) message.obj);
                    break;
            }
        }
    }
}
