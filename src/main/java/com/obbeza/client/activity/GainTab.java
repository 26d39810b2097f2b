/*
 * Drives the earnings tab of the home screen, which HomeActivity builds from its layout. The
 * constructor binds the views and wires each row to its screen. It also fills in the current car
 * from the cache. HomeActivity calls showCar and loadProfit on every resume. The reply to
 * loadProfit comes back through the activity's handler into onRequestOver30, which fills in the
 * totals.
 */
package com.obbeza.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.gain.DateActivity;
import com.obbeza.client.activity.gain.LookActivity;
import com.obbeza.client.activity.gain.MoneyActivity;
import com.obbeza.client.activity.gain.StatisticsActivity;
import com.obbeza.client.activity.mine.CarActivity;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_30;
import com.obbeza.store.proxy.GEN;
import com.obbeza.store.proxy.WEB;

/**
 * 首页"收益"Tab(布局 gain):收益汇总,以及各行进入的收益界面.
 */
public class GainTab {

	private final HomeActivity activity;
	private View btnRule;
	private TextView textTotal;
	private TextView textFrost;
	private TextView textRwd1;
	private TextView textRwd2;
	private TextView textRunday;
	private TextView textStopday;
	private TextView textCar;
	private TextView textCarStatus;

	public GainTab(HomeActivity activity, View view) {
		this.activity = activity;
		btnRule = view.findViewById(R.id.button_gain_rule);
		textTotal = (TextView) view.findViewById(R.id.textview_gain_total);
		textFrost = (TextView) view.findViewById(R.id.textview_gain_frost);
		textRwd1 = (TextView) view.findViewById(R.id.textview_gain_rwd1);
		textRwd2 = (TextView) view.findViewById(R.id.textview_gain_rwd2);
		textRunday = (TextView) view.findViewById(R.id.textview_gain_runday);
		textStopday = (TextView) view.findViewById(R.id.textview_gain_stopday);
		// Opens the shared rule page, passing the title resource and the page to load as extras.
		btnRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("KEY_TITLERES", R.string.rule_title_gain);
				intent.putExtra("KEY_PAGEURL", "http://api.store-backend.example/rule/gain.html");
				intent.setClass(activity, RuleActivity.class);
				activity.startActivity(intent);
			}
		});
		textCar = (TextView) view.findViewById(R.id.textview_gain_car);
		textCarStatus = (TextView) view.findViewById(R.id.textview_gain_car_status);
		// Each of these rows starts a screen with an empty intent through open.
		view.findViewById(R.id.button_gain_convert).setOnClickListener(open(MoneyActivity.class));
		view.findViewById(R.id.button_gain_look).setOnClickListener(open(LookActivity.class));
		view.findViewById(R.id.relativelayout_gain_date).setOnClickListener(open(DateActivity.class));
		view.findViewById(R.id.relativelayout_gain_statistics).setOnClickListener(open(StatisticsActivity.class));
		view.findViewById(R.id.relativelayout_gain_car).setOnClickListener(open(CarActivity.class));
		// Shows the cached car at once; onResume calls it again after the car may have been
		// changed.
		showCar();
	}

	/**
	 * Wraps the target class in a listener, so each row needs one line instead of its own
	 * anonymous class.
	 */
	private View.OnClickListener open(final Class<?> screen) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, screen));
			}
		};
	}

	/** 当前车辆(车牌号与状态) */
	public void showCar() {
		// A null currCar means no car is cached, for example when the account has none; both texts
		// are then cleared.
		WebH_18.Car car = activity.application.cache.currCar;
		textCar.setText(car == null ? "" : car.c_lcn_no);
		textCarStatus.setText(car == null ? "" : GEN.getCarStatusName(car.status));
	}

	/** 收益汇总(request_30),每次回到首页时重新请求 */
	public void loadProfit() {
		// The reply is sent to the activity's handler, which passes it back to onRequestOver30
		// here.
		WEB.request_30(activity.application.proxy, new StringBuffer("token=" + activity.token("Profit/index")),
				activity.handler);
	}

	/**
	 * Status 1 is success; any other status shows the server's errmsg and leaves the old figures
	 * on screen.
	 */
	public void onRequestOver30(WebH_30 webh_30) {
		if (webh_30.status == 1) {
			WebH_30.Info info = webh_30.info;
			// Two decimals, for example 12.5 is shown as "12.50".
			textTotal.setText(String.format("%.2f", info.total_money));
			textFrost.setText(String.format("冻结 %.2f", info.freeze_money));
			textRwd1.setText(String.format("%.2f", info.hdjl));
			textRwd2.setText(String.format("%.2f", info.tgjl));
			// A missing order block counts as zero run days and zero stop days.
			textRunday.setText(String.valueOf(info.order == null ? 0 : info.order.run_num));
			textStopday.setText(String.valueOf(info.order == null ? 0 : info.order.stop_num));
		} else
			BaseActivity.toastMessage(activity, webh_30.errmsg);
	}
}
