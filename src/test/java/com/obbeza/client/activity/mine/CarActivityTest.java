/*
 * Drives the car list, the add/edit car form and the car-check screen with Robolectric against the
 * signed-in backend, checking both the views and the application cache. Each test signs in with
 * its own mobile number and creates cars by filling and saving AddcarActivity through saveCar. It
 * then builds CarActivity and waits with until for the list to reach a given row count before
 * touching any row. Edits and deletions start from row buttons. The list screen is paused and
 * resumed before the test waits for its rows to change.
 */
package com.obbeza.client.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbeza.client.BackendTest;
import com.obbeza.client.R;
import com.obbeza.client.activity.secure.AddcarActivity;
import com.obbeza.client.app.ZJApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarActivityTest extends BackendTest {

	/** Saves a car through AddcarActivity (the given intent's mode) and waits for it to close. */
	private static void saveCar(Intent intent, String license) {
		// setup() takes the activity through create, start and resume, so the form views exist
		// before the fields are filled. The frame number comes from the license length: "粤B10001"
		// has 7 characters and gives "FRM7".
		AddcarActivity add = Robolectric.buildActivity(AddcarActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.edittext_secure_addcar_license)).setText(license);
		((EditText) add.findViewById(R.id.edittext_secure_addcar_frame)).setText("FRM" + license.length());
		((EditText) add.findViewById(R.id.edittext_secure_addcar_engine)).setText("ENG1");
		// Saving is asynchronous, so the helper blocks until the form finishes itself. Callers
		// count on the car being saved once it returns.
		add.findViewById(R.id.button_secure_addcar_save).performClick();
		until(add::isFinishing);
	}

	/**
	 * Opens the form in add mode. The first car added for an account becomes the current car, as
	 * switchCurrentCarAndDelete checks.
	 */
	private static void addCar(String license) {
		saveCar(new Intent().putExtra(AddcarActivity.KEY_MODE, AddcarActivity.MODE_CARADD), license);
	}

	/**
	 * Waits until the adapter is set and both the adapter count and the laid-out child count equal
	 * rows. getChildAt only returns rows once they are laid out, so checking the adapter alone
	 * could leave a later getChildAt returning null.
	 */
	private static ListView list(CarActivity activity, int rows) {
		ListView list = activity.findViewById(R.id.listview_mine_car_content);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	/**
	 * Reads the text of the row's license button, the same view the edit test clicks and the
	 * delete test long-presses.
	 */
	private static String license(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.button_item_list_car_license)).getText().toString();
	}

	@Test
	public void editCarFromList() throws Exception {
		ZJApplication app = signIn("13900060011");
		addCar("粤B10001");
		ActivityController<CarActivity> controller = Robolectric.buildActivity(CarActivity.class).setup();
		// The tap on the license button records an intent instead of opening the form. That intent
		// must carry edit mode, and it is replayed into saveCar with the new license.
		list(controller.get(), 1).getChildAt(0).findViewById(R.id.button_item_list_car_license).performClick();
		Intent edit = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(AddcarActivity.MODE_CAREDIT, edit.getIntExtra(AddcarActivity.KEY_MODE, 0));
		saveCar(edit, "粤B20002");
		// The edited car is the only and current one, so the cache's current car carries the new
		// license at once.
		assertEquals("粤B20002", app.cache.currCar.c_lcn_no);
		controller.pause().resume();
		ListView list = controller.get().findViewById(R.id.listview_mine_car_content);
		until(() -> list.getChildCount() == 1 && "粤B20002".equals(license(list, 0)));
	}

	@Test
	public void switchCurrentCarAndDelete() throws Exception {
		ZJApplication app = signIn("13900060012");
		addCar("粤B30003");
		addCar("粤B40004");
		// Adding a second car does not take over as current: the first stays current.
		assertEquals("粤B30003", app.cache.currCar.c_lcn_no);
		CarActivity activity = Robolectric.buildActivity(CarActivity.class).setup().get();
		ListView list = list(activity, 2);
		// Row 0 starts ticked as current. Ticking row 1 moves the current car to the second
		// license synchronously, with no wait.
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_item_list_car_used)).isChecked());
		list.getChildAt(1).findViewById(R.id.checkbox_item_list_car_used).performClick();
		assertEquals("粤B40004", app.cache.currCar.c_lcn_no);

		// Long-pressing the current car's row opens a dialog whose positive button leads to a
		// second confirmation dialog. idle() runs the main looper so the second dialog exists
		// before its button is fetched.
		list.getChildAt(1).findViewById(R.id.button_item_list_car_license).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Success needs three things together: the toast, one remaining row, and that row being
		// the first car.
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 1 && "粤B30003".equals(license(list, 0)));
		// Deleting the current car leaves no current car rather than promoting the remaining one.
		assertNull(app.cache.currCar);
	}

	@Test
	public void carCheckCountsReadings() throws Exception {
		ZJApplication app = signIn("13900060013");
		addCar("粤B50005");
		// CarcheckActivity takes car id, license and brand id from string-keyed extras, and the
		// brand id is passed as an int.
		Intent intent = new Intent().putExtra("KEY_CARID", app.cache.currCar.car_id)
				.putExtra("KEY_LICENSE", app.cache.currCar.c_lcn_no).putExtra("KEY_BRANDID", 1);
		CarcheckActivity check = Robolectric.buildActivity(CarcheckActivity.class, intent).setup().get();
		ListView readings = check.findViewById(R.id.listview_mine_carcheck_content);
		// Readings load asynchronously. Their count n is the base for every summary check below.
		until(() -> readings.getAdapter() != null);
		int n = readings.getAdapter().getCount();
		assertTrue(n > 0);
		assertEquals("粤B50005", ((TextView) check.findViewById(R.id.textview_mine_carcheck_license)).getText().toString());
		assertTrue(((TextView) check.findViewById(R.id.textview_mine_carcheck_brand)).getText().length() > 0);
		String status = ((TextView) check.findViewById(R.id.textview_mine_carcheck_status)).getText().toString();
		// The status must start with the report phrase carrying n, so n = 12 gives "报告：检测了12项".
		assertTrue(status, status.startsWith("报告：检测了" + n + "项"));
		String ok = ((TextView) check.findViewById(R.id.textview_mine_carcheck_ok)).getText().toString();
		String error = ((TextView) check.findViewById(R.id.textview_mine_carcheck_error)).getText().toString();
		// Removing every non-digit leaves each label's count, so labels holding 8 and 4 sum to n =
		// 12. A label with no digit would make parseInt throw.
		assertEquals(n, Integer.parseInt(ok.replaceAll("\\D", "")) + Integer.parseInt(error.replaceAll("\\D", "")));
	}
}
