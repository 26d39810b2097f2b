package com.obbeza.model.webh;

/*获取历史明细*/
public class WebH_32 extends WebH {
	public Info info;
	
	public static class Info {
		public int count;
		public Log[] data;
	}
	
	/**
	 * initval and endval are strings while chgval is a float. Parse both strings before checking
	 * that initval plus chgval matches endval.
	 */
	public static class Log {
		/*
		* `pdate` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '时间'
		* `pid` int(11) NOT NULL COMMENT '用户ID'
		* `ptype` int(2) NOT NULL COMMENT '金币类型记录（0为金币、1为惠币、2为现金、3包月设备押金、4日险额、5保险币）'
		* `isfrozen` int(2) NOT NULL COMMENT '0为金币收入、1为金币支出'
		* `initval` decimal(10,2) NOT NULL COMMENT '初始金额'
		* `chgval` decimal(10,2) NOT NULL COMMENT '增减金额'
		* `endval` decimal(10,2) NOT NULL COMMENT '最终金额'
		* `memo` varchar(255) NOT NULL COMMENT '备注说明'
		* `order_id` int(11) DEFAULT '0' COMMENT '如果与订单相关则添加订单ID，否则为0'
		*/
		/*时间*/
		public String pdate;
		/*用户ID*/
		public int pid;
		/*金币类型记录（0为金币、1为惠币、2为现金、3包月设备押金、4日险额、5保险币）*/
		public int ptype;
		/*0为金币收入、1为金币支出*/
		public int isfrozen;
		/*初始金额*/
		public String initval;
		/*增减金额*/
		public float chgval;
		/*最终金额*/
		public String endval;
		/*备注说明*/
		public String memo;
		/*如果与订单相关则添加订单*/
		public int order_id;
	}
}
