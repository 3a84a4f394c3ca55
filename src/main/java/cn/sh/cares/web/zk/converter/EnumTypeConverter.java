/*
 * Converts enum values bound in ZK into display text for the UI: a message lookup by the enum's
 * resource key, with the constant's name also passed to it. Values coming back from the UI are
 * returned unchanged.
 */
package cn.sh.cares.web.zk.converter;

import cn.sh.cares.core.Constants;
import cn.sh.cares.core.enums.EnumUtils;
import cn.sh.cares.core.io.resource.MessageUtils;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class EnumTypeConverter implements TypeConverter {

	public Object coerceToBean(Object value, Component comp) {
		return value;
	}

	public Object coerceToUi(Object value, Component comp) {
		// A null binding shows as blank text, not as the string "null".
		if (value == null) {
			return "";
		}
		// Any other non-enum value fails fast with IllegalArgumentException rather than being
		// shown as text.
		if (!(value instanceof Enum<?>)) {
			throw new IllegalArgumentException("Parameter Object [" + value + "] must be an instance of java.lang.Enum");
		}
		Enum<?> enumObj = (Enum<?>) value;
		return MessageUtils.getMessage(EnumUtils.getEnumResourceKey(enumObj), Constants.EMPTY_OBJECT_ARRAY, enumObj.name());
	}

}
