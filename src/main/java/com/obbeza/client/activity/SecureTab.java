/*
 * Drives the insurance tab of the home screen. The constructor builds the claims spinner and the
 * purchase-date picker. It also sends request_3 for the rates and request_14 for the brand list.
 * The rates reply is cached and saved. countFee reads the rates only from the cache, so an
 * estimate works as soon as they are cached. The brand reply fills brands and picks a default
 * brand. Picking a brand starts a logo load, and the bitmap returns in onBrandPicLoadOver.
 */
package com.obbeza.client.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.secure.AddcarActivity;
import com.obbeza.client.activity.secure.CustomActivity;
import com.obbeza.client.handler.HomeHandler;
import com.obbeza.model.webh.WebH_14;
import com.obbeza.model.webh.WebH_3;
import com.obbeza.store.proxy.WEB;

import java.util.Calendar;
import java.util.Locale;

/**
 * 首页"保险"Tab(布局 secure):费率(存入缓存)、车辆品牌选择及其标志,按费率快速估价,进入投保.
 */
public class SecureTab {

	private final HomeActivity activity;
	/**
	 * Null until onRequestOver14 succeeds with at least one brand; until then the brand row
	 * ignores clicks.
	 */
	private WebH_14.Brand[] brands;
	private View btnRule;
	private View layoutCarinfo;
	private ImageView imageCarinfo;
	private TextView textCarinfo;
	private EditText editCarprice;//新车购置价
	private TextView textBuytime;//购车日期
	private Spinner spinnerIndemnify;//上年理赔:0未出险,1出险
	/**
	 * Starts as today; the picker changes it, and countFee uses it to work out the car's age.
	 */
	private final Calendar buytime = Calendar.getInstance();

