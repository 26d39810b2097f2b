/*
 * Handles the second insurance step. It takes the Insure built in CustomActivity and looks up car
 * models with request_46 by the current car's brand, preselecting the model that matches that car.
 * The next-step button needs an engine number, a VIN, a first-registration date and a non-empty
 * model list. It then writes the three values into the same Insure and passes it, with the chosen
 * CarInfo, to KindActivity. carInfos links the reply to the button, because the spinner position
 * indexes it.
 */
package com.obbeza.client.activity.secure;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.secure.Custom2Handler;
import com.obbeza.model.session.Insure;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_46;
import com.obbeza.store.proxy.WEB;

import java.util.Calendar;
import java.util.Locale;

/**
 * 类说明：投保第二步，填写发动机号、车架号、初登日期，选择车型(request_46)。
 */
public class Custom2Activity extends BaseActivity {
	public static final String KEY_CARINFO = "KEY_CARINFO";
	private final Handler handler = new Custom2Handler(this);//异步消息处理器
	private Insure currInsure;
	/**
	 * This is null until a successful request_46 reply, and the next-step button refuses to
	 * continue while it is null or empty.
	 */
	private WebH_46.CarInfo[] carInfos;//查到的车型
	private ImageButton btnBack;//返回按钮
	private Button btnNextstep;//下一步按钮
	private EditText editEngine, editVin;
	private LinearLayout layoutDate;//初登日期
	private TextView textDate;
	private Spinner spinnerModel;//车型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currInsure = (Insure) getIntent().getSerializableExtra(SureActivity.KEY_SESSION_INSURE);
		setContentView(R.layout.secure_custom2);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_secure_custom2_back);
		btnNextstep = (Button) findViewById(R.id.button_secure_custom2_nextstep);
		editEngine = (EditText) findViewById(R.id.edittext_secure_custom2_engine);
		editVin = (EditText) findViewById(R.id.edittext_secure_custom2_vin);
		layoutDate = (LinearLayout) findViewById(R.id.linearlayout_secure_custom2_date);
		textDate = (TextView) findViewById(R.id.textview_secure_custom2_date);
		spinnerModel = (Spinner) findViewById(R.id.spinner_secure_custom2_license);
	}

	@Override
	protected void initViewStatus() {
		// The transformation only changes how the text is shown, which is why the click handler
		// still uppercases what it reads.
		editEngine.setTransformationMethod(allCapTransformationMethod);
		editVin.setTransformationMethod(allCapTransformationMethod);
		// 按当前车辆的品牌查车型,没有当前车辆时列出全部
		WebH_18.Car car = application.cache.currCar;
		StringBuffer params = new StringBuffer();
		// With no current car, or a car without a brand, the name parameter is sent with an empty
		// value.
		params.append("name=" + (car != null && car.c_vehicle_brand != null ? car.c_vehicle_brand : ""));
		WEB.request_46(application.proxy, params, handler);
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(Custom2Activity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months start at 0, so month + 1 is written, zero-padded to
						// two digits. Picking the third month's fifth day gives -03-05.
						textDate.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		btnNextstep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String engine = editEngine.getText().toString().trim().toUpperCase();
				String vin = editVin.getText().toString().trim().toUpperCase();
				String date = textDate.getText().toString();
				if ("".equals(engine) || "".equals(vin) || "".equals(date))
					toastMessage(Custom2Activity.this, "请填写发动机号、车架号和初登日期！");
				else if (carInfos == null || carInfos.length == 0)
					toastMessage(Custom2Activity.this, "没有可选的车型！");
				else {
					currInsure.c_eng_no = engine;
					currInsure.c_vhl_frm = vin;
					currInsure.c_fst_reg_dte = date;
					Intent intent = new Intent();
					intent.putExtra(SureActivity.KEY_SESSION_INSURE, currInsure);
					// Spinner positions follow carInfos order, and the check above has made sure
					// the list is non-empty.
					intent.putExtra(KEY_CARINFO, carInfos[spinnerModel.getSelectedItemPosition()]);
					intent.setClass(Custom2Activity.this, KindActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 此回调对应request_46接口的请求结果:车型列表
	 */
	public void onRequestOver46(WebH_46 webh) {
		if (webh.status == 1 && webh.info != null) {
			carInfos = webh.info;
			String[] names = new String[carInfos.length];
			int selected = 0;
			WebH_18.Car car = application.cache.currCar;
			for (int i = 0; i < carInfos.length; i++) {
				names[i] = carInfos[i].C_VEHICLE_NAME + " " + carInfos[i].C_MODEL_DESC;
				// Each model code is compared with the car's c_brnd_cde. The last matching index
				// wins, and 0 stays when nothing matches or there is no current car.
				if (car != null && carInfos[i].C_VEHICLE_CODE.equals(car.c_brnd_cde))
					selected = i;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_param_gray, names);
			adapter.setDropDownViewResource(R.layout.item_spinner_param_dropdown);
			spinnerModel.setAdapter(adapter);
			spinnerModel.setSelection(selected);
		} else {
			// On failure carInfos keeps any earlier list, or stays null, in which case the
			// next-step button refuses to continue.
			toastMessage(this, webh.errmsg);
		}
	}
}
