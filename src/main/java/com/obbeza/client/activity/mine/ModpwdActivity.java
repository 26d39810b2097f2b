/*
 * Lets the user change a six-character password: the login one or the safe one, chosen by the int
 * extra under KEY_MODE and defaulting to login. onCreate reads the mode, binds views, sets the
 * title and hides the current-password field when the cached user info shows no such password yet.
 * The save click checks the inputs and builds a form body with an AES-encrypted, URL-encoded
 * token. It passes that body to WEB.request_23 with the ModpwdHandler. onRequestOver23 handles the
 * WebH_23 reply: it either marks the password as set in the cache and closes, or re-enables
 * saving.
 */
package com.obbeza.client.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.mine.ModpwdHandler;
import com.obbeza.model.webh.WebH_23;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;

import yd.util.net.security.AES;

public class ModpwdActivity extends BaseActivity {
	
	/** 此模式为: 更改登录密码 */
	public static final int MODE_MODLOGINPWD = 1;
	
	/** 此模式为: 更改安全密码 */
	public static final int MODE_MODSAFEPWD = 2;
	
	/** KEY_MODE常量,启动Mode值,值为{@link #MODE_MODLOGINPWD }或{@link #MODE_MODSAFEPWD }*/
	public static final String KEY_MODE = "KEY_MODE";
	
	/**
	 * Set once in onCreate before any view work; initViewStatus and onRequestOver23 branch on it.
	 * A value other than the two constants leaves the title unset, and on success it is treated
	 * like the safe-password mode.
	 */
	private int currMode;
	private ImageButton btnBack;
	private Button btnSave;
	private EditText editCurrpwd;
	private EditText editNewpwd;
	private EditText editSurepwd;
	private TextView textTitle;
	/**
	 * Passed to WEB.request_23 with each save request.
	 */
	private final Handler handler = new ModpwdHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//接收 Mode
		currMode = this.getIntent().getIntExtra(ModpwdActivity.KEY_MODE, ModpwdActivity.MODE_MODLOGINPWD);
		//设置视图
		this.setContentView(R.layout.mine_modpwd);
		//绑定视图变量
		this.bindViewVar();
		//初始化视图状态
		this.initViewStatus();
		//绑定事件监听
		this.bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) this.findViewById(R.id.button_mine_modpwd_back);
		this.btnSave = (Button) this.findViewById(R.id.button_mine_modpwd_save);
		this.editCurrpwd = (EditText) this.findViewById(R.id.edittext_mine_modpwd_currpwd);
		this.editNewpwd = (EditText) this.findViewById(R.id.edittext_mine_modpwd_newpwd);
		this.editSurepwd = (EditText) this.findViewById(R.id.edittext_mine_modpwd_surepwd);
		this.textTitle = (TextView) this.findViewById(R.id.textview_mine_modpwd_title);
	}

	@Override
	protected void initViewStatus() {
		switch(currMode){
			case MODE_MODLOGINPWD:
				this.textTitle.setText(R.string.mine_modpwd_title1);
				// Missing cached user info counts the same as no password set, so the
				// current-password field is hidden and only the two new entries are shown.
				if(this.application.cache.webh_5.info == null
						|| !this.application.cache.webh_5.info.login_passwd_isset)
					this.editCurrpwd.setVisibility(View.GONE);
				break;
			case MODE_MODSAFEPWD:
				this.textTitle.setText(R.string.mine_modpwd_title2);
				if(this.application.cache.webh_5.info == null
						|| !this.application.cache.webh_5.info.cash_passwd_isset)
					this.editCurrpwd.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取值
				String oldpass = editCurrpwd.getText().toString().trim();
				String newpass = editNewpwd.getText().toString().trim();
				String repass = editSurepwd.getText().toString().trim();
				//验证输入是否正确
				if("".equals(newpass) || "".equals(repass)
						|| newpass.length()!=6 || repass.length()!= 6) {
					// Both new entries must be exactly six characters after trimming, which also
					// rules out empty input; for example "12345" or "1234567" is rejected. Whether
					// the two entries match, and the current password, are not checked here.
					toastMessage(ModpwdActivity.this, "输入有误!");
					return;
				}
				//准备 POST 参数
				String token = application.cache.webh_2.info.usertoken;
				// The token text is "User/chgCashPass,<usertoken>"; it is AES-encrypted, then
				// URL-encoded so it can sit in the form body.
				String fucStr = "User/chgCashPass,"+token;
				try {
					token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", fucStr);
					token = URLEncoder.encode(token, "utf-8");
				} catch (Exception e) {
					// On an exception the stack trace is printed and token keeps its last value
					// (the raw usertoken or the unencoded ciphertext), and the request is still
					// sent.
					e.printStackTrace();
				}
				// Only the token is URL-encoded; the three passwords are appended as entered.
				StringBuffer post = new StringBuffer();
				post.append("oldpass=").append(oldpass);
				post.append("&newpass=").append(newpass);
				post.append("&repass=").append(repass);
				post.append("&token=").append(token);
				WEB.request_23(application.proxy, post, handler);
				// Disabled after sending so a second tap cannot resend. On failure onRequestOver23
				// re-enables it; on success the screen finishes instead.
				btnSave.setEnabled(false);
			}
		});
	}

	//=====================================================================
	//					下面为 GUI响应方法  body
	//=====================================================================

	public void onRequestOver23(WebH_23 webh_23) {
		// Status 1 is success. Any other value is a failure, and its errmsg is shown.
		if(webh_23.status == 1) {//成功
			// 此类密码已设置:下次进入时显示原密码输入框
			if(this.application.cache.webh_5.info != null) {
				if(currMode == MODE_MODLOGINPWD)
					this.application.cache.webh_5.info.login_passwd_isset = true;
				else
					this.application.cache.webh_5.info.cash_passwd_isset = true;
				this.application.saveMemCache();
			}
			toastMessage(this, webh_23.info);
			this.finish();
		}else {//失败
			toastMessage(this, webh_23.errmsg);
			btnSave.setEnabled(true);
		}
	}
	
}
