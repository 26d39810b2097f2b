/*
 * Product and coverage-kind response: info lists the available products, a BASE block with the
 * order number, term and expiry fields, and KIND_LIST wrapping an array of Kind entries.
 */
package com.obbeza.model.webh;

public class WebH_47 extends WebH {
	public Info info;
	
	public static class Info {
		public Product[] products;
		public Base BASE;
		public kindList KIND_LIST;
	}
	
	public static class Product {
		public int product_id;
		public String product_name;
	}
	
	public static class Base {
		public String C_ORDER_NO;
		public String C_YS_FLAG;/*Y-1年，N-2年*/
		public String C_DRIVER_NUM;/*驾驶人数/30000*/
		public String C_LAST_BUS_END;/*商业险到期*/
		public String C_LAST_TRA_END;/*交强险到期*/
	}
	
	public static class kindList {
		public Kind[] KIND;
	}
	public static class Kind {
		public String C_KIND_CDE;/*险种编码*/
		public int N_SEAT_NUM;/*座位数*/
		public String C_KIND_NAME;/*险种名称*/
		public int N_SEQ_NO;/*顺序编号*/
		public String C_DESC;/*险种说明*/
		public float N_KIND_PREM;/*价格*/
		public int N_DEFAULT_AMT;/*默认保额*/
		public int C_AMT_FLAG;/*是否可选择金额 0：不可选 1：可选【目前车险10个子系统都为不可选】*/
		/**
		 * One comma-separated string; splitting it on commas gives the selectable amounts, so
		 * "a,b,c" yields three options.
		 */
		public String C_AMT_LIST; /*String,额度列表(英文逗号分隔分段)*/
		public String C_INSRNC_FLAG; /*险种启用标识Y-启用，N-停用*/
	}
	
	public static class Range {
		public String label;
		public int value;
	}
}
