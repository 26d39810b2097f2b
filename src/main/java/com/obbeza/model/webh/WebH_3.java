/*
 * Insurance rate table response: info holds scalar floats and one-, two- and three-dimensional
 * float arrays, each under a short field name.
 */
package com.obbeza.model.webh;

/* 获取保险费率 */
public class WebH_3 extends WebH {
	public Info info;
	public static class Info {
		public float[] bjmp;
		public float[][] bl;
		public float zrx;
		public float ssx;
		public float[] ccs;
		public float[][][] cshh;
		public float[][] jqx;
		public float[][] dqx;
		public float[][][] clss;
		public float[][] csry;
		public float[][] dsz;
		public float[] yh;
	}
}
