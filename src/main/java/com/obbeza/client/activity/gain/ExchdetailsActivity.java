/*
 * Shows the details of one exchange, either a purchase that just succeeded (a WebH_37) or an entry
 * from the exchange log (a WebH_35.Exchlog), depending on the mode extra. onCreate reads the mode
 * and both serialized extras, then binds the views, fills them for that mode, and wires the back
 * button.
 */
package com.obbeza.client.activity.gain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.model.webh.WebH_35;
import com.obbeza.model.webh.WebH_37;

import java.util.Calendar;

public class ExchdetailsActivity extends BaseActivity {
	/**
	 * These key strings match ExchActivity's, so the extras it sets are found here.
	 */
	public static final String KEY_MODE = "KEY_MODE";
	public static final String KEY_WEBH37 = "KEY_WEBH37";
	public static final String KEY_EXCHLOG = "KEY_EXCHLOG";
	
	public static final int MODE_AFTERBUY = 1; // ExchActivity-购买成功后跳转
	public static final int MODE_DETAILS = 2; // 兑换记录查看兑换详情
	
	private ImageButton btnBack;
	private TextView textMoney, textGoods, textPhone, textCount, textTime, textComment, textSuccess;
	
	public int currMode;
	public WebH_37 currWebH_37;
	public WebH_35.Exchlog currExchlog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Falls back to after-buy mode when no mode is given.
		currMode = getIntent().getIntExtra(KEY_MODE, MODE_AFTERBUY);
		Bundle bundle = this.getIntent().getExtras();
		// Either extra may be absent; initViewStatus null-checks only the one its mode uses.
		currWebH_37 = (WebH_37) bundle.getSerializable(KEY_WEBH37);
		currExchlog = (WebH_35.Exchlog) bundle.getSerializable(KEY_EXCHLOG);
		
        super.setContentView(R.layout.gain_exchdetails);
        
        bindViewVar();
        initViewStatus();
        bindViewListener();
	}
	

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_gain_exchdetails_back);
		this.textMoney = (TextView) findViewById(R.id.textview_gain_exchdetails_money);
		this.textGoods = (TextView) findViewById(R.id.textview_gain_exchdetails_goods);
		this.textPhone = (TextView) findViewById(R.id.textview_gain_exchdetails_phone);
		this.textCount = (TextView) findViewById(R.id.textview_gain_exchdetails_count);
		this.textTime = (TextView) findViewById(R.id.textview_gain_exchdetails_time);
		this.textComment = (TextView) findViewById(R.id.textview_gain_exchdetails_comment);
		this.textSuccess = (TextView) findViewById(R.id.textview_gain_exchdetails_success);
	}


	@Override
	protected void initViewStatus() {
		switch (currMode) {
		case MODE_AFTERBUY: // WebH_37
			if(currWebH_37!=null){
				// The amount comes from the server's info, while the name, number and count come
				// from fields of WebH_37 itself.
				this.textMoney.setText(currWebH_37.info.total_money);
				this.textGoods.setText(currWebH_37.goodsName);
				this.textPhone.setText(currWebH_37.phoneNo);
				this.textCount.setText(String.valueOf(currWebH_37.goodsNum));
				// The after-buy date is the device's current date; Calendar months count from
				// zero, hence the +1, and single digits are zero-padded, so month 3 and day 7
				// print as 03 and 07.
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH)+1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				this.textTime.setText(year + "-" + ((month>=10)?month:("0"+month)) + "-" + ((day>=10)?day:("0"+day)));
				this.textComment.setText(currWebH_37.goodsDesc);
			}
			break;
		case MODE_DETAILS: // Exchlog
			// The success banner is hidden for log entries and shown only after a purchase.
			this.textSuccess.setVisibility(View.GONE);
			if(currExchlog!=null){
				this.textMoney.setText(currExchlog.price);
				this.textGoods.setText(currExchlog.goods_name);
				this.textPhone.setText(currExchlog.extdata);
				// num is set as text directly, while goodsNum above is an int converted with
				// String.valueOf.
				this.textCount.setText(currExchlog.num);
				this.textTime.setText(currExchlog.posttime);
				this.textComment.setText(currExchlog.message);
			}
			break;
		}
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) { ExchdetailsActivity.this.finish(); } // 返回（finish当前）
		});
	}

}
