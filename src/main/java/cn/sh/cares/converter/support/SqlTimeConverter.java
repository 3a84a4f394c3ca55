/*
 * Converts values to java.sql.Time. Null or blank input gives null, a java.util.Date or a Long of
 * epoch milliseconds is wrapped directly, and other values are parsed from trimmed text with the
 * time format. The format defaults to DateUtils.TIME_FORMATTER. It can be replaced by a DateFormat
 * instance or by a pattern string that DateUtils.getDateFormat resolves.
 */
package cn.sh.cares.converter.support;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.converter.Converter;
import cn.sh.cares.core.utils.DateUtils;
import cn.sh.cares.core.utils.StringUtils;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * 时间类型转换器，将字段值转换成Sql时间类型
 * 
 */
public class SqlTimeConverter implements Converter {
    // ======================================== 属性 ========================================

    /** 时间格式 */
    private DateFormat timeFormat = DateUtils.TIME_FORMATTER;

    // ======================================== 构造器 ========================================

    /** 构造器 */
    public SqlTimeConverter() {
    }

    /** 构造器 */
    public SqlTimeConverter(DateFormat timeFormat) {
        // Only the reference is stored, so any later change to this DateFormat object changes how
        // this converter parses.
        this.timeFormat = timeFormat;
    }

    /** 构造器 */
    public SqlTimeConverter(String timeFormat) {
        setTimeFormat(timeFormat);
    }

    // ======================================== 方法 ========================================

    /**
     * 将字段值转换成java.sql.Time类型，如果字段值为null或空字串，返回null，Date类型按其时间构造，Long类型直接构造，
     * 对其它类型字段值，根据默认或设置具体timeFormat将字段值转换成Time
     * 
     * @param value 字段值
     * @return 返回java.sql.Time实例，如果value为null或者空字串，返回null
     * @throws ConvertException 转换异常
     * @see cn.sh.cares.converter.Converter#convert(java.lang.Object)
     */
    public Object convert(Object value) {
        if ((value == null) || (StringUtils.isBlank(value.toString().trim()))) {
            return null;
        } else if (value instanceof Date) {
            // The full millisecond value is kept, date part included. The Time hides that date in
            // its text form but still holds it in getTime.
            return new Time(((Date) value).getTime());
        } else if (value instanceof Long) {
            return new Time((Long) value);
        }

        try {
            // Parsing works on the trimmed text and may stop before the end of the string.
            // Failures surface as ConvertException wrapping the ParseException.
            return new Time(timeFormat.parse(value.toString().trim()).getTime());
        } catch (ParseException e) {
            throw new ConvertException(e);
        }
    }

    /**
     * @param timeFormat 设置 timeFormat属性，格式使用Java日期格式相同。
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = DateUtils.getDateFormat(timeFormat);
    }
}
