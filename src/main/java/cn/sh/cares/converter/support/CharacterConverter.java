package cn.sh.cares.converter.support;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.converter.Converter;

/**
 * 字符类型转换器，将字段值转换成字符类型
 * 
 */
public class CharacterConverter implements Converter {

    // ======================================== 方法 ========================================

    /**
     * 将字段值转换成Character，对Character类型直接返回，对非Character类型，通过字段值的toString方法截取第一个字符作为Character值
     * 
     * @param value 字段值
     * @return 返回Character实例，如果value为null，返回null
     * @throws ConvertException 转换异常
     * @see cn.sh.cares.converter.Converter#convert(java.lang.Object)
     */
    public Object convert(Object value) {
        // Unlike the other converters, blank text is not mapped to null; a single space converts
        // to ' '.
        if (value == null) {
            return null;
        } else if (value instanceof Character) {
            return value;
        }

        try {
            // Only the first character is kept, so 123 yields '1'; an empty string has no first
            // character and throws ConvertException.
            return new Character(value.toString().charAt(0));
        } catch (StringIndexOutOfBoundsException e) {
            throw new ConvertException(e);
        }
    }
}
