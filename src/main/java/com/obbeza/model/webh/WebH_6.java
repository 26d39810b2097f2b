package com.obbeza.model.webh;

/* 上传头像 */
public class WebH_6 extends WebH {
	/*新头像地址*/
	public String info;
}
