/*
 * Adds a path string next to the info string on top of the envelope fields.
 */
package com.obbeza.model.webh;

/* 获取MD5.js */
public class WebH_56 extends WebH {
	public String info;
	
	/* 服务器JS地址 */
	public String path;
}
