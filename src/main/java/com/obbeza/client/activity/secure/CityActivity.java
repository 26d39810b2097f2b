/*
 * Picks a region in two levels. onCreate asks request_58 for provinces, and onRequestOver58 fills
 * the spinner. Each spinner selection asks request_45 for that province's areas, and the reply
 * replaces both areas and the list. Clicking a list row returns that area under KEY_AREA with
 * RESULT_OK, and the cancel button returns RESULT_CANCELED. provinces and areas follow the spinner
 * and list positions, which is how a clicked position is turned back into an object.
 */
package com.obbeza.client.activity.secure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.secure.CityHandler;
import com.obbeza.model.webh.WebH_45;
import com.obbeza.model.webh.WebH_58;
import com.obbeza.store.proxy.WEB;

/**
 * 地区选择:上方选省份,下方列出该省的地区,点选后以KEY_AREA返回。
 */
public class CityActivity extends BaseActivity {

	private Button btnCancle;
	private Spinner spinnerProvince;
	private ListView listContent;
	private final Handler handler = new CityHandler(this);

	private WebH_58.Province[] provinces;
	private WebH_45.Area[] areas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secure_city);
		//绑定视图变量
		bindViewVar();
		//初始化视图状态
		initViewStatus();
		//绑定事件监听
		bindViewListener();
		// 获取省份
		WEB.request_58(application.proxy, new StringBuffer(), handler);
	}

	@Override
	protected void bindViewVar() {
		btnCancle = (Button) findViewById(R.id.button_secure_city_cancle);
		spinnerProvince = (Spinner) findViewById(R.id.spinner_secure_city_province);
		listContent = (ListView) findViewById(R.id.listview_secure_city_content);
	}

	@Override
	protected void initViewStatus() {

	}

	@Override
	protected void bindViewListener() {
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 获取所选省份的地区
				StringBuffer post = new StringBuffer();
				// provinces is set before the spinner gets its adapter, so every reported position
				// has an entry. Setting the adapter selects the first province, which loads its
				// areas without a tap.
				post.append("province_id=").append(provinces[position].province_id);
				WEB.request_45(application.proxy, post, handler);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// areas holds the latest request_45 reply, in the same order as the list rows, so
				// position indexes it directly.
				intent.putExtra("KEY_AREA", areas[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void onRequestOver58(WebH_58 webh_58) {
		if (webh_58.status == 1 && webh_58.info != null) {//成功
			provinces = webh_58.info;
			// names follows provinces index by index, so spinner position i is provinces[i].
			String[] names = new String[provinces.length];
			for (int i = 0; i < provinces.length; i++)
				names[i] = provinces[i].province_name;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerProvince.setAdapter(adapter);
		} else {//失败
			toastMessage(this, webh_58.errmsg);
		}
	}

	public void onRequestOver45(WebH_45 webh_45) {
		if (webh_45.status == 1 && webh_45.info != null) {//成功
			areas = webh_45.info;
			String[] names = new String[areas.length];
			for (int i = 0; i < areas.length; i++)
				names[i] = areas[i].area_name;
			// Each reply replaces the whole list, and a failed reply leaves the previous
			// province's areas on screen.
			listContent.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_city, R.id.textview_item_list_city_name, names));
		} else {//失败
			toastMessage(this, webh_45.errmsg);
		}
	}
}
