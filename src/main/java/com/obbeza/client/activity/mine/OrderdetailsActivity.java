/*
 * Shows one order's amounts and policy numbers from the order passed in, then requests its details
 * to fill in the applicant's contact block. The order arrives serialized under KEY_ORDER, and
 * initViewStatus fills the money and policy fields from it straight away. doRequest13 uses the
 * order's order_id on the same detail route that OrderbillActivity calls. On success
 * onRequestOver13 writes one multi-line text with the name, phone, address, payment time and the
 * order number taken from the passed order.
 */
package com.obbeza.client.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.mine.OrderdetailsHandler;
import com.obbeza.model.webh.WebH_12;
import com.obbeza.model.webh.WebH_13;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;

import yd.util.net.security.AES;

public class OrderdetailsActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView textLicense;
	private TextView textProduct;
	private TextView textSyxNo;
	private TextView textSyxMoney;
	private TextView textSyxPolicy;
	private TextView textJqxNo;
	private TextView textJqxMoney;
	private TextView textJqxPolicy;
	private TextView textTotalMoney;
	private TextView textRealMoney;
	private TextView textUser;

	private final Handler handler = new OrderdetailsHandler(this);

	private WebH_12.Order currOrder;

	public static final String KEY_ORDER = "KEY_ORDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order is read from the extras before the layout is set, because initViewStatus fills
		// the views from it.
		this.currOrder = (WebH_12.Order)this.getIntent().getExtras().getSerializable(OrderdetailsActivity.KEY_ORDER);
		
		setContentView(R.layout.mine_order_details);
		this.bindViewVar();
		this.initViewStatus();
		this.bindViewListener();

		// The detail request needs currOrder.order_id, so it only runs when an order was passed.
		if(this.currOrder != null) {
			doRequest13();
		}
	}

	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_mine_order_details_back);
		this.textLicense = (TextView) findViewById(R.id.textview_mine_order_details_license);
		this.textProduct = (TextView) findViewById(R.id.textview_mine_order_details_product);
		this.textSyxNo = (TextView) findViewById(R.id.textview_mine_order_details_syx_no);
		this.textSyxMoney = (TextView) findViewById(R.id.textview_mine_order_details_syx_money);
		this.textSyxPolicy = (TextView) findViewById(R.id.textview_mine_order_details_syx_policy);
		this.textJqxNo = (TextView) findViewById(R.id.textview_mine_order_details_jqx_no);
		this.textJqxMoney = (TextView) findViewById(R.id.textview_mine_order_details_jqx_money);
		this.textJqxPolicy = (TextView) findViewById(R.id.textview_mine_order_details_jqx_policy);
		this.textTotalMoney = (TextView) findViewById(R.id.textview_mine_order_details_totalmoney);
		this.textRealMoney = (TextView) findViewById(R.id.textview_mine_order_details_realmoney);
		this.textUser = (TextView) findViewById(R.id.textview_mine_order_details_user);
	}

	protected void initViewStatus() {
		if(this.currOrder != null) {
			this.textLicense.setText(this.currOrder.car_no);
			this.textProduct.setText(this.currOrder.product_name);
			// Both count fields are set to the fixed text "1" rather than taken from the order.
			this.textSyxNo.setText("1");
			this.textSyxMoney.setText("￥"+this.currOrder.n_real_amt);
			// Shows "-" when the order carries no policyno object.
			this.textSyxPolicy.setText(this.currOrder.policyno == null ? "-" : this.currOrder.policyno.syx);
			this.textJqxNo.setText("1");
			this.textJqxMoney.setText("￥"+this.currOrder.n_traff_real_prm);
			this.textJqxPolicy.setText(this.currOrder.policyno == null ? "-" : this.currOrder.policyno.jqx);
			// The total text is built from the three amount fields of the passed order, followed
			// by the yuan character.
			this.textTotalMoney.setText((this.currOrder.n_real_amt+this.currOrder.n_traff_real_prm+this.currOrder.n_tax_real_prm)+"元");
			// The paid amount shown comes from n_amt, not from the total above.
			this.textRealMoney.setText("实付款："+this.currOrder.n_amt);
		}
	}

	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrderdetailsActivity.this.finish();
			}
		});
	}

	private void doRequest13() {
		String token = this.application.cache.webh_2.info.usertoken;
		try {
			// Same token scheme as the other order requests, using the route prefix
			// "Order/detail,".
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", "Order/detail," + token);
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer params = new StringBuffer();
		params.append("id=").append(this.currOrder.order_id);
		params.append("&token=").append(token);
		WEB.request_13(this.application.proxy, params, handler);
	}

	public void onRequestOver13(WebH_13 h) {
		if(h.status == 1) {
			StringBuffer str = new StringBuffer();
			str.append("用户姓名：").append(h.info.c_app_nme);
			str.append("\n手机号码：").append(h.info.c_app_tel);
			str.append("\n地址：").append(h.info.c_app_addr);
			str.append("\n付款时间：").append(h.info.transrdate);
			// The order number comes from the order passed in, not from the response.
			str.append("\n订单编号：").append(this.currOrder.order_no);
			this.textUser.setText(str.toString());
		}
		else {
			// On failure only a toast appears, and the fields filled from the passed order stay as
			// they are.
			BaseActivity.toastMessage(OrderdetailsActivity.this, h.errmsg);
		}
	}
}
