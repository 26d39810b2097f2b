/*
 * Runs the settings screen: it shows and toggles the notice-receiving flag kept in the application
 * cache, and opens the feedback and about screens. It checks for an app update by sending
 * WEB.request_55 with SettingHandler as the callback target, so the response comes back through
 * onRequestOver55. That callback either starts the download at once or asks the user first, and
 * doUpdate hands the file to the system DownloadManager and stores the enqueue ID in the cache.
 * The update row is not clickable from the moment the request is sent until the callback runs.
 * Logout clears and persists the cache.
 */
package com.obbeza.client.activity.mine;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.activity.HomeActivity;
import com.obbeza.client.handler.mine.SettingHandler;
import com.obbeza.model.webh.WebH_55;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;

import yd.util.net.security.AES;

public class SettingActivity extends BaseActivity {
	// handler
	private final Handler handler = new SettingHandler(this);

	// view
	private ImageButton btnBack;
	/**
	 * Label for the notice flag; both initViewStatus and the toggle listener write "开启" for true
	 * and "关闭" for false into it.
	 */
	private TextView textRecvNotice;
	private RelativeLayout layoutRecvNotice, layoutFeedback, layoutUpdate,
			layoutAbout;
	private Button btnLogout;

	/**
	 * bindViewVar must run before initViewStatus and bindViewListener, because both use the view
	 * fields it fills and would hit null references otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 默认设置布局
		setContentView(R.layout.mine_setting);
		// 绑定控件
		bindViewVar();
		// 初始化控件
		initViewStatus();
		// 绑定控件事件监听
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_setting_back);
		textRecvNotice = (TextView) findViewById(R.id.textview_mine_setting_recvnotice);
		layoutRecvNotice = (RelativeLayout) findViewById(R.id.relativelayout_mine_setting_recvnotice);
		layoutFeedback = (RelativeLayout) findViewById(R.id.relativelayout_mine_setting_feedback);
		layoutUpdate = (RelativeLayout) findViewById(R.id.relativelayout_mine_setting_update);
		layoutAbout = (RelativeLayout) findViewById(R.id.relativelayout_mine_setting_about);
		btnLogout = (Button) findViewById(R.id.button_mine_setting_logout);
	}

	@Override
	protected void initViewStatus() {
		textRecvNotice.setText(application.cache.recvNotice ? "开启" : "关闭");
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutRecvNotice.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag, refreshes the label and persists it at once, so true
				// becomes false and the label shows "关闭".
				application.cache.recvNotice = !application.cache.recvNotice;
				textRecvNotice.setText(application.cache.recvNotice ? "开启" : "关闭");
				// 保存
				application.saveMemCache();
			}
		});
		layoutFeedback.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		layoutUpdate.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequest55();
			}
		});
		layoutAbout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		// finish() only schedules the close, so the cache clearing, saving and target reset below
		// still run in the same click.
		btnLogout.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出
				finish();
				// 清空缓存数据
				application.cache.clearData();
				// 保存缓存数据
				application.saveMemCache();
				// 重置默认跳转目标Activity
				application.targetActivity = HomeActivity.class.getName();
			}
		});
	}

	// 下载最新APP更新包，并保存最新APP下载ID
	private void doUpdate(WebH_55 webh) {
		// Only called from onRequestOver55 after status 1 and a non-null info were checked, so
		// info.fileurl can be read directly.
		String url = webh.info.fileurl;
		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	    Uri uri = Uri.parse(url);
	    DownloadManager.Request request = new DownloadManager.Request(uri);
	    // 移动网络和WiFi下均可下载
	    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
	    //下载进行时与下载完成后通知栏显示
	    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);    
	    request.setVisibleInDownloadsUi(true);
	    request.setTitle("智驾车险");
	    request.setDescription("智驾车险下载中");
	    // enqueue returns the ID the system assigns to this download; it is stored in the cache
	    // and persisted, so it survives past this screen.
	    long downloadId = downloadManager.enqueue(request);
	    toastMessage(SettingActivity.this, "正在下载最新版本！");
	    // 保存APP下载ID
	    application.cache.currDownloadId = downloadId;
	    application.saveMemCache();
	}

	// 请求获取APP版本更新接口
	private void doRequest55() {
		// Requires cache.webh_2 and its info to be non-null; otherwise this line throws before any
		// request is built.
		String usertoken = application.cache.webh_2.info.usertoken;
		// The token is AES-encrypted over "App/checkUpdate," plus the raw token, then URL-encoded.
		// If either step throws, the exception is only printed and usertoken keeps the value it
		// had when the failure happened.
		try {
			// 对usertoken进行加密
			usertoken = AES.AES_Encrypt("AES_SECRET_KEY_PLACEHOLDER", "App/checkUpdate," + usertoken);
			usertoken = URLEncoder.encode(usertoken, "utf-8");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The finished query has the form appid=1&version=<versionCode>&token=<encoded token>.
		StringBuffer params = new StringBuffer();
		params.append("appid=").append(1);
		params.append("&version=").append(application.getVersionCode());
		params.append("&token=").append(usertoken);
		// 请求获取APP版本更新接口
		WEB.request_55(application.proxy, params, handler);
		// 请求返回前禁止连击
		layoutUpdate.setClickable(false);
	}

	/**
	 * Response handler for request_55. With status 1 and non-null info, force == 1 downloads
	 * without asking and any other value shows a dialog. With status 1 and null info nothing is
	 * shown. Any other status toasts errmsg. The update row is made clickable again in every case,
	 * even while the dialog is still open.
	 */
	public void onRequestOver55(final WebH_55 webh) {
		if (webh.status == 1) {
			if (webh.info != null) {
				// 是否强制更新
				if (webh.info.force == 1) {
					doUpdate(webh);
				}
				else {
					// 弹出对话框，询问用户现在更新还是以后更新
					new AlertDialog.Builder(SettingActivity.this)
						.setMessage("发现新版本，是否更新？")
						.setNegativeButton("不用了", new DialogInterface.OnClickListener() {
							// Declining does nothing; the dialog only closes.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// nothing
							}
						})
						.setPositiveButton("更新吧", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								doUpdate(webh);
							}
						})
						.show();
				}
			}
		}
		else {
			toastMessage(this, webh.errmsg);
		}
		// 恢复点击事件功能
		layoutUpdate.setClickable(true);
	}

}
