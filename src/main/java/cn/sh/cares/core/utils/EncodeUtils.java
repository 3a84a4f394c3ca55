/*
 * Encodes text as HTML numeric character references, one reference per code point, leaving null as
 * null.
 */
package cn.sh.cares.core.utils;

/**
 * 编码工具类
 * 
 */
public abstract class EncodeUtils {

	/**
	 * 将每个字符转为HTML数字实体&amp;#NNNN;，null返回null
	 */
	public static String encode2HtmlUnicode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Stepping by charCount keeps a surrogate pair together, so a character outside the BMP
		// becomes one entity with its full code point. For example, "A" becomes "&#65;".
		for (int i = 0; i < str.length(); i += Character.charCount(str.codePointAt(i))) {
			sb.append("&#").append(str.codePointAt(i)).append(';');
		}
		return sb.toString();
	}

	public static String encode2HtmlUnicode(Character c) {
		return c == null ? null : encode2HtmlUnicode(c.toString());
	}

	/**
	 * 对数组中的每个字符串编码，结果写回原数组
	 */
	public static void encode2HtmlUnicode(String[] strs) {
		// A null array is a no-op; the array is changed in place, and null elements stay null.
		for (int i = 0; strs != null && i < strs.length; i++) {
			strs[i] = encode2HtmlUnicode(strs[i]);
		}
	}
}
