/*
 * Car-series list response: an array of series ids, names and catalogs.
 */
package com.obbeza.model.webh;

/* 获取车系 */
public class WebH_15 extends WebH {
	public Series[] info;
	
	public static class Series {
		public int series_id;
		public String series_name;
		public String catalog;
	}
}
