/*
 * Shows recent earnings. onCreate sends request 31 with only a token. onRequestOver31 then fills
 * the day's amount and frozen amount and rebuilds one text row per returned record. The details
 * button opens DetailsActivity for the full monthly log.
 */
package com.obbeza.client.activity.gain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.gain.LookHandler;
import com.obbeza.model.webh.WebH_31;
import com.obbeza.store.proxy.WEB;

/**
 * Earnings of the recent days: the day's amounts and one line for each day.
 */
public class LookActivity extends BaseActivity {

	private ImageButton btnBack;
	private Button btnDetails;
	private TextView textBaseDay, textEnvDay;
	private LinearLayout layoutSeven;

	private final Handler handler = new LookHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gain_look);
		bindViewVar();
		initViewStatus();
		bindViewListener();

		doRequest31();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_gain_look_back);
		this.btnDetails = (Button) findViewById(R.id.button_gain_look_details);
		this.textBaseDay = (TextView) findViewById(R.id.textview_gain_look_base_day);
		this.textEnvDay = (TextView) findViewById(R.id.textview_gain_look_env_day);
		this.layoutSeven = (LinearLayout) findViewById(R.id.linechartview_gain_look_seven);
	}

	@Override
	protected void initViewStatus() {
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { LookActivity.this.finish(); }
		});
		this.btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { startActivity(new Intent(LookActivity.this, DetailsActivity.class)); }
		});
	}

	/* 31接口[近几天收益] */
	private void doRequest31() {
		// The token is built from the request path through the base class token method.
		String token = token("Profit/chart");
		StringBuffer params = new StringBuffer();
		params.append("token=").append(token);
		WEB.request_31(application.proxy, params, handler);
	}

	public void onRequestOver31(WebH_31 webh_31) {
		if (webh_31.status == 1) {
			textBaseDay.setText("￥" + webh_31.info.day_amt);
			textEnvDay.setText("￥" + webh_31.info.day_frozen_amt);
			// Old rows are removed first, so a repeated reply replaces the list instead of adding
			// to it.
			layoutSeven.removeAllViews();
			if (webh_31.info.data != null) {
				// Each record becomes one TextView. record.date must be at least ten characters
				// long, or substring throws. A status other than 1 adds "未行驶" to the row.
				for (WebH_31.Record record : webh_31.info.data) {
					TextView text = new TextView(this);
					// A date like "2015-06-01" shows as "06-01".
					text.setText(record.date.substring(5, 10) + "  ￥" + record.hj + "  金币" + record.jb + "  惠币" + record.hb
							+ (record.status == 1 ? "" : "  未行驶"));
					layoutSeven.addView(text);
				}
			}
		} else {
			// On failure the server's errmsg is shown, and the amounts keep their layout values.
			BaseActivity.toastMessage(this, webh_31.errmsg);
		}
	}
}
