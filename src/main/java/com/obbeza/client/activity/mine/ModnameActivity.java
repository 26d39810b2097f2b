/*
 * Edits the user's name. The field is prefilled from the cached profile; saving trims the input,
 * rejects an empty value and sends it through request_7 with an encrypted token. The save button
 * stays disabled until onRequestOver7 runs. On success that callback replaces the cached profile
 * with the returned one and closes the screen; on failure it shows the error and re-enables save.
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
import com.obbeza.client.handler.mine.ModnameHandler;
import com.obbeza.model.webh.WebH_7;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;

import yd.util.net.security.AES;

/**
 * 类说明：修改昵称。
 */
public class ModnameActivity 
	extends BaseActivity {
	private final Handler handler=new ModnameHandler(this);//异步消息处理器
	private ImageButton btnBack;//返回按钮
	private ImageButton btnClear;//清空按钮
	private EditText editName;//昵称输入框
	private Button btnSave;//保存按钮

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_modname);
        bindViewVar();
        initViewStatus();
        bindViewListener();
    }
    
	@Override
	protected void bindViewVar() {
		btnBack=(ImageButton)findViewById(R.id.button_mine_modname_back);
		btnClear=(ImageButton)findViewById(R.id.button_mine_modname_clear);
		editName=(EditText)findViewById(R.id.edittext_mine_modname_name);
		btnSave=(Button)findViewById(R.id.button_mine_modname_save);
	}

	@Override
	protected void initViewStatus() {
		// Prefills from realname in the cached profile, the same object onRequestOver7 replaces on
		// success.
		editName.setText(application.cache.webh_5.info.realname);
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				editName.setText("");
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String name=editName.getText().toString().trim();
				// Trimming first means input made only of spaces is rejected as empty.
				if("".equals(name))
					toastMessage(ModnameActivity.this, "昵称不能为空!");
				else{
					// The cached session token is combined with the update path and encrypted.
					String token=application.cache.webh_2.info.usertoken;
					try{	    			
		    			token=AES.AES_Encrypt("AES_KEY_PLACEHOLDER","User/updateName,"+token);
		    			// The encrypted token and the name are URL-encoded so they survive inside
		    			// the parameter string.
		    			token=URLEncoder.encode(token,"utf-8");
		    			name=URLEncoder.encode(name,"utf-8");
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
					StringBuffer params=new StringBuffer();
					params.append("name="+name);
					params.append("&token="+token);
					WEB.request_7(application.proxy, params, handler);
					btnSave.setEnabled(false);//禁用保存按钮
				}
			}
		});
	}
	
	/**
	 * 此回调对应request_7接口的请求结果
	 * @param webh_7 封装了response的WebH_7对象
	 */
	public void onRequestOver7(WebH_7 webh_7){
		if(webh_7.status==1){//请求成功
			toastMessage(this,"更新信息成功！");
			// The whole profile object is replaced, not just the name, so every cached profile
			// field now comes from the server response.
			application.cache.webh_5.info=webh_7.info;
			application.saveMemCache();
			finish();
		}else{//保存失败
			toastMessage(this,webh_7.errmsg);
			btnSave.setEnabled(true);//启用保存按钮
		}
	}
}
