/*
 * Brand list response: an array of brands with id, name, logo, alphabetic key and country.
 */
package com.obbeza.model.webh;

/* 获取品牌 */
public class WebH_14 extends WebH {
	public Brand[] info;
	
	public static class Brand {
		public int brand_id;
		public String brand_name;
		public String logo;
		public String brand_alpha;
		public String country;
	}
}
