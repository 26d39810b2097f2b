/*
 * Pairs an int key and display text with the full object it came from, plus spare int, string,
 * float and object slots for extra data.
 */
package com.obbeza.model.adapter;

/**
 * 一个元组：key,value(用于展示)和对应的完整对象obj
 */
public class KeyValue {
	public int key;
	public String value;
	public Object obj;		// 用于存放整个对象
	public int argInt;
	public String argStr;
	public float argFloat;
	public Object argObj;

	public KeyValue(int key, String value, Object obj) {
		this.key = key;
		this.value = value;
		this.obj = obj;
	}

	/**
	 * Returns only value, so anything that renders this object through toString shows the label
	 * and never the key.
	 */
	public String toString() {
		return this.value;
	}
}
