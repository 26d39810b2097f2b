/*
 * Runs the exchange screen, which spends the user's available balance on phone top-up or fuel-card
 * goods; the mode comes from the intent. On creation it asks the server for the goods list through
 * WEB.request_36, and onRequestOver36 stores the first item as the tag of textGoods. That tag is
 * the shared selection: the number watcher, the goods picker dialog and the commit dialog all read
 * it, and the first two replace it. Committing opens a six-box password dialog whose sure button
 * sends the purchase through WEB.request_37. onRequestOver37 then either opens ExchdetailsActivity
 * and finishes, or re-enables that button.
 */
package com.obbeza.client.activity.gain;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.adapter.MoneyAdapter;
import com.obbeza.client.handler.gain.ExchHandler;
import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH_36;
import com.obbeza.model.webh.WebH_37;
import com.obbeza.store.proxy.GEN;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;
import java.util.List;

import yd.util.net.security.AES;

public class ExchActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate; KEY_MODE has the same string value as
	 * ExchdetailsActivity.KEY_MODE, so onRequestOver37 can use it for that screen too.
	 */
	public static final String KEY_MODE = "KEY_MODE";
	public static final String KEY_MONEY = "KEY_MONEY";
	
	/**
	 * A mode other than these two leaves the title unset, and doRequest36 treats it like the fuel
	 * mode by sending ptype=2.
	 */
	public static final int MODE_PHONEEXCH = 1;// 当前话费兑换模式
	public static final int MODE_OILEXCH = 2;// 当前加油卡兑换模式
	
	private ImageButton btnBack ;
    private TextView textTitle,textEnable;
    private Button btnCommit;
    private RelativeLayout layoutGoods;
    private TextView textGoods;
    private EditText editNo;
    private TextView textNotype;
	private int currMode;

	/**
	 * Balance shown in textEnable; it is 0 when the extra is absent, and it is only displayed,
	 * never compared with a price.
	 */
	private int currMoney;
	/**
	 * Both stay null until the first purchase request is sent, and only onRequestOver37 reads
	 * them.
	 */
	private Button btnDialogSure;
	private Dialog dialogPwd;
	
	/**
	 * Passed to both web requests, so their results come back through this handler.
	 */
	private final Handler handler = new ExchHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to phone mode when no mode extra is given.
		currMode = getIntent().getIntExtra(KEY_MODE, MODE_PHONEEXCH);
		currMoney = getIntent().getIntExtra(KEY_MONEY, 0);
		
        super.setContentView(R.layout.gain_exch);
        
        // bindViewVar must run first because the next two calls and doRequest36 use the views it
        // looks up.
        bindViewVar();
        initViewStatus();
        bindViewListener();
        
        doRequest36();
	}


	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_gain_exch_back);
		this.textTitle = (TextView) findViewById(R.id.textview_gain_exch_title);
		this.textEnable = (TextView) findViewById(R.id.textview_gain_exch_enable);
		this.btnCommit = (Button) findViewById(R.id.button_gain_exch_commit);
		this.layoutGoods = (RelativeLayout) findViewById(R.id.relativelayout_gain_exch_goods);
		this.textGoods = (TextView) findViewById(R.id.textview_gain_exch_goods);
		this.editNo = (EditText) findViewById(R.id.edittext_gain_exch_no);
		this.textNotype = (TextView) findViewById(R.id.textview_gain_exch_no_type);
	}


	@Override
	protected void initViewStatus() {
		switch (currMode) {
		case MODE_PHONEEXCH:
			this.textTitle.setText(R.string.gain_exch_title1);
			break;
		case MODE_OILEXCH:
			this.textTitle.setText(R.string.gain_exch_title2);
			break;
		}
		// For example, a balance of 50 shows "可兑换：￥50".
		this.textEnable.setText("可兑换：￥"+currMoney);
	}


	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) { ExchActivity.this.finish(); } // 返回（finish当前）
		});
		this.editNo.addTextChangedListener(new android.text.TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only phone mode reacts to typing; in fuel mode the card number never changes the
				// goods choice.
				if(currMode==MODE_PHONEEXCH){
					// Under three characters, for example "13", the choice is cleared and both
					// commit and the picker are blocked.
					if (s.toString().length() < 3) {
						textGoods.setText("");
						textGoods.setHint(R.string.gain_exch_goodshint);
						btnCommit.setEnabled(false);
						layoutGoods.setClickable(false);
					} else {
						// The same type index selects the label from PHONE_TYPE and, minus one,
						// filters the goods list.
						int phonetype = GEN.getPhoneType(s.toString());
						textNotype.setText(GEN.PHONE_TYPE[phonetype]);
						
						// The tag is null until onRequestOver36 sets it, so a number typed before
						// the list arrives only updates the type label.
						KeyValue currKV = (KeyValue) textGoods.getTag();
						if(currKV!=null){
							// The tag is replaced by a filtered item below and read again on the
							// next keystroke, so every item built by genKVList_goods must carry
							// the full goods array in argObj.
							WebH_36.Goods[] goodses = (WebH_36.Goods[]) currKV.argObj;
							List<KeyValue> dataList = GEN.genKVList_goods(goodses, phonetype - 1);
							if(!dataList.isEmpty()){
								// The first matching item becomes the default; replacing the tag
								// also changes the list that the picker dialog shows from its obj.
								KeyValue kv = dataList.get(0);
								textGoods.setText(kv.value);
								textGoods.setTag(kv);
								btnCommit.setEnabled(true);
								layoutGoods.setClickable(true);
							}
							else{
								textGoods.setText("");
								textGoods.setHint("无可用商品");
								btnCommit.setEnabled(false);
								layoutGoods.setClickable(false);
							}
						}
					}
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		this.btnCommit.setOnClickListener(new View.OnClickListener(){ // 提交（跳转到ExchdetailsAct）
			@Override
			public void onClick(View v) {
				// This number is sent as extdata and is also handed to request_37 for the result.
				final String extdata = editNo.getText().toString().trim();
				if("".equals(extdata)){
					toastMessage(ExchActivity.this, "输入有误!");
					return;
				}
				
				// Outside touches do not close this dialog; only the cancel button or a successful
				// purchase dismisses it.
				final Dialog dialog = new Dialog(ExchActivity.this, R.style.cmtoverdialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(R.layout.gain_exch_pop2);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				// Two thirds of the screen width, for example 720 on a 1080-wide screen.
				lp.width = getScreenWidth() * 2 / 3;
				lp.alpha = 1.0f;
				dialogWindow.setAttributes(lp);
				dialog.show();
				
				TextView textTitle = (TextView) dialog.findViewById(R.id.textview_gain_exch_pop2_title);
				final EditText editPwd = (EditText) dialog.findViewById(R.id.edittext_gain_exch_pop2_pwd);
				final EditText[] editPwdArr = new EditText[6];
				editPwdArr[0] = (EditText) dialog.findViewById(R.id.edittext_gain_exch_pop2_pwd1);
				editPwdArr[1] = (EditText) dialog.findViewById(R.id.edittext_gain_exch_pop2_pwd2);
				editPwdArr[2] = (EditText) dialog.findViewById(R.id.edittext_gain_exch_pop2_pwd3);
				editPwdArr[3] = (EditText) dialog.findViewById(R.id.edittext_gain_exch_pop2_pwd4);
				editPwdArr[4] = (EditText) dialog.findViewById(R.id.edittext_gain_exch_pop2_pwd5);
				editPwdArr[5] = (EditText) dialog.findViewById(R.id.edittext_gain_exch_pop2_pwd6);
				Button btnCancle = (Button) dialog.findViewById(R.id.button_gain_exch_pop2_cancle);
				final Button btnSure = (Button) dialog.findViewById(R.id.button_gain_exch_pop2_sure);
				
				// The selection is read when the dialog opens, and it is that item that the sure
				// button buys.
				final KeyValue selectedKV = (KeyValue) textGoods.getTag();
				textTitle.setText(selectedKV.value + "将花费" + selectedKV.argFloat + "兑换");
				// Each of the six boxes passes its tap to editPwd, which holds the real input, and
				// toggles the soft keyboard.
				for(int i=0; i<6; i++) {editPwdArr[i].setOnClickListener(new View.OnClickListener(){ @Override
					public void onClick(View v) { editPwd.requestFocus(); ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS); }
				});}
				editPwd.addTextChangedListener(new android.text.TextWatcher() {
					@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
						String inputpwd = s.toString();
						// All boxes are cleared first so that a deleted character also clears its
						// box; for example "123" stars boxes one to three, and characters past six
						// are still sent but not shown.
						for(int i=0; i<6; i++) editPwdArr[i].setText("");
						for(int i=0; i<inputpwd.length() && i<6; i++) {
							String pwdChar = String.valueOf(inputpwd.charAt(i));
							if(!"".equals(pwdChar)) editPwdArr[i].setText("*");
						}
					}
					public void  beforeTextChanged(CharSequence s, int start, int count,int after) {}
					public void  afterTextChanged(Editable s) {}
				});
				btnCancle.setOnClickListener(new View.OnClickListener(){ @Override
					public void onClick(View v) { dialog.dismiss(); }
				});
				btnSure.setOnClickListener(new View.OnClickListener(){ @Override
					public void onClick(View v) {
						String cashpass = editPwd.getText().toString().trim();
						if("".equals(cashpass))
							toastMessage(ExchActivity.this, "输入有误!");
						else{
							// The user token is prefixed with the action name before encryption
							// and then URL-encoded so it fits in the query string.
							String token = application.cache.webh_2.info.usertoken;
							try{
								token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", "Exchange/buy,"+token);
								token = URLEncoder.encode(token, "utf-8");
								
								cashpass = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", cashpass);
								cashpass = URLEncoder.encode(cashpass, "utf-8");
							}
							catch(Exception e){
								e.printStackTrace();
							}
							
							StringBuffer params = new StringBuffer();
							// The quantity is always 1; request_37 also receives the goods name,
							// the number, the count and argStr.
							params.append("good_id=").append(selectedKV.key);
							params.append("&extdata=").append(extdata);
							params.append("&num=").append(1);
							params.append("&cashpass=").append(cashpass);
							params.append("&token=").append(token);
							WEB.request_37(application.proxy, params, selectedKV.value, extdata, 1, selectedKV.argStr, handler);
							
							// Disabled so repeated taps cannot send the purchase twice. It is kept
							// in btnDialogSure so that onRequestOver37 can re-enable it when the
							// purchase fails; the dialog is kept so that a success can close it.
							btnSure.setEnabled(false);
							btnDialogSure = btnSure;
							dialogPwd = dialog;
						}
					}
				});
			}
		});
		this.layoutGoods.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				// The goods picker is a full-width bottom dialog that an outside touch closes.
				final Dialog dialog = new Dialog(ExchActivity.this, R.style.cmtoverdialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.gain_exch_pop);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.BOTTOM);
				lp.width = getScreenWidth();
				lp.alpha = 1.0f;
				dialogWindow.setAttributes(lp);
				dialog.show();
				
				ListView listMoney = (ListView) dialog.findViewById(R.id.listview_gain_exch_pop_content);
				KeyValue currKV = (KeyValue) textGoods.getTag();
				// The list comes from obj of the current tag, and the tag itself is given to the
				// adapter as well.
				List<KeyValue> dataList = (List<KeyValue>) currKV.obj;
				final MoneyAdapter dataAdapter = new MoneyAdapter(ExchActivity.this, dataList, currKV);
				listMoney.setAdapter(dataAdapter);
				listMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						KeyValue kv = (KeyValue) dataAdapter.getItem(position);
						Log.i(TAG, "setOnItemClickListener()->kv.value=" + kv.value);
						
						// Picking only replaces the tag and the text; the enabled state of commit
						// and the picker is left as it was.
						textGoods.setText(kv.value);
						textGoods.setTag(kv);
						
						dialog.dismiss();
					}
				});
			}
		});
	} // END ViewListener

	/* 36接口[获取商品列表] */
	private void doRequest36() {
		// The same token scheme as the purchase, but with the "Exchange/goods," prefix.
		String token = application.cache.webh_2.info.usertoken;
		try {
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER", "Exchange/goods,"+token);
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {e.printStackTrace();}
		
		StringBuffer params = new StringBuffer();
		params.append("ptype=").append((currMode==MODE_PHONEEXCH) ? 1 : 2);
		params.append("&token=").append(token);
		WEB.request_36(application.proxy, params, handler);
		
		// Both stay disabled until onRequestOver36 or the number watcher finds goods.
		btnCommit.setEnabled(false);
		layoutGoods.setClickable(false);
	} /* doRequest36 */
	
	/**
	 * Status 1 means success; on any other status only the error is shown, and the controls stay
	 * disabled.
	 */
	public void onRequestOver36(WebH_36 webh_36){
		if(webh_36.status==1){
			if(webh_36.info!=null){
				// This overload has no type filter, so the first item may later be swapped by the
				// watcher in phone mode.
				List<KeyValue> dataList = GEN.genKVList_goods(webh_36.info);
				if(!dataList.isEmpty()){
					KeyValue kv = dataList.get(0);
					textGoods.setTag(kv);
					
					// In phone mode the first item is only cached in the tag and not shown. The
					// choice depends on the number's type, so the text watcher fills it in once
					// three or more characters are typed; a number typed before the list came is
					// handed to the watcher again here.
					if(currMode==MODE_OILEXCH){
						textGoods.setText(kv.value);
						btnCommit.setEnabled(true);
						layoutGoods.setClickable(true);
					}
					else{
						editNo.setText(editNo.getText());
						// Setting the text moves the cursor to the start, so it is put back at the
						// end.
						editNo.setSelection(editNo.length());
					}
				}
				else{
					// With no goods, commit and the picker stay disabled from doRequest36.
					textGoods.setText("");
					textGoods.setHint("无可用商品");
				}
			}
			else{
				textGoods.setText("");
				textGoods.setHint("无可用商品");
			}
		}
		else
			BaseActivity.toastMessage(this, webh_36.errmsg);
	}

	/**
	 * Status 1 means the purchase succeeded.
	 */
	public void onRequestOver37(WebH_37 webh_37) {
		if(webh_37.status==1){
			BaseActivity.toastMessage(this, "兑换成功！");
			
			Intent intent = new Intent();
			// The whole response travels as a Serializable extra, which the details screen reads
			// in after-buy mode.
			intent.putExtra(KEY_MODE, ExchdetailsActivity.MODE_AFTERBUY);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ExchdetailsActivity.KEY_WEBH37, webh_37);
			intent.putExtras(bundle);
			
			intent.setClass(this, ExchdetailsActivity.class);
			startActivity(intent);
			// Finished so that going back from the details screen does not return to this form,
			// with the password dialog closed first.
			dialogPwd.dismiss();
			finish();
		}
		else{
			// On failure the dialog stays open with the typed password, so the user can retry once
			// the button is re-enabled.
			BaseActivity.toastMessage(this, webh_37.errmsg);
			if(btnDialogSure!=null)
				btnDialogSure.setEnabled(true);
		}
	}
}
