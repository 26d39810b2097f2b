/*
 * Response model for the delivery address list. Address is serializable so a picked entry can
 * travel back in an Intent extra.
 */
package com.obbeza.model.webh;

import java.io.Serializable;
import java.util.List;

/* 获取配送地址列表 */
public class WebH_9 extends WebH {
	public List<Address> info;

	/**
	 * VerifyActivity reads only city and address from a picked entry.
	 */
	public static class Address implements Serializable {
		public static final long serialVersionUID = 1L;

		public int id;
		/*收件人*/
		public String recvname;
		/*手机号码*/
		public String mobile;
		/*所在城市*/
		public String city;
		/*详细地址*/
		public String address;
	}
}
