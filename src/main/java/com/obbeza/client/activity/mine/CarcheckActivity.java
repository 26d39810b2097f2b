/*
 * Runs a vehicle check. onCreate reads the car id, license and brand id from the intent, asks
 * request_14 for brand names and calls startCheck. startCheck sends request_52 and starts a Timer
 * that posts a progress message through handler every 100 ms, and handler calls back onClockCheck.
 * onRequestOver52 only stores the result, and onClockCheck shows it once the clock has reached 100
 * and the result is present, so results never appear before the progress display ends. A failed
 * reply or onDestroy cancels the timer, and a null clockTimer is the shared sign that the check is
 * over.
 */
package com.obbeza.client.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.adapter.CarobdAdapter;
import com.obbeza.client.handler.mine.CarcheckHandler;
import com.obbeza.model.webh.WebH_14;
import com.obbeza.model.webh.WebH_52;
import com.obbeza.store.proxy.WEB;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 车辆检测:请求车辆脉搏的同时走一个进度时钟,时钟走完且结果到达后列出各项读数并统计正常/异常项。
 */
public class CarcheckActivity extends BaseActivity {
	/**
	 * With a step of 5 every 100 ms, the message carrying 100 is the 21st. The first tick at 0 ms
	 * carries 0, so 100 is sent about 2000 ms after the start.
	 */
	private static final int CLOCK_CHECK_SPAN = 100;	// 时钟间隔(毫秒)
	private static final int CLOCK_STEP = 5;			// 每次时钟前进的百分比

	private int carId, brandId;
	private String license;
	/**
	 * This stays null until a successful request_52 reply arrives, and onClockCheck treats null as
	 * still waiting.
	 */
	private WebH_52 webh_52;	// 检测结果,时钟走完后显示
	private Timer clockTimer;

	private final Handler handler = new CarcheckHandler(this);

	private ImageButton btnBack;
	private TextView textProcess, textLicense, textBrand, textStatus, textError, textOk;
	private RelativeLayout layoutLoad;
	private ListView listContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carId = getIntent().getIntExtra("KEY_CARID", 0);
		license = getIntent().getStringExtra("KEY_LICENSE");
		brandId = getIntent().getIntExtra("KEY_BRANDID", 0);
		setContentView(R.layout.mine_carcheck);
		bindViewVar();
		initViewStatus();
		bindViewListener();
		// 获取品牌名称
		WEB.request_14(application.proxy, new StringBuffer(), handler);
		startCheck();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyClockTimer();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_carcheck_back);
		layoutLoad = (RelativeLayout) findViewById(R.id.relativelayout_mine_carcheck_load);
		textProcess = (TextView) findViewById(R.id.piechartview_mine_carcheck_process);
		textLicense = (TextView) findViewById(R.id.textview_mine_carcheck_license);
		textBrand = (TextView) findViewById(R.id.textview_mine_carcheck_brand);
		textStatus = (TextView) findViewById(R.id.textview_mine_carcheck_status);
		textError = (TextView) findViewById(R.id.textview_mine_carcheck_error);
		textOk = (TextView) findViewById(R.id.textview_mine_carcheck_ok);
		listContent = (ListView) findViewById(R.id.listview_mine_carcheck_content);
	}

	@Override
	protected void initViewStatus() {
		textLicense.setText(license);
		listContent.setVisibility(View.GONE);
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

	/**
	 * The result is rounded to the nearest pixel by adding 0.5 before truncating: 3 dp at density
	 * 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
	 */
	public int dp2px(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void startCheck() {
		String token = token("Car/status");
		StringBuffer post = new StringBuffer();
		post.append("car_id=").append(carId);
		post.append("&token=").append(token);
		WEB.request_52(application.proxy, post, handler);
		textStatus.setText("正在检测...");
		// 时钟线程只发送进度,界面由handler更新
		clockTimer = new Timer();
		clockTimer.schedule(new TimerTask() {
			// The counter lives only on the timer thread. It is copied into arg1 before it is
			// increased, so the screen sees 0, 5, 10 and so on.
			int progress = 0;
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = CarcheckHandler.ON_CARCHECK_CLOCK_CHECK;
				msg.arg1 = progress;
				handler.sendMessage(msg);
				progress += CLOCK_STEP;
			}
		}, 0, CLOCK_CHECK_SPAN);
	}

	private void destroyClockTimer() {
		if (clockTimer != null) {
			clockTimer.cancel();
			clockTimer = null;
		}
	}

	/**
	 * 进度时钟回调。
	 * @param progress 进度百分比;走到100且检测结果已到达时显示结果
	 */
	public void onClockCheck(int progress) {
		// Messages queued before the timer was cancelled still arrive, and this check drops them
		// once the check has finished or failed.
		if (clockTimer == null)
			return;
		// The label is capped at 99% while the clock is below 100, or while it has passed 100 but
		// the result is still missing. A slow reply therefore holds the screen at 99% while ticks
		// keep coming.
		if (progress < 100 || webh_52 == null) {
			textProcess.setText(Math.min(progress, 99) + "%");
			return;
		}
		// Stopping the timer first makes any later queued ticks return early, so the list is built
		// only once.
		destroyClockTimer();
		textProcess.setText("100%");
		layoutLoad.setVisibility(View.GONE);
		listContent.setVisibility(View.VISIBLE);
		CarobdAdapter adapter = new CarobdAdapter(this, webh_52.info);
		listContent.setAdapter(adapter);
		StringBuffer buff = new StringBuffer();
		// getStatus fills buff with the status text and returns the number of abnormal items, and
		// the normal count is the rest of info. For example, 12 items with 3 abnormal show 3 and
		// 9.
		int error = adapter.getStatus(buff);
		textStatus.setText(buff.toString());
		textError.setText("异常 " + error + " 项");
		textOk.setText("正常 " + (webh_52.info.length - error) + " 项");
	}

	public void onRequestOver14(WebH_14 webh_14) {
		if (webh_14.status == 1 && webh_14.info != null) {
			// Every brand is compared, so if several share brandId the last one's name stays, and
			// with no match textBrand keeps its layout text.
			for (WebH_14.Brand brand : webh_14.info)
				if (brand.brand_id == brandId)
					textBrand.setText(brand.brand_name);
		} else {
			toastMessage(this, webh_14.errmsg);
		}
	}

	public void onRequestOver52(WebH_52 webh) {
		if (webh.status == 1 && webh.info != null) {
			webh_52 = webh;
		} else {
			// Cancelling here freezes the progress label at its last value and makes pending ticks
			// return early, so no result list is shown for a failed check.
			destroyClockTimer();
			textStatus.setText("检测失败");
			toastMessage(this, webh.errmsg);
		}
	}
}
