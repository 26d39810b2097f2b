/*
 * Purchase result response: info.MAIN carries the serial number, error info, result code,
 * transaction date and business code, all as strings.
 */
package com.obbeza.model.webh;

/*
 * 获取服务器结果：购买服务
 */
public class WebH_49 extends WebH {
	public Info info;
	
	public static class Info {
		public Main MAIN;
	}
	
	public static class Main {
		public String SERIALDECIMAL;
		public String ERR_INFO;
		public String RESULTCODE;
		public String TRANSRDATE;
		public String BUSINESS_CODE;
	}
}
