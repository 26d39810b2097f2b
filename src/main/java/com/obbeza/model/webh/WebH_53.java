/*
 * Only the envelope fields and one string payload come back.
 */
package com.obbeza.model.webh;

/* 提交体检意见评 */
public class WebH_53 extends WebH {
	public String info;
}
