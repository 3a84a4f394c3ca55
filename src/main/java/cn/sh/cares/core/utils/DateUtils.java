/*
 * Parses and formats dates with the patterns configured in GlobalConfig; each method builds a
 * fresh SimpleDateFormat.
 */
package cn.sh.cares.core.utils;

import cn.sh.cares.core.config.GlobalConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 * 
 */
public abstract class DateUtils {

	/**
	 * These three are built once when the class loads, so later changes to the GlobalConfig
	 * patterns do not reach them; the methods below read the patterns on every call instead.
	 */
	public static final DateFormat DATE_FORMATTER = getDateFormat(GlobalConfig.getDefaultDateFormat());
	public static final DateFormat TIME_FORMATTER = getDateFormat(GlobalConfig.getDefaultTimeFormat());
	public static final DateFormat DATE_TIME_FORMATTER = getDateFormat(GlobalConfig.getDefaultDateTimeFormat());

	/**
	 * 按指定格式创建日期格式化对象
	 */
	public static DateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	/**
	 * 按默认日期时间格式解析字符串，null或空白返回null
	 */
	public static Date parseString(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		try {
			// Surrounding whitespace is trimmed first. The text must fit the whole date-time
			// pattern, so a date-only string fails when the pattern also expects a time.
			return getDateFormat(GlobalConfig.getDefaultDateTimeFormat()).parse(text.trim());
		} catch (ParseException e) {
			// The checked ParseException is rethrown unchecked, with the original exception as its
			// cause.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 按默认日期时间格式格式化日期
	 */
	public static String formatDate(Date date) {
		return formatDate(date, GlobalConfig.getDefaultDateTimeFormat());
	}

	/**
	 * 按指定格式格式化日期
	 */
	public static String formatDate(Date date, String pattern) {
		return getDateFormat(pattern).format(date);
	}
}
