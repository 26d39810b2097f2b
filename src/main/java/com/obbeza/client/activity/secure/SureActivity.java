/*
 * Shows a priced insurance quote and lets the user join one of two reward plans before going on to
 * verification. onCreate reads a WebH_48 quote and an Insure session from the intent extras, then
 * binds the views, fills them and attaches listeners, in that order. The quote supplies the
 * premium list, the total and the reward amounts, while the Insure object hides plans that are not
 * offered and receives the chosen product id. The two plan rows exclude each other, and each
 * spinner keeps its selected KeyValue in its view tag for the reward formulas.
 */
package com.obbeza.client.activity.secure;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.activity.RuleActivity;
import com.obbeza.client.adapter.KindAdapter;
import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.session.Insure;
import com.obbeza.model.webh.WebH_48;
import com.obbeza.model.webh.WebH_48.Kind2;
import com.obbeza.store.proxy.GEN;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SureActivity extends BaseActivity {

	/**
	 * Prints at most two decimals and drops trailing zeros, so 100.0f shows as "100" and 400.5f as
	 * "400.5".
	 */
	private static final DecimalFormat df = new DecimalFormat("#.##");
	/**
	 * This screen reads the quote and session from its intent under these keys, and passes them to
	 * VerifyActivity under the same keys.
	 */
	public static final String KEY_SESSION_WEBH_48 = "KEY_SESSION_WEBH_48";
	public static final String KEY_SESSION_INSURE = "KEY_SESSION_INSURE";
	private ImageButton btnBack;
	/**
	 * Null when the intent has no extras; every use in initViewStatus is guarded by a null check.
	 */
	private WebH_48 currWebh_48;
	private Insure currInsure;
	private TextView textTotal, textRwdEnv, textRwdBase, textRwdSafe;
	private CheckBox cboxProdEnv, cboxProdSafe;
	private RelativeLayout layoutProdEnv, layoutProdSafe, layoutRwdEnv, layoutRwdBase, layoutRwdSafe;
	private Spinner spinnerDriverEnv, spinnerDriverSafe;
	private Button btnHelpEnv, btnHelpSafe, btnNextstep;
	private ListView listKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read before the setup calls because initViewStatus depends on both session
		// objects.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.currWebh_48 = (WebH_48) bundle.getSerializable(KEY_SESSION_WEBH_48);
			this.currInsure = (Insure) bundle.getSerializable(KEY_SESSION_INSURE);
		}

		setContentView(R.layout.secure_sure);
		// The order matters: initViewStatus and bindViewListener use the fields that bindViewVar
		// assigns.
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) super.findViewById(R.id.button_secure_sure_back);
		this.textTotal = (TextView) super.findViewById(R.id.textview_secure_sure_total);
		this.textRwdEnv = (TextView) super.findViewById(R.id.textview_secure_sure_rwdenv);
		this.textRwdBase = (TextView) super.findViewById(R.id.textview_secure_sure_rwdbase);
		this.textRwdSafe = (TextView) super.findViewById(R.id.textview_secure_sure_rwdsafe);
		this.cboxProdEnv = (CheckBox) super.findViewById(R.id.checkbox_secure_sure_prodenv);
		this.cboxProdSafe = (CheckBox) super.findViewById(R.id.checkbox_secure_sure_prodsafe);
		this.layoutProdEnv = (RelativeLayout) super.findViewById(R.id.relativelayout_secure_sure_prodenv);
		this.layoutProdSafe = (RelativeLayout) super.findViewById(R.id.relativelayout_secure_sure_prodsafe);
		this.layoutRwdEnv = (RelativeLayout) super.findViewById(R.id.relativelayout_secure_sure_rwdenv);
		this.layoutRwdBase = (RelativeLayout) super.findViewById(R.id.relativelayout_secure_sure_rwdbase);
		this.layoutRwdSafe = (RelativeLayout) super.findViewById(R.id.relativelayout_secure_sure_rwdsafe);
		this.spinnerDriverEnv = (Spinner) super.findViewById(R.id.spinner_secure_sure_driverenv);
		this.spinnerDriverSafe = (Spinner) super.findViewById(R.id.spinner_secure_sure_driversafe);
		this.btnHelpEnv = (Button) super.findViewById(R.id.button_secure_sure_prodevn_help);
		this.btnHelpSafe = (Button) super.findViewById(R.id.button_secure_sure_prodsafe_help);
		this.btnNextstep = (Button) super.findViewById(R.id.button_secure_sure_nextstep);
		this.listKind = (ListView) super.findViewById(R.id.listview_secure_sure_kind);
	}

	@Override
	protected void initViewStatus() {
		if (this.currWebh_48 != null) {
			// Copies the quoted kinds into a new list so that the two extra rows below are not
			// added to the quote's own list.
			List<Kind2> kind2List = new ArrayList<Kind2>();
			kind2List.addAll(currWebh_48.info.KIND_LIST.KIND);

			// Appends two fixed rows that carry the traffic and tax premiums from BASE, so the
			// list shows the same three parts that countTotal adds up.
			Kind2 jiao = new Kind2();
			jiao.C_KIND_NAME = "交强险";
			jiao.N_PRM = currWebh_48.info.BASE.N_TRAFF_REAL_PRM;
			kind2List.add(jiao);

			Kind2 tax = new Kind2();
			tax.C_KIND_NAME = "车船税";
			tax.N_PRM = currWebh_48.info.BASE.N_TAX_REAL_PRM;
			kind2List.add(tax);

			KindAdapter kindAdapter = new KindAdapter(this, kind2List);
			this.listKind.setAdapter(kindAdapter);

			// For example, a total of 2250.5f is shown with the currency sign before it and the
			// yuan unit after it, as 2250.5.
			this.textTotal.setText("￥" + df.format(countTotal()) + "元");
			this.textRwdBase.setText("￥" + df.format(countRwdBase()));

			// Both spinners share one adapter over the same list. Index 3 is the default, so the
			// list needs at least four entries.
			List<KeyValue> kvList = GEN.genKVList_driver();
			ArrayAdapter<KeyValue> driverAdapter = new ArrayAdapter<KeyValue>(this, R.layout.item_spinner_param_gray, kvList);
			driverAdapter.setDropDownViewResource(R.layout.item_spinner_param_dropdown);

			this.spinnerDriverEnv.setAdapter(driverAdapter);
			// The tag is set to the same KeyValue that selection 3 picks, so countRwdEnv can read
			// a KeyValue from the tag before any selection event arrives.
			this.spinnerDriverEnv.setTag(kvList.get(3));
			this.spinnerDriverEnv.setSelection(3);

			this.spinnerDriverSafe.setAdapter(driverAdapter);
			// Same default as the env spinner, for countRwdSafe.
			this.spinnerDriverSafe.setTag(kvList.get(3));
			this.spinnerDriverSafe.setSelection(3);
		}

		// Plans that the session does not offer are hidden, which also keeps their rows from being
		// clicked.
		if (this.currInsure != null) {
			if (!this.currInsure.hasProdEnv)
				this.layoutProdEnv.setVisibility(View.GONE);

			if (!this.currInsure.hasProdSafe)
				this.layoutProdSafe.setVisibility(View.GONE);
		}

		// All reward rows start hidden; the plan-row click handlers show them.
		this.layoutRwdEnv.setVisibility(View.GONE);
		this.layoutRwdSafe.setVisibility(View.GONE);
		this.layoutRwdBase.setVisibility(View.GONE);
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SureActivity.this.finish();
			}
		});

		this.spinnerDriverEnv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				ArrayAdapter<KeyValue> spinnerAdapter = (ArrayAdapter<KeyValue>) spinnerDriverEnv.getAdapter();
				KeyValue kv = spinnerAdapter.getItem(position);
				spinnerDriverEnv.setTag(kv);
				Log.i(TAG, "spinnerDriverEnv.onItemSelected(...)->key=" + kv.key + ";value=" + kv.value);
				textRwdEnv.setText("￥" + df.format(countRwdEnv()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		this.spinnerDriverSafe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				ArrayAdapter<KeyValue> spinnerAdapter = (ArrayAdapter<KeyValue>) spinnerDriverSafe.getAdapter();
				KeyValue kv = spinnerAdapter.getItem(position);
				spinnerDriverSafe.setTag(kv);
				Log.i(TAG, "spinnerDriverSafe.onItemSelected(...)->key=" + kv.key + ";value=" + kv.value);
				textRwdSafe.setText("￥" + df.format(countRwdSafe()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Both help buttons open RuleActivity with a title resource and a page address, and differ
		// only in those two extras.
		this.btnHelpEnv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("KEY_TITLERES", R.string.rule_title_prodenv);
				intent.putExtra("KEY_PAGEURL", "http://api.insurer.example/Mobile/Detail/rewardDetail?id=5");
				intent.setClass(SureActivity.this, RuleActivity.class);
				SureActivity.this.startActivity(intent);
			}
		});
		this.btnHelpSafe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("KEY_TITLERES", R.string.rule_title_prodsafe);
				intent.putExtra("KEY_PAGEURL", "http://api.insurer.example/Mobile/Detail/rewardDetail?id=1");
				intent.setClass(SureActivity.this, RuleActivity.class);
				SureActivity.this.startActivity(intent);
			}
		});
		this.btnNextstep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Proceeds only when at least one plan is checked; the row handlers keep at most
				// one checked at a time.
				if (!(SureActivity.this.cboxProdEnv.isChecked() || SureActivity.this.cboxProdSafe.isChecked()))
					toastMessage(SureActivity.this, "请参与一个奖励计划！");
				else {
					if (SureActivity.this.currInsure != null)
						SureActivity.this.currInsure.current_product_id = SureActivity.this.cboxProdEnv.isChecked() ? 5 : 1;

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(KEY_SESSION_WEBH_48, SureActivity.this.currWebh_48);
					bundle.putSerializable(KEY_SESSION_INSURE, SureActivity.this.currInsure);
					intent.putExtras(bundle);
					intent.setClass(SureActivity.this, VerifyActivity.class);
					SureActivity.this.startActivity(intent);
				}
			}
		});
		// Toggles the env plan. Checking it unchecks the safe plan and hides the safe and base
		// reward rows, so only one plan's rewards are visible.
		this.layoutProdEnv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SureActivity.this.cboxProdEnv.isChecked()) {
					SureActivity.this.cboxProdEnv.setChecked(false);
					SureActivity.this.layoutRwdEnv.setVisibility(View.GONE);
				} else {
					SureActivity.this.cboxProdEnv.setChecked(true);
					SureActivity.this.layoutRwdEnv.setVisibility(View.VISIBLE);

					SureActivity.this.cboxProdSafe.setChecked(false);
					SureActivity.this.layoutRwdSafe.setVisibility(View.GONE);
					SureActivity.this.layoutRwdBase.setVisibility(View.GONE);
				}
			}
		});
		// The safe plan owns two reward rows, its own and the base one. It shows both when checked
		// and hides both when unchecked.
		this.layoutProdSafe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SureActivity.this.cboxProdSafe.isChecked()) {
					SureActivity.this.cboxProdSafe.setChecked(false);
					SureActivity.this.layoutRwdSafe.setVisibility(View.GONE);
					SureActivity.this.layoutRwdBase.setVisibility(View.GONE);
				} else {
					SureActivity.this.cboxProdSafe.setChecked(true);
					SureActivity.this.layoutRwdSafe.setVisibility(View.VISIBLE);
					SureActivity.this.layoutRwdBase.setVisibility(View.VISIBLE);

					SureActivity.this.cboxProdEnv.setChecked(false);
					SureActivity.this.layoutRwdEnv.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Adds the main premium to the tax and traffic premiums, for example 1000 + 300 + 950 = 2250.
	 * It is only called after initViewStatus has checked the quote.
	 */
	private float countTotal() {
		return currWebh_48.info.BASE.N_REAL_PRM + currWebh_48.info.BASE.N_TAX_REAL_PRM + currWebh_48.info.BASE.N_TRAFF_REAL_PRM;
	}

	/**
	 * Takes half of N_REAL_PRM and reduces it by the selected key's share of a 365-day year. With
	 * N_REAL_PRM 1000 and key 73: 1000 × 0.5 × (1 − 0.2) = 400. A key of 365 gives 0, and a larger
	 * key gives a negative amount.
	 */
	private float countRwdEnv() {
		KeyValue kv = (KeyValue) this.spinnerDriverEnv.getTag();
		return this.currWebh_48.info.BASE.N_REAL_PRM * 0.5f * (1 - (float) kv.key / (float) 365);
	}

	/**
	 * Same formula with a 0.4 rate, so 1000 and key 73 give 1000 × 0.4 × 0.8 = 320.
	 */
	private float countRwdSafe() {
		KeyValue kv = (KeyValue) this.spinnerDriverSafe.getTag();
		return this.currWebh_48.info.BASE.N_REAL_PRM * 0.4f * (1 - (float) kv.key / (float) 365);
	}

	/**
	 * A fixed 10 percent of N_REAL_PRM, for example 100 for 1000. It is shown with the safe plan,
	 * and the spinners do not change it.
	 */
	private float countRwdBase() {
		return this.currWebh_48.info.BASE.N_REAL_PRM * 0.1f;
	}
}
