/*
 * Number helpers built on Spring's NumberUtils. At class load it builds two shared formats from
 * the GlobalConfig patterns in the default locale. It also fills two class registries, decimal and
 * integer, which the is...Class checks read. The format methods clone the shared formats before
 * each use. The register methods can add further classes at any time, and later checks see those
 * additions.
 */
package cn.sh.cares.core.utils;

import cn.sh.cares.core.config.GlobalConfig;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 数字工具类
 * 
 * 
 */
public abstract class NumberUtils extends org.springframework.util.NumberUtils {

	/**
	 * Both formats are made once from GlobalConfig and the JVM default locale, so a later change
	 * to either one has no effect on them.
	 */
	public static final NumberFormat DECIMAL_FORMAT;
	public static final NumberFormat INTEGER_FORMAT;
	private static Set<Class<?>> DECIMAL_CLASS_SET = new HashSet<Class<?>>();
	private static Set<Class<?>> INTEGER_CLASS_SET = new HashSet<Class<?>>();
	
	static {
		// The formats are built before the class sets are filled; neither step depends on the
		// other.
		DECIMAL_FORMAT = getNumberFormat(GlobalConfig.getDefaultDecimalFormat());
		INTEGER_FORMAT = getNumberFormat(GlobalConfig.getDefaultIntegerFormat());
		//小数类型
		registerDecimalClass(Double.class);
		registerDecimalClass(Float.class);
		registerDecimalClass(Double.TYPE);
		registerDecimalClass(Float.TYPE);
		registerDecimalClass(BigDecimal.class);
		//整数类型
		registerIntegerClass(Long.class);
		registerIntegerClass(Short.class);
		registerIntegerClass(Integer.class);
		registerIntegerClass(Byte.class);
		registerIntegerClass(Long.TYPE);
		registerIntegerClass(Short.TYPE);
		registerIntegerClass(Integer.TYPE);
		registerIntegerClass(Byte.TYPE);
		registerIntegerClass(BigInteger.class);
		registerIntegerClass(AtomicInteger.class);
		registerIntegerClass(AtomicLong.class);
		
	}
	
	/**
	 * 按默认的DecimalFormat格式化对象
	 * @param obj
	 * @return
	 */
	public static String formatDecimal(Object obj) {
		if(obj == null) {
			return null;
		}
		// Each call formats with its own copy, as DecimalFormat is not safe for concurrent use.
		return ((NumberFormat) DECIMAL_FORMAT.clone()).format(obj);
	}
	
	/**
	 * 按默认的IntegerFormat格式化对象
	 * @param obj
	 * @return
	 */
	public static String formatInteger(Object obj) {
		if(obj == null) {
			return null;
		}
		return ((NumberFormat) INTEGER_FORMAT.clone()).format(obj);
	}
	
	/**
	 * 得到默认的小数类
	 * @return
	 */
	public static Set<Class<?>> decimalClassSet() {
		// The returned set is a read-only view, so classes registered later also appear through a
		// view that was fetched earlier.
		return Collections.unmodifiableSet(DECIMAL_CLASS_SET);
	}
	
	/**
	 * 得到默认的整数类
	 * @return
	 */
	public static Set<Class<?>> integerClassSet() {
		return Collections.unmodifiableSet(INTEGER_CLASS_SET);
	}
	
	/**
	 * 添加指定为默认的小数类
	 * @param decimalClass
	 */
	public static void registerDecimalClass(Class<?> decimalClass) {
		// Duplicates are ignored because the registry is a HashSet.
		DECIMAL_CLASS_SET.add(decimalClass);
	}
	
	/**
	 * 添加指定为默认的整数类
	 * @param integerClass
	 */
	public static void registerIntegerClass(Class<?> integerClass) {
		INTEGER_CLASS_SET.add(integerClass);
	}
	
	/**
	 * 是否是合法的小数类
	 * @param cls
	 * @return
	 */
	public static boolean isDecimalClass(Class<?> cls) {
		return isClassOfSet(cls, DECIMAL_CLASS_SET);
	}
	
	/**
	 * 是否是合法的整数类
	 * @param cls
	 * @return
	 */
	public static boolean isIntegerClass(Class<?> cls) {
		return isClassOfSet(cls, INTEGER_CLASS_SET);
	}
	
	/**
	 * 判断指定的类是否为指定的数字类
	 * @param cls
	 * @param numberSet
	 * @return
	 */
	static boolean isClassOfSet(Class<?> cls, Set<Class<?>> numberSet) {
		// A class matches when it is a registered class or a subtype of one, checked with
		// isAssignableFrom. For example, Integer matches the integer set, while int matches only
		// because Integer.TYPE is registered on its own.
		if(cls == null) {
			return false;
		}
		for(Class<?> numberClass : numberSet) {
			if(numberClass.isAssignableFrom(cls)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取指定的本地默认的格式化字符串
	 * @param formatString
	 * @return
	 */
	public static NumberFormat getNumberFormat(String formatString) {
		return getNumberFormat(formatString, Locale.getDefault());
	}
	
	public static NumberFormat getNumberFormat(String formatString, Locale locale) {
		// The locale sets only the symbols, such as the decimal and grouping separators. The
		// pattern string sets the layout.
		return new DecimalFormat(formatString, new DecimalFormatSymbols(locale));
	}
}
