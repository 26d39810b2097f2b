/*
 * Entry screen and home screen. On the first start of the process it loads the cache. With no
 * login result in the cache it hands off to the login screen and finishes. Otherwise it builds the
 * three tabs and shows the first one, then uploads any saved crash logs. Tab objects send their
 * first requests from their constructors. All replies go through one HomeHandler, which sends them
 * back to the onRequestOver methods here and in the tabs. onResume refreshes the mine and gain
 * tabs each time the screen comes back.
 */
package com.obbeza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obbeza.client.R;
import com.obbeza.client.handler.HomeHandler;
import com.obbeza.model.webh.WebH_56;
import com.obbeza.store.proxy.WEB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * 启动界面与首页:进程首次启动时初始化application;未登录时转到登录界面;
 * 否则显示三个Tab(保险、收益、我的).
 */
public class HomeActivity extends BaseActivity {

	/**
	 * The four arrays are indexed by tab number 0 to 2, so index i in each refers to the same tab.
	 */
	private static final int[] TAB_ICONS = { R.id.imageview_home_tab_1_icon, R.id.imageview_home_tab_2_icon,
			R.id.imageview_home_tab_3_icon };
	private static final int[] TAB_PAGES = { R.id.home_secure, R.id.home_gain, R.id.home_mine };
	private static final int[] ICONS_NORMAL = { R.drawable.icon_home_secure_normal, R.drawable.icon_home_gain_normal,
			R.drawable.icon_home_mine_normal };
	private static final int[] ICONS_SELECTED = { R.drawable.icon_home_secure_selected,
			R.drawable.icon_home_gain_selected, R.drawable.icon_home_mine_selected };

	/**
	 * One handler shared by this activity and its tabs; the tabs reach it through the
	 * package-private field.
	 */
	final Handler handler = new HomeHandler(this);
	private View[] tabPages = new View[3];
	private ImageView[] tabIcons = new ImageView[3];
	public SecureTab secureTab;
	public GainTab gainTab;
	public MineTab mineTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets application, which the checks below read.
		super.onCreate(savedInstanceState);
		// 进程启动后第一次:读出缓存
		if (application.cache == null)
			application.init();
		// Returning before setContentView leaves the tab fields null; onResume relies on
		// isFinishing to avoid them.
		if (application.cache.webh_2 == null) {
			toLogin();
			return;
		}
		setContentView(R.layout.home);
		bindViewVar();
		initViewStatus();
		bindViewListener();
		// Sent after the views exist, because replies come back through handler to
		// onRequestOver56.
		postCrashLogs();
	}

	/** 把 CrashHandler 记下的崩溃日志发给服务器(App/post),发送成功的在 onRequestOver56 中删除. */
	private void postCrashLogs() {
		// listFiles gives null when the folder does not exist, so no crash has been recorded.
		File[] logs = new File(getFilesDir(), "crash").listFiles();
		if (logs == null)
			return;
		for (File log : logs) {
			try {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				FileInputStream in = new FileInputStream(log);
				byte[] buffer = new byte[4096];
				// Copies the file 4096 bytes at a time until read returns no more data.
				for (int n; (n = in.read(buffer)) > 0;)
					content.write(buffer, 0, n);
				in.close();
				StringBuffer params = new StringBuffer();
				params.append("content=" + URLEncoder.encode(content.toString("utf-8"), "utf-8"));
				params.append("&token=" + token("App/post"));
				// The file path goes with the request, so the reply can say which log to delete.
				WEB.request_56(application.proxy, params, log.getPath(), handler);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After toLogin in onCreate the tabs were never built, so nothing below may run.
		if (isFinishing())
			return;
		// 退出登录后回到此处
		if (application.cache.webh_2 == null)
			toLogin();
		else {
			// The login may have been changed or cleared on another screen, for example after
			// logging out.
			mineTab.showInfo();
			gainTab.showCar();
			gainTab.loadProfit();
		}
	}

	/**
	 * Finishes this screen, so going back from the login screen does not return to a home screen
	 * with no login.
	 */
	private void toLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void bindViewVar() {
		// The three tab pages must exist before the tab objects are built, since each constructor
		// looks up views inside its page.
		for (int i = 0; i < 3; i++) {
			tabPages[i] = findViewById(TAB_PAGES[i]);
			tabIcons[i] = (ImageView) findViewById(TAB_ICONS[i]);
		}
		// Building the tabs starts their network requests, so replies may arrive before
		// initViewStatus runs.
		secureTab = new SecureTab(this, tabPages[0]);
		gainTab = new GainTab(this, tabPages[1]);
		mineTab = new MineTab(this, tabPages[2]);
	}

	@Override
	protected void initViewStatus() {
		// Starts on the insurance tab.
		showTab(0);
	}

	@Override
	protected void bindViewListener() {
		for (int i = 0; i < 3; i++) {
			final int tab = i;
			// 点击Tab栏(图标与文字的整体)切换页面
			((View) tabIcons[i].getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
	}

	/**
	 * Only the chosen page is VISIBLE; the others are GONE, so they take no space. The chosen icon
	 * uses the selected drawable.
	 */
	private void showTab(int tab) {
		for (int i = 0; i < 3; i++) {
			tabPages[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
			tabIcons[i].setImageResource(i == tab ? ICONS_SELECTED[i] : ICONS_NORMAL[i]);
		}
	}

	/**
	 * On success the sent log file is deleted. On failure it is kept, so the next start sends it
	 * again.
	 */
	public void onRequestOver56(WebH_56 webh_56) {
		// path: 已发送的日志文件
		if (webh_56.status == 1)
			new File(webh_56.path).delete();
		else
			Log.i(TAG, "onRequestOver56(...)->" + webh_56.errmsg);
	}
}
