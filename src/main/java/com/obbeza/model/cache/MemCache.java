/*
 * Holds in-memory state for the signed-in user: the phone number, the login, rate, notice and
 * profile responses, the selected car and a few settings. clearAll empties everything through
 * clearData and also drops mobile; clearData keeps mobile.
 */
package com.obbeza.model.cache;

import com.obbeza.model.webh.WebH_18;
import com.obbeza.model.webh.WebH_2;
import com.obbeza.model.webh.WebH_3;
import com.obbeza.model.webh.WebH_4;
import com.obbeza.model.webh.WebH_5;

public class MemCache {
	public String mobile;		/*手机号*/
	public WebH_2 webh_2;			/*登录返回数据*/
	public WebH_3 webh_3;			/*费率*/
	public WebH_4 webh_4;			/*消息通知*/
	public WebH_5 webh_5;			/*个人信息*/
	public WebH_18.Car currCar;				/*当前车辆*/
	public boolean recvNotice = true;/*是否接受消息通知*/
	
	/**
	 * Starts at -99, and clearData sets it back to this same value.
	 */
	public long currDownloadId = -99;	/*下载apk的id*/
	public String currSdate = "2015-01-01";	/*统计查询-开始日期*/
	public String currEdate = "2016-12-01";	/*统计查询-结束日期*/

	public void clearAll() {
		mobile = null;
		clearData();
	}
	
	/**
	 * webh_3 (rates) is not reset here, so rates survive both clearData and clearAll; recvNotice
	 * goes back to true and the query dates go back to their initial strings.
	 */
	public void clearData() {
		/*用户信息(mobile除外)*/
		webh_2 = null;
		webh_4 = null;
		webh_5 = null;
		currCar = null;
		recvNotice = true;
		/*其他的*/
		currDownloadId = -99;
		currSdate = "2015-01-01";
		currEdate = "2016-12-01";
	}
}
