/*
 * Drives the "mine" tab of the home screen. The constructor wires each row to its screen and sends
 * two requests: request_4, and request_5 for the user info. Replies come through HomeActivity's
 * handler back to the onRequestOver methods, which store the results in the cache and save it.
 * showInfo draws the user from the cache. It starts a head-picture load only when the picture
 * address changes; the bitmap comes back in onHeadPicLoadOver.
 */
package com.obbeza.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.mine.AccountActivity;
import com.obbeza.client.activity.mine.CarActivity;
import com.obbeza.client.activity.mine.NoticeActivity;
import com.obbeza.client.activity.mine.OrderActivity;
import com.obbeza.client.activity.mine.SettingActivity;
import com.obbeza.client.activity.mine.UserinfoActivity;
import com.obbeza.client.handler.HomeHandler;
import com.obbeza.model.webh.WebH_4;
import com.obbeza.model.webh.WebH_5;
import com.obbeza.store.proxy.WEB;

/**
 * 首页"我的"Tab(布局 mine):个人信息、头像、消息通知,以及各行进入的界面.
 */
public class MineTab {

	private final HomeActivity activity;
	private ImageView imageHead;
	private TextView textName;
	private TextView textPhone;
	private View layoutAccount;
	/** 已加载(或正在加载)的头像地址 */
	private String headUrl;

	/**
	 * The requests at the end need activity.application, so the activity must have passed through
	 * BaseActivity.onCreate first.
	 */
	public MineTab(HomeActivity activity, View view) {
		this.activity = activity;
		imageHead = (ImageView) view.findViewById(R.id.imageview_mine_head);
		textName = (TextView) view.findViewById(R.id.textview_mine_name);
		textPhone = (TextView) view.findViewById(R.id.textview_mine_phone);
		layoutAccount = view.findViewById(R.id.relativelayout_mine_account);
		layoutAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AccountActivity.class);
			}
		});
		view.findViewById(R.id.relativelayout_mine_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(OrderActivity.class);
			}
		});
		view.findViewById(R.id.relativelayout_mine_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SettingActivity.class);
			}
		});
		view.findViewById(R.id.button_mine_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(NoticeActivity.class);
			}
		});
		imageHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(UserinfoActivity.class);
			}
		});
		view.findViewById(R.id.relativelayout_mine_car).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(CarActivity.class);
			}
		});
		// request_4 carries no parameters, not even a token.
		WEB.request_4(activity.application.proxy, new StringBuffer(), activity.handler);
		WEB.request_5(activity.application.proxy, new StringBuffer("token=" + activity.token("User/info")),
				activity.handler);
	}

	/**
	 * Starts a screen with no extras.
	 */
	private void startActivity(Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/** 显示缓存中的姓名与手机号;头像地址变化时重新加载头像. */
	public void showInfo() {
		// Nothing is drawn until user info is cached, either by login or by onRequestOver5.
		WebH_5 webh_5 = activity.application.cache.webh_5;
		if (webh_5 == null || webh_5.info == null)
			return;
		String name = webh_5.info.realname;
		// An empty or null real name falls back to the nickname.
		textName.setText(name == null || "".equals(name) ? webh_5.info.nickname : name);
		textPhone.setText(webh_5.info.mobile);
		// headUrl is set before the load finishes, so a second call with the same address, for
		// example from onResume, does not start another load.
		if (webh_5.info.headimg != null && !webh_5.info.headimg.equals(headUrl)) {
			headUrl = webh_5.info.headimg;
			WEB.loadHeadPicture(activity.application.proxy, headUrl, HomeHandler.ON_MINE_HEADPIC_LOAD, activity.handler);
		}
	}

	/**
	 * A failure shows the server message and leaves the old cache entry in place.
	 */
	public void onRequestOver4(WebH_4 webh_4) {
		if (webh_4.status == 1) {
			activity.application.cache.webh_4 = webh_4;
			activity.application.saveMemCache();
		} else
			BaseActivity.toastMessage(activity, webh_4.errmsg);
	}

	/**
	 * The fresh user info replaces the one cached at login, then the tab is drawn again.
	 */
	public void onRequestOver5(WebH_5 webh_5) {
		if (webh_5.status == 1) {
			activity.application.cache.webh_5 = webh_5;
			activity.application.saveMemCache();
			showInfo();
		} else
			BaseActivity.toastMessage(activity, webh_5.errmsg);
	}

	/**
	 * Called through the handler with the key ON_MINE_HEADPIC_LOAD that showInfo passed.
	 */
	public void onHeadPicLoadOver(Bitmap bitmap) {
		imageHead.setImageBitmap(bitmap);
	}
}
