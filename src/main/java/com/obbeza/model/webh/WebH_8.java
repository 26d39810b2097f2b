package com.obbeza.model.webh;

/* 修改性别 */
public class WebH_8 extends WebH {
	/*更新后的个人信息*/
	public WebH_5.Info info;
}
