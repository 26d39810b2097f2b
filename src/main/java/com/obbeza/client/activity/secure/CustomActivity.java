/*
 * Handles the first insurance step. It collects the owner's name, phone, licence plate and a
 * driving area picked in CityActivity, then builds a new Insure from them and hands it to
 * Custom2Activity under SureActivity.KEY_SESSION_INSURE. The chosen area is kept as the tag of
 * textLocateName, which both stores the object and marks that an area was picked. Ticking the
 * new-car box disables the plate field and sends Insure.NEWCAR_LICENSE instead.
 */
package com.obbeza.client.activity.secure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.model.session.Insure;
import com.obbeza.model.webh.WebH_45;

/**
 * 类说明：投保第一步，填写车主姓名、电话、车牌和行驶区域。
 */
public class CustomActivity extends BaseActivity {
	private ImageButton btnBack;//返回按钮
	private Button btnNextstep;//下一步按钮
	private EditText editName, editPhone, editLicense;
	private CheckBox cboxNoinfo;//新车未上牌
	private RelativeLayout layoutLocate;//行驶区域
	private TextView textLocateName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secure_custom);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_secure_custom_back);
		btnNextstep = (Button) findViewById(R.id.button_secure_custom_nextstep);
		editName = (EditText) findViewById(R.id.edittext_secure_custom_name);
		editPhone = (EditText) findViewById(R.id.edittext_secure_custom_phone);
		editLicense = (EditText) findViewById(R.id.edittext_secure_custom_license);
		cboxNoinfo = (CheckBox) findViewById(R.id.checkbox_secure_custom_noinfo);
		layoutLocate = (RelativeLayout) findViewById(R.id.rativelayout_secure_custom_locate);
		textLocateName = (TextView) findViewById(R.id.textview_secure_custom_locate_name);
	}

	@Override
	protected void initViewStatus() {
		// The plate is only shown in capitals; the click handler uppercases it again because the
		// transformation does not change the stored text.
		editLicense.setTransformationMethod(allCapTransformationMethod);
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cboxNoinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 新车未上牌时不填车牌
				editLicense.setEnabled(!cboxNoinfo.isChecked());
			}
		});
		layoutLocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CustomActivity.this, CityActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		btnNextstep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editName.getText().toString().trim();
				String phone = editPhone.getText().toString().trim();
				// When the box is ticked the plate field is ignored even if it still holds text,
				// so the empty-plate check can only fail when the box is clear.
				String license = cboxNoinfo.isChecked() ? Insure.NEWCAR_LICENSE
						: editLicense.getText().toString().trim().toUpperCase();
				// The tag is null until an area has come back from CityActivity, which the area
				// check below relies on.
				WebH_45.Area area = (WebH_45.Area) textLocateName.getTag();
				if ("".equals(name) || "".equals(phone) || "".equals(license))
					toastMessage(CustomActivity.this, "请填写车主姓名、电话和车牌号！");
				else if (area == null)
					toastMessage(CustomActivity.this, "请选择行驶区域！");
				else {
					// A fresh Insure is built on every click, so going back and pressing next
					// again starts from the current form values.
					Insure insure = new Insure();
					insure.c_drv_owner = name;
					insure.c_mobile = phone;
					insure.c_lcn_no = license;
					insure.c_dpt_cde = area.area_code;
					Intent intent = new Intent();
					intent.putExtra(SureActivity.KEY_SESSION_INSURE, insure);
					intent.setClass(CustomActivity.this, Custom2Activity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			WebH_45.Area area = (WebH_45.Area) data.getExtras().getSerializable("KEY_AREA");
			textLocateName.setTag(area);
			textLocateName.setText(area.area_name);
			// The area's plate prefix is filled in only when the plate is empty, so a plate the
			// user has already typed is kept. The cursor then moves after the prefix so typing can
			// continue.
			if ("".equals(editLicense.getText().toString().trim())) {
				editLicense.setText(area.car_prefix);
				editLicense.setSelection(area.car_prefix.length());
			}
		}
	}
}
