/*
 * Car list response: info carries a count and a List of Car records. Car is Serializable and is
 * also the payload of WebH_19 and WebH_21 and the type of MemCache.currCar.
 */
package com.obbeza.model.webh;

import java.io.Serializable;
import java.util.List;

/* 获取更多车辆 */
public class WebH_18 extends WebH {
	public Info info;
	
	public static class Car implements Serializable {
		public int series_id;
		public int car_id;
		public int brand_id;
		public int model_id;
		public int n_limit_load_person;
		
		/**
		 * An Integer rather than an int, so it can hold null, while the primitive ids above
		 * default to 0 when they are not set.
		 */
		public Integer order_id;
		public String img;
		public String jqx;
		public String syx;
		public String obdid;
		public String memo;
		public int insurer_id;
		public int status;
		public String c_import_flag;
		public String c_eng_no;
		public String c_vehicle_brand;
		public String c_fee_atr;
		public String c_drv_owner;
		public String c_vehicle_name;
		public String c_power_type;
		public String c_brnd_cde;
		public String c_vhl_frm;
		public String c_ident_no;
		public String c_vin_cde;
		public String c_ext_msr;
		public String c_whole_weight;
		public String c_lcn_no;
		public String c_fst_reg_dte;		/*注册时间*/
		public String n_vehicle_price;			/*新车购置价*/
		/**
		 * Changing this id makes stored Car objects fail to deserialize with
		 * InvalidClassException.
		 */
		public static final long serialVersionUID = -726856075680100860L;
	}
	
	public static class Info {
		public int count;			/*车辆列表数量*/
		public List<Car> data;
	}
}
