/*
 * Final confirmation step of the purchase. It shows the applicant's details and total premium from
 * the Insure and WebH_48 passed in the Intent, and lets the user replace the delivery address
 * through ModaddrActivity. On submit it runs three requests in a fixed chain: request_49's success
 * sends request_50, whose success sends request_51. Only request_51's success opens the payment
 * page in RuleActivity and closes this screen. Every reply arrives through VerifyHandler, and any
 * failure goes through onRefused, which shows the error and re-enables submit.
 */
package com.obbeza.client.activity.secure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.activity.RuleActivity;
import com.obbeza.client.activity.mine.ModaddrActivity;
import com.obbeza.client.handler.secure.VerifyHandler;
import com.obbeza.model.session.Insure;
import com.obbeza.model.webh.WebH_48;
import com.obbeza.model.webh.WebH_49;
import com.obbeza.model.webh.WebH_50;
import com.obbeza.model.webh.WebH_51;
import com.obbeza.model.webh.WebH_9;
import com.obbeza.store.proxy.WEB;

import java.text.DecimalFormat;

/**
 * 类说明：核对投保信息(点击投保人一栏可选择配送地址)，填写身份证号，依次提交投保人(request_49)、确认报价(request_50)、购买(request_51)，然后到支付页面。
 */
public class VerifyActivity extends BaseActivity {
	/**
	 * Same format as the kind step: no grouping, at most two decimals, trailing zeros dropped.
	 */
	private static final DecimalFormat df = new DecimalFormat("#.##");
	private final Handler handler = new VerifyHandler(this);//异步消息处理器
	private WebH_48 currWebh_48;
	private Insure currInsure;
	private ImageButton btnBack;//返回按钮
	private Button btnOperate;//提交按钮
	private EditText editId;//身份证号
	private View layoutUser;//投保人一栏:选择地址
	private TextView textName, textPhone, textLicense, textAddr, textMoney, textRwd, textTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are required because initViewStatus dereferences them without a check.
		currWebh_48 = (WebH_48) getIntent().getSerializableExtra(SureActivity.KEY_SESSION_WEBH_48);
		currInsure = (Insure) getIntent().getSerializableExtra(SureActivity.KEY_SESSION_INSURE);
		setContentView(R.layout.secure_verify);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_secure_verify_back);
		btnOperate = (Button) findViewById(R.id.button_secure_verify_operate);
		editId = (EditText) findViewById(R.id.editview_secure_verify_id);
		layoutUser = findViewById(R.id.relativelayout_secure_verify_user);
		textName = (TextView) findViewById(R.id.textview_secure_verify_name);
		textPhone = (TextView) findViewById(R.id.textview_secure_verify_phone);
		textLicense = (TextView) findViewById(R.id.textview_secure_verify_license);
		textAddr = (TextView) findViewById(R.id.textview_secure_verify_addr);
		textMoney = (TextView) findViewById(R.id.textview_secure_verify_money);
		textRwd = (TextView) findViewById(R.id.textview_secure_verify_rwd);
		textTime = (TextView) findViewById(R.id.textview_secure_verify_time);
	}

	@Override
	protected void initViewStatus() {
		// This only changes how the ID is displayed; the submitted text is uppercased separately
		// in the click handler.
		editId.setTransformationMethod(allCapTransformationMethod);
		textName.setText(currInsure.c_drv_owner);
		textPhone.setText(currInsure.c_mobile);
		textLicense.setText(currInsure.c_lcn_no);
		// Starts from the cached user info address; onActivityResult may replace the shown text
		// later.
		textAddr.setText(application.cache.webh_5.info.address);
		WebH_48.Base2 base = currWebh_48.info.BASE;
		// Same three-premium total as the kind step computed, e.g. 1000 + 300.5 + 950 gives
		// "￥2250.5元".
		textMoney.setText("￥" + df.format(base.N_REAL_PRM + base.N_TAX_REAL_PRM + base.N_TRAFF_REAL_PRM) + "元");
		// Product id 5 selects the prodenv title, and any other id selects the prodsafe title.
		textRwd.setText(currInsure.current_product_id == 5 ? R.string.rule_title_prodenv : R.string.rule_title_prodsafe);
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VerifyActivity.this, ModaddrActivity.class);
				intent.putExtra(ModaddrActivity.KEY_MODE, ModaddrActivity.MODE_PICK);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);//请求码1：选择地址
			}
		});
		btnOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed and letters uppercased, so " 12x " is sent as
				// "12X". Only emptiness is checked, not the ID's format.
				String id = editId.getText().toString().trim().toUpperCase();
				if ("".equals(id))
					toastMessage(VerifyActivity.this, "请填写身份证号！");
				else {
					// Starts from order_no and a verifyInfo token, then adds the applicant fields.
					// The address sent is whatever textAddr currently shows, default or picked.
					StringBuffer params = orderParams("Insurance/verifyInfo");
					params.append("&product_id=" + currInsure.current_product_id);
					params.append("&c_app_nme=" + currInsure.c_drv_owner);
					params.append("&c_app_tel=" + currInsure.c_mobile);
					params.append("&c_app_ident_no=" + id);
					params.append("&c_app_addr=" + textAddr.getText());
					WEB.request_49(application.proxy, params, handler);
					// 三个请求都成功后才离开本界面,任一失败时重新启用
					btnOperate.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 is used, so a cancelled pick keeps the old
		// address. The new text is city followed directly by address, with no separator.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			WebH_9.Address addr = (WebH_9.Address) data.getSerializableExtra(ModaddrActivity.KEY_ADDR);
			textAddr.setText(addr.city + addr.address);
		}
	}

	/**
	 * Every call generates a fresh token for the given action and reuses the order number carried
	 * on Insure.
	 */
	private StringBuffer orderParams(String action) {
		String token = token(action);
		StringBuffer params = new StringBuffer();
		params.append("order_no=" + currInsure.C_ORDER_NO);
		params.append("&token=" + token);
		return params;
	}

	/**
	 * 此回调对应request_49接口的请求结果:投保人信息已提交,接着确认报价
	 */
	public void onRequestOver49(WebH_49 webh) {
		// A successful reply moves straight to the next request; no UI changes in between.
		if (webh.status == 1)
			WEB.request_50(application.proxy, orderParams("Insurance/confirm"), handler);
		else
			onRefused(webh.errmsg);
	}

	/**
	 * 此回调对应request_50接口的请求结果:保险公司的报价,显示保险期间后购买
	 */
	public void onRequestOver50(WebH_50 webh) {
		if (webh.status == 1) {
			// The insurance period is shown before buying, so it stays visible if the buy request
			// then fails.
			textTime.setText(webh.info.INSURANCE.T_INSRNC_BGN_TM + " ~ " + webh.info.INSURANCE.T_INSRNC_END_TM);
			WEB.request_51(application.proxy, orderParams("Insurance/buy"), handler);
		} else
			onRefused(webh.errmsg);
	}

	/**
	 * 此回调对应request_51接口的请求结果:订单已生成,打开支付页面
	 */
	public void onRequestOver51(WebH_51 webh) {
		if (webh.status == 1) {
			Intent intent = new Intent();
			// The extras use literal key strings, which RuleActivity must read under the same
			// names.
			intent.putExtra("KEY_TITLERES", R.string.rule_title_pay);
			intent.putExtra("KEY_PAGEURL", webh.url);
			intent.setClass(this, RuleActivity.class);
			startActivity(intent);
			// Finishing means back from the payment page does not return to this already-submitted
			// form.
			finish();
		} else
			onRefused(webh.errmsg);
	}

	/**
	 * The single failure path shared by all three steps; re-enabling lets the user restart the
	 * chain from request_49.
	 */
	private void onRefused(String errmsg) {
		toastMessage(this, errmsg);
		btnOperate.setEnabled(true);
	}
}
