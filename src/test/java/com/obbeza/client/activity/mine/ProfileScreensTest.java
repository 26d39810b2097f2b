/*
 * Exercises the profile screens (name, sex, head and licence pictures, addresses, mobile number
 * and cash password) by driving their views under Robolectric and checking the signed-in user's
 * cache after each save. Each test signs in with its own number, opens UserinfoActivity or an
 * editing screen directly, and uses open, click and type to move between screens and fill fields.
 * Picture tests write a real PNG and hand it back as a gallery result. They then run CropImage
 * from the intent ModheadActivity started and return its result before saving. Saves are
 * asynchronous, so tests wait with until for the editing screen to finish.
 */
package com.obbeza.client.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.camera.CropImage;
import com.obbeza.client.BackendTest;
import com.obbeza.client.R;
import com.obbeza.client.activity.HomeActivity;
import com.obbeza.client.app.ZJApplication;
import com.obbeza.model.webh.WebH_45;
import com.obbeza.model.webh.WebH_9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends BackendTest {

	/** Clicks the row rowId on from and opens the activity of class c that it started. */
	private <T extends Activity> T open(Activity from, int rowId, Class<T> c) {
		// The new activity is built from the very intent the click produced, so the extras the
		// calling screen passed are kept.
		from.findViewById(rowId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Latest toast text since the last reset. changeMobile resets it between rounds so an old
	 * toast cannot satisfy the next wait.
	 */
	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changeName() throws Exception {
		ZJApplication app = signIn("13905000001");
		UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		ModnameActivity name = open(info, R.id.relativelayout_mine_userinfo_name, ModnameActivity.class);
		// Clearing and then saving gives an empty nickname, which is refused by toast.
		click(name, R.id.button_mine_modname_clear);
		click(name, R.id.button_mine_modname_save);
		assertEquals("昵称不能为空!", toast());
		assertTrue(name.findViewById(R.id.button_mine_modname_save).isEnabled());	// no request went out

		// The name mixes &, +, = and %, all characters with meaning in form bodies, and the cache
		// must hold it unchanged.
		type(name, R.id.edittext_mine_modname_name, "张三&小+=%");
		click(name, R.id.button_mine_modname_save);
		until(() -> name.isFinishing());
		assertEquals("张三&小+=%", app.cache.webh_5.info.realname);
	}

	@Test
	public void changeSex() throws Exception {
		ZJApplication app = signIn("13905000002");
		UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		ModsexActivity sex = open(info, R.id.relativelayout_mine_userinfo_sex, ModsexActivity.class);
		// Picking the girl row saves at once and finishes the screen, and sex becomes 0 in the
		// cache.
		click(sex, R.id.relativelayout_mine_modsex_girl);
		until(() -> sex.isFinishing());
		assertEquals(0, app.cache.webh_5.info.sex);
	}

	/** Writes a real 120x80 PNG into the cache dir: the picture a gallery would hand back. */
	private Uri picture(Activity a) throws Exception {
		File file = new File(a.getCacheDir(), "picked.png");
		// Written with javax.imageio on the test JVM, so the file holds real PNG bytes that the
		// crop can decode.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", file);
		return Uri.fromFile(file);
	}

	/** Runs the CropImage that head started and hands its result back. */
	private void crop(ModheadActivity head) {
		// Takes the crop request that head started. During setup CropImage writes to the output
		// extra's file and sets RESULT_OK, so that file must be non-empty.
		IntentForResult started = shadowOf(head).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), started.intent.getComponent().getClassName());
		CropImage crop = Robolectric.buildActivity(CropImage.class, started.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		File out = new File(((Uri) started.intent.getParcelableExtra("output")).getPath());
		assertTrue(out.length() > 0);
		// The crop result is handed back with no data. head must then show its save button.
		shadowOf(head).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, head.findViewById(R.id.button_mine_modhead_save).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// as RunApp draws
	public void changeHeadPicture() throws Exception {
		ZJApplication app = signIn("13905000003");
		// Keep the old head URL and the home screen's drawn head so both can be compared after the
		// upload.
		String before = app.cache.webh_5.info.headimg;
		org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		android.widget.ImageView mineHead = home.get().findViewById(R.id.imageview_mine_head);
		until(() -> mineHead.getDrawable() != null);
		android.graphics.drawable.Drawable oldHead = mineHead.getDrawable();
		UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		android.widget.ImageView img = info.findViewById(R.id.imageview_mine_userinfo_head);
		// Wait for the user info head to load before opening the head editor.
		until(() -> img.getDrawable() != null);
		ModheadActivity head = open(info, R.id.relativelayout_mine_userinfo_head, ModheadActivity.class);
		click(head, R.id.button_mine_modhead_choose);
		// The dialog's picture button starts an ACTION_PICK for a result. The picked file's URI
		// comes back as the result's data.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_mine_modhead_pop_picture).performClick();
		IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(head)));
		crop(head);
		click(head, R.id.button_mine_modhead_save);
		until(() -> head.isFinishing());
		// The saved head URL changes to one under /upload/. After resuming the home screen, its
		// head drawable must be a different object.
		assertNotEquals(before, app.cache.webh_5.info.headimg);
		assertTrue(app.cache.webh_5.info.headimg.contains("/upload/"));
		home.pause().resume();	// back on the mine tab: the new picture
		until(() -> mineHead.getDrawable() != oldHead);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadLicencePicture() throws Exception {
		signIn("13905000004");
		ModheadActivity head = Robolectric.buildActivity(ModheadActivity.class,
				new Intent().putExtra(ModheadActivity.KEY_MODE, ModheadActivity.MODE_LICENSE)).setup().get();
		// In licence mode the pick step is skipped: cutHeadImg is called directly with the PNG's
		// URI and starts the same crop.
		head.cutHeadImg(picture(head));
		crop(head);
		click(head, R.id.button_mine_modhead_save);
		until(() -> head.isFinishing());
		assertEquals("上传驾驶证成功！", toast());
	}

	private ListView list(Activity a) {
		return a.findViewById(R.id.listview_mine_modaddr_content);
	}

	/** The adapter's own view of row i (it carries the row's listeners). */
	private View row(Activity a, int i) {
		return list(a).getAdapter().getView(i, null, list(a));
	}

	/**
	 * Presses the latest dialog's positive button and runs the main looper, so a dialog opened by
	 * that press exists before the next call.
	 */
	private void positive() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void addChangeAndDeleteAddress() throws Exception {
		signIn("13905000005");
		UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		info.findViewById(R.id.relativelayout_mine_userinfo_address).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		// The address list is built under a controller so it can be paused and resumed after each
		// edit.
		org.robolectric.android.controller.ActivityController<ModaddrActivity> controller =
				Robolectric.buildActivity(ModaddrActivity.class, intent).setup();
		ModaddrActivity addrs = controller.get();
		until(() -> list(addrs).getAdapter() != null);

		EditaddrActivity add = open(addrs, R.id.relativelayout_mine_modaddr_addaddr, EditaddrActivity.class);
		type(add, R.id.edittext_mine_editaddr_name, "李四");
		type(add, R.id.edittext_mine_editaddr_phone, "13905000099");
		click(add, R.id.button_mine_editaddr_save);
		assertEquals("请填写完整的地址信息!", toast());	// no city, no address: refused before any request
		assertTrue(add.findViewById(R.id.button_mine_editaddr_save).isEnabled());
		// The city comes back as a result whose KEY_AREA extra is an Area with only area_name set.
		click(add, R.id.linearlayout_mine_editaddr_city);
		IntentForResult city = shadowOf(add).getNextStartedActivityForResult();
		WebH_45.Area area = new WebH_45.Area();
		area.area_name = "杭州";
		shadowOf(add).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_AREA", area));
		type(add, R.id.edittext_mine_editaddr_addr, "文三路1号");
		click(add, R.id.button_mine_editaddr_save);
		until(() -> add.isFinishing());
		controller.pause().resume();
		until(() -> list(addrs).getAdapter().getCount() == 1);

		// Tapping the row opens the editor prefilled with the saved city.
		row(addrs, 0).performClick();
		EditaddrActivity edit = Robolectric.buildActivity(EditaddrActivity.class,
				shadowOf(addrs).getNextStartedActivity()).setup().get();
		assertEquals("杭州", ((TextView) edit.findViewById(R.id.textview_mine_editaddr_city)).getText().toString());
		type(edit, R.id.edittext_mine_editaddr_addr, "文三路2号");
		click(edit, R.id.button_mine_editaddr_save);
		until(() -> edit.isFinishing());
		controller.pause().resume();
		// The change is checked on the adapter's item rather than on a row view.
		until(() -> "文三路2号".equals(((WebH_9.Address) list(addrs).getAdapter().getItem(0)).address));

		// The long-press shows one dialog and then a second, and each positive press is followed
		// by idling so the next one exists.
		row(addrs, 0).performLongClick();
		positive();	// 删除
		positive();	// 确定
		until(() -> list(addrs).getAdapter().getCount() == 0);
	}

	@Test
	public void changeMobile() throws Exception {
		ZJApplication app = signIn("13905000006");
		ModaccountActivity account = Robolectric.buildActivity(ModaccountActivity.class).setup().get();
		// Two rounds: a code for the current number, then one for the new number. Each round waits
		// for the sent toast, resets toasts, types the code backend.lastSms returns, submits, and
		// waits until the operate button is enabled again or the screen is finishing.
		for (String mobile : new String[] { "13905000006", "13905000007" }) {
			type(account, R.id.edittext_mine_modaccount_phone, mobile);
			click(account, R.id.button_mine_modaccount_getrand);
			until(() -> "验证码已经发送！".equals(toast()));
			ShadowToast.reset();
			type(account, R.id.edittext_mine_modaccount_rand, backend.lastSms(mobile));
			click(account, R.id.button_mine_modaccount_operate);
			until(() -> account.findViewById(R.id.button_mine_modaccount_operate).isEnabled() || account.isFinishing());
		}
		until(() -> account.isFinishing());
		// The new number replaces the mobile both in the cache and in the user info.
		assertEquals("13905000007", app.cache.mobile);
		assertEquals("13905000007", app.cache.webh_5.info.mobile);
		assertNotLogged("verfyCode=");	// the verify codes are kept out of the log
	}

	@Test
	public void setCashPassword() throws Exception {
		signIn("13905000008");
		ModpwdActivity pwd = Robolectric.buildActivity(ModpwdActivity.class,
				new Intent().putExtra(ModpwdActivity.KEY_MODE, ModpwdActivity.MODE_MODSAFEPWD)).setup().get();
		// With no cash password set yet, the current-password field is hidden.
		assertEquals(View.GONE, pwd.findViewById(R.id.edittext_mine_modpwd_currpwd).getVisibility());
		// A five-digit password is refused by toast.
		type(pwd, R.id.edittext_mine_modpwd_newpwd, "12345");
		type(pwd, R.id.edittext_mine_modpwd_surepwd, "12345");
		click(pwd, R.id.button_mine_modpwd_save);
		assertEquals("输入有误!", toast());
		assertTrue(pwd.findViewById(R.id.button_mine_modpwd_save).isEnabled());	// refused before any request

		type(pwd, R.id.edittext_mine_modpwd_newpwd, "123456");
		type(pwd, R.id.edittext_mine_modpwd_surepwd, "123456");
		click(pwd, R.id.button_mine_modpwd_save);
		until(() -> pwd.isFinishing());
		assertEquals("密码已修改", toast());

		// reopened at once: the current password is asked for and the change goes through
		ModpwdActivity again = Robolectric.buildActivity(ModpwdActivity.class,
				new Intent().putExtra(ModpwdActivity.KEY_MODE, ModpwdActivity.MODE_MODSAFEPWD)).setup().get();
		// Once a password is set the field shows, and it must hold the password just set for the
		// change to go through.
		assertEquals(View.VISIBLE, again.findViewById(R.id.edittext_mine_modpwd_currpwd).getVisibility());
		type(again, R.id.edittext_mine_modpwd_currpwd, "123456");
		type(again, R.id.edittext_mine_modpwd_newpwd, "135790");
		type(again, R.id.edittext_mine_modpwd_surepwd, "135790");
		click(again, R.id.button_mine_modpwd_save);
		until(() -> again.isFinishing());
		assertEquals("密码已修改", toast());
	}
}