	public SecureTab(HomeActivity activity, View view) {
		this.activity = activity;
		btnRule = view.findViewById(R.id.button_secure_rule);
		layoutCarinfo = view.findViewById(R.id.linearlayout_secure_carinfo);
		imageCarinfo = (ImageView) view.findViewById(R.id.imageview_secure_carinfo);
		textCarinfo = (TextView) view.findViewById(R.id.textview_secure_carinfo);
		editCarprice = (EditText) view.findViewById(R.id.edittext_secure_carprice);
		textBuytime = (TextView) view.findViewById(R.id.textview_secure_buytime);
		spinnerIndemnify = (Spinner) view.findViewById(R.id.spinner_secure_indemnify);
		ArrayAdapter<String> indemnifyAdapter = new ArrayAdapter<String>(activity, R.layout.item_spinner_param_gray,
				new String[] { "上年未出险", "上年出险" });
		indemnifyAdapter.setDropDownViewResource(R.layout.item_spinner_param_dropdown);
		spinnerIndemnify.setAdapter(indemnifyAdapter);
		// Shows today's date before any pick.
		showBuytime();
		view.findViewById(R.id.linearlayout_secure_buytime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker's month is zero-based, like Calendar's, so it is stored
						// unchanged.
						buytime.set(year, month, day);
						showBuytime();
					}
				}, buytime.get(Calendar.YEAR), buytime.get(Calendar.MONTH), buytime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		view.findViewById(R.id.button_secure_count).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countFee();
			}
		});
		view.findViewById(R.id.button_secure_custom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, CustomActivity.class));
			}
		});
		btnRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("KEY_TITLERES", R.string.rule_title_buy);
				intent.putExtra("KEY_PAGEURL", "http://api.store-backend.example/rule/buy.html");
				intent.setClass(activity, RuleActivity.class);
				activity.startActivity(intent);
			}
		});
		layoutCarinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Brands not loaded yet.
				if (brands == null)
					return;
				String[] names = new String[brands.length];
				for (int i = 0; i < brands.length; i++)
					names[i] = brands[i].brand_name;
				new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into names, and names was built in the same order as
						// brands.
						showBrand(brands[which]);
					}
				}).show();
			}
		});
		view.findViewById(R.id.linearlayout_secure_addcar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AddcarActivity.class);
				intent.putExtra(AddcarActivity.KEY_MODE, AddcarActivity.MODE_CARADD);
				activity.startActivity(intent);
			}
		});
		// Neither request sends a token.
		WEB.request_3(activity.application.proxy, new StringBuffer(), activity.handler);
		WEB.request_14(activity.application.proxy, new StringBuffer(), activity.handler);
	}

	/**
	 * Only the name is set here; the logo arrives later through the handler under
	 * ON_SECURE_BRANDPIC_LOAD.
	 */
	private void showBrand(WebH_14.Brand brand) {
		textCarinfo.setText(brand.brand_name);
		WEB.loadBrandPicture(activity.application.proxy, brand.logo, HomeHandler.ON_SECURE_BRANDPIC_LOAD,
				activity.handler);
	}

	private void showBuytime() {
		// The month is shown plus one, since Calendar months start at 0; for example the third
		// month shows as 03.
		textBuytime.setText(String.format(Locale.US, "%d-%02d-%02d", buytime.get(Calendar.YEAR),
				buytime.get(Calendar.MONTH) + 1, buytime.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * 快速估价(家庭自用6座以下):车损险clss[0][车龄]=基础保费+费率*购置价,第三者责任险dsz取50万档,
	 * 盗抢险dqx[0]=基础保费+费率*购置价,不计免赔bjmp[0]、bjmp[1]分别按车损、三者保费计;
	 * 商业险合计乘理赔优惠yh[上年理赔],再加交强险jqx[0][0].
	 */
	private void countFee() {
		// Both checks come before parsing, so an empty price or missing rates give a message
		// instead of an estimate.
		String price = editCarprice.getText().toString().trim();
		WebH_3 webh_3 = activity.application.cache.webh_3;
		if ("".equals(price)) {
			BaseActivity.toastMessage(activity, "请输入新车购置价！");
			return;
		}
		if (webh_3 == null) {
			BaseActivity.toastMessage(activity, "费率尚未取得,请稍后再试！");
			return;
		}
		WebH_3.Info r = webh_3.info;
		// Purchase price as typed, used as the multiplier in the rate formulas below.
		float p = Float.parseFloat(price);
		Calendar oneYearAgo = Calendar.getInstance();
		oneYearAgo.add(Calendar.YEAR, -1);
		// A car bought after the same day one year ago is age 0, otherwise 1; for example, one
		// bought six months ago is age 0.
		int age = buytime.after(oneYearAgo) ? 0 : 1;
		// Each rate pair is [base, rate]. For example, with base 500, rate 0.01 and price 100000,
		// cs = 500 + 1000 = 1500.
		float cs = r.clss[0][age][0] + r.clss[0][age][1] * p;
		float sz = r.dsz[1][5];
		float dq = r.dqx[0][0] + r.dqx[0][1] * p;
		// Both parts are fractions of the two premiums just worked out.
		float bj = r.bjmp[0] * cs + r.bjmp[1] * sz;
		// The spinner position (0 or 1) selects the factor, which matches the order of the
		// spinner's two items.
		float fee = (cs + sz + dq + bj) * r.yh[spinnerIndemnify.getSelectedItemPosition()] + r.jqx[0][0];
		// Rounded to whole yuan; for example 2345.6 shows as 2346.
		BaseActivity.toastMessage(activity, "预计保费：￥" + Math.round(fee) + "元");
	}

	/**
	 * The rates are cached for countFee. A failure leaves any rates cached earlier in place.
	 */
	public void onRequestOver3(WebH_3 webh_3) {
		if (webh_3.status == 1) {
			activity.application.cache.webh_3 = webh_3;
			activity.application.saveMemCache();
		} else
			BaseActivity.toastMessage(activity, webh_3.errmsg);
	}

	public void onRequestOver14(WebH_14 webh_14) {
		// A successful reply with no brands does nothing and shows no message.
		if (webh_14.status == 1 && webh_14.info != null && webh_14.info.length > 0) {
			brands = webh_14.info;
			// 默认:当前车辆的品牌,否则第一个品牌
			WebH_14.Brand brand = brands[0];
			// Every brand whose brand_id matches the current car replaces the default, so the last
			// match wins.
			for (WebH_14.Brand b : brands)
				if (activity.application.cache.currCar != null && b.brand_id == activity.application.cache.currCar.brand_id)
					brand = b;
			showBrand(brand);
		} else if (webh_14.status != 1)
			BaseActivity.toastMessage(activity, webh_14.errmsg);
	}

	public void onBrandPicLoadOver(Bitmap bitmap) {
		imageCarinfo.setImageBitmap(bitmap);
	}
}
