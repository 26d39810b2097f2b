/*
 * Insurer list response: an array of insurer id and name pairs.
 */
package com.obbeza.model.webh;

/* 获取保险公司 */
public class WebH_17 extends WebH {
	public Insurer[] info;
	
	public static class Insurer {
		public int insurer_id;
		public String insurer_name;
	}
}
