/*
 * Runs the coverage-choice step of an insurance purchase. On creation it requests a scheme through
 * request_47, using the Insure and CarInfo passed in the Intent. It then fills up to nine fixed
 * rows with the scheme's kinds and prices the checked kinds through request_48. Both replies come
 * back through KindHandler to onRequestOver47 and onRequestOver48, which share the kinds array
 * that maps each row index to a kind. Every checkbox click reprices. The next-step button reprices
 * with gotoNext set, and only a successful reply carrying that flag opens SureActivity.
 */
package com.obbeza.client.activity.secure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.secure.KindHandler;
import com.obbeza.model.session.Insure;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_46;
import com.obbeza.model.webh.WebH_47;
import com.obbeza.model.webh.WebH_48;
import com.obbeza.store.proxy.WEB;

import java.text.DecimalFormat;

/**
 * 类说明：投保第三步，取投保方案(request_47)，选择险种并计算保费(request_48)，下一步到SureActivity。
 */
public class KindActivity extends BaseActivity {
	/**
	 * The pattern has no grouping separator and drops trailing zeros, so 300.0 shows as "300",
	 * 12.5 as "12.5" and 1234.567 as "1234.57".
	 */
	private static final DecimalFormat df = new DecimalFormat("#.##");
	/* 险种行:基本险5行,附加险4行,依次放方案中的险种 */
	private static final int[] ROW_IDS = { R.id.relativelayout_secure_kind_base1, R.id.relativelayout_secure_kind_base2,
			R.id.relativelayout_secure_kind_base3, R.id.relativelayout_secure_kind_base4, R.id.relativelayout_secure_kind_base5,
			R.id.relativelayout_secure_kind_append1, R.id.relativelayout_secure_kind_append2,
			R.id.relativelayout_secure_kind_append3, R.id.relativelayout_secure_kind_append4 };
	/**
	 * The four id arrays are parallel: index i in each one names the row, checkbox, name text and
	 * fee text of the same line. They must keep the same length and order, with the five base rows
	 * first and then the four add-on rows.
	 */
	private static final int[] CHECK_IDS = { R.id.checkbox_secure_kind_base1, R.id.checkbox_secure_kind_base2,
			R.id.checkbox_secure_kind_base3, R.id.checkbox_secure_kind_base4, R.id.checkbox_secure_kind_base5,
			R.id.checkbox_secure_kind_append1, R.id.checkbox_secure_kind_append2, R.id.checkbox_secure_kind_append3,
			R.id.checkbox_secure_kind_append4 };
	private static final int[] NAME_IDS = { R.id.textview_secure_kind_base1_name, R.id.textview_secure_kind_base2_name,
			R.id.textview_secure_kind_base3_name, R.id.textview_secure_kind_base4_name, R.id.textview_secure_kind_base5_name,
			R.id.textview_secure_kind_append1_name, R.id.textview_secure_kind_append2_name,
			R.id.textview_secure_kind_append3_name, R.id.textview_secure_kind_append4_name };
	private static final int[] FEE_IDS = { R.id.textview_secure_kind_base1_fee, R.id.textview_secure_kind_base2_fee,
			R.id.textview_secure_kind_base3_fee, R.id.textview_secure_kind_base4_fee, R.id.textview_secure_kind_base5_fee,
			R.id.textview_secure_kind_append1_fee, R.id.textview_secure_kind_append2_fee,
			R.id.textview_secure_kind_append3_fee, R.id.textview_secure_kind_append4_fee };
	/**
	 * KindHandler holds this activity only weakly and routes request_47 and request_48 replies
	 * back to the two onRequestOver callbacks.
	 */
	private final Handler handler = new KindHandler(this);//异步消息处理器
	/**
	 * Read from the Intent. onRequestOver47 writes the order number and product flags into it
	 * before it is handed on to SureActivity.
	 */
	private Insure currInsure;
	private WebH_46.CarInfo currCarInfo;
	/**
	 * Stays null until a successful request_47 reply. calcFee dereferences it, which is why all
	 * rows stay hidden and next step stays disabled until then.
	 */
	private WebH_47.Kind[] kinds;//方案中的险种,与行一一对应
	private ImageButton btnBack;//返回按钮
	private Button btnNextstep;//下一步按钮
	private TextView textTotal;//保费合计
	/**
	 * Sized from ROW_IDS so every slot exists; bindViewVar fills them index by index from the
	 * parallel id arrays.
	 */
	private final View[] rows = new View[ROW_IDS.length];
	private final CheckBox[] cboxes = new CheckBox[ROW_IDS.length];
	private final TextView[] textNames = new TextView[ROW_IDS.length];
	private final TextView[] textFees = new TextView[ROW_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are required: initViewStatus dereferences currInsure and currCarInfo without
		// a null check.
		currInsure = (Insure) getIntent().getSerializableExtra(SureActivity.KEY_SESSION_INSURE);
		currCarInfo = (WebH_46.CarInfo) getIntent().getSerializableExtra(Custom2Activity.KEY_CARINFO);
		// The content view must be set before bindViewVar calls findViewById. initViewStatus needs
		// the bound views, and listeners are attached last.
		setContentView(R.layout.secure_kind);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_secure_kind_back);
		btnNextstep = (Button) findViewById(R.id.button_secure_kind_nextstep);
		textTotal = (TextView) findViewById(R.id.textview_secure_kind_total);
		for (int i = 0; i < ROW_IDS.length; i++) {
			rows[i] = findViewById(ROW_IDS[i]);
			cboxes[i] = (CheckBox) findViewById(CHECK_IDS[i]);
			textNames[i] = (TextView) findViewById(NAME_IDS[i]);
			textFees[i] = (TextView) findViewById(FEE_IDS[i]);
		}
	}

	@Override
	protected void initViewStatus() {
		// No kind row is visible until the scheme arrives; onRequestOver47 shows only as many rows
		// as there are kinds.
		for (View row : rows)
			row.setVisibility(View.GONE);
		// Kept disabled until request_47 succeeds, so calcFee(true) cannot run while kinds is
		// still null.
		btnNextstep.setEnabled(false);
		// car_id is added only when the cache holds a current car, and it carries its own trailing
		// "&" so the next parameter joins correctly.
		StringBuffer params = new StringBuffer();
		WebH_18.Car car = application.cache.currCar;
		if (car != null)
			params.append("car_id=" + car.car_id + "&");
		params.append("c_drv_owner=" + currInsure.c_drv_owner);
		params.append("&c_lcn_no=" + currInsure.c_lcn_no);
		params.append("&c_dpt_cde=" + currInsure.c_dpt_cde);
		params.append("&c_eng_no=" + currInsure.c_eng_no);
		params.append("&c_vin_cde=" + currInsure.c_vhl_frm);
		params.append("&c_fst_reg_dte=" + currInsure.c_fst_reg_dte);
		params.append("&c_brnd_cde=" + currCarInfo.C_VEHICLE_CODE);
		// The token is generated for the "Insurance/getScheme" action and sent as the last
		// parameter.
		params.append("&token=" + token("Insurance/getScheme"));
		WEB.request_47(application.proxy, params, handler);
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One listener is shared by all nine boxes; it reprices on every click without leaving
		// this screen.
		View.OnClickListener recount = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calcFee(false);
			}
		};
		for (CheckBox cbox : cboxes)
			cbox.setOnClickListener(recount);
		btnNextstep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calcFee(true);
			}
		});
	}

	/**
	 * 按勾选的险种计算保费;gotoNext为true时算完进入SureActivity。
	 */
	private void calcFee(boolean gotoNext) {
		// The loop is bounded by both lengths, so only the first nine kinds are ever used and
		// boxes past the scheme's size are ignored. Each code gets a trailing comma: checking
		// codes A and B gives "A,B,".
		StringBuffer kindCodes = new StringBuffer();
		for (int i = 0; i < kinds.length && i < cboxes.length; i++)
			if (cboxes[i].isChecked())
				kindCodes.append(kinds[i].C_KIND_CDE + ",");
		// With nothing checked, the user gets a toast and no request is sent, and the button state
		// is left as it was.
		if (kindCodes.length() == 0) {
			toastMessage(this, "请至少选择一个险种！");
			return;
		}
		StringBuffer params = new StringBuffer();
		params.append("order_no=" + currInsure.C_ORDER_NO);
		params.append("&kinds=" + kindCodes);
		params.append("&token=" + token("Insurance/calcFee"));
		// The flag is handed to request_48; onRequestOver48 reads webh.gotoNext to decide whether
		// to navigate.
		WEB.request_48(application.proxy, params, null, gotoNext, handler);
		// Only the next-step path disables the button, which blocks repeat taps; onRequestOver48
		// re-enables it on any reply.
		if (gotoNext)
			btnNextstep.setEnabled(false);
	}

	/**
	 * 此回调对应request_47接口的请求结果:投保方案
	 */
	public void onRequestOver47(WebH_47 webh) {
		// On any status other than 1 the error is toasted, and the rows stay hidden with next step
		// disabled.
		if (webh.status == 1) {
			// The order number is kept on Insure because calcFee sends it as order_no and the
			// later steps receive this Insure.
			currInsure.C_ORDER_NO = webh.info.BASE.C_ORDER_NO;
			// Flags are only ever set to true here: product_id 5 sets hasProdEnv, 1 sets
			// hasProdSafe, and other ids are ignored.
			for (WebH_47.Product product : webh.info.products) {
				if (product.product_id == 5)
					currInsure.hasProdEnv = true;
				else if (product.product_id == 1)
					currInsure.hasProdSafe = true;
			}
			kinds = webh.info.KIND_LIST.KIND;
			// Shows one row per kind, up to nine, and pre-checks kinds whose C_INSRNC_FLAG is "Y".
			for (int i = 0; i < kinds.length && i < rows.length; i++) {
				rows[i].setVisibility(View.VISIBLE);
				textNames[i].setText(kinds[i].C_KIND_NAME);
				cboxes[i].setChecked("Y".equals(kinds[i].C_INSRNC_FLAG));
			}
			// Prices the default selection at once. If no kind is flagged "Y", this shows the
			// at-least-one toast instead.
			calcFee(false);
			btnNextstep.setEnabled(true);
		} else {
			toastMessage(this, webh.errmsg);
		}
	}

	/**
	 * 此回调对应request_48接口的请求结果:各险种保费及合计
	 */
	public void onRequestOver48(WebH_48 webh) {
		// Re-enabled on every reply, success or failure, which undoes the disable done by
		// calcFee(true).
		btnNextstep.setEnabled(true);
		if (webh.status == 1) {
			WebH_48.Base2 base = webh.info.BASE;
			// The total is the sum of three premiums: 1000 + 300.5 + 950 shows "￥2250.5元".
			textTotal.setText("￥" + df.format(base.N_REAL_PRM + base.N_TAX_REAL_PRM + base.N_TRAFF_REAL_PRM) + "元");
			// Each fee is cleared and then filled by matching C_KIND_CDE, so kinds absent from the
			// reply, such as unchecked ones, show empty.
			for (int i = 0; i < kinds.length && i < rows.length; i++) {
				textFees[i].setText("");
				for (WebH_48.Kind2 kind2 : webh.info.KIND_LIST.KIND)
					if (kind2.C_KIND_CDE.equals(kinds[i].C_KIND_CDE))
						textFees[i].setText(df.format(kind2.N_PRM) + "元");
			}
			// Only a reply to the next-step request navigates. This activity stays open, so back
			// returns here.
			if (webh.gotoNext) {
				Intent intent = new Intent();
				intent.putExtra(SureActivity.KEY_SESSION_WEBH_48, webh);
				intent.putExtra(SureActivity.KEY_SESSION_INSURE, currInsure);
				intent.setClass(this, SureActivity.class);
				startActivity(intent);
			}
		} else {
			toastMessage(this, webh.errmsg);
		}
	}
}
