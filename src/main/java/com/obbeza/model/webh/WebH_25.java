/*
 * Carries the envelope fields and a single string payload.
 */
package com.obbeza.model.webh;

/*修改登陆密码*/
public class WebH_25 extends WebH {
	public String info;
}
