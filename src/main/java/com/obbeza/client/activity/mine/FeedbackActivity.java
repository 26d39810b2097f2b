/*
 * Sends the feedback text typed by the user as request_54. The commit button rejects empty or
 * blank text, URL-encodes the rest into the form body, and stays disabled until onRequestOver54
 * either closes the screen with the server's message or enables the button again.
 */
package com.obbeza.client.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.mine.FeedbackHandler;
import com.obbeza.model.webh.WebH_54;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;

/**
 * 意见反馈: 提交用户填写的意见.
 */
public class FeedbackActivity extends BaseActivity {

	private final Handler handler = new FeedbackHandler(this);

	private ImageButton btnBack;
	private EditText editContent;
	private Button btnCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_feedback);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_feedback_back);
		editContent = (EditText) findViewById(R.id.edittext_mine_feedback_content);
		btnCommit = (Button) findViewById(R.id.button_mine_feedback_commit);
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
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editContent.getText().toString().trim();
				if ("".equals(content)) {
					toastMessage(FeedbackActivity.this, "请填写反馈内容！");
				} else {
					doRequest54(content);
				}
			}
		});
	}

	private void doRequest54(String content) {
		String token = token("Propose/post");
		try {
			// Encoding stops characters such as & and = in the text from splitting the form body.
			// If encoding throws, the raw text is sent.
			content = URLEncoder.encode(content, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer params = new StringBuffer();
		params.append("content=").append(content);
		params.append("&token=").append(token);
		WEB.request_54(application.proxy, params, handler);
		// 请求返回前禁止连击
		btnCommit.setEnabled(false);
	}

	public void onRequestOver54(WebH_54 webh_54) {
		if (webh_54.status == 1) {
			// On success the info field of the reply is the message shown to the user.
			toastMessage(this, webh_54.info);
			finish();
		} else {
			toastMessage(this, webh_54.errmsg);
			// The button is enabled again only on failure, because success finishes the activity.
			btnCommit.setEnabled(true);
		}
	}
}
