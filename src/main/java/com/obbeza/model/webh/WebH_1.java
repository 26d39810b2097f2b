/*
 * Response whose only payload is a single string in info.
 */
package com.obbeza.model.webh;

public class WebH_1 extends WebH {
	public String info;
}
