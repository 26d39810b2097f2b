/*
 * Shows a form for one delivery address that adds or edits depending on whether an address came in
 * the intent. In edit mode onCreate reads the address under ModaddrActivity.KEY_ADDR, and
 * initViewStatus fills the fields from it; otherwise addr stays null and the add title is shown.
 * The city is picked in CityActivity and comes back through onActivityResult. The save button
 * checks all four fields, sends request_10, and stays disabled until onRequestOver10 either closes
 * the screen or enables the button again.
 */
package com.obbeza.client.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.activity.secure.CityActivity;
import com.obbeza.client.handler.mine.EditaddrHandler;
import com.obbeza.model.webh.WebH_10;
import com.obbeza.model.webh.WebH_45;
import com.obbeza.model.webh.WebH_9;
import com.obbeza.store.proxy.WEB;

/**
 * 类说明：添加(KEY_MODE 1)或修改(KEY_MODE 2, 地址在KEY_ADDR)配送地址。
 */
public class EditaddrActivity extends BaseActivity {
	public static final String KEY_MODE = "KEY_MODE";//整型变量：mode
	public static final int MODE_ADD = 1;//模式：添加
	public static final int MODE_EDIT = 2;//模式：修改

	private final Handler handler = new EditaddrHandler(this);
	private WebH_9.Address addr;//修改的地址，添加时为null
	private ImageButton btnBack;
	private Button btnSave;
	private TextView textTitle, textCity;
	private LinearLayout layoutCity;
	private EditText editName, editPhone, editAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any mode other than MODE_EDIT, including a missing extra, leaves addr null and the
		// screen in add mode.
		if (getIntent().getIntExtra(KEY_MODE, MODE_ADD) == MODE_EDIT)
			addr = (WebH_9.Address) getIntent().getSerializableExtra(ModaddrActivity.KEY_ADDR);
		setContentView(R.layout.mine_editaddr);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_editaddr_back);
		btnSave = (Button) findViewById(R.id.button_mine_editaddr_save);
		textTitle = (TextView) findViewById(R.id.textview_mine_editaddr_title);
		editName = (EditText) findViewById(R.id.edittext_mine_editaddr_name);
		editPhone = (EditText) findViewById(R.id.edittext_mine_editaddr_phone);
		layoutCity = (LinearLayout) findViewById(R.id.linearlayout_mine_editaddr_city);
		textCity = (TextView) findViewById(R.id.textview_mine_editaddr_city);
		editAddr = (EditText) findViewById(R.id.edittext_mine_editaddr_addr);
	}

	@Override
	protected void initViewStatus() {
		if (addr == null) {
			textTitle.setText(R.string.mine_editaddr_title1);
		} else {
			textTitle.setText(R.string.mine_editaddr_title2);
			editName.setText(addr.recvname);
			editPhone.setText(addr.mobile);
			textCity.setText(addr.city);
			editAddr.setText(addr.address);
		}
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back through onActivityResult, which checks for this same
				// request code 1.
				startActivityForResult(new Intent(EditaddrActivity.this, CityActivity.class), 1);//请求码1：选择城市
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editName.getText().toString().trim();
				String phone = editPhone.getText().toString().trim();
				String city = textCity.getText().toString().trim();
				String address = editAddr.getText().toString().trim();
				// The fields are trimmed first, so input made only of spaces counts as empty.
				if ("".equals(name) || "".equals(phone) || "".equals(city) || "".equals(address)) {
					toastMessage(EditaddrActivity.this, "请填写完整的地址信息!");
					return;
				}
				String token = token("User/saveAddr");
				StringBuffer post = new StringBuffer();
				// id为0时新增
				post.append("id=").append(addr == null ? 0 : addr.id);
				post.append("&recvname=").append(name);
				post.append("&mobile=").append(phone);
				post.append("&city=").append(city);
				post.append("&address=").append(address);
				post.append("&token=").append(token);
				WEB.request_10(application.proxy, post, handler);
				btnSave.setEnabled(false);//禁用保存按钮，失败时再启用
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the cancel button in CityActivity setting RESULT_CANCELED,
		// leaves the previous city in place.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// CityActivity returns the chosen area under this key with RESULT_OK. Only its
			// area_name is kept, as the city text that the save button sends.
			WebH_45.Area area = (WebH_45.Area) data.getSerializableExtra("KEY_AREA");
			textCity.setText(area.area_name);
		}
	}

	public void onRequestOver10(WebH_10 webh_10) {
		if (webh_10.status == 1) {//成功
			toastMessage(this, "保存成功！");
			// On success the screen closes, and ModaddrActivity reloads its list in onResume, so
			// the saved address shows there with no further call.
			finish();
		} else {//失败
			toastMessage(this, webh_10.errmsg);
			// Only the failure path enables the button again, because success finishes the
			// activity.
			btnSave.setEnabled(true);
		}
	}
}
