package com.obbeza.model.webh;

import java.sql.Timestamp;

/* 获取个人信息 */
public class WebH_5 extends WebH {
	public Info info;
	
	/**
	 * reg_ip and last_login_ip are longs, so addresses arrive as numbers, not dotted strings. The
	 * dates use java.sql.Timestamp.
	 */
	public static class Info {
		/*用户id*/
		public int uid;
		/*邮箱*/
		public String email;
		/*手机号码*/
		public String mobile;
		/*昵称*/
		public String nickname;
		/*真实姓名*/
		public String realname;
		/*性别*/
		public int sex;
		/*生日*/
		public Timestamp birthday;
		/*QQ号码*/
		public String qq;
		/*头像*/
		public String headimg;
		/*用户类型（0普通用户、1特殊用户）*/
		public int login;
		/*地址*/
		public String address;
		/*身份证号*/
		public String ident_no;
		/*积分*/
		public int score;
		/*注册时间*/
		public Timestamp reg_time;
		/*注册ip*/
		public long reg_ip;
		/*最后登录时间*/
		public Timestamp last_login_time;
		/*最后登录ip*/
		public long last_login_ip;
		/*是否设置登录密码*/
		public boolean login_passwd_isset;
		/*是否设置兑现密码*/
		public boolean cash_passwd_isset;
	}
}
