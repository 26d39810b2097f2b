/*
 * Insured-person response: one Info object groups policy amounts and terms, insured and applicant
 * details, vehicle data, the policy-number pair, a list of per-coverage Detail rows and contact
 * fields. Most amounts arrive as strings, while sex and identity-type codes are ints. Neither Info
 * nor Detail is Serializable, unlike WebH_12.Order.
 */
package com.obbeza.model.webh;

import java.util.List;

/* 获取被保人信息 */
public class WebH_13 extends WebH {
	public Info info;
	
	/*insrnt_appnt_%*/
	public static class Info {
		/*left*/
		public String c_appnt;
		public String c_tax_appnt;
		public String c_remark;
		/**
		 * Premiums and amounts are strings, so they must be parsed before any arithmetic, and
		 * malformed text makes Float.parseFloat throw NumberFormatException.
		 */
		public String n_prm;
		public String n_tax_prm;
		public String n_traff_prm;
		public String n_real_amt;
		public String n_tax_real_prm;
		public String n_traff_real_prm;
		public String t_insrnc_bgn_tm;
		public String t_insrnc_end_tm;
		public String t_traff_bgn_tm;
		public String t_traff_end_tm;
		/*right*/
		public String c_insrnt_nme;
		/**
		 * Sex and identity type are int codes here, while the matching fields in
		 * WebH_50.Participant are strings.
		 */
		public int c_insrnt_sex;
		public String c_insrnt_ident_no;
		public int c_insrnt_ident_type;
		public String c_insrnt_tel;
		public String c_insrnt_email;
		public String c_insrnt_addr;
		public String c_insrnt_zipcode;
		/* top */
		public String c_app_nme;
		public int c_app_sex;
		public String c_app_ident_no;
		public int c_app_ident_type;
		public String c_app_tel;
		public String c_app_email;
		public String c_app_addr;
		public String c_app_zipcode;
		/*car info*/
		public String c_vhl_frm;
		public String c_brnd_cde;
		public String c_drv_owner;
		public String c_vin_cde;//车架号
		public String c_eng_no;
		public String c_lcn_no;
		public String n_vehicle_price;//新车购置价
		public String c_ext_msr;
		public String c_whole_weight;
		public String n_limit_load_person;
		public String c_fst_reg_dte;
		public String c_dpt_cde;
		public String serialdecimal;
		// third
		public WebH_12.PolicyNo dh;
		public List<Detail> detail;
		
		public int corder_id;
		public String c_address;
		public String c_contact_name;// 联系人
		public String c_contact_tel;
		public String c_contact_email;
		public String c_fee_atr;// 号牌类型
		public String c_ident_type;// 证件类型
		public String c_ident_no;
		public String c_power_type;// 燃油类型
		public String c_noclm_amt_cde;// 无赔款折扣
		public String c_import_flag;// 是否进口车
		public String c_vehicle_name;// 车型名称
		public String c_vehicle_brand;
		public String transrdate;// 请求时间
		/**
		 * A String here, but WebH_12.Order keeps its status as an int.
		 */
		public String status;
	}
	
	public static class Detail {
		/*
		 * 险种详细
		 */
		public int corder_id;
		public int cdid;
		public String c_kind_cde;
		public String c_kind_name;
		public String n_amt;
		public String n_prm;
		public String n_seq_no;
		public String n_seatnum;
	}
}
