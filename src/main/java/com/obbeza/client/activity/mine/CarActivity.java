/*
 * Manages the user's cars. onResume sends request 18, and onRequestOver18 fills the list with a
 * CarAdapter that also gets the cached current car. startEditCar, updateCurrCar and doRequest20
 * are public entry points for the row actions. A successful delete clears the cached current car
 * when it was the deleted one, then requests the list again. The add button opens AddcarActivity
 * in add mode, and editing opens it in edit mode with the car.
 */
package com.obbeza.client.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.activity.secure.AddcarActivity;
import com.obbeza.client.adapter.CarAdapter;
import com.obbeza.client.handler.mine.CarHandler;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_20;
import com.obbeza.store.proxy.WEB;

import java.util.ArrayList;

/**
 * 我的车辆:列表、切换当前车、编辑、删除。每次回到界面都重新获取列表。
 */
public class CarActivity extends BaseActivity {

	private ImageButton btnBack;
	private Button btnAdd;
	private ListView listContent;
	private final Handler handler = new CarHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_car);
		//绑定视图变量
		bindViewVar();
		//初始化视图状态
		initViewStatus();
		//绑定事件监听
		bindViewListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume也在onCreate之后执行,所以这里也是首次加载
		doRequest18();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_car_back);
		btnAdd = (Button) findViewById(R.id.button_mine_car_add);
		listContent = (ListView) findViewById(R.id.listview_mine_car_content);
	}

	@Override
	protected void initViewStatus() {

	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Add mode passes no car, only the mode.
				intent.putExtra(AddcarActivity.KEY_MODE, AddcarActivity.MODE_CARADD);
				intent.setClass(CarActivity.this, AddcarActivity.class);
				startActivity(intent);
			}
		});
	}

	//=====================================================================
	//					下面为 GUI响应方法  body
	//=====================================================================

	public void startEditCar(WebH_18.Car car) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The car travels as a Serializable in the bundle, next to the edit mode flag.
		bundle.putSerializable(AddcarActivity.KEY_CAR, car);
		intent.putExtras(bundle);
		intent.putExtra(AddcarActivity.KEY_MODE, AddcarActivity.MODE_CAREDIT);
		intent.setClass(this, AddcarActivity.class);
		startActivity(intent);
	}

	public void updateCurrCar(WebH_18.Car car) {
		// The cache is saved right away, so the choice is kept. The list itself is not rebuilt
		// here.
		application.cache.currCar = car;
		application.saveMemCache();
	}

	private void doRequest18() {
		StringBuffer post = new StringBuffer();
		post.append("token=").append(token("Car/index"));
		WEB.request_18(application.proxy, post, handler);
	}

	public void doRequest20(WebH_18.Car car) {
		StringBuffer post = new StringBuffer();
		post.append("car_id=").append(car.car_id);
		post.append("&token=").append(token("Car/del"));
		// car_id is also passed on its own, so the reply can be matched to the deleted car in
		// onRequestOver20.
		WEB.request_20(application.proxy, post, car.car_id, handler);
	}

	public void onRequestOver18(WebH_18 webh_18) {
		if (webh_18.status == 1) {//成功
			// Missing info or data becomes an empty list, so the screen shows no cars instead of
			// failing.
			CarAdapter adapter = new CarAdapter(this,
					webh_18.info != null && webh_18.info.data != null ? webh_18.info.data : new ArrayList<WebH_18.Car>(),
					application.cache.currCar);
			listContent.setAdapter(adapter);
		} else {//失败
			toastMessage(this, webh_18.errmsg);
		}
	}

	public void onRequestOver20(WebH_20 webh_20, int carId) {
		if (webh_20.status == 1) {//成功
			toastMessage(this, "删除成功！");
			// 删除的是当前车辆时,清除缓存中的当前车辆
			if (application.cache.currCar != null && application.cache.currCar.car_id == carId) {
				application.cache.currCar = null;
				application.saveMemCache();
			}
			// The list is requested again, so the deleted car disappears from the screen.
			doRequest18();
		} else {//失败
			toastMessage(this, webh_20.errmsg);
		}
	}
}
