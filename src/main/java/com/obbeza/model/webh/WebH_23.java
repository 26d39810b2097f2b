/*
 * Adds only a string payload on top of the shared envelope fields.
 */
package com.obbeza.model.webh;

/*后台用户登陆*/
public class WebH_23 extends WebH {
	public String info;
}
