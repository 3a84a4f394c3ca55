package cn.sh.cares.core.utils;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ObjectUtils;

/**
 * Bean工具类
 * 
 */
public abstract class BeanUtils {

	/**
	 * 按属性名顺序描述bean的类名和可读属性值，如a.B{id=1,name=x,}
	 */
	public static String describe(Object bean) {
		BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		StringBuilder sb = new StringBuilder(bean.getClass().getName()).append('{');
		for (PropertyDescriptor pd : bw.getPropertyDescriptors()) {
			String name = pd.getName();
			if (!"class".equals(name) && bw.isReadableProperty(name)) {
				sb.append(name).append('=').append(ObjectUtils.nullSafeToString(bw.getPropertyValue(name))).append(',');
			}
		}
		return sb.append('}').toString();
	}
}
