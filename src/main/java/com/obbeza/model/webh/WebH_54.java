/*
 * Same shape as WebH_53: the envelope fields plus one string payload.
 */
package com.obbeza.model.webh;

/* 提交服务意见评 */
public class WebH_54 extends WebH {
	public String info;
}
