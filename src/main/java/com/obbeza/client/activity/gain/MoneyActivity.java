/*
 * Shows the balance with a short animation and opens exchange screens. onResume sends request 34.
 * On success the reply starts a chain of MoneyHandler messages: onNumberCheck posts itself every
 * STEP_DELAY ms, counting the total up over NUMBER_STEPS steps. It then posts the first door step,
 * and onDoorCheck moves the two door images apart over DOOR_STEPS steps and hides them. currMoney,
 * set from the reply, goes to ExchActivity with the chosen phone or oil mode.
 */
package com.obbeza.client.activity.gain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.gain.MoneyHandler;
import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH_34;
import com.obbeza.store.proxy.WEB;

/**
 * Balance: the total is counted up on screen, then the two door halves slide apart over the
 * phone and oil exchange rows.
 */
public class MoneyActivity extends BaseActivity {

	/**
	 * With these values the count-up takes about 20 × 30 = 600 ms and the door opening about 10 ×
	 * 30 = 300 ms.
	 */
	private static final int NUMBER_STEPS = 20; // 数字滚动的步数
	private static final int DOOR_STEPS = 10; // 开门动画的步数
	private static final int STEP_DELAY = 30; // 每步间隔(毫秒)

	private ImageButton btnBack;
	private Button btnRecord;
	private TextView textMine, textExchable;
	private ImageView imgDoor1, imgDoor2;
	private RelativeLayout layoutExchphone, layoutExchoil;

	/* 可兑换金额(取整),传给ExchActivity */
	private int currMoney;

	private final Handler handler = new MoneyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gain_money);
		bindViewVar();
		initViewStatus();
		bindViewListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so the balance is current after an exchange.
		doRequest34();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_gain_money_back);
		this.btnRecord = (Button) findViewById(R.id.button_gain_money_record);
		this.textMine = (TextView) findViewById(R.id.textview_gain_money_mine);
		this.textExchable = (TextView) findViewById(R.id.textview_gain_money_exchable);
		this.imgDoor1 = (ImageView) findViewById(R.id.imageview_gain_money_exch1);
		this.imgDoor2 = (ImageView) findViewById(R.id.imageview_gain_money_exch2);
		this.layoutExchphone = (RelativeLayout) findViewById(R.id.relativelayout_gain_money_exchphone);
		this.layoutExchoil = (RelativeLayout) findViewById(R.id.relativelayout_gain_money_exchoil);
	}

	@Override
	protected void initViewStatus() {
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { MoneyActivity.this.finish(); }
		});
		this.btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { startActivity(new Intent(MoneyActivity.this, RecordActivity.class)); }
		});
		this.layoutExchphone.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { gotoExch(ExchActivity.MODE_PHONEEXCH); }
		});
		this.layoutExchoil.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { gotoExch(ExchActivity.MODE_OILEXCH); }
		});
	}

	private void gotoExch(int mode) {
		Intent intent = new Intent(this, ExchActivity.class);
		intent.putExtra(ExchActivity.KEY_MODE, mode);
		// currMoney is still 0 if no balance reply has arrived yet.
		intent.putExtra(ExchActivity.KEY_MONEY, currMoney);
		startActivity(intent);
	}

	/* 34接口[余额] */
	private void doRequest34() {
		String token = token("Profit/getInfo");
		StringBuffer params = new StringBuffer();
		params.append("token=").append(token);
		WEB.request_34(application.proxy, params, handler);
	}

	public void onRequestOver34(WebH_34 webh_34) {
		if (webh_34.status == 1) {
			// cash_money arrives as text; it is parsed as a float and truncated, so "12.80"
			// becomes 12. Text that is not a number throws NumberFormatException.
			currMoney = (int) Float.parseFloat(webh_34.info.cash_money);
			// key counts the steps; obj carries the reply to the last step.
			handler.sendMessage(handler.obtainMessage(MoneyHandler.ON_MONEY_NUMBER_CHECK, new KeyValue(0, null, webh_34.info)));
		} else {
			BaseActivity.toastMessage(this, webh_34.errmsg);
		}
	}

	public void onNumberCheck(KeyValue kv) {
		WebH_34.Info info = (WebH_34.Info) kv.obj;
		// key is raised before drawing, so the first value shown is 1/20 of the total, not 0.
		kv.key++;
		if (kv.key < NUMBER_STEPS) {
			// For a total of 100.00 at step 5: 100.00 × 5 / 20 shows "25.00".
			textMine.setText(String.format("%.2f", info.total_money * kv.key / NUMBER_STEPS));
			handler.sendMessageDelayed(handler.obtainMessage(MoneyHandler.ON_MONEY_NUMBER_CHECK, kv), STEP_DELAY);
		} else {
			// The last step shows the exact total and the exchangeable amount, then starts the
			// door at step 1 through arg1.
			textMine.setText(String.format("%.2f", info.total_money));
			textExchable.setText(info.cash_money);
			handler.sendMessage(handler.obtainMessage(MoneyHandler.ON_MONEY_DOOR_CHECK, 1, 0));
		}
	}

	public void onDoorCheck(int step) {
		// The upper half moves up and the lower half down, step by step, until both are gone.
		imgDoor1.setTranslationY(-imgDoor1.getHeight() * step / DOOR_STEPS);
		imgDoor2.setTranslationY(imgDoor2.getHeight() * step / DOOR_STEPS);
		if (step < DOOR_STEPS) {
			handler.sendMessageDelayed(handler.obtainMessage(MoneyHandler.ON_MONEY_DOOR_CHECK, step + 1, 0), STEP_DELAY);
		} else {
			// At step 10 both halves are fully moved off; GONE stops them being drawn or taking
			// touches over the exchange rows.
			imgDoor1.setVisibility(View.GONE);
			imgDoor2.setVisibility(View.GONE);
		}
	}
}
