/*
 * Tests the login flow and the home screen under Robolectric against the local backend. A fresh
 * install launches into login, a code is requested and used, and wrong or empty input is refused.
 * The tabs show the server's data and open their screens, and the saved cache restores the
 * session. Each test uses its own mobile number, so the server's per-number SMS log and data never
 * mix between tests. Robolectric only records started intents, so open reads the latest one,
 * checks its class and builds that activity.
 */
package com.obbeza.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbeza.client.BackendTest;
import com.obbeza.client.R;
import com.obbeza.client.activity.mine.AccountActivity;
import com.obbeza.client.activity.mine.ModaccountActivity;
import com.obbeza.client.activity.mine.ModpwdActivity;
import com.obbeza.client.app.ZJApplication;
import com.obbeza.model.webh.WebH_30;
import com.obbeza.store.proxy.WEB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends BackendTest {

	/** Clicks id on from and opens the activity of class c that it started. */
	private <T extends Activity> T open(Activity from, int id, Class<T> c) {
		// An id of 0 means the activity already started something on its own, so only the recorded
		// intent is read.
		if (id != 0)
			from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// The intent is passed on so the new screen sees its extras.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The launcher on a fresh install: it opens the login screen. */
	private LoginActivity launch() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// With no cached sign-in, HomeActivity finishes at once and starts the login screen.
		assertTrue(home.isFinishing());
		return open(home, 0, LoginActivity.class);
	}

	/** Asks for a code for mobile on the login screen; the button counts down. */
	private LoginActivity askCode(String mobile) {
		LoginActivity login = launch();
		((TextView) login.findViewById(R.id.edittext_login_phone)).setText(mobile);
		login.findViewById(R.id.button_login_randget).performClick();
		// The button is disabled as soon as it is clicked. The wait then needs both the SMS and
		// the countdown text, which shows the reply reached the screen.
		assertFalse(login.findViewById(R.id.button_login_randget).isEnabled());
		until(() -> backend.lastSms(mobile) != null && text(login, R.id.button_login_randget).endsWith("秒后再次获取"));
		return login;
	}

	@Test
	public void signInFromLauncher() throws Exception {
		LoginActivity login = askCode("13904000001");
		String code = backend.lastSms("13904000001");
		((TextView) login.findViewById(R.id.edittext_login_rand)).setText(code);
		login.findViewById(R.id.button_login_commit).performClick();
		until(() -> login.isFinishing());
		open(login, 0, HomeActivity.class);
		ZJApplication app = (ZJApplication) login.getApplication();
		// Every captured log line is checked, at any level.
		assertNotLogged("code=" + code, app.cache.webh_2.info.usertoken);	// the sign-in code and the user token are kept out of the log
		assertEquals("13904000001", app.cache.mobile);
		assertEquals("13904000001", app.cache.webh_5.info.mobile);
		// loadMemCache reads the saved copy, so the matching token shows it was persisted and not
		// only held in memory.
		assertEquals(app.cache.webh_2.info.usertoken, app.loadMemCache().webh_2.info.usertoken);
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		LoginActivity login = askCode("13904000002");
		// Picks a code that is sure to differ from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		String wrong = "000000".equals(backend.lastSms("13904000002")) ? "111111" : "000000";
		((TextView) login.findViewById(R.id.edittext_login_rand)).setText(wrong);
		login.findViewById(R.id.button_login_commit).performClick();
		until(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.button_login_commit).isEnabled());
		// A refused code leaves no sign-in reply in the cache.
		assertNull(((ZJApplication) login.getApplication()).cache.webh_2);
	}

	@Test
	public void emptyPhoneIsRefused() throws Exception {
		LoginActivity login = launch();
		login.findViewById(R.id.button_login_randget).performClick();
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		// The button stays enabled because the empty number is refused on the screen, before any
		// request.
		assertTrue(login.findViewById(R.id.button_login_randget).isEnabled());
		login.findViewById(R.id.button_login_commit).performClick();
		assertEquals("请输入手机号码和验证码!", ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.button_login_commit).isEnabled());
		RuleActivity rule = open(login, R.id.button_login_protocol, RuleActivity.class);
		assertEquals("用户协议", text(rule, R.id.textview_rule_title));
	}

	@Test
	public void tabsShowTheStandInsAnswers() throws Exception {
		ZJApplication app = signIn("13904000004");
		String edit = token("Car/edit", app.cache.webh_2.info.usertoken);
		String index = token("Profit/index", app.cache.webh_2.info.usertoken);
		// a car with device readings earns a profit
		reply(h -> WEB.request_19(app.proxy, new StringBuffer("c_lcn_no=粤A12345&token=" + edit), h));
		// reply waits until the car is added, so the profit request already sees its readings.
		WebH_30 profit = reply(h -> WEB.request_30(app.proxy, new StringBuffer("token=" + index), h));
		assertTrue(profit.info.total_money > 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The total is compared in two-decimal form, e.g. 12.5 must appear as "12.50".
		until(() -> String.format("%.2f", profit.info.total_money).equals(text(home, R.id.textview_gain_total)));
		until(() -> "13904000004".equals(text(home, R.id.textview_mine_phone))
				&& "13904000004".equals(text(home, R.id.textview_mine_name)));
		until(() -> "奥迪".equals(text(home, R.id.textview_secure_carinfo)));
		// The last wait also needs the cached webh_3 and webh_4, which show the home screen's
		// other requests finished.
		until(() -> ((ImageView) home.findViewById(R.id.imageview_mine_head)).getDrawable() != null
				&& ((ImageView) home.findViewById(R.id.imageview_secure_carinfo)).getDrawable() != null
				&& app.cache.webh_3 != null && app.cache.webh_4 != null);
	}

	@Test
	public void tabsAndRowsOpenTheirScreens() throws Exception {
		signIn("13904000005");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tab click below goes to the icon's parent, and switching to the mine tab hides the
		// secure tab.
		assertTrue(home.findViewById(R.id.home_secure).isShown());
		((View) home.findViewById(R.id.imageview_home_tab_3_icon).getParent()).performClick();
		assertTrue(home.findViewById(R.id.home_mine).isShown());
		assertFalse(home.findViewById(R.id.home_secure).isShown());
		// RuleActivity's title shows which rule text the clicked row asked for.
		assertEquals("投保须知", text(open(home, R.id.button_secure_rule, RuleActivity.class), R.id.textview_rule_title));
		assertEquals("收益规则", text(open(home, R.id.button_gain_rule, RuleActivity.class), R.id.textview_rule_title));
		AccountActivity account = open(home, R.id.relativelayout_mine_account, AccountActivity.class);
		// The account screen is kept, and each row is clicked on it in turn; open reads only the
		// latest intent each time.
		open(account, R.id.relativelayout_mine_account_changeacct, ModaccountActivity.class);
		assertEquals("兑现密码", text(open(account, R.id.relativelayout_mine_account_safepwd, ModpwdActivity.class),
				R.id.textview_mine_modpwd_title));
		assertEquals("登录密码", text(open(account, R.id.relativelayout_mine_account_loginpwd, ModpwdActivity.class),
				R.id.textview_mine_modpwd_title));
	}

	@Test
	public void cacheSurvivesARestart() throws Exception {
		ZJApplication app = signIn("13904000006");
		String usertoken = app.cache.webh_2.info.usertoken;
		// Clearing the cache makes HomeActivity's setup load it from storage again.
		app.cache = null;	// a new process: init() reads memcache.properties
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The screen stays and starts nothing, which shows the restored token counts as signed in.
		assertFalse(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(usertoken, app.cache.webh_2.info.usertoken);
	}
}
