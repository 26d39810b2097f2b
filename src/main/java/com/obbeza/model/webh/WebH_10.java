/*
 * Delivery address response, with a WebH_9.Address as its payload.
 */
package com.obbeza.model.webh;

/* 获取配送地址 */
public class WebH_10 extends WebH {
	public WebH_9.Address info;
}
