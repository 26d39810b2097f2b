/*
 * Shows one notice page in a WebView, loading the URL passed as a string extra under KEY_URL.
 * Links followed from that page stay inside the same view. The back button closes the screen.
 */
package com.obbeza.client.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;

public class Notice2Activity extends BaseActivity {

	/** KEY_URL常量,启动Url值,值为公告内容 url */
	public static final String KEY_URL = "KEY_URL";
	
	private ImageButton btnBack;
	private WebView webvContent;
	/**
	 * Whatever the caller stored under KEY_URL; null if the extra is absent.
	 */
	private String noticeUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//接收 Url
		this.noticeUrl = this.getIntent().getStringExtra(KEY_URL);
		//设置视图
		this.setContentView(R.layout.mine_notice2);
		//绑定视图变量
		this.bindViewVar();
		//初始化视图状态
		this.initViewStatus();
		//绑定事件监听
		this.bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) this.findViewById(R.id.button_mine_notice2_back);
		this.webvContent = (WebView) this.findViewById(R.id.webview_mine_notice2_content);
	}

	@Override
	protected void initViewStatus() {
		this.webvContent.loadUrl(noticeUrl);
		this.webvContent.setWebViewClient(new WebViewClient(){ 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// Loading the new URL in this view and returning true keeps navigation here
				// instead of handing the link to another app.
				view.loadUrl(url);  
				return true; 
			}
		});  
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
