/*
 * Phone-number login with an SMS code. Asking for a code sends request_1 and starts a 60-second
 * countdown; the timer thread only posts messages, and LoginHandler passes them to onRandGetCheck
 * on the main thread. Submitting sends request_2. Each success starts the next request: user info,
 * then cars. The results are stored in application.cache. The final reply saves the cache and
 * opens targetActivity or the home screen. A failure at any step re-enables the submit button.
 */
package com.obbeza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbeza.client.R;
import com.obbeza.client.handler.LoginHandler;
import com.obbeza.model.webh.WebH_1;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_2;
import com.obbeza.model.webh.WebH_5;
import com.obbeza.store.proxy.WEB;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录:手机号+验证码(request_1),登录(request_2),再取个人信息(request_5)与车辆(request_18)存入缓存,
 * 然后进入 application.targetActivity 或首页.
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Number of countdown ticks before the code can be requested again.
	 */
	private static final int RANDGET_TIME_SPAN = 60;// 重新获取的提示时间60秒
	/**
	 * Timer period in milliseconds.
	 */
	private static final int RANDGET_TIME_CHECK_SPAN = 1000;// 定时检测时间间隔1秒

	/**
	 * Receives both the network replies and the countdown ticks, so all view changes run on the
	 * main thread.
	 */
	private final Handler handler = new LoginHandler(this);
	private Timer randGetTimer;// 重新获取验证码定时器
	/**
	 * Kept from submit time, so the number stored after a successful login is the one that was
	 * sent, even if the field has changed since.
	 */
	private String mobile;// 登录中的手机号
	private Button btnCancle;
	private EditText editPhone;
	private EditText editRand;
	private Button btnRandGet;
	private Button btnCommit;
	private Button btnProtocol;

	/**
	 * The layout must be set before bindViewVar looks up the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a countdown still running, so it stops posting to a closed screen.
		destroyRandGetTimer();
	}

	@Override
	protected void bindViewVar() {
		btnCancle = (Button) findViewById(R.id.button_login_cancle);
		editPhone = (EditText) findViewById(R.id.edittext_login_phone);
		editRand = (EditText) findViewById(R.id.edittext_login_rand);
		btnRandGet = (Button) findViewById(R.id.button_login_randget);
		btnCommit = (Button) findViewById(R.id.button_login_commit);
		btnProtocol = (Button) findViewById(R.id.button_login_protocol);
	}

	@Override
	protected void initViewStatus() {
		// 上次登录的手机号
		editPhone.setText(application.cache.mobile);
	}

	@Override
	protected void bindViewListener() {
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("KEY_TITLERES", R.string.rule_title_obbeza);
				intent.putExtra("KEY_PAGEURL", "http://api.store-backend.example/rule/obbeza.html");
				intent.setClass(LoginActivity.this, RuleActivity.class);
				startActivity(intent);
			}
		});
		btnRandGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = editPhone.getText().toString().trim();
				if ("".equals(phone)) {
					toastMessage(LoginActivity.this, "手机号码不能为空!");
					return;
				}
				StringBuffer params = new StringBuffer();
				params.append("mobile=" + phone);
				// No user is logged in yet, so the token is signed with an empty usertoken.
				params.append("&token=" + token("User/getVerifyCode", ""));
				WEB.request_1(application.proxy, params, handler);
				// Disabled until onRandGetCheck gets a value of 0 or less.
				btnRandGet.setEnabled(false);
				// 倒计时:定时器线程只发消息,由handler更新按钮
				destroyRandGetTimer();
				// Any earlier timer was cancelled just above, so only one countdown runs at a
				// time.
				randGetTimer = new Timer();
				randGetTimer.schedule(new TimerTask() {
					// Counts down from 60: the first tick sends 60 and the 61st sends 0, which
					// ends the countdown.
					int i = RANDGET_TIME_SPAN;

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = LoginHandler.ON_LOGIN_RANDGET_CHECK;
						// Post-decrement: arg1 gets the current value, then the counter drops by
						// one.
						msg.arg1 = i--;
						handler.sendMessage(msg);
					}
				}, 0, RANDGET_TIME_CHECK_SPAN);
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = editPhone.getText().toString().trim();
				String code = editRand.getText().toString().trim();
				if ("".equals(phone) || "".equals(code)) {
					toastMessage(LoginActivity.this, "请输入手机号码和验证码!");
					return;
				}
				// Stored so that onRequestOver2 can save it.
				mobile = phone;
				StringBuffer params = new StringBuffer();
				params.append("mobile=" + phone);
				params.append("&code=" + code);
				// The code is checked on the server, in request_2.
				WEB.request_2(application.proxy, params, handler);
				btnCommit.setEnabled(false);// 登录结束前禁用
			}
		});
	}

	/**
	 * Cancel and set to null, so a second call does nothing.
	 */
	private void destroyRandGetTimer() {
		if (randGetTimer != null) {
			randGetTimer.cancel();
			randGetTimer = null;
		}
	}

	/**
	 * 倒计时提示.
	 * @param second 剩余秒数,小于等于0时可重新获取
	 */
	public void onRandGetCheck(int second) {
		// For example, 0 from the last tick, or -1 when the code request fails: the timer stops
		// and the button is reset.
		if (second <= 0) {
			destroyRandGetTimer();
			btnRandGet.setEnabled(true);
			btnRandGet.setText(R.string.login_randget);
		} else
			btnRandGet.setText(second + " 秒后再次获取");
	}

	/**
	 * On failure the countdown is ended at once, so the user can try again without waiting.
	 */
	public void onRequestOver1(WebH_1 webh_1) {
		if (webh_1.status == 1)
			toastMessage(this, "验证码已经发送！");
		else {
			toastMessage(this, webh_1.errmsg);
			// Passing -1 goes straight to the reset branch.
			onRandGetCheck(-1);
		}
	}

	/**
	 * The login result is cached before the next request, so token(action) works from here on.
	 */
	public void onRequestOver2(WebH_2 webh_2) {
		if (webh_2.status == 1) {
			application.cache.mobile = mobile;
			application.cache.webh_2 = webh_2;
			StringBuffer params = new StringBuffer();
			// The usertoken is taken from this reply.
			params.append("token=" + token("User/info", webh_2.info.usertoken));
			WEB.request_5(application.proxy, params, handler);
		} else {
			toastMessage(this, webh_2.errmsg);
			btnCommit.setEnabled(true);
		}
	}

	/**
	 * Second step: the user info is cached, then the car list is requested.
	 */
	public void onRequestOver5(WebH_5 webh_5) {
		if (webh_5.status == 1) {
			application.cache.webh_5 = webh_5;
			StringBuffer params = new StringBuffer();
			// The usertoken is read back from the cache, where onRequestOver2 stored it.
			params.append("token=" + token("Car/index", application.cache.webh_2.info.usertoken));
			WEB.request_18(application.proxy, params, handler);
		} else {
			toastMessage(this, webh_5.errmsg);
			btnCommit.setEnabled(true);
		}
	}

	/**
	 * Last step: the first car becomes the current one, or null if the list is missing or empty.
	 */
	public void onRequestOver18(WebH_18 webh_18) {
		if (webh_18.status == 1) {
			// 第一辆车作为当前车辆
			application.cache.currCar = webh_18.info.data == null || webh_18.info.data.isEmpty() ? null
					: webh_18.info.data.get(0);
			// Saves mobile, webh_2, webh_5 and currCar together.
			application.saveMemCache();
			Intent intent = new Intent();
			try {
				// targetActivity holds a class name; if it cannot be found, the home screen is
				// opened instead.
				intent.setClass(this, application.targetActivity == null ? HomeActivity.class
						: Class.forName(application.targetActivity));
			} catch (ClassNotFoundException e) {
				intent.setClass(this, HomeActivity.class);
			}
			// Cleared so a later login does not go to the same screen again.
			application.targetActivity = null;
			startActivity(intent);
			finish();
		} else {
			toastMessage(this, webh_18.errmsg);
			btnCommit.setEnabled(true);
		}
	}
}
