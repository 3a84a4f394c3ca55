/*
 * Builds a message key from an enum constant's type and name, then looks the key up through
 * MessageUtils in the default locale, falling back to the constant name.
 */
package cn.sh.cares.core.enums;

import cn.sh.cares.core.io.resource.MessageUtils;

/**
 * 枚举工具类
 * 
 */
public abstract class EnumUtils {

	/**
	 * 获取枚举常量的资源关键字：枚举类全名.常量名，如cn.sh.cares.core.enums.CommonEnums.VALIDITY.VALID
	 */
	public static String getEnumResourceKey(Enum<?> e) {
		// Uses getDeclaringClass rather than getClass, so a constant with its own class body still
		// yields the enum's name.
		return e.getDeclaringClass().getCanonicalName() + "." + e.name();
	}

	/**
	 * 获取枚举常量的默认Locale消息，无消息时返回常量名；null返回null
	 */
	public static String getEnumMessage(Enum<?> e) {
		return e == null ? null : MessageUtils.getMessage(getEnumResourceKey(e), null, e.name());
	}
}
