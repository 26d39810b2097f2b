/*
 * Shows the user's profile (name, sex, phone and avatar) from cache.webh_5, and opens a separate
 * edit screen for each editable row. initViewStatus runs on every onResume, so edits made in those
 * screens show up on return. The avatar is requested through WEB.loadHeadPicture with
 * UserinfoHandler as the target and arrives in onHeadPicLoadOver. It is fetched again only when
 * the cached URL differs from oldHeadUrl. Only one Bitmap is kept at a time: it is recycled
 * whenever it is replaced and when the activity is destroyed.
 */
package com.obbeza.client.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.mine.UserinfoHandler;
import com.obbeza.store.proxy.WEB;

public class UserinfoActivity extends BaseActivity {
	// handler
	private final Handler handler = new UserinfoHandler(this);

	// data
	private Bitmap bmpHead;
	/**
	 * URL of the avatar Bitmap now shown; null means nothing is loaded, which forces the next
	 * initViewStatus to fetch again.
	 */
	private String oldHeadUrl = null;

	// view
	private ImageButton btnBack;
	private ImageView imgHead;
	private TextView textName, textSex, textPhone;
	private RelativeLayout layoutHead, layoutName, layoutSex, layoutPhone, layoutAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 默认设置布局
		setContentView(R.layout.mine_userinfo);
		// 绑定控件
		bindViewVar();
		// 绑定控件事件监听
		bindViewListener();
	}

	/**
	 * Runs after onCreate has attached the listeners. This order matters because
	 * setOnClickListener makes a view clickable, so the setClickable(false) calls in
	 * initViewStatus must come later to take effect.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到页面时刷新个人信息显示
		initViewStatus();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收Bitmap
		recycleBmp();
	}

	/**
	 * Also clears oldHeadUrl so the URL never points at a recycled Bitmap and a later refresh
	 * loads the image again.
	 */
	private void recycleBmp() {
		if (bmpHead != null) {
			bmpHead.recycle();
			bmpHead = null;
			oldHeadUrl = null;
			Log.i(TAG, "recycleBmp()->recycle bmpHead success!");
		}
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_userinfo_back);
		imgHead = (ImageView) findViewById(R.id.imageview_mine_userinfo_head);
		textName = (TextView) findViewById(R.id.textview_mine_userinfo_name);
		textSex = (TextView) findViewById(R.id.textview_mine_userinfo_sex);
		textPhone = (TextView) findViewById(R.id.textview_mine_userinfo_phone);
		layoutHead = (RelativeLayout) findViewById(R.id.relativelayout_mine_userinfo_head);
		layoutName = (RelativeLayout) findViewById(R.id.relativelayout_mine_userinfo_name);
		layoutSex = (RelativeLayout) findViewById(R.id.relativelayout_mine_userinfo_sex);
		layoutPhone = (RelativeLayout) findViewById(R.id.relativelayout_mine_userinfo_phone);
		layoutAddress = (RelativeLayout) findViewById(R.id.relativelayout_mine_userinfo_address);
	}

	@Override
	protected void initViewStatus() {
		if (application.cache.webh_5 != null && application.cache.webh_5.info != null) {
			textName.setText(application.cache.webh_5.info.realname);
			// Only sex == 1 shows "男"; every other value, including 0, shows "女".
			textSex.setText(application.cache.webh_5.info.sex == 1 ? "男" : "女");
			textPhone.setText(application.cache.webh_5.info.mobile);
			// 头像地址变化时重新加载头像
			if (application.cache.webh_5.info.headimg != null && !application.cache.webh_5.info.headimg.equals(oldHeadUrl)) {
				WEB.loadHeadPicture(application.proxy,
						application.cache.webh_5.info.headimg,
						1, handler);
			}
		}
		else {
			// Without profile data, every row that leads to an edit screen is made inert.
			layoutHead.setClickable(false);
			layoutName.setClickable(false);
			layoutSex.setClickable(false);
			layoutAddress.setClickable(false);
		}
		// 手机号码不可修改
		layoutPhone.setClickable(false);
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutHead.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(ModheadActivity.KEY_MODE, ModheadActivity.MODE_HEADPIC);	// 个人中心进入
				intent.setClass(UserinfoActivity.this, ModheadActivity.class);
				startActivity(intent);
			}
		});
		layoutName.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserinfoActivity.this, ModnameActivity.class);
				startActivity(intent);
			}
		});
		layoutSex.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserinfoActivity.this, ModsexActivity.class);
				startActivity(intent);
			}
		});
		layoutPhone.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		layoutAddress.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Uses the literal key "KEY_MODE" with value 1 rather than a constant.
				intent.putExtra("KEY_MODE", 1);	// 个人中心进入
				intent.setClass(UserinfoActivity.this, ModaddrActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * recycleBmp() clears oldHeadUrl, so the URL must be recorded after it. Reading webh_5.info
	 * here relies on a load being started only when it was non-null.
	 */
	public void onHeadPicLoadOver(Bitmap bmp) {
		// 先回收老的Bitmap
		recycleBmp();
		oldHeadUrl = application.cache.webh_5.info.headimg;
		bmpHead = bmp;
		imgHead.setImageBitmap(bmpHead);
	}

}
