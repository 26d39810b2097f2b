/*
 * Shows a web page under a title, both taken from the intent extras KEY_TITLERES and KEY_PAGEURL.
 * Several screens open it for their rule pages. The back button finishes the screen.
 */
package com.obbeza.client.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbeza.client.R;

/**
 * 规则/协议/支付页面:标题取自 KEY_TITLERES 字符串资源,内容为 KEY_PAGEURL 网页.
 */
public class RuleActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView textTitle;
	private WebView webContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_rule_back);
		textTitle = (TextView) findViewById(R.id.textview_rule_title);
		webContent = (WebView) findViewById(R.id.webview_rule_content);
	}

	@Override
	protected void initViewStatus() {
		// If no title resource is given, the app name is shown.
		textTitle.setText(getIntent().getIntExtra("KEY_TITLERES", R.string.app_name));
		// 页面内的链接(如支付)留在本页面打开
		webContent.getSettings().setJavaScriptEnabled(true);
		webContent.setWebViewClient(new WebViewClient());
		// The page address comes from the intent; callers always put it in.
		webContent.loadUrl(getIntent().getStringExtra("KEY_PAGEURL"));
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
