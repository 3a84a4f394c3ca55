/*
 * Converts request strings to date, time and decimal types, and formats those values back to text,
 * for Struts form binding. Both directions share the DateUtils formatters, so a value written by
 * convertToString reads back with the matching parse in convertFromString. Struts calls
 * convertFromString with the raw parameter array and convertToString when a field is rendered.
 */
package cn.sh.cares.web.struts2.converter;

import cn.sh.cares.core.utils.DateUtils;
import cn.sh.cares.core.utils.NumberUtils;
import cn.sh.cares.core.utils.StringUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Map;

import org.apache.struts2.util.StrutsTypeConverter;
import org.springframework.util.ObjectUtils;

/**
 * 默认类型转换（用于处理Timestamp, Time, Date）.
 */
public class DefaultStrutsTypeConverter extends StrutsTypeConverter {

	@Override
	@SuppressWarnings("rawtypes")
	public Object convertFromString(Map context, String[] values, Class toClass) {
		// A null or empty array and a blank first value both give null, so an empty form field
		// leaves the property unset. Only values[0] is read.
		if (ObjectUtils.isEmpty(values)) {
			return null;
		}
		String value = values[0];
		if (StringUtils.isBlank(value)) {
			return null;
		}
		// Timestamp, Time and java.sql.Date all extend java.util.Date, so their checks must come
		// before the java.util.Date branch or they would get a plain Date.
		if (Timestamp.class.isAssignableFrom(toClass)) {
			try {
				return new Timestamp(DateUtils.DATE_TIME_FORMATTER.parse(value).getTime());
			} catch (ParseException e) {
				// A value DATE_TIME_FORMATTER rejects is retried with DATE_FORMATTER. Only when
				// both fail is a RuntimeException thrown.
				try {
					return new Timestamp(DateUtils.DATE_FORMATTER.parse(value).getTime());
				} catch (ParseException ex) {
					throw new RuntimeException("Invalid string datetime value \"" + value + "\".", ex);
				}
			}
		}
		if (Time.class.isAssignableFrom(toClass)) {
			try {
				return new Time(DateUtils.TIME_FORMATTER.parse(value).getTime());
			} catch (ParseException e) {
				throw new RuntimeException("Invalid string time value \"" + value + "\".", e);
			}
		}
		if (Date.class.isAssignableFrom(toClass)) {
			try {
				return new Date(DateUtils.DATE_FORMATTER.parse(value).getTime());
			} catch (ParseException e) {
				throw new RuntimeException("Invalid string time value \"" + value + "\".", e);
			}
		}
		if (java.util.Date.class.isAssignableFrom(toClass)) {
			try {
				return new java.util.Date(DateUtils.DATE_FORMATTER.parse(value).getTime());
			} catch (ParseException e) {
				throw new RuntimeException("Invalid string date value \"" + value + "\".", e);
			}
		}
		// A non-numeric string makes these constructors throw NumberFormatException.
		if (BigDecimal.class.isAssignableFrom(toClass)) {
			return new BigDecimal(value);
		}
		if (Double.class.isAssignableFrom(toClass)) {
			return new Double(value);
		}
		if (Float.class.isAssignableFrom(toClass)) {
			return new Float(value);
		}

		// Any other target type gets the string unchanged.
		return value;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public String convertToString(Map context, Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof CharSequence) {
			return o.toString();
		}
		if (Timestamp.class.isAssignableFrom(o.getClass())) {
			return DateUtils.DATE_TIME_FORMATTER.format((Timestamp) o);
		}
		if (Time.class.isAssignableFrom(o.getClass())) {
			return DateUtils.TIME_FORMATTER.format((Time) o);
		}
		// java.sql.Date is formatted here with DATE_FORMATTER, because its own class has no
		// earlier branch.
		if (java.util.Date.class.isAssignableFrom(o.getClass())) {
			return DateUtils.DATE_FORMATTER.format((java.util.Date) o);
		}

		if (NumberUtils.decimalClassSet().contains(o.getClass())) {
			Number number = (Number) o;
			// For example, 3.0 gives 3.0 - 3 = 0 and is written "3", while 2.5 leaves 0.5 and goes
			// through BigDecimal.valueOf as "2.5".
			if (number.doubleValue() - number.longValue() == 0) { // 没有小数部分
				return String.valueOf(number.longValue());
			}
			return BigDecimal.valueOf(number.doubleValue()).toString();
		}

		return o.toString();
	}

}
