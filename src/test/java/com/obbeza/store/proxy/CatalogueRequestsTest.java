/*
 * Calls WEB.request_15, request_16 and request_17, each with a new HttpProxy. Each check covers
 * one parsed field and the whole info array, re-serialised with JsonParser.objToJson and compared
 * with the matching section of backend-seed.json.
 */
package com.obbeza.store.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.obbeza.client.BackendTest;
import com.obbeza.model.webh.WebH_15;
import com.obbeza.model.webh.WebH_16;
import com.obbeza.model.webh.WebH_17;

import yd.util.net.http.HttpProxy;
import yd.util.net.json.JsonParser;

/** request_15/16/17 (car series, models, insurers), which no screen calls, through HttpProxy to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRequestsTest extends BackendTest {
	/**
	 * Read once with Gson as UTF-8, so the Chinese names in the seed compare equal to those in the
	 * parsed replies.
	 */
	private static final JsonObject SEED = com.google.gson.JsonParser.parseReader(new InputStreamReader(
			CatalogueRequestsTest.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();

	@Test
	public void seriesOfABrand() {
		WebH_15 w = reply(h -> WEB.request_15(new HttpProxy(), new StringBuffer("brand_id=2"), h));
		assertEquals(1, w.status);
		assertEquals("速腾", w.info[0].series_name);
		// Comparing JSON text checks every field and the row order, so the reply classes must
		// serialise to exactly the seed's form.
		assertEquals(SEED.getAsJsonObject("series").get("2").toString(), JsonParser.objToJson(w.info));
	}

	@Test
	public void modelsOfASeries() {
		WebH_16 w = reply(h -> WEB.request_16(new HttpProxy(), new StringBuffer("series_id=1"), h));
		assertEquals(1, w.status);
		assertEquals(2, w.info.length);
		assertEquals(SEED.getAsJsonObject("models").get("1").toString(), JsonParser.objToJson(w.info));

		// An unknown series is still a success, with an empty array rather than null.
		w = reply(h -> WEB.request_16(new HttpProxy(), new StringBuffer("series_id=999"), h));
		assertEquals(1, w.status);
		assertEquals(0, w.info.length);
	}

	@Test
	public void insurers() {
		WebH_17 w = reply(h -> WEB.request_17(new HttpProxy(), new StringBuffer(""), h));
		assertEquals(1, w.status);
		assertTrue(w.info.length > 0);
		assertEquals(SEED.get("insurers").toString(), JsonParser.objToJson(w.info));
	}
}
