/*
 * Shows the bill for one order in one of two modes chosen by the caller. Headings are filled at
 * once, and the line items appear once the detail request returns. The mode comes from KEY_MODE
 * and the order from the serialized KEY_ORDER extra; without an order no request is made.
 * onRequestOver13 builds the BillAdapter rows. In MODE_SYX these are the server's detail items
 * plus total and period rows, while MODE_JQX builds four rows from single response fields.
 */
package com.obbeza.client.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.adapter.BillAdapter;
import com.obbeza.client.handler.mine.OrderbillHandler;
import com.obbeza.model.webh.WebH_12;
import com.obbeza.model.webh.WebH_13;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import yd.util.net.security.AES;

public class OrderbillActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView textTitle;
	private TextView textNo;
	private TextView textInsuner;
	private TextView textUser;
	private TextView textLicense;
	private TextView textHead1;
	private TextView textHead2;
	private ListView listContent;

	private final Handler handler = new OrderbillHandler(this);

	/**
	 * One of MODE_SYX or MODE_JQX; it decides both the headings and how the rows are built.
	 */
	private int currMode;
	private WebH_12.Order currOrder;

	public static final String KEY_ORDER = "KEY_ORDER";
	public static final String KEY_MODE = "KEY_MODE";
	public static final int MODE_SYX = 1;
	public static final int MODE_JQX = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a mode extra the screen falls back to MODE_SYX.
		this.currMode = this.getIntent().getIntExtra(OrderbillActivity.KEY_MODE, OrderbillActivity.MODE_SYX);
		Bundle data = this.getIntent().getExtras();
		if(data != null) {
			this.currOrder = (WebH_12.Order)data.getSerializable(OrderbillActivity.KEY_ORDER);
		}

		
		setContentView(R.layout.mine_order_bill);
		this.bindViewVar();
		this.initViewStatus();
		this.bindViewListener();
		
		// The request reads currOrder.order_id, so it is skipped when no order was passed.
		if(this.currOrder != null) {
			doRequest13();
		}

	}

	

	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_mine_order_bill_back);
		this.textTitle = (TextView) findViewById(R.id.textview_mine_order_bill_title);
		this.textNo = (TextView) findViewById(R.id.textview_mine_order_bill_no);
		this.textInsuner = (TextView) findViewById(R.id.textview_mine_order_bill_insuer);
		this.textUser = (TextView) findViewById(R.id.textview_mine_order_bill_user);
		this.textLicense = (TextView) findViewById(R.id.textview_mine_order_bill_license);
		this.textHead1 = (TextView) findViewById(R.id.textview_mine_order_bill_head1);
		this.textHead2 = (TextView) findViewById(R.id.textview_mine_order_bill_head2);
		this.listContent = (ListView) findViewById(R.id.listview_mine_order_bill_content);
	}

	protected void initViewStatus() {
		// A mode other than the two constants leaves the title and headings as the layout defines
		// them.
		switch(this.currMode) {
			case MODE_JQX:
				this.textTitle.setText(R.string.mine_order_bill_title2);
				this.textHead1.setText(R.string.mine_order_bill_jqx_head1);
				this.textHead2.setText(R.string.mine_order_bill_jqx_head2);
				if(this.currOrder != null) {
					// Shows "-" when the order has no policyno object at all.
					this.textNo.setText(this.currOrder.policyno == null ? "-" : this.currOrder.policyno.jqx);
				}
				break;
			case MODE_SYX:
				this.textTitle.setText(R.string.mine_order_bill_title1);
				this.textHead1.setText(R.string.mine_order_bill_syx_head1);
				this.textHead2.setText(R.string.mine_order_bill_syx_head2);
				if(this.currOrder != null) {
					this.textNo.setText(this.currOrder.policyno == null ? "-" : this.currOrder.policyno.syx);
				}
				break;
			default:
				break;
		}
		// The insurer line is set to the same fixed text in every mode.
		this.textInsuner.setText("中华保险公司（默认）");		
	}

	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrderbillActivity.this.finish();
			}
		});
	}

	private void doRequest13() {
		String token = this.application.cache.webh_2.info.usertoken;
		try {
			// Same token scheme as the order list, using the route prefix "Order/detail,".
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
			this.textUser.setText("被保险人："+h.info.c_app_nme);
			this.textLicense.setText("车牌号码："+h.info.c_lcn_no);

			if(this.currMode == OrderbillActivity.MODE_SYX) {
				List<WebH_13.Detail> datas = new ArrayList<WebH_13.Detail>();
				// A new list is used so the summary rows are appended without adding them to
				// h.info.detail.
				datas.addAll(h.info.detail);
				WebH_13.Detail detail = new WebH_13.Detail();
				detail.c_kind_name = "保费合计";
				// The total row in this mode is the server's n_real_amt prefixed with the yuan
				// sign.
				detail.n_prm = "￥"+h.info.n_real_amt;
				datas.add(detail);

				detail = new WebH_13.Detail();
				detail.c_kind_name = "保险期间";
				detail.n_prm = h.info.t_traff_bgn_tm+"至"+h.info.t_traff_end_tm;
				datas.add(detail);

				BillAdapter adapter = new BillAdapter(this, datas);
				this.listContent.setAdapter(adapter);
			}
			else if(this.currMode == OrderbillActivity.MODE_JQX) {
				List<WebH_13.Detail> datas = new ArrayList<WebH_13.Detail>();
				WebH_13.Detail detail = new WebH_13.Detail();
				detail.c_kind_name = "交强险";
				detail.n_prm = h.info.n_traff_real_prm;
				datas.add(detail);

				detail = new WebH_13.Detail();
				detail.c_kind_name = "车船税";
				detail.n_prm = h.info.n_tax_real_prm;
				datas.add(detail);

				detail = new WebH_13.Detail();
				detail.c_kind_name = "保费合计";
				// Both amounts arrive as strings and are summed as floats. For example, "950" and
				// "300" give 1250.0, shown as "￥1250.0".
				detail.n_prm = "￥"
						+ (Float.parseFloat(h.info.n_traff_real_prm) + Float.parseFloat(h.info.n_tax_real_prm));
				datas.add(detail);

				detail = new WebH_13.Detail();
				detail.c_kind_name = "保险期间";
				// The period row is the start and end times joined by "至".
				detail.n_prm = h.info.t_traff_bgn_tm+"至"+h.info.t_traff_end_tm;
				datas.add(detail);

				BillAdapter adapter = new BillAdapter(this, datas);
				this.listContent.setAdapter(adapter);
			}
		}
		else {
			BaseActivity.toastMessage(OrderbillActivity.this, h.errmsg);
		}
	}
}
