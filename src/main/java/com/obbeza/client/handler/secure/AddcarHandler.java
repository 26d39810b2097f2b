/*
 * Routes two kinds of messages to AddcarActivity through a weak reference: a finished license
 * picture and the request_19 reply. Anything arriving after the activity is collected is dropped.
 */
package com.obbeza.client.handler.secure;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.secure.AddcarActivity;
import com.obbeza.model.webh.WebH_19;

import java.lang.ref.WeakReference;

// 界面Handler
public class AddcarHandler extends Handler {

    public WeakReference<AddcarActivity> activityReference;

    public AddcarHandler(AddcarActivity activity) {
        activityReference = new WeakReference<AddcarActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        AddcarActivity activity = activityReference.get();
        if (activity != null) {
            // ON_LICENSEPIC_LOAD, which is 1, expects a Bitmap in obj; 100019 expects a WebH_19.
            // Unlisted what values are ignored.
            switch (message.what) {
                // 车牌照图片下载完成
                case ON_LICENSEPIC_LOAD:
                    activity.onLicensePicLoadOver((Bitmap) message.obj);
                    break;
                // 请求回信
                case 100019:
                    activity.onRequestOver19((WebH_19) message.obj);
                    break;
            }
        }
    }

    // 变量定义区
    public static final int ON_LICENSEPIC_LOAD = 1;
}
