/*
 * Latest-orders response. info holds a count and an array of orders, each with amounts, dates,
 * status, delivery mode and a nested policy-number pair. Order and PolicyNo both implement
 * Serializable with fixed ids.
 */
package com.obbeza.model.webh;

import java.io.Serializable;

/* 获取最新订单 */
public class WebH_12 extends WebH {
	public Info info;
	
	public static class Info {
		/**
		 * Sent separately from data and never checked against data.length here.
		 */
		public int count;
		public Order[] data;
	}
	
	public static class Order implements Serializable {
		public static final long serialVersionUID = 7666774814418316455L;
		
		public float day_amt;				/*日险额*/
		public float day_frozen_amt;		/*帐户冻结*/
		public String obdid;				/*GPS设备*/
		public float n_amt;					/*保险总额*/
		public float n_real_amt;			/*保险实际总额*/
		public float n_tax_real_prm;		/*车船税实际总额*/
		public float n_traff_real_prm;		/*其他保险实际总额*/
		public int order_id;				/*订单id,在所有订单中唯一*/
		public String order_no;				/*投保订单号（永久不变）*/
		public String posttime;				/*下单日期*/
		public String car_no;				/*车牌号*/
		public String product_name;			/*车险套餐名称*/
		public int product_id;				/*车险套餐id*/
		public int status;					/*订单状态*/
		public String start_date;			/*保单有效期起始*/
		public String end_date;				/*保单有效期结束*/
		public int sendtype;				/*配送方式0邮递1物流*/
		/**
		 * PolicyNo must also stay Serializable, or serializing an Order throws
		 * NotSerializableException.
		 */
		public PolicyNo policyno;			// 保单号
		public int run_num;				// 跑轨迹的天数
		public int stop_num;				// 跑好轨迹的天数
	}
	
	public static class PolicyNo implements Serializable {
		public static final long serialVersionUID = 3825031822979850532L;
		
		/*policyno表*/
		public String jqx;					// 交强险
		public String syx;					// 商业险
	}
}
