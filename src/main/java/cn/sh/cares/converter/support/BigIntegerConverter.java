/*
 * Converts a value to BigInteger. Null or blank text gives null, and an existing BigInteger is
 * returned as it is. Any other value is parsed from its trimmed toString, and a
 * NumberFormatException becomes a ConvertException with that exception as its cause.
 */
package cn.sh.cares.converter.support;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.converter.Converter;
import cn.sh.cares.core.utils.StringUtils;

import java.math.BigInteger;

public class BigIntegerConverter implements Converter {
    // ======================================== 方法 ========================================

    /**
     * 将object转换成BigInteger类型，如果object为null或者空字串，返回null,否则使用BigInteger构造器转换。
     * 
     * @param value 要转换的值
     * @return 返回BigInteger实例，如果value为null或者空字串，返回null
     * @throws ConvertException 转换异常
     * @see cn.sh.cares.converter.Converter#convert(java.lang.Object)
     */
    public Object convert(Object value) {
        if ((value == null) || (StringUtils.isBlank(value.toString().trim()))) {
            return null;
        } else if (value instanceof BigInteger) {
            return value;
        }

        try {
            // Trimming lets " 42 " parse as 42. Text with a fraction, such as "1.5", is rejected
            // by the BigInteger constructor.
            return new BigInteger(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new ConvertException(e);
        }
    }
}
