/*
 * Shows the app version. The two reward rows open RuleActivity through startRule, each with its
 * own title string resource and its own page address.
 */
package com.obbeza.client.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.activity.RuleActivity;

/**
 * 关于: 显示版本号, 两个奖励说明行打开 RuleActivity 页面.
 */
public class AboutActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView textVersion;
	private RelativeLayout layoutRwdEnv, layoutRwdSafe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_about);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_about_back);
		textVersion = (TextView) findViewById(R.id.textview_mine_about_version);
		layoutRwdEnv = (RelativeLayout) findViewById(R.id.relativelayout_mine_about_rwdenv);
		layoutRwdSafe = (RelativeLayout) findViewById(R.id.relativelayout_mine_about_rwdsafe);
	}

	@Override
	protected void initViewStatus() {
		// The version text comes from the application object, not from the layout.
		textVersion.setText("版本号：" + application.getVersionName());
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutRwdEnv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The environment reward row uses the prodenv title and the reward detail page
				// with id 5; the safety row uses id 1.
				startRule(R.string.rule_title_prodenv, "http://api.insurer.example/Mobile/Detail/rewardDetail?id=5");
			}
		});
		layoutRwdSafe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRule(R.string.rule_title_prodsafe, "http://api.insurer.example/Mobile/Detail/rewardDetail?id=1");
			}
		});
	}

	private void startRule(int titleRes, String pageUrl) {
		Intent intent = new Intent();
		// The extras use the literal keys "KEY_TITLERES" and "KEY_PAGEURL", so RuleActivity has to
		// read exactly these names.
		intent.putExtra("KEY_TITLERES", titleRes);
		intent.putExtra("KEY_PAGEURL", pageUrl);
		intent.setClass(this, RuleActivity.class);
		startActivity(intent);
	}
}
