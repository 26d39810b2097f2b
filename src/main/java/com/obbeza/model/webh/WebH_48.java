/*
 * Quote result kept as a Serializable object: gotoNext and cacheType sit beside info, which holds
 * a BASE block of order number and premium figures and a KIND_LIST of per-coverage Kind2 entries.
 */
package com.obbeza.model.webh;

import java.io.Serializable;
import java.util.List;

public class WebH_48 extends WebH implements Serializable {
	public static final long serialVersionUID = -7962853316700730773L;
	
	public boolean gotoNext;
	public String cacheType;
	public Info info;
	
	/**
	 * Every nested type here implements Serializable, and leaving any one out would make
	 * serializing a WebH_48 throw NotSerializableException.
	 */
	public static class Info implements Serializable {
		public static final long serialVersionUID = -7421655136935732275L;
		
		public Base2 BASE;
		public kindList2 KIND_LIST;
	}
	
	public static class Base2 implements Serializable {
		public static final long serialVersionUID = -8945582202684588559L;
		
		public String C_ORDER_NO;
		public float N_PRM;
		public float N_REAL_PRM;
		public float N_TAX_REAL_PRM;
		public float N_TAX_PRM;
		public float N_TRAFF_PRM;
		public float N_TRAFF_REAL_PRM;
	}
	
	public static class kindList2 implements Serializable {
		public static final long serialVersionUID = -7421573815812590764L;
		
		/**
		 * A List here, whereas WebH_47.kindList keeps its kinds in an array.
		 */
		public List<Kind2> KIND;
	}
	
	public static class Kind2 implements Serializable {
		public static final long serialVersionUID = 2610631469890900560L;
		
		public int N_SEATNUM;
		public float N_BEN_PRM;
		public float N_PRM;
		public float N_AMT;
		public String C_KIND_CDE;
		public String C_KIND_NAME;
		public int N_SEQ_NO;
	}
}
