package com.obbeza.model.webh;

/* 修改昵称 */
public class WebH_7 extends WebH {
	/*更新后的个人信息*/
	public WebH_5.Info info;
}
