/*
 * Driving statistics response: a month array and a week array, where each entry gives mileage and
 * driving days for a day-of-year or weekday key.
 */
package com.obbeza.model.webh;

public class WebH_40 extends WebH {
	public Info info;
	
	public static class Info {
		/*三月*/
		public StatisMonth[] month;
		/*七天*/
		public StatisWeek[] week;
	}
	
	public static class StatisMonth {
		/**
		 * 0年内天数
		 * 如果是零表示第二年，使用12月递加
		 */
		public int mday;
		/*行驶里程*/
		public int t_mileage;
		/*行驶天数*/
		public int t_days;
	}
	
	public static class StatisWeek {
		/*周几*/
		public int wday;
		/*行驶里程*/
		public int t_mileage;
		/*行驶天数*/
		public int t_days;
	}
}
