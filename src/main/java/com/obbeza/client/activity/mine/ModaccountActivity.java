/*
 * Runs a two-step mobile number change. The user first verifies the current number with an SMS
 * code, then enters a new number with a second code. currStep starts at STEP_ONE and decides both
 * the endpoint path encrypted into the token and whether request_24 or request_25 is sent; a
 * successful onRequestOver24 moves it to STEP_TWO. A Timer posts a countdown through the handler
 * once a second while the code button is disabled. The onRequestOver callbacks re-enable the
 * buttons and, on final success, write the new number into the application cache.
 */
package com.obbeza.client.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.mine.ModaccountHandler;
import com.obbeza.model.webh.WebH_1;
import com.obbeza.model.webh.WebH_24;
import com.obbeza.model.webh.WebH_25;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import yd.util.net.security.AES;

/**
 * 类说明：修改账号。
 */
public class ModaccountActivity 
	extends BaseActivity {	
	private static final int RANDGET_TIME_SPAN=60;//重新获取的提示时间60秒 
	private static final int RANDGET_TIME_CHECK_SPAN=1000;//定时检测时间间隔1秒
	private static final int STEP_ONE=1;//第一步：输入原始手机号
	private static final int STEP_TWO=2;//第二步：输入新的手机号
	
	private final Handler handler=new ModaccountHandler(this);//异步消息处理器
	/**
	 * Only one timer is held at a time. It is cancelled and replaced on each code request, and
	 * cancelled in onDestroy and when onRandGetCheck gets a count of zero or less.
	 */
	private Timer randGetTimer;//重新获取验证码定时器
	
	/**
	 * Set to STEP_ONE in onCreate and moved to STEP_TWO only by a successful onRequestOver24;
	 * nothing moves it back.
	 */
	private int currStep;//当前步骤
	private ImageButton btnBack;//返回按钮
	private Button btnRandGet;//获取验证码按钮
	private Button btnOperate;//操作按钮
	private EditText editPhone;//手机号输入框
	private EditText editRand;//验证码输入框
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        currStep=STEP_ONE;
        setContentView(R.layout.mine_modaccount);
        bindViewVar();
        initViewStatus();
        bindViewListener();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// Cancels any running countdown so its background thread stops posting messages after the
    	// activity is gone.
    	destroyRandGetTimer();
    }
    
	@Override
	protected void bindViewVar() {
		btnBack=(ImageButton)findViewById(R.id.button_mine_modaccount_back);
		btnOperate=(Button)findViewById(R.id.button_mine_modaccount_operate);
		btnRandGet=(Button)findViewById(R.id.button_mine_modaccount_getrand);
		editPhone=(EditText)findViewById(R.id.edittext_mine_modaccount_phone);
		editRand=(EditText)findViewById(R.id.edittext_mine_modaccount_rand);

	}

	@Override
	protected void initViewStatus() {
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		btnRandGet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String mobile=editPhone.getText().toString().trim();
				if("".equals(mobile))
					toastMessage(ModaccountActivity.this, "电话号码不能为空!");
				else{
					String token="";
					try{	    			
		    			token=AES.AES_Encrypt("AES_KEY_PLACEHOLDER","User/getVerifyCode,"+token);
		    			// The encrypted value is URL-encoded because it is concatenated straight
		    			// into the parameter string.
		    			token=URLEncoder.encode(token,"utf-8");
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
					StringBuffer params=new StringBuffer();
					params.append("mobile="+mobile);
					params.append("&token="+token);
					WEB.request_1(application.proxy, params, handler);
					// Stays disabled until onRandGetCheck receives a count of zero or less, either
					// from the countdown or from a failed send.
					btnRandGet.setEnabled(false);//禁用获取验证码按钮
					
					//重新获取验证码
					destroyRandGetTimer();
					// The earlier timer was just cancelled, so repeated taps never leave two
					// countdowns running.
					randGetTimer=new Timer();
					TimerTask task=new TimerTask(){
						// Each tick sends i and then decrements it. Messages therefore carry 60,
						// 59 and so on, one second apart, with 0 sent 60 seconds after the first.
						int i=RANDGET_TIME_SPAN;
						@Override
						public void run(){
							Message msg=new Message();
							msg.what=ModaccountHandler.ON_MODACCOUNT_RANDGET_CHECK;//倒计时检测消息
							msg.arg1=i;
							handler.sendMessage(msg);
							i--;
						}
					};
					// A delay of 0 sends the first message, carrying 60, at once; later ones
					// follow every RANDGET_TIME_CHECK_SPAN milliseconds.
					randGetTimer.schedule(task,0,RANDGET_TIME_CHECK_SPAN);
				}
			}
		});
		btnOperate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String mobile=editPhone.getText().toString().trim();
				String verfyCode=editRand.getText().toString().trim();
				if("".equals(mobile)||"".equals(verfyCode))
					toastMessage(ModaccountActivity.this, "输入有误!");
				else{
					// The cached session token is combined with the current step's endpoint path
					// before encryption.
					String token=application.cache.webh_2.info.usertoken;
					try{	    			
		    			if(currStep==STEP_ONE)
		    				token=AES.AES_Encrypt("AES_KEY_PLACEHOLDER","User/chgMobile1,"+token);
		    			else if(currStep==STEP_TWO)
		    				token=AES.AES_Encrypt("AES_KEY_PLACEHOLDER","User/chgMobile2,"+token);
		    			token=URLEncoder.encode(token,"utf-8");
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
					StringBuffer params=new StringBuffer();
					params.append("mobile="+mobile);
					params.append("&verfyCode="+verfyCode);
					params.append("&token="+token);
					// currStep is only ever 1 or 2, so exactly one request is sent; request_25
					// also receives the new mobile.
					if(currStep==STEP_ONE)
						WEB.request_24(application.proxy, params, handler);
					else if(currStep==STEP_TWO)
						WEB.request_25(application.proxy, params, mobile, handler);
					// Re-enabled by onRequestOver24 or onRequestOver25 whatever the result.
					btnOperate.setEnabled(false);//禁用操作按钮
				}
			}
		});
	}
	
	private void destroyRandGetTimer(){
		if(randGetTimer!=null){
			randGetTimer.cancel();
			randGetTimer=null;
			Log.i(TAG,"destroyRandGetTimer(...)->destroy randGetTimer success!");
		}
		else{
			Log.i(TAG,"destroyRandGetTimer(...)->randGetTimer not exisit!");
		}
	}
	
	/**
	 * 此方法用于在重新获取验证码的时候重新更新倒计时的文本提示。
	 * @param second 倒计时剩余秒数，如果小于等于0代表可以重新获取
	 */
	public void onRandGetCheck(int second){
		Log.i(TAG,"onRandGetCheck(...)->second="+second);
		// The callbacks pass -1 here to end the countdown at once.
		if(second<=0){
			destroyRandGetTimer();
			btnRandGet.setEnabled(true);
			btnRandGet.setText(R.string.mine_modaccount_getrand);
		}
		else
			btnRandGet.setText(second+" 秒后再次获取");
	}
	
	/**
	 * 此回调对应request_1接口的请求结果
	 * @param webh_1 封装了response的WebH_1对象
	 */
	public void onRequestOver1(WebH_1 webh_1){
		if(webh_1.status==1)//请求成功
			toastMessage(this, "验证码已经发送！");
		else{//请求失败
			toastMessage(this, webh_1.errmsg);
			// A failed send ends the countdown early so the user can retry without waiting out the
			// 60 seconds.
			onRandGetCheck(-1);
		}
	}
	
	/**
	 * 此回调对应request_24接口的请求结果
	 * @param webh_24 封装了response的WebH_24对象
	 */
	public void onRequestOver24(WebH_24 webh_24){
		if(webh_24.status==1){//请求成功
			toastMessage(this, "第一步成功！");
			// Resets the timer and the code button so a fresh code can be requested for the new
			// number.
			onRandGetCheck(-1);
			currStep=STEP_TWO;
			// Both fields are cleared for the new number and its code, and the hint and button
			// text switch to the second step.
			editPhone.setText("");
			editRand.setText("");
			btnOperate.setText(R.string.mine_modaccount_save);
			editPhone.setHint(R.string.mine_modaccount_phonehint2);
		}else//请求失败
			toastMessage(this, webh_24.errmsg);
		btnOperate.setEnabled(true);//启用操作按钮
	}
	
	/**
	 * 此回调对应request_25接口的请求结果
	 * @param webh_25 封装了response的WebH_25对象
	 */
	public void onRequestOver25(WebH_25 webh_25){
		if(webh_25.status==1){//请求成功
			toastMessage(this, "更换帐号成功！");
			// webh_25.info holds the new number. It is written to both cached copies before
			// saveMemCache is called.
			application.cache.mobile=webh_25.info;
			application.cache.webh_5.info.mobile=webh_25.info;
			application.saveMemCache();
			finish();
		}else//请求失败
			toastMessage(this, webh_25.errmsg);
		btnOperate.setEnabled(true);//启用操作按钮
	}
}
