/*
 * Tests the gain tab and each screen it leads to, under Robolectric against the local backend.
 * signInWithCars signs in a fresh user per test and adds cars through the car-edit request, making
 * the first one the current car. Screens are built directly with open, optionally with an intent.
 * classOf turns a recorded started intent into its class, so tests can compare it. Tests wait with
 * until for asynchronous replies and drive dialogs through ShadowDialog and ShadowAlertDialog.
 * Numbers on screen are checked against values fetched straight from the server with the same
 * user's token.
 */
package com.obbeza.client.activity.gain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbeza.client.BackendTest;
import com.obbeza.client.R;
import com.obbeza.client.activity.HomeActivity;
import com.obbeza.client.activity.mine.CarActivity;
import com.obbeza.client.app.ZJApplication;
import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH;
import com.obbeza.model.webh.WebH_19;
import com.obbeza.model.webh.WebH_32;
import com.obbeza.model.webh.WebH_34;
import com.obbeza.store.proxy.WEB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** The gain tab's rows and screens against the backend stand-in; each test signs in a user with its own cars. */
@RunWith(RobolectricTestRunner.class)
public class GainScreensTest extends BackendTest {

	/**
	 * Set by signInWithCars, which each test calls first; JUnit makes a new instance for every
	 * test.
	 */
	private ZJApplication app;

