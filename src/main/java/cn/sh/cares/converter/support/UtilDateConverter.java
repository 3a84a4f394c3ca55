/*
 * Converts values to java.util.Date. Null or blank input gives null, an existing Date (including
 * sql subclasses) is returned unchanged, and a Long is read as epoch milliseconds. Other values
 * are parsed from trimmed text with the converter's DateFormat. There is only the default
 * constructor, so a pattern other than DateUtils.DATE_FORMATTER's has to be set through
 * setDateFormat.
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
 * 日期类型转换器，将字段值转换成Util日期类型
 * 
 */
public class UtilDateConverter implements Converter {
    // ======================================== 属性 ========================================

    /** 日期格式 */
    private DateFormat dateFormat = DateUtils.DATE_FORMATTER;

    // ======================================== 方法 ========================================

    /**
     * 将字段值转换成java.util.Date类型，如果字段值为null或空字串，返回null，Date类型直接返回，Long类型直接构造，
     * 对其它类型字段值，根据默认或设置具体dateFormat将字段值转换成Date
     * 
     * @param value 字段值
     * @return 返回java.util.Date实例，如果value为null或者空字串，返回null
     * @throws ConvertException 转换异常
     * @see cn.sh.cares.converter.Converter#convert(java.lang.Object)
     */
    public Object convert(Object value) {
        if ((value == null) || (StringUtils.isBlank(value.toString().trim()))) {
            return null;
        } else if (value instanceof Date) {
            // The input object itself is returned, not a copy. A java.sql.Timestamp therefore
            // stays a Timestamp, and later changes to the input also change the result.
            return value;
        } else if (value instanceof Long) {
            return new Date((Long) value);
        }

        try {
            // The parsed Date is returned as is. As with the other converters, a ParseException
            // becomes a ConvertException carrying that exception as its cause.
            return dateFormat.parse(value.toString().trim());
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
