package cn.sh.cares.core.utils;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Bean工具类
 * 
 */
public abstract class BeanUtils {

	/**
	 * 按属性名顺序描述bean的类名和可读属性值，如a.B{id=1,name=x,}。
	 * <p>
	 * Values whose class keeps Object's toString (nested beans) are described the same way, and
	 * arrays, collections and maps element by element, so the text never holds an identity hash;
	 * a bean met again inside itself is written as its class name and "{...}".
	 */
	public static String describe(Object bean) {
		StringBuilder sb = new StringBuilder();
		appendBean(bean, sb, new IdentityHashMap<Object, Object>());
		return sb.toString();
	}

	private static void appendBean(Object bean, StringBuilder sb, Map<Object, Object> path) {
		sb.append(bean.getClass().getName()).append('{');
		if (path.put(bean, bean) != null) {
			sb.append("...}");
			return;
		}
		BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		for (PropertyDescriptor pd : bw.getPropertyDescriptors()) {
			String name = pd.getName();
			if (!"class".equals(name) && bw.isReadableProperty(name)) {
				sb.append(name).append('=');
				appendValue(bw.getPropertyValue(name), sb, path);
				sb.append(',');
			}
		}
		path.remove(bean);
		sb.append('}');
	}

	private static void appendValue(Object value, StringBuilder sb, Map<Object, Object> path) {
		if (value instanceof Object[]) {
			appendElements(Arrays.asList((Object[]) value).iterator(), sb, path);
		} else if (value instanceof Collection) {
			appendElements(((Collection<?>) value).iterator(), sb, path);
		} else if (value instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				appendValue(entry.getKey(), sb, path);
				sb.append('=');
				appendValue(entry.getValue(), sb, path);
				sb.append(',');
			}
			sb.append('}');
		} else if (value != null && !value.getClass().isArray()
				&& ReflectionUtils.findMethod(value.getClass(), "toString").getDeclaringClass() == Object.class) {
			appendBean(value, sb, path);
		} else {
			// Primitive arrays are written element by element by ObjectUtils as well.
			sb.append(ObjectUtils.nullSafeToString(value));
		}
	}

	private static void appendElements(Iterator<?> elements, StringBuilder sb, Map<Object, Object> path) {
		sb.append('[');
		while (elements.hasNext()) {
			appendValue(elements.next(), sb, path);
			sb.append(',');
		}
		sb.append(']');
	}
}
