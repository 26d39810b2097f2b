/*
 * Base for every screen, with the shared state and helpers each screen needs. onCreate stores the
 * application object, so a subclass must call super.onCreate before it touches application. The
 * abstract methods are then called in order: bindViewVar, initViewStatus, bindViewListener. token
 * builds the signed parameter that requests send, either for a given usertoken or for the
 * logged-in user's.
 */
package com.obbeza.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ReplacementTransformationMethod;
import android.widget.Toast;

import com.obbeza.client.app.ZJApplication;

import java.net.URLEncoder;

import yd.util.net.security.AES;

/**
 * 所有界面的基类:持有application,子类在onCreate中依次调用三个绑定方法.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Runtime class name, so log lines show the concrete screen rather than the base class.
	 */
	protected final String TAG = getClass().getName();

	/**
	 * Set in onCreate; null before super.onCreate runs.
	 */
	protected ZJApplication application;

	/**
	 * 输入内容以大写字母显示.
	 */
	protected final ReplacementTransformationMethod allCapTransformationMethod = new ReplacementTransformationMethod() {
		// The two arrays are matched by position: the character at index i in lower is shown as
		// the one at index i in upper. The typed text itself is not changed.
		private final char[] lower = "abcdefghijklmnopqrstuvwxyz".toCharArray();
		private final char[] upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

		@Override
		protected char[] getOriginal() {
			return lower;
		}

		@Override
		protected char[] getReplacement() {
			return upper;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (ZJApplication) getApplication();
	}

	/**
	 * 绑定界面控件变量.
	 */
	protected abstract void bindViewVar();

	/**
	 * 初始化控件状态.
	 */
	protected abstract void initViewStatus();

	/**
	 * 绑定控件监听器.
	 */
	protected abstract void bindViewListener();

	/**
	 * 签名:URL编码后的 AES("<Module/action>,<usertoken>");失败时返回usertoken.
	 */
	protected static String token(String action, String usertoken) {
		// Starts as the plain usertoken, so if the encryption throws, that plain value is
		// returned.
		String token = usertoken;
		try {
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", action + "," + usertoken);
			// If the encryption worked but encoding throws, the encrypted value is returned
			// unencoded.
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 以当前登录用户的usertoken签名.
	 */
	protected String token(String action) {
		// Needs cache.webh_2 to be set, which is only true after a successful login.
		return token(action, application.cache.webh_2.info.usertoken);
	}

	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
