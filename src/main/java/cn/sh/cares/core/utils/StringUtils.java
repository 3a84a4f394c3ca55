/*
 * Adds helpers to Spring's StringUtils; most of them delegate to it or to Spring's ClassUtils. The
 * random-string methods share one Random held by the class.
 */
package cn.sh.cares.core.utils;

import java.util.Random;

import org.springframework.util.ClassUtils;

/**
 * 字符串工具类，补充Spring StringUtils没有的方法
 * 
 */
public abstract class StringUtils extends org.springframework.util.StringUtils {

	/**
	 * 62 characters: the ten digits, then the lower-case letters, then the upper-case letters.
	 */
	private static final char[] NUMBER_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private static final Random RANDOM = new Random();

	/**
	 * 是否为null、空字符串或只含空白字符
	 */
	public static boolean isBlank(String str) {
		return !hasText(str);
	}

	/**
	 * 以逗号分隔字符串，去掉各项首尾空白并忽略空项；null返回null
	 */
	public static String[] tokenizeToStringArray(String str) {
		// Spring's tokenizer trims each token and drops empty ones, e.g. " a, ,b " gives ["a",
		// "b"].
		return tokenizeToStringArray(str, ",");
	}

	/**
	 * 获取不带扩展名的文件名
	 */
	public static String getOnlyFileName(String path) {
		// Keeps the part after the last "/" and drops everything from the last "." on, e.g.
		// "dir/a.tar.gz" gives "a.tar".
		return stripFilenameExtension(getFilename(path));
	}

	/**
	 * null返回空字符串，否则原样返回
	 */
	public static String replaceNullString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 是否为非空的全数字字符串
	 */
	public static boolean isDigit(String str) {
		if (!hasLength(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits, such as full-width ones.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 从指定字符中随机生成指定长度的字符串
	 */
	public static String generateRandomSequence(char[] chars, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// An empty chars array makes nextInt(0) throw IllegalArgumentException once length is
			// above 0; a length of 0 gives "".
			sb.append(chars[RANDOM.nextInt(chars.length)]);
		}
		return sb.toString();
	}

	/**
	 * 随机生成指定长度的数字字母字符串
	 */
	public static String generateNumberLetterSequence(int length) {
		return generateRandomSequence(NUMBER_LETTERS, length);
	}

	/**
	 * 获取类所在包的路径，如cn/sh/cares/core，首尾无"/"
	 */
	public static String getPackagePath(Class<?> clazz) {
		return ClassUtils.classPackageAsResourcePath(clazz);
	}

	/**
	 * 获取类所在包的路径，withClassName为true时在其后加上"/"和类名
	 */
	public static String getPackagePath(Class<?> clazz, boolean withClassName) {
		// E.g. with true, StringUtils.class gives "cn/sh/cares/core/utils/StringUtils".
		return withClassName ? ClassUtils.convertClassNameToResourcePath(clazz.getName()) : getPackagePath(clazz);
	}

	/**
	 * 获取不带包名的类名
	 */
	public static String getClassName(Class<?> clazz) {
		// A nested class comes out as "Outer.Inner".
		return ClassUtils.getShortName(clazz);
	}

	/**
	 * 去掉数字字符串中的千分位逗号和空白字符
	 */
	public static String cleanNumberString(String str) {
		// E.g. " 1,234 .5" gives "1234.5".
		return trimAllWhitespace(deleteAny(str, ","));
	}
}
