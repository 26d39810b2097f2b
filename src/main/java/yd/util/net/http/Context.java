/*
 * Holds per-session HTTP settings (charset, user agent, timeout) and a cookie store kept as a
 * plain HashMap. setCookieData parses a cookie string into the map, and getCookieData joins the
 * map back into the same "k=v; k=v" form. Every accessor checks useCookie first; when it is false,
 * writes are ignored and reads return "" or null without touching the map.
 */
package yd.util.net.http;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * http请求的上下文；<br/>
 * 维护会话的cookie；<br/>
 * 
 */
public class Context {

	/**
	 * 资源编码
	 */
	public String encode = "utf-8";

	/**
	 * 请求的user agent
	 */
	public String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.72 Safari/537.36";

	/**
	 * http连接和读取内容的超时时间
	 */
	public int timeout = 30000;

	/**
	 * 是否开启了cookie
	 */
	public boolean useCookie = true;
	
	/**
	 * 是否打印cookie操作日志
	 */
	public boolean printCookie = false;
	
	/**
	 * cookie缓存
	 */
	private final Map<String, String> cookieCache = new HashMap<String, String>();

	/**
	 * 设置一个属性；
	 * 
	 * @param key
	 * @param value
	 */
	public void setAttribute(String key, String value) {
		if (useCookie)
			cookieCache.put(key, value);
	}

	/**
	 * 获取一个属性；
	 * 
	 * @param key
	 * @return
	 */
	public String getAttribute(String key) {
		// When enabled, a missing key yields null, not "".
		if (!useCookie)
			return "";
		return cookieCache.get(key);
	}

	/**
	 * 删除一个属性；
	 * 
	 * @param key
	 * @return
	 */
	public String removeAttribute(String key) {
		if (!useCookie)
			return "";
		return cookieCache.remove(key);
	}

	/**
	 * 删除所有属性；
	 */
	public void removeAllAttribute() {
		if (useCookie)
			cookieCache.clear();
	}

	/**
	 * 获取所有属性；
	 * 
	 * @return
	 */
	public Map<String, String> getCookieCache() {
		// The map itself is returned, so changes made by the caller alter what getCookieData later
		// produces.
		if (!useCookie)
			return null;
		return cookieCache;
	}

	/**
	 * 将cookie数据装载到缓存中;
	 * 
	 * @param cookieValue
	 */
	public void setCookieData(String cookieValue) {
		if (!useCookie)
			return;
		if (printCookie)
			System.out.println("setCookieData()->" + cookieValue);
		if (cookieValue == null || "".equals(cookieValue))
			return;
		// Only "; " separates entries, so "a=1;b=2" becomes key "a" with value "1;b=2".
		String[] keyvalueArr = cookieValue.split("; ");
		for (String keyvalue : keyvalueArr) {
			int index = keyvalue.indexOf("=");
			// 跳过没有值的项(如HttpOnly)
			if (index < 0)
				continue;
			// Splitting at the first '=' keeps later ones in the value: "t=x=y" gives key "t",
			// value "x=y"; a repeated key keeps its last value.
			String key = keyvalue.substring(0, index);
			String value = keyvalue.substring(index + 1);
			cookieCache.put(key, value);
		}
	}

	/**
	 * 获取最新的cookie数据;
	 * 
	 * @return String
	 */
	public String getCookieData() {
		if (!useCookie)
			return "";
		StringBuffer str = new StringBuffer();
		Set<String> keys = cookieCache.keySet();
		// Output order follows HashMap iteration, not insertion; i marks the first pair so "; "
		// goes only between pairs.
		int i = 0;
		for (String key : keys) {
			if (i == 0)
				str.append(key + "=" + cookieCache.get(key));
			else
				str.append("; " + key + "=" + cookieCache.get(key));
			i++;
		}
		if (printCookie)
			System.out.println("getCookieData()->" + str.toString());
		return str.toString();
	}

}
