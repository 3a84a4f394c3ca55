package cn.sh.cares.converter;

/**
 * 转换器，将实际值转换成字段值，如将数据库记录转换成entity对象
 * 
 */
public interface Converter {
    /**
     * 将实际值转换成字段值
     * 
     * @param value 真实值
     * @return 返回转换后的字段值
     * @throws ConvertException 转换异常
     */
    Object convert(Object value);
}
