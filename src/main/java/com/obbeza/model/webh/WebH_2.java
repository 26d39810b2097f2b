package com.obbeza.model.webh;

/* 登陆获取code */
public class WebH_2 extends WebH {
	public Info info;
	
	public static class Info {
		public String uid;				/*user id*/
		/**
		 * Held as a long so that large Unix time values do not overflow int.
		 */
		public long expire;				/*unix bigint*/
		public String usertoken;
	}
}
