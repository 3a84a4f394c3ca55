/*
 * Thin wrappers over Jettison: one turns a map into a JSON object string, the other turns a
 * collection of maps into a JSON array string.
 */
package cn.sh.cares.core.utils;

import java.util.Collection;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * JSON工具类
 * 
 */
public abstract class JsonUtils {

	/**
	 * 用括号包住json字符串，供javascript的eval使用
	 */
	public static String toEvalString(String json) {
		// Without the parentheses, eval would read a leading "{" as a block, not as an object
		// literal.
		return "(" + json + ")";
	}

	/**
	 * 将Map转为json对象字符串
	 */
	public static String generateJsonString(Map<String, ?> map) throws JSONException {
		return new JSONObject(map).toString();
	}

	/**
	 * 将Map集合转为json数组字符串
	 */
	public static String generateJsonString(Collection<Map<String, ?>> maps) throws JSONException {
		return new JSONArray(maps).toString();
	}
}
