/*
 * Ordered-goods response: a count plus an array of Serializable exchange records with goods,
 * quantity, price, status and free-text extra data.
 */
package com.obbeza.model.webh;

import java.io.Serializable;

/*获取已订单商品*/
public class WebH_35 extends WebH {
	public Info info;
	
	public static class Info {
		/*商品总计数*/
		public int count;
		/*准备兑换的商品*/
		public Exchlog[] data;
	}
	
	/*准备兑换的商品*/
	public static class Exchlog implements Serializable {
		public static final long serialVersionUID = -5662197226719194577L;
		
		/*兑换记录id*/
		public int eid;
		/*商品id*/
		public int goods_id;
		/*商品名称*/
		public String goods_name;
		/**
		 * Quantity, price and amount are all strings and must be parsed before any calculation.
		 */
		public String num;
		public String posttime;
		/*状态(0未付款、1已付款未发货、2已发货、3已完成)*/
		public int status;
		public String status_text;
		public String price;
		public String amt;
		/*订单描述数据*/
		public String extdata;
		/*订单消息*/
		public String message;
	}
}
