package com.obbeza.model.webh;

/*获取惠码*/
public class WebH_36 extends WebH {
	public Goods[] info;
	
	/**
	 * The payload is a bare array of goods. price is a float here, unlike the string prices in
	 * WebH_35.
	 */
	public static class Goods {
		/*商品id*/
		public int id;
		/*图片地址*/
		public String picurl;
		/*商品标题*/
		public String title;
		/*文字描述*/
		public String description;
		/*商品描述*/
		public String content;
		/*商品价格*/
		public float price;
		/*商品ext_data*/
		public int ext_data;
		/*商品类型(0商品，1套餐，2推荐)*/
		public int ptype;
		/*商品短标题*/
		public String shortname;
	}
}
