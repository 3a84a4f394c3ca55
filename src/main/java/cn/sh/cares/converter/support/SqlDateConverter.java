/*
 * Converts values to java.sql.Date. Null or blank input gives null, and any java.util.Date,
 * including its sql subclasses, or a Long read as epoch milliseconds is wrapped directly. Other
 * values are parsed from trimmed text with the converter's DateFormat. That format starts as
 * DateUtils.DATE_FORMATTER and can be replaced by a DateFormat instance or by a pattern string
 * resolved through DateUtils.getDateFormat.
 */
package cn.sh.cares.converter.support;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.converter.Converter;
import cn.sh.cares.core.utils.DateUtils;
import cn.sh.cares.core.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * 日期类型转换器，将字段值转换成Sql日期类型
 * 
 */
public class SqlDateConverter implements Converter {
    // ======================================== 属性 ========================================

    /** 日期格式 */
    private DateFormat dateFormat = DateUtils.DATE_FORMATTER;

    // ======================================== 构造器 ========================================

    /** 构造器 */
    public SqlDateConverter() {
    }

    /** 构造器 */
    public SqlDateConverter(DateFormat dateFormat) {
        // Only the reference is stored, so later changes made to this DateFormat object affect how
        // this converter parses.
        this.dateFormat = dateFormat;
    }

    /** 构造器 */
    public SqlDateConverter(String dateFormat) {
        setDateFormat(dateFormat);
    }

    // ======================================== 方法 ========================================

    /**
     * 将字段值转换成java.sql.Date类型，如果字段值为null或空字串，返回null，Date类型按其时间构造，Long类型直接构造，
     * 对其它类型字段值，根据默认或设置具体dateFormat将字段值转换成Date
     * 
     * @param value 字段值
     * @return 返回java.sql.Date实例，如果value为null或者空字串，返回null
     * @throws ConvertException 转换异常
     * @see cn.sh.cares.converter.Converter#convert(java.lang.Object)
     */
    public Object convert(Object value) {
        if ((value == null) || (StringUtils.isBlank(value.toString().trim()))) {
            return null;
        } else if (value instanceof Date) {
            // Only the millisecond value is carried over. A Timestamp input loses any precision
            // finer than a millisecond, and the time of day stays inside the stored value.
            return new java.sql.Date(((Date) value).getTime());
        } else if (value instanceof Long) {
            return new java.sql.Date((Long) value);
        }

        try {
            // DateFormat.parse(String) need not consume the whole text, so trailing characters
            // after a parsable prefix are not rejected. A ParseException becomes a
            // ConvertException with that exception as its cause.
            return new java.sql.Date(dateFormat.parse(value.toString().trim()).getTime());
        } catch (ParseException e) {
            throw new ConvertException(e);
        }
    }

    /**
     * @param dateFormat 设置 dateFormat属性，格式使用Java日期格式相同。
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = DateUtils.getDateFormat(dateFormat);
    }
}
