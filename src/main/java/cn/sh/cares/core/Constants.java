/*
 * Holds static constants shared across the program: zero-length arrays for many element types, one
 * empty sorted map reached through a generic accessor, an empty Properties object, and short
 * symbol and delimiter strings. Nothing here has state beyond these fields, and the class cannot
 * be instantiated, so callers read the fields directly. A zero-length array has no elements that
 * could be changed, so one instance of each can be returned from any number of methods instead of
 * allocating a new array. The empty sorted map answers every query as empty, and its generic
 * accessor lets callers obtain it under whatever key and value types they need.
 */
package cn.sh.cares.core;

import cn.sh.cares.bean.LabelValueBean;
import cn.sh.cares.core.pagination.Sorter;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;

/**
 * 常量类
 */
public final class Constants {
	/**
	 * The private constructor stops instances from being created, so the class only serves as a
	 * holder for its static members.
	 */
	private Constants(){	}
	
	/**
	 * 空对象数组
	 */
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	/**
	 * 空字符串数组
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	/**
	 * 空基本类型int数组
	 */
	public static final int[] EMPTY_PRIMITIVE_INT_ARRAY = new int[0];
	/**
	 * 空Integer数组
	 */
	public static final Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
	/**
	 * 空基本类型double数组
	 */
	public static final double[] EMPTY_PRIMITIVE_DOUBLE_ARRAY = new double[0];
	/**
	 * 空Double数组
	 */
	public static final Double[] EMPTY_DOUBLE_ARRAY = new Double[0];
	/**
	 * 空基本类型float数组
	 */
	public static final float[] EMPTY_PRIMITIVE_FLOAT_ARRAY = new float[0];
	/**
	 * 空Float数组
	 */
	public static final Float[] EMPTY_FLOAT_ARRAY = new Float[0];
	/**
	 * 空基本类型char数组
	 */
	public static final char[] EMPTY_PRIMITIVE_CHAR_ARRAY = new char[0];
	/**
	 * 空Character数组
	 */
	public static final Character[] EMPTY_CHAR_ARRAY = new Character[0];
	/**
	 * 空基本类型byte数组
	 */
	public static final byte[] EMPTY_PRIMITIVE_BYTE_ARRAY = new byte[0];
	/**
	 * 空Byte数组
	 */
	public static final Byte[] EMPTY_BYTE_ARRAY = new Byte[0];
	/**
	 * 空基本类型long数组
	 */
	public static final long[] EMPTY_PRIMITIVE_LONG_ARRAY = new long[0];
	/**
	 * 空Long数组
	 */
	public static final Long[] EMPTY_LONG_ARRAY = new Long[0];
	/**
	 * 空基本类型short数组
	 */
	public static final short[] EMPTY_PRIMITIVE_SHORT_ARRAY = new short[0];
	/**
	 * 空Short数组
	 */
	public static final Short[] EMPTY_SHORT_ARRAY = new Short[0];
	/**
	 * 空BigDecimal数组
	 */
	public static final BigDecimal[] EMPTY_BIGDECIMAL_ARRAY = new BigDecimal[0];
	/**
	 * 空BigInteger数组
	 */
	public static final BigInteger[] EMPTY_BIGINTEGER_ARRAY = new BigInteger[0];
	/**
	 * 空Number数组
	 */
	public static final Number[] EMPTY_NUMBER_ARRAY = new Number[0];
	/**
	 * 空Serializable数组
	 */
	public static final Serializable[] EMPTY_SERIALIZABLE_ARRAY = new Serializable[0];
	/**
	 * 空Class数组
	 */
	public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class[0];
	/**
	 * 空File数组
	 */
	public static final File[] EMPTY_FILE_ARRAY = new File[0];
	/**
	 * 空LabelValueBean数组
	 */
	public static final LabelValueBean[] EMTPY_LABEL_VALUE_BEAN_ARRAY = new LabelValueBean[0]; 
	/**
	 * 空Sorter数组
	 */
	public static final Sorter[] EMPTY_SORTER_ARRAY = new Sorter[0];
	/**
	 * 空SortedMap
	 */
	public static final <K,V> SortedMap<K,V> emptySortedMap(){
		// The map never holds an entry, so viewing the one shared instance under any K and V can
		// never yield an element of the wrong type.
		return (SortedMap<K,V>)EMPTY_SORTEDMAP;
	}
	
