package app.api;

import com.google.gson.Gson;

/**
 * Each call builds a new default Gson, so no settings or state carry over between calls.
 */
public class JsonUtil {

	/**
	 * 自定义解析
	 * 
	 * @param jsonStr
	 *            解析文字
	 * @param clazz
	 *            对应类
	 */
	public static <T> T fromJson2(String jsonStr, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, clazz);
	}

	/**
	 * 转 Json
	 */
	public static String toJson2(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
