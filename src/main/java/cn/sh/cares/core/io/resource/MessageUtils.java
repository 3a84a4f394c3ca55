package cn.sh.cares.core.io.resource;

import cn.sh.cares.core.config.GlobalConfig;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * 国际化消息工具类，消息来自GlobalConfig.getResourceNames()指定的资源文件；
 * 未指定Locale时使用GlobalConfig.getDefaultLocale()
 * 
 */
public abstract class MessageUtils {

	private static final MessageSource MESSAGE_SOURCE = new PatternResourceBundleMessageSource(GlobalConfig.getResourceNames());

	public static String getMessage(String code) {
		return getMessage(code, GlobalConfig.getDefaultLocale());
	}

	public static String getMessage(String code, Locale locale) {
		return getMessage(code, null, locale);
	}

	public static String getMessage(String code, Object[] args, Locale locale) {
		return MESSAGE_SOURCE.getMessage(code, args, orDefault(locale));
	}

	public static String getMessage(String code, Object[] args, String defaultMessage) {
		return getMessage(code, args, defaultMessage, GlobalConfig.getDefaultLocale());
	}

	public static String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
		return MESSAGE_SOURCE.getMessage(code, args, defaultMessage, orDefault(locale));
	}

	/**
	 * A null locale (e.g. an empty default_locale setting) means the JVM default; Spring's message
	 * source would fail on it when formatting a default message with arguments.
	 */
	private static Locale orDefault(Locale locale) {
		return locale == null ? Locale.getDefault() : locale;
	}
}
