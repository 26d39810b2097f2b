/*
 * Signs in, opens the home screen and checks the secure tab's quick estimate. An empty price is
 * refused with a toast, a price of 150000 gives the expected rounded premium, and the custom
 * button starts CustomActivity.
 */
package com.obbeza.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obbeza.client.BackendTest;
import com.obbeza.client.R;
import com.obbeza.client.activity.secure.CustomActivity;
import com.obbeza.client.app.ZJApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecureTabEstimateTest extends BackendTest {

	@Test
	public void quickEstimateFromRateTables() throws Exception {
		ZJApplication app = signIn("13900090001");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The estimate is clicked only after the home screen's request has filled cache.webh_3.
		until(() -> app.cache.webh_3 != null);
		home.findViewById(R.id.button_secure_count).performClick();
		assertEquals("请输入新车购置价！", ShadowToast.getTextOfLatestToast());

		// new car, no claims: (539+1.28%*150000 + 1721 + 120+0.49%*150000 + 15%*2459 + 20%*1721) * 0.7 + 950
		((EditText) home.findViewById(R.id.edittext_secure_carprice)).setText("150000");
		home.findViewById(R.id.button_secure_count).performClick();
		// Worked: 539+1920=2459, plus 1721, 120+735=855, 368.85 and 344.2, sums to 5748.05. Times
		// 0.7 gives 4023.635, plus 950 gives 4973.635, shown rounded as 4974.
		assertEquals("预计保费：￥4974元", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.button_secure_custom).performClick();
		assertEquals(CustomActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
