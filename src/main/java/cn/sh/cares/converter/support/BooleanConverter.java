/*
 * Maps a value to Boolean using the true and false text sets from GlobalConfig. Null or blank
 * input gives null, and a Boolean is returned unchanged. Any other value's trimmed text is looked
 * up first in the true set, then in the false set.
 */
package cn.sh.cares.converter.support;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.converter.Converter;
import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.utils.StringUtils;

/**
 * 布尔类型转换器，将字段值转换成布尔类型
 * 
 */
public class BooleanConverter implements Converter {
    // ======================================== 方法 ========================================

    /**
     * 将字段值转换成布尔类型， 如果为null或者空字串返回null，
     * 否则如果列表是true集合则返回Boolean.TRUE,如果是false集合则返回Boolean.FALSE,否则抛出ConvertException。
     * 如果对应的字段值不符合允许的值，应该在业务逻辑前，清洗数据
     * 
     * @param value 字段值
     * @return 返回布尔类型
     * @throws ConvertException 转换异常
     * @see cn.sh.cares.converter.Converter#convert(java.lang.Object)
     */
    public Object convert(Object value) {
        if ((value == null) || (StringUtils.isBlank(value.toString().trim()))) {
            return null;
        } else if (value instanceof Boolean) {
            return value;
        }

        String strValue = value.toString().trim();
        // Because the true set is checked first, text that appears in both sets yields TRUE.
        if (GlobalConfig.getTrueSet().contains(strValue)) {
            return Boolean.TRUE;
        } else if (GlobalConfig.getFalseSet().contains(strValue)) {
            return Boolean.FALSE;
        } else {
            // strValue is a String, so this call resolves to the message constructor rather than
            // the errorValue one. The unmatched text becomes the exception message, and
            // getErrorValue returns null.
            throw new ConvertException(strValue);
        }
    }
}
