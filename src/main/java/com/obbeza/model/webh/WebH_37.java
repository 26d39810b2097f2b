/*
 * Holds both the request parameters (goods name, description, count, phone) and the returned total
 * in one object; the outer class and Info are both Serializable.
 */
package com.obbeza.model.webh;

import java.io.Serializable;

/*获取惠码*/
public class WebH_37 extends WebH implements Serializable {
	public static final long serialVersionUID = -7069734046487535704L;
	
	public Info info;
	
	/*请求参数*/
	/*商品名称*/
	public String goodsName;
	/*商品描述*/
	public String goodsDesc;
	/*商品数量*/
	public int goodsNum;
	public String phoneNo;
	
	public static class Info implements Serializable {
		/**
		 * Uses the same id value as the outer class; they are separate classes, so the ids do not
		 * clash.
		 */
		public static final long serialVersionUID = -7069734046487535704L;
		
		public String total_money;
	}
}
