/*
 * Shows drive statistics for the current car. onCreate sends request 40 with the cached car id.
 * onRequestOver40 rebuilds two text lists: one row per month with its month label, and one row per
 * weekday. Each row shows mileage in km and drive days.
 */
package com.obbeza.client.activity.gain;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.gain.StatisticHandler;
import com.obbeza.model.webh.WebH_40;
import com.obbeza.store.proxy.WEB;

/**
 * Drive statistics: mileage and drive days of the last three months and of the last seven days.
 */
public class StatisticsActivity extends BaseActivity {

	/* 周几名称,下标为wday(1周一..7周日) */
	private static final String[] WEEK_NAMES = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private ImageButton btnBack;
	private LinearLayout layoutMonth, layoutWeek;

	private final Handler handler = new StatisticHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gain_statistics);
		bindViewVar();
		initViewStatus();
		bindViewListener();

		doRequest40();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_gain_statistics_back);
		this.layoutMonth = (LinearLayout) findViewById(R.id.linechartview_gain_statistics_month);
		this.layoutWeek = (LinearLayout) findViewById(R.id.columnchartview_gain_statistics_week);
	}

	@Override
	protected void initViewStatus() {
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { StatisticsActivity.this.finish(); }
		});
	}

	/* 40接口[年行驶日志] */
	private void doRequest40() {
		String token = token("Car/yearLog");
		StringBuffer params = new StringBuffer();
		// The car id comes from the cached current car; 0 is sent when none is set.
		params.append("car_id=").append(application.cache.currCar != null ? application.cache.currCar.car_id : 0);
		params.append("&token=").append(token);
		WEB.request_40(application.proxy, params, handler);
	}

	public void onRequestOver40(WebH_40 webh_40) {
		if (webh_40.status == 1) {
			// Both lists are cleared first, so a repeated reply does not duplicate rows.
			layoutMonth.removeAllViews();
			layoutWeek.removeAllViews();
			// mday 0 stands for a month after December: it continues as 13, 14 ... from the month before.
			int lastMonth = 0;
			for (WebH_40.StatisMonth month : webh_40.info.month) {
				lastMonth = month.mday != 0 ? month.mday : lastMonth + 1;
				// For mday values 11, 12, 0, 0, lastMonth runs 11, 12, 13, 14, and (13 - 1) % 12 +
				// 1 = 1 labels them 11月, 12月, 1月, 2月.
				addRow(layoutMonth, ((lastMonth - 1) % 12 + 1) + "月", month.t_mileage, month.t_days);
			}
			for (WebH_40.StatisWeek week : webh_40.info.week)
				addRow(layoutWeek, WEEK_NAMES[week.wday], week.t_mileage, week.t_days);
		} else {
			BaseActivity.toastMessage(this, webh_40.errmsg);
		}
	}

	private void addRow(LinearLayout layout, String name, int mileage, int days) {
		TextView text = new TextView(this);
		// For example "周一  35km  2天".
		text.setText(name + "  " + mileage + "km  " + days + "天");
		layout.addView(text);
	}
}
