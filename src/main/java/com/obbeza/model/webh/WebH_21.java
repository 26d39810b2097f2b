/*
 * Another single-car response, also wrapping a WebH_18.Car in info.
 */
package com.obbeza.model.webh;

public class WebH_21 extends WebH {
	public WebH_18.Car info;
}
