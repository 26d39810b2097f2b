/*
 * Lists the user's oil cards and opens screens to add or edit them, and can delete a card. The
 * list is fetched in onResume via doRequest27, so it reloads on first show and each time the
 * screen returns, such as after EditcardActivity closes. onRequestOver27 sets a fresh
 * OilcardAdapter from the reply, using an empty list when no data came back. onRequestOver29
 * refetches the list after a successful delete. Adding starts EditcardActivity with mode 1;
 * startEditOilcard uses mode 2 plus the card as a Serializable extra.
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
import com.obbeza.client.adapter.OilcardAdapter;
import com.obbeza.client.handler.mine.OilcardHandler;
import com.obbeza.model.webh.WebH_27;
import com.obbeza.model.webh.WebH_29;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;
import java.util.ArrayList;

import yd.util.net.security.AES;

public class OilcardActivity extends BaseActivity {

	private ImageButton btnBack;
	private RelativeLayout layoutAddcard;
	private ListView listContent;
	private final Handler handler = new OilcardHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_oilcard);
		//绑定视图变量
		this.bindViewVar();
		//初始化视图状态
		this.initViewStatus();
		//绑定事件监听
		this.bindViewListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate keeps the list current after returning from
		// EditcardActivity.
		doRequest27();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) this.findViewById(R.id.button_mine_oilcard_back);
		this.layoutAddcard = (RelativeLayout) this.findViewById(R.id.relativelayout_mine_oilcard_addcard);
		this.listContent = (ListView) this.findViewById(R.id.listview_mine_oilcard_content);
	}

	/**
	 * Nothing to set up: only onRequestOver27 fills the list.
	 */
	@Override
	protected void initViewStatus() {
		
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.layoutAddcard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Mode 1 goes with no card. startEditOilcard sends mode 2 together with the card.
				intent.putExtra("KEY_MODE", 1);
				intent.setClass(OilcardActivity.this, EditcardActivity.class);
				startActivity(intent);
			}
		});
		
	}

	//=====================================================================
	//					下面为 GUI响应方法  body
	//=====================================================================
	
	public void startEditOilcard(WebH_27.Oilcard oilcard) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle(); 
		// The card is carried as a Serializable under "KEY_OILCARD".
		bundle.putSerializable("KEY_OILCARD", oilcard); 
		intent.putExtras(bundle);
		intent.putExtra("KEY_MODE", 2);
		intent.setClass(this, EditcardActivity.class);
		startActivity(intent);
	}
	
	private void doRequest27() {
		//准备 POST 参数
		String token = application.cache.webh_2.info.usertoken;
		// The token text is "Oilcard/index,<usertoken>", AES-encrypted then URL-encoded. On an
		// exception the token keeps its last value and the request is still sent.
		String fucStr = "Oilcard/index,"+token;
		try {
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", fucStr);
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer post = new StringBuffer();
		// Always asks for page 1 with a limit of 50, so at most 50 cards are requested.
		post.append("p=").append("1");
		post.append("&limit=").append("50");
		post.append("&token=").append(token);
		WEB.request_27(application.proxy, post, handler);
	}
	
	public void doRequest29(WebH_27.Oilcard oilcard) {
		//准备 POST 参数
		String token = application.cache.webh_2.info.usertoken;
		String fucStr = "Oilcard/del,"+token;
		try {
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", fucStr);
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer post = new StringBuffer();
		post.append("card_id=").append(oilcard.card_id);
		post.append("&token=").append(token);
		// card_id goes both in the form body and as its own argument to WEB.request_29.
		WEB.request_29(application.proxy, post, oilcard.card_id, handler);
	}
	
	public void onRequestOver27(WebH_27 webh_27) {
		if(webh_27.status == 1)//成功
		{
			// A success with no info or no data still sets an empty adapter, which clears any
			// cards shown before.
			if(webh_27.info != null && webh_27.info.data!=null)
			{
				//设置listview adapter
				OilcardAdapter adapter = new OilcardAdapter(this, webh_27.info.data);
				this.listContent.setAdapter(adapter);
			}
			else {
				//设置listview adapter
				OilcardAdapter adapter = new OilcardAdapter(this, new ArrayList<WebH_27.Oilcard>());
				this.listContent.setAdapter(adapter);
			}
		}else {//失败
			// On failure the previous adapter, if any, stays in place.
			toastMessage(this, webh_27.errmsg);
		}
	}

	public void onRequestOver29(WebH_29 webh_29, int delIndex) {
		if(webh_29.status == 1)//成功
		{
			toastMessage(this, "删除成功！");
			// After a delete the whole list is fetched again rather than one row being removed
			// locally.
			doRequest27();
		}else {//失败
			toastMessage(this, webh_29.errmsg);
		}
	}
	
}
