/*
 * Vehicle lookup response: an array of Serializable CarInfo records with weight, C_EXT_MSR, import
 * flag, model codes, seat count and price. C_EXT_MSR and N_LIMIT_LOAD_PERSON are ints and
 * N_VEHICLE_PRICE is a float, while WebH_18.Car and WebH_13.Info keep the same values as strings,
 * so copying between them needs conversion.
 */
package com.obbeza.model.webh;

import java.io.Serializable;

public class WebH_46 extends WebH implements Serializable {
	public static final long serialVersionUID = 1071397710422943469L;
	
	public CarInfo[] info;
	
	public static class CarInfo implements Serializable {
		public static final long serialVersionUID = -769314435578170686L;
		
		public String C_WHOLE_WEIGHT;
		public int C_EXT_MSR;
		public String C_MARKET_TIMESTAMP;
		public String C_IMPORT_FLAG;
		public String C_MODEL_DESC;
		public String C_VEHICLE_CODE;
		public String C_VEHICLE_NAME;
		public int N_LIMIT_LOAD_PERSON;
		public String C_VEHICLE_BRAND;
		public String C_VEHICLE_MODEL;
		public String C_VEHICLE_FAMILY;
		public float N_VEHICLE_PRICE;
		public String N_VEHICLE_TONNAGE;
	}
}
