/*
 * Static helpers that turn response data into UI choices: a phone carrier lookup by number prefix,
 * KeyValue lists for goods and driving-day options, and labels for status codes. Nothing is kept
 * between calls apart from the constant tables.
 */
package com.obbeza.store.proxy;

import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH_36;

import java.util.ArrayList;
import java.util.List;

/**
 * 由接口数据生成界面所需的列表与名称.
 */
public class GEN {

	/**
	 * 手机号码类型名称,下标为getPhoneType的返回值(0未知,1移动,2联通,3电信).
	 */
	public static final String[] PHONE_TYPE = { "未知", "移动", "联通", "电信" };

	/**
	 * The row index is the type that getPhoneType returns. Row 0 is empty, so the unknown type is
	 * never matched and is only the fallback.
	 */
	private static final String[][] PHONE_PREFIX = {
			{},
			{ "134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "172",
					"178", "182", "183", "184", "187", "188", "195", "197", "198" },
			{ "130", "131", "132", "145", "155", "156", "166", "167", "171", "175", "176", "185", "186", "196" },
			{ "133", "149", "153", "173", "174", "177", "180", "181", "189", "190", "191", "193", "199" } };

	/**
	 * 按号码前三位判断手机号码类型.
	 * 
	 * @return 0未知,1移动,2联通,3电信
	 */
	public static int getPhoneType(String phone) {
		// Null or fewer than three characters gives 0. Only the first three characters are
		// compared, so "13812345678" matches "138" in row 1 and returns 1.
		if (phone == null || phone.length() < 3)
			return 0;
		String prefix = phone.substring(0, 3);
		for (int type = 1; type < PHONE_PREFIX.length; type++)
			for (String p : PHONE_PREFIX[type])
				if (p.equals(prefix))
					return type;
		return 0;
	}

	/**
	 * 商品列表:key为商品id,value为标题,argFloat为价格,argStr为描述,argObj为全部商品,obj为同一列表.
	 */
	public static List<KeyValue> genKVList_goods(WebH_36.Goods[] goodses) {
		// Passing -1 turns the ext_data filter off.
		return genKVList_goods(goodses, -1);
	}

	/**
	 * 只含ext_data等于type的商品(充值商品的ext_data为运营商:0移动,1联通,2电信);type小于0时不过滤.
	 */
	public static List<KeyValue> genKVList_goods(WebH_36.Goods[] goodses, int type) {
		List<KeyValue> list = new ArrayList<KeyValue>();
		for (WebH_36.Goods goods : goodses) {
			// With type 1, only goods whose ext_data is 1 are kept; any negative type keeps
			// everything.
			if (type >= 0 && goods.ext_data != type)
				continue;
			// The list being built is passed as the third argument, so every entry refers to the
			// complete filtered list once the loop ends. argObj, by contrast, gets the whole
			// unfiltered input array.
			KeyValue kv = new KeyValue(goods.id, goods.title, list);
			kv.argFloat = goods.price;
			kv.argStr = goods.description;
			kv.argObj = goodses;
			list.add(kv);
		}
		return list;
	}

	/**
	 * 一年中开车的天数选项:key为天数(0~365).
	 */
	public static List<KeyValue> genKVList_driver() {
		List<KeyValue> list = new ArrayList<KeyValue>();
		// Six fixed options, each labelled with the day count followed by "天", e.g. 30 becomes
		// "30天".
		for (int days : new int[] { 0, 30, 60, 90, 180, 270 })
			list.add(new KeyValue(days, days + "天", null));
		return list;
	}

	/**
	 * 车辆状态:0未投保,1已投保.
	 */
	public static String getCarStatusName(int status) {
		switch (status) {
		case 0:
			return "未投保";
		case 1:
			return "已投保";
		default:
			return "未知";
		}
	}

	/**
	 * 订单状态:0待支付(可关闭),1已支付,2已关闭,3已兑现.
	 */
	public static String getOrderStatusName(int status) {
		// Code 0 returns the label for the close-order action rather than a state name; unknown
		// codes fall back to "未知".
		switch (status) {
		case 0:
			return "关闭订单";
		case 1:
			return "已支付";
		case 2:
			return "已关闭";
		case 3:
			return "已兑现";
		default:
			return "未知";
		}
	}
}
