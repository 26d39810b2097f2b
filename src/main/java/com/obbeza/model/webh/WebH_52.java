package com.obbeza.model.webh;

/** 获取车辆脉搏 */
public class WebH_52 extends WebH {
	public Status[] info;
	
	/**
	 * Compare val against normal_min and normal_max as well as against min and max.
	 */
	public static class Status {
		/*参数名称*/
		public String name;
		/*最大值*/
		public float max;
		/*最小值*/
		public float min;
		/*正常最大*/
		public float normal_max;
		/*正常最小*/
		public float normal_min;
		/*当前值*/
		public float val;
	}
}
