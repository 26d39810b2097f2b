/*
 * Unit tests of GEN's static helpers, run without Robolectric: carrier lookup by phone prefix,
 * KeyValue lists of goods and driver days, and order and car status names.
 */
package com.obbeza.store.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH_36;

import org.junit.Test;

import java.util.List;

public class GENTest {

	private static WebH_36.Goods goods(int id, int extData, float price) {
		WebH_36.Goods g = new WebH_36.Goods();
		g.id = id;
		g.title = "goods" + id;
		g.ext_data = extData;
		g.price = price;
		return g;
	}

	@Test
	public void phoneTypeByPrefix() {
		assertEquals("移动", GEN.PHONE_TYPE[GEN.getPhoneType("13912345678")]);
		assertEquals("联通", GEN.PHONE_TYPE[GEN.getPhoneType("186")]);
		assertEquals("电信", GEN.PHONE_TYPE[GEN.getPhoneType("18912345678")]);
		// An unknown prefix gives 0, as does a two-digit number; three digits already suffice, as
		// 186 shows.
		assertEquals(0, GEN.getPhoneType("12345678901"));
		assertEquals(0, GEN.getPhoneType("13"));
	}

	@Test
	public void goodsListFiltersByCarrierAndKeepsWholeArray() {
		WebH_36.Goods[] all = { goods(1, 0, 10f), goods(2, 1, 20f), goods(3, 0, 30f) };
		// The carrier index minus one is the goods' ext_data: for 138 the filter keeps ext_data 0,
		// which is ids 1 and 3.
		List<KeyValue> mobile = GEN.genKVList_goods(all, GEN.getPhoneType("138") - 1);
		assertEquals(2, mobile.size());
		assertEquals(3, mobile.get(1).key);
		assertEquals(30f, mobile.get(1).argFloat, 0f);
		// Every entry holds the whole goods array in argObj and the list itself in obj.
		assertSame(all, mobile.get(0).argObj);
		assertSame(mobile, mobile.get(0).obj);
		// Without a carrier all three goods are kept.
		assertEquals(3, GEN.genKVList_goods(all).size());
	}

	@Test
	public void driverDaysAreWithinAYearWithAtLeastFourChoices() {
		List<KeyValue> list = GEN.genKVList_driver();
		assertTrue(list.size() >= 4);
		for (KeyValue kv : list)
			assertTrue(kv.key >= 0 && kv.key <= 365);
	}

	@Test
	public void statusNames() {
		assertEquals("关闭订单", GEN.getOrderStatusName(0));
		assertEquals("已关闭", GEN.getOrderStatusName(2));
		assertEquals("未知", GEN.getOrderStatusName(9));
		assertEquals("已投保", GEN.getCarStatusName(1));
		assertEquals("未知", GEN.getCarStatusName(-1));
	}
}
