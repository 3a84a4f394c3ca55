/*
 * Turns Date values into text and back for XStream, sending both directions through the project's
 * DateUtils so that one format is used for every mapped date.
 */
package cn.sh.cares.bean.mapping.xstream.converter;

import cn.sh.cares.core.utils.DateUtils;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.util.Date;

/**
 * 将Date转换为String以及String转换为Date的Converter
 */
public class DateConverter extends AbstractSingleValueConverter {

    /*
     * (non-Javadoc)
     * @see
     * com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter
     * #canConvert(java.lang.Class)
     */
    @SuppressWarnings("rawtypes")
    public boolean canConvert(Class type) {
        // This also matches subclasses of Date such as java.sql.Timestamp, so they too are written
        // as text by this converter.
        return Date.class.isAssignableFrom(type);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter
     * #fromString(java.lang.String)
     */
    public Object fromString(String text) {
        return DateUtils.parseString(text);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter
     * #toString(java.lang.Object)
     */
    public String toString(Object date) {
        return DateUtils.formatDate((Date) date);
    }
}
