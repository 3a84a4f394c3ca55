/*
 * Unchecked exception that the converters throw when a value cannot be converted. It can carry the
 * value that failed, which callers read through getErrorValue. Only the constructors that take
 * errorValue set it, so an exception built from just a message or a cause reports null there.
 * Because it extends RuntimeException, Converter.convert does not have to declare it.
 */
package cn.sh.cares.converter;

/**
 * 转换异常，在类型转换过程中发生异常时，抛出该类型异常
 * 
 */
public class ConvertException extends RuntimeException {
    // ======================================== 属性 ========================================

    /** 序列号 */
    private static final long serialVersionUID = -4898210801253524523L;

    /** 转换错误的值 */
    private Object errorValue;

    // ======================================== 构造器 ========================================

    /** 构造器 */
    public ConvertException(String msg) {
        super(msg);
    }

    /** 构造器 */
    public ConvertException(Object errorValue) {
        // No message is passed to the superclass here, so getMessage returns null and only
        // getErrorValue identifies the failing input.
        this.errorValue = errorValue;
    }

    /** 构造器 */
    public ConvertException(String msg, Object errorValue) {
        super(msg);
        this.errorValue = errorValue;
    }

    /** 构造器 */
    public ConvertException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /** 构造器 */
    public ConvertException(String msg, Throwable cause, Object errorValue) {
        super(msg, cause);
        this.errorValue = errorValue;
    }

    /** 构造器 */
    public ConvertException(Throwable cause) {
        super(cause);
    }

    // ======================================== 方法 ========================================

    /**
     * @return 返回 errorValue属性。
     */
    public Object getErrorValue() {
        return errorValue;
    }
}
