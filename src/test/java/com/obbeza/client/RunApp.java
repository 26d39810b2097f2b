/*
 * Drives the app by hand and prints what it sees rather than asserting. It launches HomeActivity
 * and builds the login screen that HomeActivity started. It signs in with the code from the
 * server's SMS log, waits for the home screen to load its data, then clicks each tab. At every
 * step, show prints the visible texts, or the hints in parentheses, and draws the decor view into
 * a PNG under target.
 */
package com.obbeza.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbeza.client.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (the manifest's launcher, HomeActivity) under Robolectric against the backend stand-in,
 * signs in on the login screen it opens (-Dmobile, code from the stand-in's SMS log) and prints what each
 * screen shows; each screen is also saved as a PNG in the build folder.
 * Not part of the test run: mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends BackendTest {

	@Test
	public void run() throws Exception {
		// -Dmobile picks the number to sign in with; without it the default is used.
		String mobile = System.getProperty("mobile", "13800000000");
		// Robolectric only records started intents, so next builds the activity HomeActivity
		// started, which is the login screen.
		Activity login = next(Robolectric.buildActivity(HomeActivity.class).setup().get());
		show(login, "login");
		((TextView) login.findViewById(R.id.edittext_login_phone)).setText(mobile);
		login.findViewById(R.id.button_login_randget).performClick();
		// Waiting on the server's SMS log ensures the code request arrived before its code is
		// typed in.
		until(() -> backend.lastSms(mobile) != null);
		((TextView) login.findViewById(R.id.edittext_login_rand)).setText(backend.lastSms(mobile));
		login.findViewById(R.id.button_login_commit).performClick();
		// The login screen finishing marks the end of sign-in; the activity it started next is the
		// home screen.
		until(() -> login.isFinishing());
		Activity home = next(login);
		// The screenshots are taken only after the phone text and both images have loaded.
		until(() -> ((TextView) home.findViewById(R.id.textview_mine_phone)).length() > 0
				&& ((ImageView) home.findViewById(R.id.imageview_mine_head)).getDrawable() != null
				&& ((ImageView) home.findViewById(R.id.imageview_secure_carinfo)).getDrawable() != null);
		int[] tabs = { R.id.imageview_home_tab_1_icon, R.id.imageview_home_tab_2_icon, R.id.imageview_home_tab_3_icon };
		// Each click goes to the icon's parent, which is the tab's clickable container.
		for (int i = 0; i < 3; i++) {
			((View) home.findViewById(tabs[i]).getParent()).performClick();
			show(home, "home-tab" + (i + 1));
		}
	}

	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The intent is passed on so its extras reach the new screen. asSubclass throws
		// ClassCastException if the named class is not an Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static void show(Activity screen, String name) throws Exception {
		System.out.println("=== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		View root = screen.getWindow().getDecorView();
		// Measuring and laying out at the window's own size with EXACTLY specs before drawing
		// makes the bitmap match the view positions. A zero-sized window would make createBitmap
		// throw.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and mkdirs creates target if it is
		// missing.
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(saved " + file + ")");
	}

	private static void print(View v) {
		// A hidden view is skipped together with its whole subtree.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Shows the text if there is any, otherwise the hint in parentheses; a view with
			// neither prints nothing.
			String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
			if (!text.isEmpty())
				System.out.println("  [" + v.getClass().getSimpleName() + "] " + text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
