/*
 * Area list response: an array of Serializable areas with id, name, code, province id, plate
 * prefix and status.
 */
package com.obbeza.model.webh;

import java.io.Serializable;

public class WebH_45 extends WebH {
	public Area[] info;
	
	public static class Area implements Serializable {
		public static final long serialVersionUID = -8971769897629343270L;
		
		public int area_id;
		public String area_name;
		public String area_code;
		public int province_id;
		public String car_prefix;
		public int status;
	}
}
