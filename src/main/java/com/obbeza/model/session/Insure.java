/*
 * Serializable holder for an insurance application in progress: which product kinds are offered,
 * the chosen product, the order number and the vehicle form fields.
 */
package com.obbeza.model.session;

import java.io.Serializable;

public class Insure implements Serializable {
	/**
	 * A fixed id keeps older serialized Insure objects readable while the fields stay compatible.
	 */
	public static final long serialVersionUID = 1734797416963807547L;
	
	public static final String NEWCAR_LICENSE = "*-*";
	
	public boolean hasProdEnv;		// 是否有环险的产品
	public boolean hasProdSafe;		// 是否有安心
	public int current_product_id;	// 当前产品ID
	
	public String C_ORDER_NO;		/*投保订单号*/
	
	/*这些是用于填写表单的*/
	public String c_dpt_cde;	/*行驶区域*/
	public String c_drv_owner;	/*登记人*/
	public String c_vhl_frm;	/*车辆种类*/
	public String c_eng_no;		/*发动机号*/
	public String c_fst_reg_dte;/*注册日期(初等登记日期)*/
	public String c_lcn_no;		/*车牌号*/
	public String c_mobile;		/*本人联系号码*/
}
