/*
 * Car-model list response: an array of model ids, names and prefix names.
 */
package com.obbeza.model.webh;

/* 获取车型 */
public class WebH_16 extends WebH {
	public Model[] info;
	
	public static class Model {
		public int model_id;
		public String model_name;
		public String prefix_name;
	}
}
