/*
 * Converts a value to a target type. Primitive targets are first replaced by their wrapper types.
 * A converter registered for the exact type handles the value if there is one; otherwise number
 * targets are converted or parsed through NumberUtils, and anything else is passed through
 * unchanged. Every runtime failure on the way comes out as a ConvertException that carries the
 * input value.
 */
package cn.sh.cares.converter;

import cn.sh.cares.converter.support.BigIntegerConverter;
import cn.sh.cares.converter.support.BooleanConverter;
import cn.sh.cares.converter.support.CharacterConverter;
import cn.sh.cares.converter.support.SqlDateConverter;
import cn.sh.cares.converter.support.SqlTimeConverter;
import cn.sh.cares.converter.support.SqlTimestampConverter;
import cn.sh.cares.converter.support.StringConverter;
import cn.sh.cares.converter.support.UtilDateConverter;
import cn.sh.cares.core.utils.NumberUtils;
import cn.sh.cares.core.utils.StringUtils;

import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.ClassUtils;

/**
 * 转换器注册表，按目标类型选择转换器进行转换
 * 
 */
public abstract class ConverterRegistry {

    /**
     * Filled once by the static block and only read afterwards. Lookup is by exact class:
     * java.util.Date and java.sql.Date are separate keys, and a subclass of a registered type
     * finds no converter and falls through to the branches below.
     */
    private static final Map<Class<?>, Converter> CONVERTERS = new HashMap<Class<?>, Converter>();

    static {
        CONVERTERS.put(String.class, new StringConverter());
        CONVERTERS.put(Boolean.class, new BooleanConverter());
        CONVERTERS.put(Character.class, new CharacterConverter());
        CONVERTERS.put(BigInteger.class, new BigIntegerConverter());
        CONVERTERS.put(Date.class, new UtilDateConverter());
        CONVERTERS.put(java.sql.Date.class, new SqlDateConverter());
        CONVERTERS.put(Time.class, new SqlTimeConverter());
        CONVERTERS.put(Timestamp.class, new SqlTimestampConverter());
    }

    /**
     * 将值转换为目标类型。数字类型由NumberUtils转换，null或空字串返回null；
     * 没有转换器的其它类型原样返回
     * 
     * @param value 要转换的值
     * @param targetType 目标类型，基本类型按其包装类型处理
     * @return 转换后的值
     * @throws ConvertException 转换失败
     */
    @SuppressWarnings("unchecked")
    public static Object convert(Object value, Class<?> targetType) {
        // int.class becomes Integer.class, so primitive targets take the same path as their
        // wrappers.
        Class<?> type = ClassUtils.resolvePrimitiveIfNecessary(targetType);
        try {
            Converter converter = CONVERTERS.get(type);
            // A registered converter receives every value for its type, null included. Otherwise,
            // null values, non-number targets and values already of the target type are returned
            // as they are; a String asked for as List comes back as the same String.
            if (converter != null) {
                return converter.convert(value);
            } else if (value == null || !Number.class.isAssignableFrom(type) || type.isInstance(value)) {
                return value;
            } else if (value instanceof Number) {
                // Converts one Number class to another, e.g. Integer 5 to Long.
                return NumberUtils.convertNumberToTargetClass((Number) value, (Class<Number>) type);
            }
            // Any other value is parsed from its toString(). Blank text such as " " gives null, so
            // an empty form field converts to null instead of failing.
            return StringUtils.isBlank(value.toString()) ? null : NumberUtils.parseNumber(value.toString(), (Class<Number>) type);
        } catch (ConvertException e) {
            // A ConvertException thrown by a converter is passed on as it is, so the clause below
            // does not wrap it a second time.
            throw e;
        } catch (RuntimeException e) {
            // Every other runtime failure becomes a ConvertException that keeps the message, the
            // cause and the input value.
            throw new ConvertException(e.getMessage(), e, value);
        }
    }
}
