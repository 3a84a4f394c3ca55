/*
 * Converts values to java.sql.Timestamp. Null or blank input gives null, and a java.util.Date
 * (including a Timestamp) or a Long of epoch milliseconds is wrapped directly. Other values are
 * parsed from trimmed text with the timestamp format. The format defaults to
 * DateUtils.DATE_TIME_FORMATTER and can be replaced by a DateFormat instance or a pattern string.
 */
package cn.sh.cares.converter.support;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.converter.Converter;
import cn.sh.cares.core.utils.DateUtils;
import cn.sh.cares.core.utils.StringUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * 时间戳类型转换器，将字段值转换成Sql时间戳类型
 * 
 */
public class SqlTimestampConverter implements Converter {
    // ======================================== 属性 ========================================

    /** 时间戳格式 */
    private DateFormat timestampFormat = DateUtils.DATE_TIME_FORMATTER;

    // ======================================== 构造器 ========================================

    /** 构造器 */
    public SqlTimestampConverter() {
    }

    /** 构造器 */
    public SqlTimestampConverter(DateFormat timestampFormat) {
        // Only the reference is stored, so later changes to this DateFormat object affect this
        // converter.
        this.timestampFormat = timestampFormat;
    }

    /** 构造器 */
    public SqlTimestampConverter(String timestampFormat) {
        setTimestampFormat(timestampFormat);
    }

    // ======================================== 方法 ========================================

    /**
     * 将字段值转换成java.sql.Timestamp类型，如果字段值为null或空字串，返回null，Date类型按其时间构造，Long类型直接构造，
     * 对其它类型字段值，根据默认或设置具体timestampFormat将字段值转换成Timestamp
     * 
     * @param value 字段值
     * @return 返回java.sql.Timestamp实例，如果value为null或者空字串，返回null
     * @throws ConvertException 转换异常
     * @see cn.sh.cares.converter.Converter#convert(java.lang.Object)
     */
    public Object convert(Object value) {
        if ((value == null) || (StringUtils.isBlank(value.toString().trim()))) {
            return null;
        } else if (value instanceof Date) {
            // A new Timestamp is always built, even when the input is already a Timestamp. Because
            // it is built from getTime, nanoseconds finer than one millisecond are lost.
            return new Timestamp(((Date) value).getTime());
        } else if (value instanceof Long) {
            return new Timestamp((Long) value);
        }

        try {
            // The trimmed text is parsed with the current format, and the resulting millisecond
            // value becomes the Timestamp. A ParseException is rethrown as ConvertException with
            // that exception as its cause.
            return new Timestamp(timestampFormat.parse(value.toString().trim()).getTime());
        } catch (ParseException e) {
            throw new ConvertException(e);
        }
    }

    /**
     * @param timestampFormat 设置 timestampFormat属性，格式使用Java日期格式相同。
     */
    public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = DateUtils.getDateFormat(timestampFormat);
    }
}
