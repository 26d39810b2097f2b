/*
 * Converts between JSON text and Java objects through one shared Gson instance, set up so Date
 * fields are written and parsed as "yyyy-MM-dd HH:mm:ss".
 */
package yd.util.net.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON与Java对象(POJO)之间的转换;<br/>
 * 按字段名映射(公有字段、静态内部类、数组、List); 时间(java.sql.Timestamp)写作"yyyy-MM-dd HH:mm:ss";
 */
public class JsonParser {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * JSON字符串转为指定类型的对象;
	 * 
	 * @param json
	 * @param clazz
	 * @return 空串或null时返回null
	 */
	public static <T> T jsonToPojo(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	/**
	 * 对象转为JSON字符串;
	 * 
	 * @param obj
	 * @return
	 */
	public static String objToJson(Object obj) {
		return GSON.toJson(obj);
	}
}
