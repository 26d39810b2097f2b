/*
 * Card-type list response: an array of typeid and typename pairs.
 */
package com.obbeza.model.webh;

public class WebH_26 extends WebH {
	public CardType[] info;
	
	public static class CardType {
		public int typeid;
		public String typename;
	}
}
