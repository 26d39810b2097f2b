/*
 * Policy response: info.POLICY_LIST.POLICY is an array of business-code and proposal-number pairs.
 */
package com.obbeza.model.webh;

/*
 * 获取服务器结果：购买服务
 */
public class WebH_51 extends WebH {
	public Info info;
	
	public static class Info {
		public PolicyList POLICY_LIST;
	}
	
	public static class PolicyList {
		public Policy[] POLICY;
	}
	
	public static class Policy {
		public String BUSINESS_CODE;
		public String C_PROPOSAL_NO;
	}
}
