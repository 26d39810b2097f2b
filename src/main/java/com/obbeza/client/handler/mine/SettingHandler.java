/*
 * Delivers messages from its queue to SettingActivity, holding the activity only weakly so a
 * pending message does not keep a closed screen alive. Messages that arrive after the activity is
 * collected are dropped.
 */
package com.obbeza.client.handler.mine;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.mine.SettingActivity;
import com.obbeza.model.webh.WebH_55;

import java.lang.ref.WeakReference;

// 界面Handler
public class SettingHandler extends Handler {

    public WeakReference<SettingActivity> activityReference;

    public SettingHandler(SettingActivity activity) {
        activityReference = new WeakReference<SettingActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        SettingActivity activity = activityReference.get();
        if (activity != null) {
            // A message with what 100055 goes to onRequestOver55 with obj cast to WebH_55; any
            // other what is ignored.
            switch (message.what) {
                // 请求回信
                case 100055:
                    activity.onRequestOver55((WebH_55) message.obj);
                    break;
            }
        }
    }
}
