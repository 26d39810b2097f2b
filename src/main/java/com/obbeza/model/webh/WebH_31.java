package com.obbeza.model.webh;

public class WebH_31 extends WebH {
	public Info info;
	
	/**
	 * All Info amounts are strings that need parsing, while Record amounts and status are floats,
	 * so compare status numerically.
	 */
	public static class Info {
		/*总额*/
		public String total_money;
		/*日额*/
		public String day_amt;
		/*冻结金额*/
		public String freeze_money;
		/*日冻结额*/
		public String day_frozen_amt;
		/*提现金额*/
		public String cash_money;
		
		/*近五天收益*/
		public Record[] data;
	}
	
	/*近五天收益*/
	public static class Record {
		/*日期，用mysql的Timestamp表示*/
		public String date;
		/*金币数*/
		public float jb;
		/*惠币数*/
		public float hb;
		/*惠币总额*/
		public float hbtotal;
		/*惠金额*/
		public float hj;
		/*状态（0逃单、1跑单）*/
		public float status;
	}
}
