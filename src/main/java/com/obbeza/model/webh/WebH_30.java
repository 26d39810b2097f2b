/*
 * Account summary response: total, frozen and withdrawable amounts, two reward figures and the
 * related WebH_12.Order.
 */
package com.obbeza.model.webh;

public class WebH_30 extends WebH {
	public Info info;
	
	public static class Info {
		/*总额*/
		public float total_money;
		/*冻结金额*/
		public float freeze_money;
		/*提现金额*/
		public float cash_money;
		
		/*好礼*/
		public float hdjl;
		/*推广奖励*/
		public float tgjl;
		
		/*保单详情*/
		public WebH_12.Order order;
	}
}
