/*
 * Count summary response; total and yearly income are floats, while the frozen and cash amounts
 * arrive as strings.
 */
package com.obbeza.model.webh;

/*获取CountData*/
public class WebH_34 extends WebH {
	public Info info;
	
	public static class Info {
		/*总额*/
		public float total_money;
		/*冻结金额*/
		public String freeze_money;
		/*提现金额*/
		public String cash_money;
		/*年收益*/
		public float year_in;
	}
}
