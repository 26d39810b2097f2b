/*
 * Daily driving record response: date sits on the outer envelope, and info holds the mileage,
 * speed, fuel, reward and event-count figures.
 */
package com.obbeza.model.webh;

public class WebH_39 extends WebH {
	public String date;
	public Info info;
	
	public static class Info {
		/**
		 * Start mileage, end mileage and car status are strings, while most of the other metrics
		 * are floats.
		 */
		public String start_mileage;
		public String end_mileage;
		public String car_status;
		public float max_speed;
		public float avg_speed;
		public float run_time;
		public float oiluse;
		public float avg_oiluse_prm;
		public float mileage;
		public float jb;
		public float hb;
		public float qt;
		public float hbtotal;
		public float hj;
		public String stopnum;
		public String firenum;
		public float fast_add_num;
		public float fast_dec_num;
		public float max_eng_speed;
		public String obdid;
		public String pdate;
		/*虚拟字段*/
		public String gps_start_mileage;
		public String gps_end_mileage;
	}
}
