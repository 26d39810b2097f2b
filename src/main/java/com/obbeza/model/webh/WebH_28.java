/*
 * Single oil-card response, with a WebH_27.Oilcard in info.
 */
package com.obbeza.model.webh;

public class WebH_28 extends WebH {
	public WebH_27.Oilcard info;
}