	/** Signs in and adds cars (their devices bring 60 days of readings); the first becomes the current car. */
	private void signInWithCars(String mobile, int cars) throws Exception {
		app = signIn(mobile);
		for (int i = 0; i < cars; i++) {
			// The token is rebuilt for each car, but the same action and usertoken always give the
			// same string.
			String token = token("Car/edit", app.cache.webh_2.info.usertoken);
			// The plate is "京A" plus the number from index 7 on. For example, "13900080001" gives
			// "京A0001", which is the plate gainTabRowsOpenTheScreens expects.
			WebH_19 car = reply(h -> WEB.request_19(app.proxy, new StringBuffer("c_lcn_no=京A" + mobile.substring(7) + "&token=" + token), h));
			assertEquals(car.errmsg, 1, car.status);
			// Only the first car added becomes the current car; later ones leave it unchanged.
			if (app.cache.currCar == null)
				app.cache.currCar = car.info;
		}
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError, so it fails the test without callers
			// declaring ClassNotFoundException.
			throw new AssertionError(e);
		}
	}

	@Test
	public void gainTabRowsOpenTheScreens() throws Exception {
		signInWithCars("13900080001", 1);
		HomeActivity home = open(HomeActivity.class);
		assertEquals("京A0001", ((TextView) home.findViewById(R.id.textview_gain_car)).getText().toString());
		int[] rows = { R.id.button_gain_convert, R.id.button_gain_look, R.id.relativelayout_gain_date,
				R.id.relativelayout_gain_statistics, R.id.relativelayout_gain_car };
		Class<?>[] screens = { MoneyActivity.class, LookActivity.class, DateActivity.class, StatisticsActivity.class,
				CarActivity.class };
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each check sees only the
			// intent from that row's click.
			assertEquals(screens[i], classOf(shadowOf(home).getNextStartedActivity()));
		}
	}

	@Test
	public void lookShowsRecentEarnings() throws Exception {
		signInWithCars("13900080002", 1);
		LookActivity look = open(LookActivity.class);
		LinearLayout seven = look.findViewById(R.id.linechartview_gain_look_seven);
		// The chart holds five labels once loaded, and the last one is today's.
		until(() -> seven.getChildCount() == 5);
		// "%tm-%<td" formats the month and day of one Calendar, e.g. "03-07"; %<td reuses the
		// previous argument.
		String today = String.format("%tm-%<td", Calendar.getInstance());
		assertTrue(((TextView) seven.getChildAt(4)).getText().toString().startsWith(today + "  ￥"));
		look.findViewById(R.id.button_gain_look_details).performClick();
		assertEquals(DetailsActivity.class, classOf(shadowOf(look).getNextStartedActivity()));
	}

	@Test
	public void detailsPagesAndChangesMonth() throws Exception {
		// two cars: their readings run in the same cycle a day apart, so one of them earns on any day and
		// the current month holds a line even on its first day
		signInWithCars("13900080003", 2);
		DetailsActivity details = open(DetailsActivity.class);
		PullToRefreshListView list = details.findViewById(R.id.pulltorefreshlistview_gain_details_content);
		// The list keeps its adapter in its tag, as the casts here rely on.
		until(() -> ((BaseAdapter) list.getTag()).getCount() > 0);
		// another month: the one before, from the month picker
		details.findViewById(R.id.button_gain_details_month).performClick();
		ListView months = ShadowDialog.getLatestDialog().findViewById(R.id.listview_gain_month_pop_content);
		// Item position 1 is the second row of the month list.
		months.performItemClick(null, 1, 1);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		// Calendar.MONTH is zero-based, so 1 is added: in March the month before is 1, shown as
		// "2月". In January it wraps to 11, shown as "12月".
		assertEquals((last.get(Calendar.MONTH) + 1) + "月", ((Button) details.findViewById(R.id.button_gain_details_month)).getText().toString());
		// The month's first page is expected to hold exactly 10 lines, so a count above 10 later
		// proves a second page was appended.
		until(() -> ((BaseAdapter) list.getTag()).getCount() == 10);
		// the second page on pull-up
		pullUp(list);
		until(() -> ((BaseAdapter) list.getTag()).getCount() > 10);
		// one type only (金币): the list starts again from its first page, with that type's lines
		details.findViewById(R.id.button_gain_details_filter).performClick();
		// Item 1 is the filter dialog's second choice, which the next line checks is "金币".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("金币", ((Button) details.findViewById(R.id.button_gain_details_filter)).getText().toString());
		until(() -> ((BaseAdapter) list.getTag()).getCount() == 10);
		// Every line of the filtered first page must have ptype 0.
		for (int i = 0; i < 10; i++)
			assertEquals(0, ((WebH_32.Log) ((BaseAdapter) list.getTag()).getItem(i)).ptype);
	}

	/** Swipes up twice, as a finger does: the first swipe scrolls to the last row, the second pulls past it. */
	private static void pullUp(PullToRefreshListView list) {
		// Each swipe goes down 10 px above the bottom edge, makes ten 30 px moves 10 ms apart, and
		// lifts 300 px higher at t+110. The first swipe reaches the last row, and the second pulls
		// past it to load more.
		for (int swipe = 0; swipe < 2; swipe++) {
			long t = SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f, y = list.getHeight() - 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 300, 0));
		}
	}

	@Test
	public void moneyCountsUpTheBalanceAndOpensExchanges() throws Exception {
		signInWithCars("13900080004", 1);
		String token = token("Profit/getInfo", app.cache.webh_2.info.usertoken);
		// The balance is fetched directly so the screen's values can be compared with the
		// server's.
		WebH_34 balance = reply(h -> WEB.request_34(app.proxy, new StringBuffer("token=" + token), h));
		MoneyActivity money = open(MoneyActivity.class);
		TextView mine = money.findViewById(R.id.textview_gain_money_mine);
		until(() -> mine.getText().length() > 0);
		// the count-up and the doors run on delayed messages
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, money.findViewById(R.id.imageview_gain_money_exch2).getVisibility());
		assertEquals(String.format("%.2f", balance.info.total_money), mine.getText().toString());
		// cash_money is a string and is shown unchanged.
		assertEquals(balance.info.cash_money, ((TextView) money.findViewById(R.id.textview_gain_money_exchable)).getText().toString());
		money.findViewById(R.id.relativelayout_gain_money_exchoil).performClick();
		Intent exch = shadowOf(money).getNextStartedActivity();
		assertEquals(ExchActivity.MODE_OILEXCH, exch.getIntExtra(ExchActivity.KEY_MODE, 0));
		// The exchange screen gets the whole part of the cash balance, e.g. "123.45" becomes 123.
		assertEquals((int) Float.parseFloat(balance.info.cash_money), exch.getIntExtra(ExchActivity.KEY_MONEY, 0));
		money.findViewById(R.id.button_gain_money_record).performClick();
		assertEquals(RecordActivity.class, classOf(shadowOf(money).getNextStartedActivity()));
	}

	/** Types the cash password into the open password dialog and confirms. */
	private static void pay(String cashpass) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_gain_exch_pop2_pwd)).setText(cashpass);
		// pay always takes the latest dialog, so calling it twice types into the same password
		// dialog if it is still open.
		dialog.findViewById(R.id.button_gain_exch_pop2_sure).performClick();
	}

	private static ExchActivity openExch(int mode) {
		// The intent gives a fixed balance of 300 and the exchange mode.
		Intent intent = new Intent().putExtra(ExchActivity.KEY_MODE, mode).putExtra(ExchActivity.KEY_MONEY, 300);
		ExchActivity exch = open(ExchActivity.class, intent);
		// Waits until the screen has set a tag on the goods view, which the test takes as the
		// goods list having loaded.
		until(() -> exch.findViewById(R.id.textview_gain_exch_goods).getTag() != null);
		return exch;
	}

	@Test
	public void exchangesOilAndPhoneThenShowsThemInTheRecord() throws Exception {
		signInWithCars("13900080005", 2);
		String token = token("User/chgCashPass", app.cache.webh_2.info.usertoken);
		// The cash password is set to 123456 first, with an empty old password for a user who has
		// none.
		WebH set = reply(h -> WEB.request_23(app.proxy, new StringBuffer("oldpass=&newpass=123456&repass=123456&token=" + token), h));
		assertEquals(set.errmsg, 1, set.status);
		// The controller is kept so the home screen can be paused and resumed later, which makes
		// it reload the total.
		org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		TextView total = home.get().findViewById(R.id.textview_gain_total);
		until(() -> total.length() > 0);
		String before = total.getText().toString();

		// oil card: the first goods is chosen; a wrong cash password is refused by the stand-in
		ExchActivity oil = openExch(ExchActivity.MODE_OILEXCH);
		TextView oilGoods = oil.findViewById(R.id.textview_gain_exch_goods);
		assertEquals("加油卡充值100元", oilGoods.getText().toString());
		((EditText) oil.findViewById(R.id.edittext_gain_exch_no)).setText("1000113200001234");
		// The first try uses a wrong password, and the same dialog then gets the right one.
		oil.findViewById(R.id.button_gain_exch_commit).performClick();
		pay("654321");
		until(() -> "兑现密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		pay("123456");
		until(oil::isFinishing);
		assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
		ExchdetailsActivity after = open(ExchdetailsActivity.class, shadowOf(oil).getNextStartedActivity());
		assertEquals("加油卡充值100元", ((TextView) after.findViewById(R.id.textview_gain_exchdetails_goods)).getText().toString());

		// phone: a number typed before the goods list came gets the goods of its type when it comes
		proxyToNowhere();
		ExchActivity phone = open(ExchActivity.class, new Intent().putExtra(ExchActivity.KEY_MODE, ExchActivity.MODE_PHONEEXCH));
		until(() -> "网络请求发生错误！".equals(ShadowToast.getTextOfLatestToast()));
		proxyToBackend();
		EditText number = phone.findViewById(R.id.edittext_gain_exch_no);
		number.setText("13812345678");
		assertFalse(phone.findViewById(R.id.button_gain_exch_commit).isEnabled());
		String goods = token("Exchange/goods", app.cache.webh_2.info.usertoken);
		// The goods reply is fetched here and handed to onRequestOver36, as if the screen's own
		// request had succeeded late.
		phone.onRequestOver36(reply(h -> WEB.request_36(app.proxy, new StringBuffer("ptype=1&token=" + goods), h)));
		assertEquals("移动话费50元", ((TextView) phone.findViewById(R.id.textview_gain_exch_goods)).getText().toString());
		assertTrue(phone.findViewById(R.id.button_gain_exch_commit).isEnabled());
		// a short number is refused by the screen; the goods follow the number's type
		number.setText("13");
		assertFalse(phone.findViewById(R.id.button_gain_exch_commit).isEnabled());
		number.setText("13312345678");
		assertEquals("电信", ((TextView) phone.findViewById(R.id.textview_gain_exch_no_type)).getText().toString());
		number.setText("13012345678");
		assertEquals("联通", ((TextView) phone.findViewById(R.id.textview_gain_exch_no_type)).getText().toString());
		assertEquals("联通话费50元", ((TextView) phone.findViewById(R.id.textview_gain_exch_goods)).getText().toString());
		assertTrue(phone.findViewById(R.id.button_gain_exch_commit).isEnabled());
		phone.findViewById(R.id.button_gain_exch_commit).performClick();
		pay("123456");
		until(phone::isFinishing);
		assertNotLogged("cashpass=");	// the cash password is kept out of the log
		// back on the gain tab: the total less both exchanges (100 + 50)
		home.pause().resume();
		// Worked: a total of "500.00" before must become "350.00" after the 100 and 50 exchanges.
		until(() -> String.format("%.2f", Float.parseFloat(before) - 150).equals(total.getText().toString()));

		// the record, newest first, and a row's details
		RecordActivity record = open(RecordActivity.class);
		ListView rows = record.findViewById(R.id.listview_record_content);
		// One row per exchange is expected.
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// Row 0 is the newest, the phone exchange, so its details show the phone number and the
		// phone goods.
		rows.performItemClick(null, 0, 0);
		ExchdetailsActivity details = open(ExchdetailsActivity.class, shadowOf(record).getNextStartedActivity());
		assertEquals("13012345678", ((TextView) details.findViewById(R.id.textview_gain_exchdetails_phone)).getText().toString());
		assertEquals("联通话费50元", ((TextView) details.findViewById(R.id.textview_gain_exchdetails_goods)).getText().toString());
		assertEquals(View.GONE, details.findViewById(R.id.textview_gain_exchdetails_success).getVisibility());
	}

	@Test
	public void dateShowsTheMonthAndADay() throws Exception {
		signInWithCars("13900080006", 1);
		DateActivity date = open(DateActivity.class);
		GridView grid = date.findViewById(R.id.nestgridview_gain_date_month);
		until(() -> grid.getAdapter() != null);
		int first = 7;
		// Starts scanning at index 7 and clicks the first item whose key is 1.
		while (((KeyValue) grid.getAdapter().getItem(first)).key != 1)
			first++;
		grid.performItemClick(null, first, first);
		TextView distance = date.findViewById(R.id.textview_gain_date_distance);
		until(() -> distance.getText().toString().endsWith("km"));
		// another month from the date picker
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		Button title = date.findViewById(R.id.button_gain_date_title);
		title.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datepiker_datepicker_pop_date)).updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), 1);
		// The picker takes a zero-based month, like Calendar, and the test picks day 1 of the
		// month before.
		picker.findViewById(R.id.button_datepiker_pop_sure).performClick();
		// The title reads year, "年", the one-based month, "月", so December of the year before
		// follows January.
		String month = last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月";
		until(() -> month.equals(title.getText().toString()));
	}

	@Test
	public void statisticsShowsMonthsAndWeek() throws Exception {
		signInWithCars("13900080007", 1);
		StatisticsActivity statistics = open(StatisticsActivity.class);
		LinearLayout months = statistics.findViewById(R.id.linechartview_gain_statistics_month);
		LinearLayout week = statistics.findViewById(R.id.columnchartview_gain_statistics_week);
		// Waits for three month labels and seven week columns.
		until(() -> months.getChildCount() == 3 && week.getChildCount() == 7);
		String month = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
		// The third month label is the current month's, followed by two spaces.
		assertTrue(((TextView) months.getChildAt(2)).getText().toString().startsWith(month + "  "));
	}
}
