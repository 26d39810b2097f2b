/*
 * Menu of account actions. Each row starts another screen: changing the account, the oil card, and
 * ModpwdActivity for either password. The login and safe password rows share one target and differ
 * only in the mode passed through startModpwd. The screen sends no requests and keeps no state
 * besides its views.
 */
package com.obbeza.client.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;

/**
 * 我的帐户(布局 mine_account):更换帐号、登录密码、兑现密码等入口.
 */
public class AccountActivity extends BaseActivity {

	private ImageButton btnBack;
	private RelativeLayout layoutChangeacct;
	private RelativeLayout layoutLoginpwd;
	private RelativeLayout layoutSafepwd;
	private RelativeLayout layoutOilcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_account);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_account_back);
		layoutChangeacct = (RelativeLayout) findViewById(R.id.relativelayout_mine_account_changeacct);
		layoutLoginpwd = (RelativeLayout) findViewById(R.id.relativelayout_mine_account_loginpwd);
		layoutSafepwd = (RelativeLayout) findViewById(R.id.relativelayout_mine_account_safepwd);
		layoutOilcard = (RelativeLayout) findViewById(R.id.relativelayout_mine_account_oilcard);
	}

	@Override
	protected void initViewStatus() {
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutChangeacct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the account change screen with no extras.
				startActivity(new Intent(AccountActivity.this, ModaccountActivity.class));
			}
		});
		layoutLoginpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens ModpwdActivity in login password mode.
				startModpwd(ModpwdActivity.MODE_MODLOGINPWD);
			}
		});
		layoutSafepwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same target as the login password row, but in safe password mode.
				startModpwd(ModpwdActivity.MODE_MODSAFEPWD);
			}
		});
		layoutOilcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the oil card screen with no extras.
				startActivity(new Intent(AccountActivity.this, OilcardActivity.class));
			}
		});
	}

	/**
	 * Passes only the mode; ModpwdActivity tells the two password kinds apart by KEY_MODE.
	 */
	private void startModpwd(int mode) {
		Intent intent = new Intent(this, ModpwdActivity.class);
		intent.putExtra(ModpwdActivity.KEY_MODE, mode);
		startActivity(intent);
	}
}
