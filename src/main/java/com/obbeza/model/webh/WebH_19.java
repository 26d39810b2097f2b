/*
 * Single-car response whose info holds one WebH_18.Car.
 */
package com.obbeza.model.webh;

public class WebH_19 extends WebH {
	public WebH_18.Car info;
}
