/*
 * Covers the insurance purchase path under Robolectric, each screen built from the intent the
 * previous one started. quoteToSure fills the owner, vehicle and kind screens, checks the Insure
 * session object carried between them, and returns the SureActivity. One test checks the rows
 * there and that a reward plan is required before VerifyActivity. The other first makes a car
 * current and saves an address, then follows the purchase to the pay page, the order list and
 * details, and the gain counts on HomeActivity.
 */
package com.obbeza.client.activity.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbeza.client.BackendTest;
import com.obbeza.client.R;
import com.obbeza.client.activity.HomeActivity;
import com.obbeza.client.activity.RuleActivity;
import com.obbeza.client.activity.mine.ModaddrActivity;
import com.obbeza.client.activity.mine.OrderActivity;
import com.obbeza.client.activity.mine.OrderdetailsActivity;
import com.obbeza.client.adapter.OrderAdapter;
import com.obbeza.client.app.ZJApplication;
import com.obbeza.model.session.Insure;
import com.obbeza.model.webh.WebH;
import com.obbeza.model.webh.WebH_12;
import com.obbeza.model.webh.WebH_19;
import com.obbeza.model.webh.WebH_30;
import com.obbeza.model.webh.WebH_45;
import com.obbeza.store.proxy.WEB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsureFlowTest extends BackendTest {

	/** CustomActivity → Custom2Activity → KindActivity → SureActivity, with the refusals on the way. */
	private SureActivity quoteToSure() {
		CustomActivity custom = Robolectric.buildActivity(CustomActivity.class).setup().get();
		custom.findViewById(R.id.button_secure_custom_nextstep).performClick();
		// The empty form is refused with the toast naming owner, phone and plate.
		assertEquals("请填写车主姓名、电话和车牌号！", ShadowToast.getTextOfLatestToast());
		custom.findViewById(R.id.rativelayout_secure_custom_locate).performClick();
		Intent cityIntent = shadowOf(custom).getNextStartedActivity();
		// No CityActivity runs here: an Area is built by hand and returned under KEY_AREA. Its
		// plate prefix seeds the licence field, and its area_code later shows up as the Insure's
		// c_dpt_cde.
		WebH_45.Area area = new WebH_45.Area();
		area.area_name = "广州市";
		area.area_code = "440100";
		area.car_prefix = "粤A";
		shadowOf(custom).receiveResult(cityIntent, Activity.RESULT_OK, new Intent().putExtra("KEY_AREA", area));
		((EditText) custom.findViewById(R.id.edittext_secure_custom_name)).setText("张三");
		((EditText) custom.findViewById(R.id.edittext_secure_custom_phone)).setText("13900090009");
		((EditText) custom.findViewById(R.id.edittext_secure_custom_license)).append("d5678");
		custom.findViewById(R.id.button_secure_custom_nextstep).performClick();

		Custom2Activity custom2 = Robolectric.buildActivity(Custom2Activity.class, shadowOf(custom).getNextStartedActivity()).setup().get();
		Spinner models = custom2.findViewById(R.id.spinner_secure_custom2_license);
		until(() -> models.getAdapter() != null);
		custom2.findViewById(R.id.button_secure_custom2_nextstep).performClick();
		assertEquals("请填写发动机号、车架号和初登日期！", ShadowToast.getTextOfLatestToast());
		((EditText) custom2.findViewById(R.id.edittext_secure_custom2_engine)).setText("e123456");
		((EditText) custom2.findViewById(R.id.edittext_secure_custom2_vin)).setText("lsvab4185e2000001");
		custom2.findViewById(R.id.linearlayout_secure_custom2_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 is stored as March, the 03 in
		// c_fst_reg_dte below.
		date.updateDate(2015, 2, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Next step is pressed only after the picker's choice has appeared in the date text.
		until(() -> ((TextView) custom2.findViewById(R.id.textview_secure_custom2_date)).length() > 0);
		custom2.findViewById(R.id.button_secure_custom2_nextstep).performClick();
		Intent kindIntent = shadowOf(custom2).getNextStartedActivity();
		// The Insure session object travels as a serializable extra under KEY_SESSION_INSURE; the
		// same key carries it on to VerifyActivity in the tests.
		Insure insure = (Insure) kindIntent.getSerializableExtra(SureActivity.KEY_SESSION_INSURE);
		assertEquals("粤AD5678", insure.c_lcn_no);
		assertEquals("440100", insure.c_dpt_cde);
		assertEquals("2015-03-08", insure.c_fst_reg_dte);

		KindActivity kind = Robolectric.buildActivity(KindActivity.class, kindIntent).setup().get();
		TextView kindTotal = kind.findViewById(R.id.textview_secure_kind_total);
		// The first non-empty total is the price with every kind chosen; it is kept so the
		// recalculation can be detected.
		until(() -> kindTotal.length() > 0);
		String allKinds = kindTotal.getText().toString();
		kind.findViewById(R.id.checkbox_secure_kind_append1).performClick();	// drop the glass cover
		// Unchecking the first add-on must change the total, so the new text has to differ from
		// the saved one.
		until(() -> !kindTotal.getText().toString().equals(allKinds));
		kind.findViewById(R.id.button_secure_kind_nextstep).performClick();
		// The started intent is awaited with peek, which leaves it in place for
		// getNextStartedActivity on the next line.
		until(() -> shadowOf(kind).peekNextStartedActivity() != null);
		SureActivity sure = Robolectric.buildActivity(SureActivity.class, shadowOf(kind).getNextStartedActivity()).setup().get();
		assertEquals(kindTotal.getText().toString(), ((TextView) sure.findViewById(R.id.textview_secure_sure_total)).getText().toString());
		return sure;
	}

	@Test
	public void quotePathReachesSureAndJoinsPlan() throws Exception {
		signIn("13900090002");
		SureActivity sure = quoteToSure();
		// five kinds chosen, plus the compulsory insurance and the vessel tax rows
		assertEquals(7, ((ListView) sure.findViewById(R.id.listview_secure_sure_kind)).getAdapter().getCount());
		sure.findViewById(R.id.button_secure_sure_nextstep).performClick();
		assertEquals("请参与一个奖励计划！", ShadowToast.getTextOfLatestToast());
		// Choosing the prodsafe plan is what puts product 1 into the Insure sent to
		// VerifyActivity.
		sure.findViewById(R.id.relativelayout_secure_sure_prodsafe).performClick();
		sure.findViewById(R.id.button_secure_sure_nextstep).performClick();
		Intent verify = shadowOf(sure).getNextStartedActivity();
		assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals(1, ((Insure) verify.getSerializableExtra(SureActivity.KEY_SESSION_INSURE)).current_product_id);
	}

	@Test
	public void verifyBuysAndOpensPayment() throws Exception {
		ZJApplication app = signIn("13900090003");
		// the policy is for the current car, whose device brings its readings
		String edit = token("Car/edit", app.cache.webh_2.info.usertoken);
		// Car/edit is called straight through WEB with the plate the quote will use. The returned
		// car becomes current before the quote starts.
		WebH_19 car = reply(h -> WEB.request_19(app.proxy, new StringBuffer("c_lcn_no=粤AD5678&token=" + edit), h));
		app.cache.currCar = car.info;
		SureActivity sure = quoteToSure();
		// This time the prodenv plan is chosen: VerifyActivity shows its rule title, and the order
		// later carries product 5.
		sure.findViewById(R.id.relativelayout_secure_sure_prodenv).performClick();
		sure.findViewById(R.id.button_secure_sure_nextstep).performClick();
		VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, shadowOf(sure).getNextStartedActivity()).setup().get();
		assertEquals("张三", ((TextView) verify.findViewById(R.id.textview_secure_verify_name)).getText().toString());
		assertEquals(verify.getString(R.string.rule_title_prodenv), ((TextView) verify.findViewById(R.id.textview_secure_verify_rwd)).getText().toString());
		verify.findViewById(R.id.button_secure_verify_operate).performClick();
		assertEquals("请填写身份证号！", ShadowToast.getTextOfLatestToast());
		// the applicant's address: one saved in the profile, picked through the user block
		String token = token("User/saveAddr", app.cache.webh_2.info.usertoken);
		WebH saved = reply(h -> WEB.request_10(app.proxy, new StringBuffer("recvname=张三&mobile=13900090009&city=广州市&address=天河路1号&token=" + token), h));
		// errmsg is this assertion's failure message, so a refusal from saveAddr shows its reason.
		assertEquals(saved.errmsg, 1, saved.status);
		verify.findViewById(R.id.relativelayout_secure_verify_user).performClick();
		Intent pick = shadowOf(verify).getNextStartedActivity();
		// The user block opens ModaddrActivity for a pick, so its result can come back to
		// VerifyActivity.
		assertEquals(ModaddrActivity.MODE_PICK, pick.getIntExtra(ModaddrActivity.KEY_MODE, 0));
		ModaddrActivity addrs = Robolectric.buildActivity(ModaddrActivity.class, pick).setup().get();
		ListView list = addrs.findViewById(R.id.listview_mine_modaddr_content);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The row view is built by the adapter itself and clicked directly. That click sets the
		// pick's result code and intent, which the next line passes back.
		list.getAdapter().getView(0, null, list).performClick();
		shadowOf(verify).receiveResult(pick, shadowOf(addrs).getResultCode(), shadowOf(addrs).getResultIntent());
		// The address line shows the city and the street address run together.
		assertEquals("广州市天河路1号", ((TextView) verify.findViewById(R.id.textview_secure_verify_addr)).getText().toString());

		((EditText) verify.findViewById(R.id.editview_secure_verify_id)).setText("440101199001011234");
		verify.findViewById(R.id.button_secure_verify_operate).performClick();
		// The purchase starts the next screen only after its request, so the test peeks until
		// something has been started.
		until(() -> shadowOf(verify).peekNextStartedActivity() != null);
		Intent pay = shadowOf(verify).getNextStartedActivity();
		assertEquals(RuleActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(R.string.rule_title_pay, pay.getIntExtra("KEY_TITLERES", 0));
		// The pay page is a RuleActivity whose title resource and page URL arrive as the
		// KEY_TITLERES and KEY_PAGEURL extras.
		assertTrue(pay.getStringExtra("KEY_PAGEURL").contains("/pay?id="));

		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		// OrderActivity keeps its OrderAdapter in the list view's tag, which is where the test
		// reads it.
		OrderAdapter adapter = (OrderAdapter) orders.findViewById(R.id.pulltorefreshlistview_mine_order_content).getTag();
		until(() -> adapter.getCount() == 1);
		WebH_12.Order order = (WebH_12.Order) adapter.getItem(0);
		assertEquals("粤AD5678", order.car_no);
		assertEquals(5, order.product_id);
		adapter.getView(0, null, null).findViewById(R.id.linearlayout_item_list_order_details).performClick();
		OrderdetailsActivity details = Robolectric.buildActivity(OrderdetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		TextView user = details.findViewById(R.id.textview_mine_order_details_user);
		until(() -> user.getText().toString().contains("\n地址：广州市天河路1号\n"));

		// the gain tab counts the car's drive days and the good ones among them
		String index = token("Profit/index", app.cache.webh_2.info.usertoken);
		WebH_30 profit = reply(h -> WEB.request_30(app.proxy, new StringBuffer("token=" + index), h));
		// The profit reply must have at least one stop day and no more stop days than run days.
		assertTrue(profit.info.order.stop_num > 0 && profit.info.order.stop_num <= profit.info.order.run_num);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView runday = home.findViewById(R.id.textview_gain_runday), stopday = home.findViewById(R.id.textview_gain_stopday);
		// HomeActivity's gain tab must show exactly those two counts as text.
		until(() -> String.valueOf(profit.info.order.run_num).equals(runday.getText().toString())
				&& String.valueOf(profit.info.order.stop_num).equals(stopday.getText().toString()));
	}
}
