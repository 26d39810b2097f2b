/*
 * Lists the user's delivery addresses from request_9 and reloads them in every onResume, including
 * the first, so additions and edits made in EditaddrActivity appear on return. currMode is handed
 * to AddressAdapter. The public methods startEditAddr, returnAddr and doRequest11 open the edit
 * form for an address, hand an address back with RESULT_OK, or delete one by id and then reload
 * the list. The add row opens EditaddrActivity in add mode.
 */
package com.obbeza.client.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.adapter.AddressAdapter;
import com.obbeza.client.handler.mine.ModaddrHandler;
import com.obbeza.model.webh.WebH_11;
import com.obbeza.model.webh.WebH_9;
import com.obbeza.store.proxy.WEB;

import java.util.ArrayList;

/**
 * 类说明：配送地址列表。KEY_MODE为2时单击地址将其返回给调用者(KEY_ADDR)。
 */
public class ModaddrActivity extends BaseActivity {
	public static final String KEY_MODE = "KEY_MODE";//整型变量：mode
	public static final String KEY_ADDR = "KEY_ADDR";//返回的地址
	public static final int MODE_PICK = 2;//模式：选择地址

	private final Handler handler = new ModaddrHandler(this);
	private int currMode;
	private ImageButton btnBack;
	private RelativeLayout layoutAddaddr;
	private ListView listContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 1. Any value, not just MODE_PICK, is passed unchanged to
		// AddressAdapter.
		currMode = getIntent().getIntExtra(KEY_MODE, 1);
		setContentView(R.layout.mine_modaddr);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到页面时刷新列表(含首次进入)
		doRequest9();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_modaddr_back);
		layoutAddaddr = (RelativeLayout) findViewById(R.id.relativelayout_mine_modaddr_addaddr);
		listContent = (ListView) findViewById(R.id.listview_mine_modaddr_content);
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
		layoutAddaddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(EditaddrActivity.KEY_MODE, EditaddrActivity.MODE_ADD);
				intent.setClass(ModaddrActivity.this, EditaddrActivity.class);
				startActivity(intent);
			}
		});
	}

	private void doRequest9() {
		StringBuffer post = new StringBuffer();
		post.append("token=").append(token("User/address"));
		WEB.request_9(application.proxy, post, handler);
	}

	public void doRequest11(WebH_9.Address addr) {
		StringBuffer post = new StringBuffer();
		post.append("id=").append(addr.id);
		post.append("&token=").append(token("User/delAddr"));
		// addr.id is also handed to the request, so the reply reaches onRequestOver11 with the
		// deleted id as aid.
		WEB.request_11(application.proxy, post, addr.id, handler);
	}

	public void startEditAddr(WebH_9.Address addr) {
		Intent intent = new Intent();
		intent.putExtra(EditaddrActivity.KEY_MODE, EditaddrActivity.MODE_EDIT);
		// EditaddrActivity reads the address under this same key when its mode is MODE_EDIT.
		intent.putExtra(KEY_ADDR, addr);
		intent.setClass(this, EditaddrActivity.class);
		startActivity(intent);
	}

	public void returnAddr(WebH_9.Address addr) {
		Intent intent = new Intent();
		intent.putExtra(KEY_ADDR, addr);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onRequestOver9(WebH_9 webh_9) {
		if (webh_9.status == 1) {//成功
			// A successful reply with no info shows an empty list rather than giving the adapter
			// null.
			listContent.setAdapter(new AddressAdapter(this,
					webh_9.info != null ? webh_9.info : new ArrayList<WebH_9.Address>(), currMode));
		} else {//失败
			toastMessage(this, webh_9.errmsg);
		}
	}

	public void onRequestOver11(WebH_11 webh_11, int aid) {
		if (webh_11.status == 1) {//成功
			toastMessage(this, "删除成功！");
			// The list is fetched again rather than changed locally, so after a delete it shows
			// the server's current addresses.
			doRequest9();
		} else {//失败
			toastMessage(this, webh_11.errmsg);
		}
	}
}
