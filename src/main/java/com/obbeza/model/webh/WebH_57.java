/*
 * Carries one string payload in info on top of the envelope fields.
 */
package com.obbeza.model.webh;

/* 服务器调用JS方法 */
public class WebH_57 extends WebH {
	public String info;
}
