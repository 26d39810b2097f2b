/*
 * Notice list response: a count and an array of notices, each with an id, a creation Timestamp, a
 * title, content, a description and a picture URL.
 */
package com.obbeza.model.webh;

import java.sql.Timestamp;

public class WebH_4 extends WebH {
	
	public Info info;
	
	public static class Info {
		public int count;
		public Notice[] data;
	}
	
	public static class Notice {
		public int id;
		public Timestamp create_time;
		public String title;
		public String content;
		public String description;
		public String picurl;
	}
}
