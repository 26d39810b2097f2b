/*
 * Oil-card list response: info holds a count and a List of Serializable Oilcard records, and
 * WebH_28 returns one such card.
 */
package com.obbeza.model.webh;

import java.io.Serializable;
import java.util.List;

public class WebH_27 extends WebH {
	public Info info;
	
	public static class Info {
		public int count;
		public List<Oilcard> data;
	}
	
	public static class Oilcard implements Serializable {
		public static final long serialVersionUID = 5061271476765372762L;
		
		public int card_id;
		public int cardtype;
		public String cardno;
		public String typename;
	}
}
