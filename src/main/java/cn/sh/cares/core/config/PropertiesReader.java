/*
 * Wraps a Properties object and offers string, set, number, boolean and array accessors. Each
 * accessor routes through getPropertyValue, which expands ${key} placeholders before the value is
 * returned. Array and set accessors split the expanded value on delimiters, a comma by default.
 * The numeric accessors parse the trimmed value.
 */
package cn.sh.cares.core.config;

import cn.sh.cares.core.Constants;
import cn.sh.cares.core.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 属性读取类
 * 
 */
public class PropertiesReader {

	private Properties prop;

	public PropertiesReader(Properties prop) {
		// A null argument is replaced by the shared empty Properties, so later lookups never run
		// against a null prop.
		this.prop = prop == null ? Constants.EMPTY_PROPERTIES : prop;
	}

	public String getStringValue(String key, String defaultValue) {
		return getPropertyValue(key, defaultValue);
	}

	public String[] getStringArrayValue(String key, String delimiters) {
		String value = getPropertyValue(key);
		// A blank value returns the shared zero-length array instead of tokenizing.
		if (StringUtils.isBlank(value))
			return Constants.EMPTY_STRING_ARRAY;
		else
			return StringUtils.tokenizeToStringArray(value, delimiters);
	}

	public String[] getStringArrayValue(String key) {
		return getStringArrayValue(key, ",");
	}

	public Set<String> getStringSetValue(String key, String delimiters) {
		String[] stringArray = getStringArrayValue(key, delimiters);
		// Duplicate tokens collapse into one entry, and the returned set is unmodifiable.
		return Collections.unmodifiableSet(new HashSet<String>(Arrays
				.asList(stringArray)));
	}

	public Set<String> getStringSetValue(String key) {
		return getStringSetValue(key, ",");
	}

	public int getIntValue(String key, int defaultValue) {
		String strValue = getPropertyValue(key);
		// A value that fails the digit check, such as "abc" or an absent key, returns
		// defaultValue.
		if (!StringUtils.isDigit(strValue))
			return defaultValue;
		else
			return Integer.parseInt(strValue.trim());
	}

	public int getIntValue(String key) {
		// An absent key resolves to an empty string, and parsing that throws
		// NumberFormatException.
		return Integer.parseInt(getPropertyValue(key).trim());
	}

	public long getLongValue(String key, long defaultValue) {
		String strValue = getPropertyValue(key);
		if (!StringUtils.isDigit(strValue))
			return defaultValue;
		else
			return Long.parseLong(strValue.trim());
	}

	public long getLongValue(String key) {
		return Long.parseLong(getPropertyValue(key).trim());
	}

	public boolean getBooleanValue(String key) {
		String strValue = getPropertyValue(key);
		// Only "true", in any letter case and with surrounding spaces trimmed, gives true; an
		// absent key gives false.
		return "true".equalsIgnoreCase(strValue.trim());
	}

	public int[] getIntArrayValue(String key, String delimiters) {
		String value = getPropertyValue(key);
		if (StringUtils.isBlank(value))
			return Constants.EMPTY_PRIMITIVE_INT_ARRAY;
		else {
			String[] strTokens = StringUtils.tokenizeToStringArray(value,
					delimiters);
			int[] result = new int[strTokens.length];
			for (int i = 0; i < strTokens.length; i++)
				result[i] = Integer.parseInt(strTokens[i]);
			return result;
		}
	}

	public int[] getIntArrayValue(String key) {
		return getIntArrayValue(key, ",");
	}

	/**
	 * 获取属性内容,如果属性不存在则使用defaultValue指定的值
	 */
	public String getPropertyValue(String key, String defaultValue) {
		// The default value also passes through placeholder resolution, so a default may itself
		// contain ${key} references.
		return resolveValue(prop.getProperty(key, defaultValue));
	}

	/**
	 * 获取属性内容,如果属性不存在则使用空字符串填充
	 */
	public String getPropertyValue(String key) {
		return getPropertyValue(key, "");
	}

	public boolean containsKey(String key) {
		// This checks only raw presence of the key, with no resolution and no default applied.
		return prop.containsKey(key);
	}

	/**
	 * 解析属性内容<br>
	 * 例如配置文件中有以下内容
	 * 
	 * <pre>
	 * jdbc.props.protocol=jdbc:oracle
	 * jdbc.props.host=192.168.225.224
	 * jdbc.props.db=orcl
	 * 
	 * <b>db.url=${jdbc.props.protocol}:thin:@${jdbc.props.host}:1521:${jdbc.props.db}</b>
	 * 
	 * <b>db.root.path=${db.url}/${db.username}${db.password}${db.other}</b>
	 * 
	 * db.username=scott
	 * db.password=@123
	 * db.other=/h2
	 * </pre>
	 */
	private String resolveValue(String value) {
		if (StringUtils.isBlank(value)) {
			return value;
		}
		int prefixIndex = value.indexOf("${");
		// 无嵌套则直接返回
		if (prefixIndex < 0) {
			return value;
		}

		// 1.实现存在嵌套情况
		for (; prefixIndex > -1; prefixIndex = value.indexOf("${")) {
			int postfixIndex = value.indexOf("}", prefixIndex);
			if (postfixIndex < 0) {
				// A "${" without a closing "}" later in the string aborts resolution with
				// IllegalArgumentException.
				throw new IllegalArgumentException("must have end sign \"}\" of ["+value+"].");
			} else {
				// The referenced key is looked up in the raw properties, and an absent key is
				// replaced by an empty string. With a=x and b absent, "${a}:${b}" becomes "x:".
				value = value.substring(0, prefixIndex)
						+ prop.getProperty(value.substring(prefixIndex + 2,
								postfixIndex), "")
						+ value.substring(postfixIndex + 1);
			}
		}
		return value;
	}
}
