package com.obbeza.model.webh;

/*apk版本更新*/
public class WebH_55 extends WebH {
	public Info info;
	
	/**
	 * force is an int flag, not a boolean, so test it numerically.
	 */
	public static class Info {
		/*app id*/
		public int app_id;
		/*版本号*/
		public String version;
		/*是否强制*/
		public int force;
		/*文件地址*/
		public String fileurl;
		/*发布时间*/
		public String pdate;
		/*更新说明*/
		public String memo;
	}
}
