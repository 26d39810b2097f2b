/*
 * Exercises the account area screens (oil cards, insurance orders, notices, settings, feedback,
 * update check, about and logout) by clicking their real views under Robolectric. Screens are
 * reached through open, which clicks a view, asserts which activity the click started and builds
 * that activity from the same intent, so every step also tests navigation. Orders are created over
 * HTTP by signInWithOrders, which posts the insurance actions in sequence before OrderActivity is
 * opened. Asynchronous loads are awaited with until. confirm presses the latest alert's positive
 * button and drains the main looper.
 */
package com.obbeza.client.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbeza.client.BackendTest;
import com.obbeza.client.R;
import com.obbeza.client.activity.HomeActivity;
import com.obbeza.client.activity.LoginActivity;
import com.obbeza.client.activity.RuleActivity;
import com.obbeza.client.adapter.NoticeAdapter;
import com.obbeza.client.adapter.OrderAdapter;
import com.obbeza.client.app.ZJApplication;
import com.obbeza.model.webh.WebH_47;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yd.util.net.json.JsonParser;

/** Oil cards, orders, notices and settings, through the real screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineServicesTest extends BackendTest {

	/**
	 * Fails the test if the click started anything other than c. getNextStartedActivity removes
	 * the intent from the recorded queue, so a later call only sees newer starts.
	 */
	private <T extends Activity> T open(Activity from, View clicked, Class<T> c) {
		clicked.performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row from the adapter instead of reading laid-out children, so rows can be
	 * read or clicked without waiting for layout. The row still carries the adapter's listeners.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Idling after the click lets work posted by the positive handler run before the test
	 * continues, such as a second dialog or a toast.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addChangeDeleteOilcard() throws Exception {
		signIn("13907000001");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The oil card screen is reached from the account screen. Its intent is checked and then
		// reused to build the screen under a controller, so it can be paused and resumed later.
		account.findViewById(R.id.relativelayout_mine_account_oilcard).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		assertEquals(OilcardActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<OilcardActivity> controller = Robolectric.buildActivity(OilcardActivity.class, intent).setup();
		OilcardActivity cards = controller.get();
		ListView list = cards.findViewById(R.id.listview_mine_oilcard_content);
		until(() -> list.getAdapter() != null);

		EditcardActivity add = open(cards, cards.findViewById(R.id.relativelayout_mine_oilcard_addcard), EditcardActivity.class);
		assertEquals("添加油卡", text(add.getWindow().getDecorView(), R.id.textview_mine_editcard_title));
		// Saving with an empty card number is refused with a toast before anything else happens.
		add.findViewById(R.id.button_mine_editcard_save).performClick();
		assertEquals("卡号不能为空！", ShadowToast.getTextOfLatestToast());
		until(() -> {	// the types arrive from Oilcard/type; a tap before that asks again
			add.findViewById(R.id.linearlayout_mine_editcard_type).performClick();
			return ShadowDialog.getLatestDialog() != null;
		});
		// The popup's list holds the card types. Clicking position 1 picks the type that the card
		// list later shows.
		ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listview_mine_editcard_pop_content);
		types.performItemClick(row(types, 1), 1, 1);
		((TextView) add.findViewById(R.id.edittext_mine_editcard_no)).setText("1000111122223333");
		add.findViewById(R.id.button_mine_editcard_save).performClick();
		until(add::isFinishing);
		// Pause and resume the card list so it loads again, then wait until the new card is its
		// only row.
		controller.pause().resume();
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("1000111122223333", text(row(list, 0), R.id.textview_item_list_oilcard_no));
		assertEquals("中国石油", text(row(list, 0), R.id.textview_item_list_oilcard_type));

		// Tapping the card row opens the same form in change mode, prefilled with the card's type.
		EditcardActivity change = open(cards, row(list, 0), EditcardActivity.class);
		assertEquals("中国石油", text(change.getWindow().getDecorView(), R.id.textview_mine_editcard_type));
		((TextView) change.findViewById(R.id.edittext_mine_editcard_no)).setText("2000111122223333");
		change.findViewById(R.id.button_mine_editcard_save).performClick();
		until(change::isFinishing);
		controller.pause().resume();
		until(() -> "2000111122223333".equals(text(row(list, 0), R.id.textview_item_list_oilcard_no)));

		// The long-press asks for confirmation. Once confirmed, the list empties and the success
		// toast shows.
		row(list, 0).performLongClick();
		confirm();
		until(() -> list.getAdapter().getCount() == 0);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Signs in and buys n orders on the stand-in (quote, fee, people, buy), as the insurance screens do. */
	private static ZJApplication signInWithOrders(String mobile, int n) throws Exception {
		ZJApplication app = signIn(mobile);
		for (int i = 0; i < n; i++) {
			// Each round takes the order number from getScheme, called with license A1234 followed
			// by i (A12340 for i = 0). calcFee, verifyInfo and buy then all carry that number.
			// Order 0's license is what orderDetailsAndBill expects on the details screen.
			String no = JsonParser.jsonToPojo(post(app, "Insurance/getScheme", "c_lcn_no=A1234" + i), WebH_47.class).info.BASE.C_ORDER_NO;
			post(app, "Insurance/calcFee", "order_no=" + no);
			post(app, "Insurance/verifyInfo", "order_no=" + no + "&c_app_nme=Li&c_app_ident_no=110101199001011234&c_app_tel=" + mobile);
			post(app, "Insurance/buy", "order_no=" + no);
		}
		return app;
	}

	/**
	 * Every call appends a token computed from the action name and the signed-in user token, so it
	 * needs webh_2 to be filled by signIn.
	 */
	private static String post(ZJApplication app, String action, String params) throws Exception {
		return app.proxy.postForm("http://api.store-backend.example/Mobile/" + action,
				params + "&token=" + token(action, app.cache.webh_2.info.usertoken));
	}

	/**
	 * The order adapter is kept in the pull-to-refresh view's tag and is fetched from there.
	 */
	private static OrderAdapter orders(OrderActivity activity) {
		return (OrderAdapter) activity.findViewById(R.id.pulltorefreshlistview_mine_order_content).getTag();
	}

	/**
	 * With no convertView and no parent, getView builds a standalone row.
	 */
	private static View orderRow(OrderActivity activity, int position) {
		return orders(activity).getView(position, null, null);
	}

	/** Drags the list up twice, as a finger does: to its end, then past it. */
	private static void pullUp(PullToRefreshListView list) {
		// The first drag scrolls the list to its end, and the second pulls past it to ask for the
		// next page. Each drag goes down at y=400, moves up in steps of 20 from 380 to -2000 (120
		// move events) and lifts at -2000.
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
			for (int y = 380; y >= -2000; y -= 20)
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -2000, 0));
		}
	}

	@Test
	public void pageThroughOrders() throws Exception {
		// Six orders where the first load shows five: the second page brings the sixth.
		signInWithOrders("13907000002", 6);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		OrderActivity activity = open(home, home.findViewById(R.id.relativelayout_mine_order), OrderActivity.class);
		until(() -> orders(activity).getCount() == 5);
		PullToRefreshListView list = activity.findViewById(R.id.pulltorefreshlistview_mine_order_content);
		// a page that fails (no server) ends the pull too, and the same page is asked for again
		proxyToNowhere();
		pullUp(list);
		// The failed pull must leave the refreshing state before the next pull is sent.
		until(() -> "网络请求发生错误！".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
		proxyToBackend();
		pullUp(list);
		// Wait for the count and then for refreshing to end, so the last pull starts from an idle
		// list.
		until(() -> orders(activity).getCount() == 6);
		until(() -> !list.isRefreshing());
		pullUp(list);
		// With all six loaded, one more pull only toasts that everything has been loaded.
		assertEquals("已经全部加载完毕！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderDetailsAndBill() throws Exception {
		signInWithOrders("13907000003", 1);
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
		until(() -> orders(activity).getCount() == 1);
		OrderdetailsActivity details = open(activity, orderRow(activity, 0).findViewById(R.id.linearlayout_item_list_order_details), OrderdetailsActivity.class);
		// Details load asynchronously. The user line carries the name Li sent in verifyInfo.
		until(() -> text(details.getWindow().getDecorView(), R.id.textview_mine_order_details_user).contains("用户姓名：Li"));
		assertEquals("A12340", text(details.getWindow().getDecorView(), R.id.textview_mine_order_details_license));
		// 实付款: the premium, the compulsory insurance and the vessel tax together
		com.obbeza.model.webh.WebH_12.Order order = (com.obbeza.model.webh.WebH_12.Order) orders(activity).getItem(0);
		String paid = text(details.getWindow().getDecorView(), R.id.textview_mine_order_details_realmoney);
		// The three amounts are summed, so 1000.00 + 950.00 + 300.00 = 2250.00 must match the text
		// after the 实付款： prefix within 0.005, which absorbs float rounding.
		assertEquals(order.n_real_amt + order.n_traff_real_prm + order.n_tax_real_prm, Float.parseFloat(paid.substring("实付款：".length())), 0.005);

		// The commercial-insurance link of the same row opens the bill. Its first row is the
		// vehicle damage item and its last is the insurance period.
		OrderbillActivity bill = open(activity, orderRow(activity, 0).findViewById(R.id.linearlayout_item_list_order_syx), OrderbillActivity.class);
		ListView rows = bill.findViewById(R.id.listview_mine_order_bill_content);
		until(() -> rows.getAdapter() != null);
		assertEquals("商业险账单", text(bill.getWindow().getDecorView(), R.id.textview_mine_order_bill_title));
		assertEquals("车辆损失险", text(row(rows, 0), R.id.textview_item_list_bill_name));
		assertEquals("保险期间", text(row(rows, rows.getAdapter().getCount() - 1), R.id.textview_item_list_bill_name));
	}

	@Test
	public void closeOrder() throws Exception {
		signInWithOrders("13907000004", 1);
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
		until(() -> orders(activity).getCount() == 1);
		// An open order's close button reads 关闭订单. After confirming, the same button reads 已关闭,
		// the row count stays 1 and the pay button is hidden.
		assertEquals("关闭订单", text(orderRow(activity, 0), R.id.button_item_list_order_close));
		orderRow(activity, 0).findViewById(R.id.button_item_list_order_close).performClick();
		confirm();
		until(() -> orders(activity).getCount() == 1 && "已关闭".equals(text(orderRow(activity, 0), R.id.button_item_list_order_close)));
		assertEquals("关闭订单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, orderRow(activity, 0).findViewById(R.id.button_item_list_order_pay).getVisibility());
	}

	@Test
	public void cashOrder() throws Exception {
		signInWithOrders("13907000005", 1);
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
		until(() -> orders(activity).getCount() == 1);
		// The pay page starts asynchronously, so the started intent is polled. The one-element
		// array lets the lambda keep what it fetched.
		orderRow(activity, 0).findViewById(R.id.button_item_list_order_pay).performClick();
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(RuleActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(R.string.rule_title_pay, started[0].getIntExtra("KEY_TITLERES", 0));
		assertTrue(started[0].getStringExtra("KEY_PAGEURL").startsWith("http://api.store-backend.example/pay?id="));
	}

	@Test
	public void openNotice() throws Exception {
		ZJApplication app = signIn("13907000006");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The notice rows are read without waiting, so they depend on webh_4 already being filled
		// through the home screen.
		until(() -> app.cache.webh_4 != null);	// the mine tab keeps the notices
		NoticeActivity activity = open(home, home.findViewById(R.id.button_mine_notice), NoticeActivity.class);
		ListView list = activity.findViewById(R.id.listview_mine_notice_content);
		assertEquals("开车赚钱上线啦", text(row(list, 0), R.id.textview_item_list_notice_title));
		// Row 1's picture arrives asynchronously. The reuse check below needs it drawn first.
		until(() -> ((ImageView) row(list, 1).findViewById(R.id.imageview_item_notice_pic)).getDrawable() != null);
		// a reused row shows no picture for a notice whose picture has not come yet
		View reused = new NoticeAdapter(activity, app.cache.webh_4.info.data).getView(0, row(list, 1), list);
		assertNull(((ImageView) reused.findViewById(R.id.imageview_item_notice_pic)).getDrawable());

		// Tapping a notice opens a web page whose URL is the notice's content field. Fetching that
		// URL through the proxy must return the notice's title.
		Notice2Activity page = open(activity, row(list, 0), Notice2Activity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webview_mine_notice2_content)).getLastLoadedUrl();
		assertEquals(app.cache.webh_4.info.data[0].content, url);
		assertTrue(new String(app.proxy.requestBytes(url), "utf-8").contains("开车赚钱上线啦"));
	}

	@Test
	public void switchNotices() throws Exception {
		ZJApplication app = signIn("13907000007");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		SettingActivity setting = open(home, home.findViewById(R.id.relativelayout_mine_setting), SettingActivity.class);
		// Each tap flips the setting and its label, and the saved cache read by loadMemCache
		// follows each flip.
		setting.findViewById(R.id.relativelayout_mine_setting_recvnotice).performClick();
		assertEquals("关闭", text(setting.getWindow().getDecorView(), R.id.textview_mine_setting_recvnotice));
		assertFalse(app.loadMemCache().recvNotice);
		setting.findViewById(R.id.relativelayout_mine_setting_recvnotice).performClick();
		assertEquals("开启", text(setting.getWindow().getDecorView(), R.id.textview_mine_setting_recvnotice));
		assertTrue(app.loadMemCache().recvNotice);
	}

	@Test
	public void sendFeedback() throws Exception {
		signIn("13907000008");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		FeedbackActivity feedback = open(setting, setting.findViewById(R.id.relativelayout_mine_setting_feedback), FeedbackActivity.class);
		// Empty feedback is refused with a toast.
		feedback.findViewById(R.id.button_mine_feedback_commit).performClick();
		assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.findViewById(R.id.button_mine_feedback_commit).isEnabled());	// no request went out
		((TextView) feedback.findViewById(R.id.edittext_mine_feedback_content)).setText("油卡充值 & 到账很快");
		feedback.findViewById(R.id.button_mine_feedback_commit).performClick();
		until(feedback::isFinishing);
		assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkUpdate() throws Exception {
		ZJApplication app = signIn("13907000009");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View update = setting.findViewById(R.id.relativelayout_mine_setting_update);
		// The installed versionCode is set through the package manager shadow before each check.
		// At 2 the check ends with no dialog, and currDownloadId stays at -99.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		update.performClick();
		until(update::isClickable);	// same version as the stand-in's: nothing to do
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(-99, app.cache.currDownloadId);

		// At versionCode 1 an update dialog appears. Confirming it enqueues a download whose id is
		// stored in both the cache and the saved cache, and whose request URI is an apk the server
		// returns bytes for.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		update.performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		confirm();
		long id = app.cache.currDownloadId;
		assertNotEquals(-99, id);
		assertEquals(id, app.loadMemCache().currDownloadId);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		String url = shadowOf(shadowOf(dm).getRequest(id)).getUri().toString();
		assertEquals("http://api.store-backend.example/files/client-2.apk", url);
		assertTrue(app.proxy.requestBytes(url).length > 0);
	}

	@Test
	public void about() throws Exception {
		signIn("13907000010");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AboutActivity about = open(setting, setting.findViewById(R.id.relativelayout_mine_setting_about), AboutActivity.class);
		// The about screen shows version 1.0. Its product-safety row opens RuleActivity with the
		// rule_title_prodsafe title.
		assertEquals("版本号：1.0", text(about.getWindow().getDecorView(), R.id.textview_mine_about_version));
		about.findViewById(R.id.relativelayout_mine_about_rwdsafe).performClick();
		Intent rule = shadowOf(about).getNextStartedActivity();
		assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals(R.string.rule_title_prodsafe, rule.getIntExtra("KEY_TITLERES", 0));
	}

	@Test
	public void logout() throws Exception {
		ZJApplication app = signIn("13907000011");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.button_mine_setting_logout).performClick();
		// Logout finishes the settings screen synchronously.
		assertTrue(setting.isFinishing());

		app.cache = null;	// the next start of the app reads the saved cache
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// After logout the saved cache keeps the mobile number but not webh_2, and HomeActivity
		// then starts LoginActivity.
		assertEquals("13907000011", app.cache.mobile);
		assertNull(app.cache.webh_2);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
