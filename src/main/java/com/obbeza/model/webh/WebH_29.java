/*
 * Response that carries only a string in info beside the status fields.
 */
package com.obbeza.model.webh;

public class WebH_29 extends WebH {
	public String info;
}
