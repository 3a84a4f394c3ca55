/*
 * Renders values as text. Null gives null, and any CharSequence gives its toString. Timestamps,
 * Times and other java.util.Date values are formatted with their own DateFormat. Values whose
 * class NumberUtils.isDecimalClass accepts are formatted with the decimal NumberFormat, and
 * anything else falls back to toString. Each format starts from a DateUtils or NumberUtils default
 * and can be replaced through the matching pattern setter.
 */
package cn.sh.cares.converter.support;

import cn.sh.cares.converter.Converter;
import cn.sh.cares.core.utils.DateUtils;
import cn.sh.cares.core.utils.NumberUtils;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

/**
 * 字串类型转换器，将字段值转换成String类型
 * 
 */
public class StringConverter implements Converter {

    // ======================================== 属性 ========================================

    /** 日期格式 */
    private DateFormat dateFormat = DateUtils.DATE_FORMATTER;

    /** 时间格式 */
    private DateFormat timeFormat = DateUtils.TIME_FORMATTER;

    /** 时间戳格式 */
    private DateFormat timestampFormat = DateUtils.DATE_TIME_FORMATTER;

    /** 小数格式 */
    private NumberFormat decimalFormat = NumberUtils.DECIMAL_FORMAT;

    // ======================================== 方法 ========================================

    /**
     * 将字段值转换成字串类型，如果字段值为null，返回null，CharSequence类型直接调用toString方法，
     * 对其它类型字段值，根据默认或设置具体dateFormat、timeFormat或timestampFormat、decimalFormat将字段值转换成String
     * 
     * @param value 字段值
     * @return 返回字串实例，如果value为null，返回null
     * @see cn.sh.cares.converter.Converter#convert(java.lang.Object)
     */
    public Object convert(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof CharSequence) {
            return value.toString();
        }

        Class<?> valueClass = value.getClass();
        // The order of the checks matters. Timestamp and Time are both subclasses of
        // java.util.Date, so they must be tested before the plain Date branch, or the date pattern
        // would format them.
        if (Timestamp.class.isAssignableFrom(valueClass)) {
            return timestampFormat.format(value);
        } else if (Time.class.isAssignableFrom(valueClass)) {
            return timeFormat.format(value);
        } else if (Date.class.isAssignableFrom(valueClass)) {
            return dateFormat.format(value);
        } else if (NumberUtils.isDecimalClass(valueClass)) {
            // Only classes accepted by NumberUtils.isDecimalClass reach the decimal format. Other
            // numbers, like any unmatched type, fall through to toString.
            return decimalFormat.format(value);
        }

        return value.toString();
    }

    /**
     * @param dateFormat 设置 dateFormat属性，格式使用Java日期格式相同。
     */
    public void setDateFormat(String dateFormat) {
        // No constructor takes formats, so these pattern setters are the only way to change a
        // format after the defaults are assigned.
        this.dateFormat = DateUtils.getDateFormat(dateFormat);
    }

    /**
     * @param timeFormat 设置 timeFormat属性，格式使用Java日期格式相同。
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = DateUtils.getDateFormat(timeFormat);
    }

    /**
     * @param timestampFormat 设置 timestampFormat属性，格式使用Java日期格式相同。
     */
    public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = DateUtils.getDateFormat(timestampFormat);
    }

    /**
     * @param decimalFormat 设置 decimalFormat属性，格式使用Java数字格式相同。
     */
    public void setDecimalFormat(String decimalFormat) {
        this.decimalFormat = NumberUtils.getNumberFormat(decimalFormat);
    }
}
