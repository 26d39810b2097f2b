/*
 * Response model for the province list: one Province per entry, each with a numeric id and name.
 */
package com.obbeza.model.webh;

/* 获取省份 */
public class WebH_58 extends WebH {
	public Province[] info;

	public static class Province {
		public int province_id;
		public String province_name;
	}
}
