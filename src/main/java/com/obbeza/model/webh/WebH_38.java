/*
 * Monthly log response: an array of dated entries with a device id and a car status.
 */
package com.obbeza.model.webh;

public class WebH_38 extends WebH {
	public Monthlog[] info;
	
	public static class Monthlog {
		/*日期*/
		public String pdate;
		public String obdid;
		public int car_status;
	}
}
