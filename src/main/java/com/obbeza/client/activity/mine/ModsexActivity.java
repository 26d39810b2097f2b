/*
 * Shows which of two sex options is marked for the cached user and sends a change when the other
 * option is tapped. initViewStatus marks boy when the cached sex is 1 and girl otherwise. Each
 * row's click, if it differs from the cache, moves the mark at once, locks both rows and calls
 * doRequest8 with 1 or 0. onRequestOver8 takes the WebH_8 reply. On success it replaces the cached
 * user info with the returned one and closes; on failure it restores the mark from the cache.
 * Either way both rows become clickable again.
 */
package com.obbeza.client.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.mine.ModsexHandler;
import com.obbeza.model.webh.WebH_8;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;

import yd.util.net.security.AES;

public class ModsexActivity extends BaseActivity {

	private ImageButton btnBack;
	private RelativeLayout layoutBoy;
	private RelativeLayout layoutGirl;
	private ImageView imgBoy;
	private ImageView imgGirl;
	private final Handler handler = new ModsexHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_modsex);
		//绑定视图变量
		this.bindViewVar();
		//初始化视图状态
		this.initViewStatus();
		//绑定事件监听
		this.bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) this.findViewById(R.id.button_mine_modsex_back);
		this.layoutBoy = (RelativeLayout) this.findViewById(R.id.relativelayout_mine_modsex_boy);
		this.layoutGirl = (RelativeLayout) this.findViewById(R.id.relativelayout_mine_modsex_girl);
		this.imgBoy = (ImageView) this.findViewById(R.id.imageview_mine_modsex_boy);
		this.imgGirl = (ImageView) this.findViewById(R.id.imageview_mine_modsex_girl);
	}

	@Override
	protected void initViewStatus() {
		// Any value but 1, such as 0 or an unexpected code, marks the girl row. The cached user
		// info must be non-null here.
		if(this.application.cache.webh_5.info.sex == 1){//如果当前为 男
			this.imgBoy.setVisibility(View.VISIBLE);
			this.imgGirl.setVisibility(View.INVISIBLE);
		}else {
			this.imgBoy.setVisibility(View.INVISIBLE);
			this.imgGirl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.layoutBoy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//处理变量
				if(application.cache.webh_5.info.sex != 1) {//如果当前 sex 不为男才有效
					imgBoy.setVisibility(View.VISIBLE);
					imgGirl.setVisibility(View.INVISIBLE);
					// Both rows are locked so no second request can start while this one is
					// pending.
					layoutBoy.setClickable(false);
					layoutGirl.setClickable(false);
					//发送服务器请求
					doRequest8(1);
				}
			}
		});
		
		this.layoutGirl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//处理变量
				if(application.cache.webh_5.info.sex != 0){//如果当前 sex 不为女才有效
					imgBoy.setVisibility(View.INVISIBLE);
					imgGirl.setVisibility(View.VISIBLE);
					layoutBoy.setClickable(false);
					layoutGirl.setClickable(false);
					//发送服务器请求
					doRequest8(0);
				}
			}
		});
	}

	/**
	 * 发送更新性别的请求
	 * @param sex 0:female 1:male
	 */
	public void doRequest8(int sex) {
		//准备 POST 参数
		String token = application.cache.webh_2.info.usertoken;
		// The token text is "User/updateSex,<usertoken>", AES-encrypted then URL-encoded. On an
		// exception the token keeps its last value and the request still goes out.
		String fucStr = "User/updateSex,"+token;
		try {
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", fucStr);
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer post = new StringBuffer();
		// The sex is appended as its digit, e.g. "sex=1&token=...".
		post.append("sex=").append(sex);
		post.append("&token=").append(token);
		WEB.request_8(application.proxy, post, handler);
	}
	
	//=====================================================================
	//					下面为 GUI响应方法  body
	//=====================================================================
	
	public void onRequestOver8(WebH_8 webh_8) {
		if(webh_8.status == 1) {//成功
			toastMessage(this, "更新信息成功！");
			// The whole info object is swapped for the server's copy, not only sex, then saved
			// with saveMemCache.
			this.application.cache.webh_5.info = webh_8.info;//真实的user信息
			this.application.saveMemCache();
			this.finish();
		}else {//失败
			toastMessage(this, webh_8.errmsg);
			// The marks go back to the sex that is still cached
			initViewStatus();
		}
		// This also runs on success, since finish() only requests closing.
		layoutBoy.setClickable(true);
		layoutGirl.setClickable(true);
	}
	
}