	/**
	 * The field is initialized during class initialization, which happens before any outside call
	 * to emptySortedMap can run, so the accessor never sees null.
	 */
	public static final SortedMap<?,?> EMPTY_SORTEDMAP = new EmptySortedMap();
	
	/**
	 * Extending AbstractMap means any Map method not overridden here is derived from the empty
	 * entrySet(), and put falls back to AbstractMap's default, which throws
	 * UnsupportedOperationException, so the shared instance stays empty.
	 */
	private static class EmptySortedMap extends AbstractMap<Object,Object> implements SortedMap<Object,Object>{

		@Override
		public Comparator<? super Object> comparator() {
			// By the SortedMap contract, a null comparator means keys would be ordered by their
			// natural ordering.
			return null;
		}

		@Override
		public Set<java.util.Map.Entry<Object, Object>> entrySet() {
			return Collections.emptySet();
		}

		@Override
		public Object firstKey() {
			// Returns null instead of throwing, so callers must treat a null key as the sign that
			// no key exists.
			return null;
		}

		@Override
		public SortedMap<Object, Object> headMap(Object toKey) {
			// The range views below also return null rather than an empty map, so any caller that
			// chains a call on the result has to check for null first.
			return null;
		}

		@Override
		public Object lastKey() {
			return null;
		}

		@Override
		public SortedMap<Object, Object> subMap(Object fromKey, Object toKey) {
			return null;
		}

		@Override
		public SortedMap<Object, Object> tailMap(Object fromKey) {
			return null;
		}

		@Override
		public int size() {
			return 0;
		}
		
		
		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public boolean containsKey(Object key) {
			return false;
		}
		
		@Override
		public boolean containsValue(Object value) {
			return false;
		}

		@Override
		public Object get(Object key) {
			return null;
		}

		@Override
		public Set<Object> keySet() {
			return Collections.emptySet();
		}

		@Override
		public Collection<Object> values() {
			return Collections.emptySet();
		}
		
		@Override
		public boolean equals(Object o) {
			// The map equals any SortedMap whose size is 0, for example a new TreeMap, but it does
			// not equal an empty map that is not sorted, such as Collections.emptyMap().
			return (o instanceof SortedMap) && ((SortedMap<?,?>)o).size() == 0;
		}
		
		@Override
		public int hashCode() {
			// Zero matches the Map rule that a map's hash is the sum of its entries' hashes, which
			// for no entries is 0.
			return 0;
		}
	}
	/**
	 * 空Properties
	 */
	public static final Properties EMPTY_PROPERTIES = new Properties();
	/**
	 * 对号“√”常量
	 */
	public static final String WORD_CHECKED = "\u221A";
	/**
	 * 叉号“X”常量
	 */
	public static final String WORD_UNCHECKED = "X";
	/**
	 * 向上箭头“↑”常量
	 */
	public static final String ARROW_UP = "\u2191";
	/**
	 * 向下箭头“↓”常量
	 */
	public static final String ARROW_BOTTOM = "\u2193";
	
	/**
	 * 向左箭头“←”常量
	 */
	public static final String ARROW_LEFT = "\u2190";
	
	/**
	 * 向右箭头“→”常量
	 */
	public static final String ARROW_RIGHT = "\u2192";
	
	/**
	 * 上短箭头“▲”常量
	 */
	public static final String SHORT_ARROW_UP = "\u25B2";
	/**
	 * 下短箭头“▼”常量
	 */
	public static final String SHORT_ARROW_BOTTOM = "\u25BC";
	/**
	 * 空心上短箭头“△”常量
	 */
	public static final String HOLLOW_SHORT_ARROW_UP = "\u25B3";
	/**
	 * 空心下短箭头“▽”常量
	 */
	public static final String HOLLOW_SHORT_ARROW_BOTTOM = "\u25BD";
	/**
	 * 逗号分隔符“,”常量
	 */
	public static final String COMMA = ",";
	/**
	 * 路径分隔符“/”常量
	 */
	public static final String PATH_DELIMITER = "/";

	/**
	 * 点“.”常量
	 */
	public static final String DOT = ".";
	
	public static final String SEMICOLON = ";";
	
	public static final String POUND_SIGN = "#";
	
	public static final String TILDE = "~";
	
	public static final String TILDE_CASE = "\uFF5E";

	public static final String PARAM_DELIMITER = "&";
	
	public static final String EQUAL_SIGN = "=";
	
	public static final String KEY_CHECK_CODE = "___check_code";
}
