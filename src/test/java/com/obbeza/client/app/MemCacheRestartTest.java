/*
 * Checks that ZJApplication.saveMemCache writes the in-memory cache and that a later init reads it
 * back as a new object with equal values. The values include nested reply objects, a Timestamp, a
 * boxed order id and a false flag. A second test runs init where nothing has been saved and checks
 * the defaults.
 */
package com.obbeza.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_2;
import com.obbeza.model.webh.WebH_5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;

@RunWith(RobolectricTestRunner.class)
public class MemCacheRestartTest {

	@Test
	public void filledCacheSurvivesRestart() {
		ZJApplication application = (ZJApplication) RuntimeEnvironment.getApplication();
		// init runs first so that cache exists before it is filled.
		application.init();
		application.cache.mobile = "13800000000";
		application.cache.webh_2 = new WebH_2();
		application.cache.webh_2.info = new WebH_2.Info();
		application.cache.webh_2.info.usertoken = "tok";
		application.cache.webh_2.info.expire = 4102444800L;
		application.cache.webh_5 = new WebH_5();
		application.cache.webh_5.info = new WebH_5.Info();
		application.cache.webh_5.info.reg_time = Timestamp.valueOf("2016-03-04 05:06:07");
		application.cache.currCar = new WebH_18.Car();
		application.cache.currCar.c_lcn_no = "A12345";
		application.cache.currCar.order_id = 7;
		// false is chosen because the default is true, so a reload that dropped the flag would
		// fail.
		application.cache.recvNotice = false;
		application.saveMemCache();
		Object before = application.cache;

		// The second init must replace the cache; assertNotSame shows the values below were
		// reloaded rather than kept on the old object.
		application.init();

		assertNotSame(before, application.cache);
		assertEquals("13800000000", application.cache.mobile);
		assertEquals("tok", application.cache.webh_2.info.usertoken);
		assertEquals(4102444800L, application.cache.webh_2.info.expire);
		assertEquals(Timestamp.valueOf("2016-03-04 05:06:07"), application.cache.webh_5.info.reg_time);
		assertEquals("A12345", application.cache.currCar.c_lcn_no);
		assertEquals(Integer.valueOf(7), application.cache.currCar.order_id);
		assertEquals(false, application.cache.recvNotice);
	}

	@Test
	public void missingFileGivesEmptyCache() {
		ZJApplication application = (ZJApplication) RuntimeEnvironment.getApplication();
		application.init();
		assertEquals(null, application.cache.webh_2);
		assertEquals(true, application.cache.recvNotice);
		assertEquals(-99, application.cache.currDownloadId);
	}
}
