/*
 * Response that carries only a plain string in info.
 */
package com.obbeza.model.webh;

public class WebH_20 extends WebH {
	public String info;
}
