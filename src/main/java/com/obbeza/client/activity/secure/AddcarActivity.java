/*
 * Runs the add/edit car screen. The mode comes from the launching Intent (default is add) and the
 * car being edited from KEY_CAR. In edit mode the fields are filled in, and they are locked
 * whenever the car has a license image whose plate contains "*-*", has status 1, or has an
 * order_id. Save sends WEB.request_19 through AddcarHandler, and the save button stays disabled
 * until onRequestOver19 reports the result. Choosing a city via CityActivity fills in the plate
 * prefix, and a quick button hands off to ModheadActivity in license mode.
 */
package com.obbeza.client.activity.secure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.activity.mine.CarcheckActivity;
import com.obbeza.client.activity.mine.ModheadActivity;
import com.obbeza.client.handler.secure.AddcarHandler;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_19;
import com.obbeza.model.webh.WebH_45;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;

import yd.util.net.security.AES;

public class AddcarActivity extends BaseActivity {
	// Intent传参key
	public static final String KEY_MODE = "KEY_MODE";
	/**
	 * Intent key for the serialized WebH_18.Car to edit; it may be absent.
	 */
	public static final String KEY_CAR = "KEY_CAR";

	// Intent传参value
	public static final int MODE_CARADD	= 1;
	/**
	 * Any mode value other than these two matches no case in initViewStatus, which leaves every
	 * view in its layout default.
	 */
	public static final int MODE_CAREDIT	= 2;

	// 当前模式
	private int currMode;
	/**
	 * Null in add mode or when KEY_CAR was not passed. In edit mode a null car makes the save
	 * request carry no car_id, so it is sent like an add.
	 */
	private WebH_18.Car currCar;

	// handler
	private final Handler handler = new AddcarHandler(this);

	// view
	private ImageButton btnBack;
	private TextView textTitle;
	private Button btnSave, btnCarcheck, btnQuick;
	private LinearLayout layoutQuick;
	private EditText editLicense, editFrame, editEngine;
	private RelativeLayout layoutLocate;
	private TextView textLocateName;
	private ImageView imageLocateIcon, imageLicense;

