/*
 * Quote result response: info groups INSURANCE premiums and terms, PARTICIPANT applicant, insured
 * and contact details, VHL vehicle data and KIND_LIST per-coverage rows. Every field in these
 * nested types is a String, including amounts, sex and identity-type codes and seat counts, so any
 * numeric use needs parsing. The fields mirror WebH_13.Info in uppercase form, where some of the
 * same values are ints.
 */
package com.obbeza.model.webh;

/*
 * 获取服务器结果：报价结果
 */
public class WebH_50 extends WebH {
	public Info info;
	
	public static class Info {
		public Insurance INSURANCE;
		public Participant PARTICIPANT;
		public Vhl VHL;
		public KindList3 KIND_LIST;
	}
	
	public static class Insurance {
		public String C_APPNT;
		/**
		 * Premiums arrive as text, and parsing malformed text with Float.parseFloat throws
		 * NumberFormatException.
		 */
		public String N_PRM;
		public String C_TAX_APPNT;
		public String N_TAX_PRM;
		public String N_TRAFF_PRM;
		public String N_REAL_AMT;
		public String N_TAX_REAL_PRM;
		public String N_TRAFF_REAL_PRM;
		public String C_REMARK;
		public String T_INSRNC_BGN_TM;
		public String T_INSRNC_END_TM;
		public String T_TRAFF_BGN_TM;
		public String T_TRAFF_END_TM;
	}
	
	public static class Participant {
		/*change要素来源*/
		public String C_APP_NME;
		/**
		 * Sex and identity type are strings here, unlike the int fields in WebH_13.Info.
		 */
		public String C_APP_SEX;
		public String C_APP_IDENT_TYPE;
		public String C_APP_IDENT_NO;
		public String C_APP_TEL;
		public String C_APP_EMAIL;
		public String C_APP_ZIPCODE;
		public String C_APP_ADDR;
		
		public String C_INSRNT_NME;
		public String C_INSRNT_SEX;
		public String C_INSRNT_IDENT_TYPE;// 证件类型
		public String C_INSRNT_IDENT_NO;
		public String C_INSRNT_TEL;
		public String C_INSRNT_EMAIL;
		public String C_INSRNT_ZIPCODE;
		public String C_INSRNT_ADDR;

		public String C_CONTACT_NAME;
		public String C_CONTACT_TEL;
		public String C_CONTACT_EMAIL;
		public String C_ADDRESS;
	}
	
	public static class Vhl {
		/*change要素来源（初始拿的sess）*/
		public String N_LIMIT_LOAD_PERSON;
		public String C_VEHICLE_NAME;		// 车型
		public String C_FEE_ATR;			// 号牌种类
		public String C_LCN_NO;				// 车牌号
		public String C_IDENT_TYPE;
		public String C_IDENT_NO;
		public String C_DRV_OWNER;			// 登记人
		public String C_BRND_CDE;
		public String C_VHL_FRM;			// 车辆种类
		public String C_VEHICLE_BRAND;			// 品牌名
		public String C_VIN_CDE;
		public String C_ENG_NO;
		public String C_EXT_MSR;
		public String C_WHOLE_WEIGHT;
		public String N_VEHICLE_PRICE;
		public String C_POWER_TYPE;
		public String C_FST_REG_DTE;
		public String C_IMPORT_FLAG;		/*0-否 1-是*/
		public String C_NOCLM_AMT_CDE;		/*无赔款*/
	}
	
	public static class KindList3 {
		/**
		 * An array of Kind3, whereas WebH_48 keeps its coverage rows in a List of Kind2.
		 */
		public Kind3[] KIND;
	}
	
	public static class Kind3 {
		public String C_KIND_CDE;
		public String C_KIND_NAME;
		public String N_SEQ_NO;
		public String N_SEATNUM;
		public String N_AMT;
		public String N_PRM;
	}
}
