/*
 * Delivers reply code 100040 and its WebH_40 object to StatisticsActivity on the handler's Looper
 * thread. All other codes are ignored.
 */
package com.obbeza.client.handler.gain;

import android.os.Handler;
import android.os.Message;

import com.obbeza.client.activity.gain.StatisticsActivity;
import com.obbeza.model.webh.WebH_40;

import java.lang.ref.WeakReference;

// 界面Handler
public class StatisticHandler extends Handler {

    public WeakReference<StatisticsActivity> activityReference;

    public StatisticHandler(StatisticsActivity activity) {
        activityReference = new WeakReference<StatisticsActivity>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // Null once the activity is collected, so late replies are discarded.
        StatisticsActivity activity = activityReference.get();
        if (activity != null) {
            switch (message.what) {
                // 请求回信
                case 100040:
                    activity.onRequestOver40((WebH_40) message.obj);
                    break;
            }
        }
    }
}
