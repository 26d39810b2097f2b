/*
 * Shows one month of the current car's drive log as a calendar, and the figures for a tapped day.
 * onCreate asks for the current month with request_38. The reply builds a grid of seven weekday
 * heads, blank cells and one cell per day, keyed so that only days can be tapped. Tapping a day
 * marks it in the adapter and sends request_39, whose reply fills the text views. The title button
 * opens a date picker and asks for the chosen month. All replies come through DateHandler.
 */
package com.obbeza.client.activity.gain;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.adapter.CalendarAdapter;
import com.obbeza.client.handler.gain.DateHandler;
import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH_38;
import com.obbeza.model.webh.WebH_39;
import com.obbeza.store.proxy.WEB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drive calendar of one month (days coloured by the car's status) and the figures of a tapped day;
 * the title opens a date picker for another month.
 */
public class DateActivity extends BaseActivity {

	/**
	 * The heads start on Sunday, matching Calendar.DAY_OF_WEEK, where Sunday is 1.
	 */
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private ImageButton btnBack;
	private Button btnTitle;
	private GridView gridMonth;
	private TextView textRwd1, textRwd2, textRwdsum, textDistance, textTime, textOil, textMaxtimesp, textMaxrottsp,
			textAvgsp, textAvgoil, textAddsp, textMinussp;

	/**
	 * Passes the replies back to onRequestOver38 and onRequestOver39 on the main thread.
	 */
	private final Handler handler = new DateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gain_date);
		bindViewVar();
		initViewStatus();
		bindViewListener();

		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, while the request and the title use 1 to 12.
		doRequest38(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_gain_date_back);
		this.btnTitle = (Button) findViewById(R.id.button_gain_date_title);
		this.gridMonth = (GridView) findViewById(R.id.nestgridview_gain_date_month);
		this.textRwd1 = (TextView) findViewById(R.id.textview_gain_date_rwd1);
		this.textRwd2 = (TextView) findViewById(R.id.textview_gain_date_rwd2);
		this.textRwdsum = (TextView) findViewById(R.id.textview_gain_date_rwdsum);
		this.textDistance = (TextView) findViewById(R.id.textview_gain_date_distance);
		this.textTime = (TextView) findViewById(R.id.textview_gain_date_time);
		this.textOil = (TextView) findViewById(R.id.textview_gain_date_oil);
		this.textMaxtimesp = (TextView) findViewById(R.id.textview_gain_date_maxtimesp);
		this.textMaxrottsp = (TextView) findViewById(R.id.textview_gain_date_maxrottsp);
		this.textAvgsp = (TextView) findViewById(R.id.textview_gain_date_avgsp);
		this.textAvgoil = (TextView) findViewById(R.id.textview_gain_date_avgoil);
		this.textAddsp = (TextView) findViewById(R.id.textview_gain_date_addsp);
		this.textMinussp = (TextView) findViewById(R.id.textview_gain_date_minussp);
	}

	@Override
	protected void initViewStatus() {
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { DateActivity.this.finish(); }
		});
		this.btnTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dialog with its own layout instead of a DatePickerDialog; only the year and
				// month of the picker are used.
				final Dialog dialog = new Dialog(DateActivity.this, R.style.cmtoverdialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.datepiker_pop);
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				dialog.show();

				final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datepiker_datepicker_pop_date);
				Button btnSure = (Button) dialog.findViewById(R.id.button_datepiker_pop_sure);
				btnSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picked month is zero-based, so one is added, as in onCreate.
						doRequest38(datePicker.getYear(), datePicker.getMonth() + 1);
						dialog.dismiss();
					}
				});
			}
		});
		this.gridMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 6 are the weekday heads, whose keys 1 to 6 would pass the key
				// test alone. Padding cells have key -1, so the two tests together leave only real
				// days.
				KeyValue kv = (KeyValue) parent.getItemAtPosition(position);
				// Header cells and padding cells outside the month are not days.
				if (position >= 7 && kv.key > 0) {
					CalendarAdapter adapter = (CalendarAdapter) gridMonth.getAdapter();
					// value holds the day as yyyy-MM-dd, the same string sent as the date of
					// request_39.
					adapter.setDate(kv.value);
					adapter.notifyDataSetChanged();
					doRequest39(kv.value);
				}
			}
		});
	}

	/**
	 * With no current car, 0 is sent as car_id.
	 */
	private int currCarId() {
		return application.cache.currCar != null ? application.cache.currCar.car_id : 0;
	}

	/* 38接口[月行驶日志] */
	private void doRequest38(int year, int month) {
		StringBuffer params = new StringBuffer();
		params.append("car_id=").append(currCarId());
		// For example, year 2 and month 3 give a yyyy-MM string with a zero-padded month; the same
		// year and month are passed on to the reply.
		params.append("&date=").append(String.format("%d-%02d", year, month));
		params.append("&token=").append(token("Car/monthLog"));
		// year and month go with the request, so the reply can build the grid for the month that
		// was asked.
		WEB.request_38(application.proxy, params, year, month, handler);
	}

	/* 39接口[日行驶日志] */
	private void doRequest39(String date) {
		StringBuffer params = new StringBuffer();
		params.append("car_id=").append(currCarId());
		params.append("&date=").append(date);
		params.append("&token=").append(token("Car/dayLog"));
		WEB.request_39(application.proxy, params, date, handler);
	}

	public void onRequestOver38(WebH_38 webh_38, int year, int month) {
		if (webh_38.status == 1) {
			// The title only changes on success, so after a failure it still shows the month on
			// screen.
			btnTitle.setText(year + "年" + month + "月");
			// Seven weekday heads, blank cells up to the month's first weekday, then the days.
			List<KeyValue> list = new ArrayList<KeyValue>();
			// Heads use their weekday index as key: 0 for Sunday up to 6.
			for (int i = 0; i < 7; i++)
				list.add(new KeyValue(i, WEEK_NAMES[i], null));
			Calendar cal = Calendar.getInstance();
			// Day 1 of the month, so DAY_OF_WEEK below gives the weekday the month starts on.
			cal.set(year, month - 1, 1);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so a month starting on Wednesday (4) gets 3
			// blank cells.
			for (int i = 1; i < cal.get(Calendar.DAY_OF_WEEK); i++)
				list.add(new KeyValue(-1, "", null));
			// getActualMaximum gives the real length, for example 29 for February in a leap year.
			for (int day = 1; day <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); day++)
				list.add(new KeyValue(day, String.format("%d-%02d-%02d", year, month, day), null));
			// Each cell is a seventh of the screen width; the month's log data goes to the adapter
			// for colouring the days.
			gridMonth.setAdapter(new CalendarAdapter(this, list, getScreenWidth() / 7, webh_38.info));
		} else {
			BaseActivity.toastMessage(this, webh_38.errmsg);
		}
	}

	public void onRequestOver39(WebH_39 webh_39) {
		if (webh_39.status == 1) {
			WebH_39.Info info = webh_39.info;
			textRwd1.setText(String.valueOf(info.jb));
			textRwd2.setText(String.valueOf(info.hb));
			textRwdsum.setText("￥" + info.hj);
			textDistance.setText(info.mileage + "km");
			textTime.setText(info.run_time + "h");
			textOil.setText(info.oiluse + "L");
			textMaxtimesp.setText(info.max_speed + "km/h");
			textMaxrottsp.setText(info.max_eng_speed + "rpm");
			textAvgsp.setText(info.avg_speed + "km/h");
			textAvgoil.setText(info.avg_oiluse_prm + "L/100km");
			// The two counts are shown as whole numbers, with any fraction cut off.
			textAddsp.setText(String.valueOf((int) info.fast_add_num));
			textMinussp.setText(String.valueOf((int) info.fast_dec_num));
		} else {
			BaseActivity.toastMessage(this, webh_39.errmsg);
		}
	}
}
