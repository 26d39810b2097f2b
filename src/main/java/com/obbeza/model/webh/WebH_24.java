/*
 * Same shape as WebH_23: the envelope fields plus one string in info.
 */
package com.obbeza.model.webh;

/*后台注销登陆*/
public class WebH_24 extends WebH {
	public String info;
}