	/**
	 * Holds the one license Bitmap; it is recycled before it is replaced and in onDestroy.
	 */
	private Bitmap bmpLicense;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 接收Intent传递的参数
		currMode = getIntent().getIntExtra(KEY_MODE, MODE_CARADD);
		currCar = (WebH_18.Car) getIntent().getSerializableExtra(KEY_CAR);
		// 默认设置布局
		setContentView(R.layout.secure_addcar);
		// 绑定控件
		bindViewVar();
		// 初始化控件
		initViewStatus();
		// 绑定控件事件监听
		bindViewListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收Bitmap
		recycleBmp();
	}

	private void recycleBmp() {
		if (bmpLicense != null) {
			bmpLicense.recycle();
			bmpLicense = null;
			Log.i(TAG, "recycleBmp()->recycle bmpLicense success!");
		}
	}

	@Override
	protected void bindViewVar() {
		btnBack	= (ImageButton) findViewById(R.id.button_secure_addcar_back);
		textTitle	= (TextView) findViewById(R.id.textview_secure_addcar_title);
		btnSave	= (Button) findViewById(R.id.button_secure_addcar_save);
		btnCarcheck	= (Button) findViewById(R.id.button_secure_addcar_carcheck);
		btnQuick	= (Button) findViewById(R.id.button_secure_addcar_quick);
		layoutQuick	= (LinearLayout) findViewById(R.id.linearlayout_secure_addcar_quick);
		editLicense	= (EditText) findViewById(R.id.edittext_secure_addcar_license);
		editFrame	= (EditText) findViewById(R.id.edittext_secure_addcar_frame);
		editEngine	= (EditText) findViewById(R.id.edittext_secure_addcar_engine);
		layoutLocate = (RelativeLayout) findViewById(R.id.rativelayout_secure_addcar_locate);
		textLocateName	= (TextView) findViewById(R.id.textview_secure_addcar_locate_name);
		imageLocateIcon	= (ImageView) findViewById(R.id.imageview_secure_addcar_locate_icon);
		imageLicense = (ImageView) findViewById(R.id.imageview_secure_addcar_license);
	}

	@Override
	protected void initViewStatus() {
		switch (currMode) {
		case MODE_CARADD:
			textTitle.setText(R.string.secure_addcar_title1);
			imageLicense.setVisibility(View.GONE);
			btnCarcheck.setVisibility(View.GONE);
			break;
		case MODE_CAREDIT:
			textTitle.setText(R.string.secure_addcar_title2);
			if (currCar!=null) {
				editLicense.setText(currCar.c_lcn_no);
				editFrame.setText(currCar.c_vhl_frm);
				editEngine.setText(currCar.c_eng_no);
				// 车辆信息不为空的情况下，位置信息和快速读取不需要显示
				layoutQuick.setVisibility(View.GONE);
				layoutLocate.setVisibility(View.GONE);
				// 存在车牌照图片且车牌包含*-*时才下载车牌照图片，否则隐藏图片
				if ((currCar.img!=null && !"".equals(currCar.img)) && currCar.c_lcn_no.contains("*-*")) {
					WEB.loadLicensePicture(application.proxy,
							currCar.img,
							1, handler);
					// 存在车牌图片以及车牌信息都要禁止修改
					editLicense.setFocusable(false);
					editFrame.setFocusable(false);
					editEngine.setFocusable(false);
					// 修改车辆按钮隐藏
					btnSave.setVisibility(View.GONE);
				}
				else {
					imageLicense.setVisibility(View.GONE);
				}
				// 车辆状态为1时禁止修改
				if (currCar.status == 1) {
					// 车牌信息禁止修改
					editLicense.setFocusable(false);
					editFrame.setFocusable(false);
					editEngine.setFocusable(false);
					// 修改车辆按钮隐藏
					btnSave.setVisibility(View.GONE);
				}
				// 当前车辆是否存在订单的情况下禁止修改
				if (currCar.order_id != null) {
					// 车牌信息禁止修改
					editLicense.setFocusable(false);
					editFrame.setFocusable(false);
					editEngine.setFocusable(false);
					// 修改车辆按钮隐藏
					btnSave.setVisibility(View.GONE);
				}
				else {
					btnCarcheck.setVisibility(View.GONE);
				}
			}
			else {
				btnCarcheck.setVisibility(View.GONE);
			}
			break;
		}
		// 隐藏文本框、显示图标
		textLocateName.setVisibility(View.GONE);
		imageLocateIcon.setVisibility(View.VISIBLE);
		// 车牌号、车架号、发动机号英文大写
		editLicense.setTransformationMethod(allCapTransformationMethod);
		editFrame.setTransformationMethod(allCapTransformationMethod);
		editEngine.setTransformationMethod(allCapTransformationMethod);
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSave.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each field is trimmed and upper-cased. If any of them is empty after trimming, a
				// toast is shown and no request is sent.
				String license = editLicense.getText().toString().trim().toUpperCase();
				String frame = editFrame.getText().toString().trim().toUpperCase();
				String engine = editEngine.getText().toString().trim().toUpperCase();
				if ("".equals(license) || "".equals(frame) || "".equals(engine)) {
					toastMessage(AddcarActivity.this, "请完善信息！");
					return;
				}
				// 对usertoken进行加密
				String usertoken = application.cache.webh_2.info.usertoken;
				try {
					// The token is encrypted over "Car/edit," plus the raw token, then
					// URL-encoded. On an exception it is only printed and the request still goes
					// out with the current value.
					usertoken = AES.AES_Encrypt("AES_SECRET_KEY_PLACEHOLDER", "Car/edit," + usertoken);
					usertoken = URLEncoder.encode(usertoken, "utf-8");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// The query has the form token=..&c_lcn_no=..&c_vhl_frm=..&c_eng_no=.., with
				// &car_id=.. added only when editing an existing car.
				StringBuffer params = new StringBuffer();
				params.append("token=").append(usertoken);
				params.append("&c_lcn_no=").append(license);
				params.append("&c_vhl_frm=").append(frame);
				params.append("&c_eng_no=").append(engine);
				// 确认修改车辆的情况下需要传car_id(没有车辆时按新增保存)
				if (currMode == MODE_CAREDIT && currCar != null) {
					params.append("&car_id=").append(currCar.car_id);
				}
				// 请求保存车辆接口
				WEB.request_19(application.proxy, params, handler);
				// Blocks repeat submits. Only the failure branch of onRequestOver19 enables it
				// again, because success closes the screen.
				btnSave.setEnabled(false);
			}
		});
		btnCarcheck.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Reads currCar without a null check; the button is visible only when currCar is
				// non-null and has an order_id.
				intent.putExtra("KEY_CARID", currCar.car_id);
				intent.putExtra("KEY_LICENSE", currCar.c_lcn_no);
				intent.putExtra("KEY_BRANDID", currCar.brand_id);
				intent.setClass(AddcarActivity.this, CarcheckActivity.class);
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnQuick.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(ModheadActivity.KEY_MODE, ModheadActivity.MODE_LICENSE);
				intent.setClass(AddcarActivity.this, ModheadActivity.class);
				startActivity(intent);
				// Closing here means going back from ModheadActivity does not return to this
				// screen.
				finish();
			}
		});
		layoutLocate.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddcarActivity.this, CityActivity.class);
				// Request code 1 is the value matched by case 1 in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult(...)->requestCode=" + requestCode + ";resultCode=" + resultCode);
		// A cancelled city pick returns here and leaves the location and plate fields unchanged.
		if (resultCode != RESULT_OK) {
			Log.e(TAG, "onActivityResult(...) resultCode error! so return!");
			return;
		}
		switch (requestCode) {
		case 1:
			// The chosen Area is kept as the tag of textLocateName. The plate field is replaced
			// with the area's car_prefix and the cursor moved to its end, so a two-character
			// prefix puts the cursor at 2.
			WebH_45.Area area = (WebH_45.Area) data.getExtras().getSerializable("KEY_AREA");
			Log.i(TAG, "onActivityResult(...)->area.area_name=" + area.area_name);
			textLocateName.setVisibility(View.VISIBLE);
			imageLocateIcon.setVisibility(View.GONE);
			textLocateName.setTag(area);
			textLocateName.setText(area.area_name);
			editLicense.setText(area.car_prefix);
			editLicense.setSelection(area.car_prefix.length());
			break;
		default:
			break;
		}
	}

	/**
	 * On success the cached currCar is replaced only when it has the same car_id as the response
	 * or when none is cached. For example, a cached car 5 stays as it is after saving car 7. On
	 * failure errmsg is toasted and save is enabled again.
	 */
	public void onRequestOver19(WebH_19 webh) {
		if (webh.status == 1) {
			toastMessage(this, "保存成功！");
			// 如果Cache中已经缓存有当前修改的CAR，那么需要更新下
			if (webh.info != null) {
				if (application.cache.currCar!=null && webh.info.car_id==application.cache.currCar.car_id) {
					application.cache.currCar = webh.info;
					application.saveMemCache();
				}
				else if (application.cache.currCar==null) {
					application.cache.currCar = webh.info;
					application.saveMemCache();
				}
			}
			finish();
		}
		else {
			toastMessage(this, webh.errmsg);
			// 保存失败时允许用户再次保存
			btnSave.setEnabled(true);
		}
	}

	/**
	 * Recycles any previous license Bitmap before showing the new one, so only one is held.
	 */
	public void onLicensePicLoadOver(Bitmap bmp) {
		// 先回收老的Bitmap
		recycleBmp();
		bmpLicense = bmp;
		imageLicense.setImageBitmap(bmpLicense);
	}

}
