/*
 * Exercises AddcarActivity under Robolectric for a signed-in account. Screens are chained by
 * taking the intent the shadow records as started and building the next activity from it. The
 * tests cover three paths: refusing an empty save, picking an area and saving into the
 * application's current car; opening with no extras or in edit mode without a car; and a quick
 * licence upload followed back to the car list.
 */
package com.obbeza.client.activity.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.camera.CropImage;
import com.obbeza.client.BackendTest;
import com.obbeza.client.R;
import com.obbeza.client.activity.mine.CarActivity;
import com.obbeza.client.activity.mine.ModheadActivity;
import com.obbeza.client.app.ZJApplication;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddcarActivityTest extends BackendTest {

	@Test
	public void addCarWithAreaBecomesCurrent() throws Exception {
		ZJApplication app = signIn("13900060001");
		AddcarActivity add = Robolectric.buildActivity(AddcarActivity.class,
				new Intent().putExtra(AddcarActivity.KEY_MODE, AddcarActivity.MODE_CARADD)).setup().get();
		add.findViewById(R.id.button_secure_addcar_save).performClick();
		// Nothing has been entered yet, so save must be refused with the incomplete-information
		// toast.
		assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.rativelayout_secure_addcar_locate).performClick();
		// The locate row starts CityActivity for a result. This one intent feeds both CityActivity
		// builds and the later receiveResult, which pairs the result with that request.
		Intent cityIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		CityActivity city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
		city.findViewById(R.id.button_secure_city_cancle).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(city).getResultCode());
		// The cancelled CityActivity has already set its result, so a second one is built from the
		// same intent for the real pick.
		city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
		ListView areas = city.findViewById(R.id.listview_secure_city_content);
		// Item 0 is only clicked once the adapter exists and holds at least one row.
		until(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
		shadowOf(areas).performItemClick(0);
		ShadowActivity shadowCity = shadowOf(city);
		assertEquals(Activity.RESULT_OK, shadowCity.getResultCode());
		// Passing the city's result code and intent back to AddcarActivity is what puts the area's
		// plate prefix into the licence field checked next.
		shadowOf(add).receiveResult(cityIntent, shadowCity.getResultCode(), shadowCity.getResultIntent());

		EditText license = add.findViewById(R.id.edittext_secure_addcar_license);
		assertEquals("粤A", license.getText().toString());
		// append keeps that prefix, so the saved plate is the prefix followed by 12345.
		license.append("12345");
		((EditText) add.findViewById(R.id.edittext_secure_addcar_frame)).setText("lfv123");
		((EditText) add.findViewById(R.id.edittext_secure_addcar_engine)).setText("e456");
		add.findViewById(R.id.button_secure_addcar_save).performClick();
		until(add::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("粤A12345", app.cache.currCar.c_lcn_no);
		// The frame number typed as lfv123 comes back upper-cased in the current car.
		assertEquals("LFV123", app.cache.currCar.c_vhl_frm);
	}

	@Test
	public void opensWithoutExtrasAndSavesEditWithoutCarAsNewCar() throws Exception {
		ZJApplication app = signIn("13900060005");
		AddcarActivity bare = Robolectric.buildActivity(AddcarActivity.class, new Intent()).setup().get();
		// With no KEY_MODE extra the screen still opens, and the car-check button stays hidden.
		assertEquals(View.GONE, bare.findViewById(R.id.button_secure_addcar_carcheck).getVisibility());
		// Edit mode with no car supplied must still save, creating a car that becomes current.
		AddcarActivity edit = Robolectric.buildActivity(AddcarActivity.class,
				new Intent().putExtra(AddcarActivity.KEY_MODE, AddcarActivity.MODE_CAREDIT)).setup().get();
		((EditText) edit.findViewById(R.id.edittext_secure_addcar_license)).setText("粤B54321");
		((EditText) edit.findViewById(R.id.edittext_secure_addcar_frame)).setText("lfv789");
		((EditText) edit.findViewById(R.id.edittext_secure_addcar_engine)).setText("e789");
		edit.findViewById(R.id.button_secure_addcar_save).performClick();
		until(edit::isFinishing);
		assertEquals("粤B54321", app.cache.currCar.c_lcn_no);
	}

	@Test
	public void quickUploadAddsLicencePictureCar() throws Exception {
		signIn("13900060003");
		AddcarActivity add = Robolectric.buildActivity(AddcarActivity.class,
				new Intent().putExtra(AddcarActivity.KEY_MODE, AddcarActivity.MODE_CARADD)).setup().get();
		add.findViewById(R.id.button_secure_addcar_quick).performClick();
		// Quick upload finishes this screen at once and starts ModheadActivity in MODE_LICENSE
		// instead of saving a form.
		assertTrue(add.isFinishing());
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(ModheadActivity.MODE_LICENSE, next.getIntExtra(ModheadActivity.KEY_MODE, 0));
		ModheadActivity head = Robolectric.buildActivity(ModheadActivity.class, next).setup().get();
		File picked = new File(head.getCacheDir(), "licence.png");
		// A 90×60 PNG written to the cache directory is passed to cutHeadImg as the picked image,
		// which then starts the crop activity for a result.
		ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", picked);
		head.cutHeadImg(Uri.fromFile(picked));
		Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
		Robolectric.buildActivity(CropImage.class, crop).setup();
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, null);
		head.findViewById(R.id.button_mine_modhead_save).performClick();
		until(head::isFinishing);

		// the car waits for review: its edit screen shows the uploaded picture and cannot be saved
		CarActivity cars = Robolectric.buildActivity(CarActivity.class).setup().get();
		ListView list = cars.findViewById(R.id.listview_mine_car_content);
		// Exactly one car is listed: the one created by the licence upload.
		until(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.button_item_list_car_license).performClick();
		AddcarActivity edit = Robolectric.buildActivity(AddcarActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
		ImageView licence = edit.findViewById(R.id.imageview_secure_addcar_license);
		until(() -> licence.getDrawable() != null);
		assertEquals(View.GONE, edit.findViewById(R.id.button_secure_addcar_save).getVisibility());
	}
}
