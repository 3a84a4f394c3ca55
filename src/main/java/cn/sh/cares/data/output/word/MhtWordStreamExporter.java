/*
 * Rewrites the output values in place before handing them to the Velocity exporter, passing text
 * through EncodeUtils.encode2HtmlUnicode. Strings and characters, both at the top level and inside
 * lists, are replaced with their encoded results. String arrays, lists, forms and form arrays are
 * walked and changed in place, with form properties reached through a Spring BeanWrapper. Null map
 * values become empty strings. The caller's map and the objects in it stay changed after export
 * returns.
 */
package cn.sh.cares.data.output.word;

import cn.sh.cares.core.utils.EncodeUtils;
import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.common.exporter.VelocityStreamExporter;
import cn.sh.cares.data.common.form.Form;

import java.beans.PropertyDescriptor;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class MhtWordStreamExporter extends VelocityStreamExporter {

	@Override
	public void export(Class<? extends Form> beanClass, Map<String, Object> outValues, Writer writer) throws Exception {
		// Encoding has to happen before super.export so that the template only sees encoded
		// values.
		this.encodeOutValues(outValues);
		super.export(beanClass, outValues, writer);
	}

	public void encodeOutValues(Map<String, Object> outValues) throws Exception {
		if (outValues == null || outValues.size() < 1)
			return;
		Iterator<String> keys = outValues.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = outValues.get(key);
			if (value == null) {
				outValues.put(key, "");
				continue;
			}
			// A null result means the value is neither a String nor a Character. Such values are
			// encoded in place by type, and other types such as numbers are left unchanged.
			Object result = encodeStringAndCharacter(value);
			if (result != null) {
				outValues.put(key, result);
			} else {
				encodeExceptStringAndCharacter(value);
			}
		}
	}

	/**
	 * 对字符进行特殊的编码，以支持数据库中录入的是chinese编码环境下的问题
	 * 
	 * @param value
	 *            进行编码的值
	 * @return 编码后的结果
	 */
	static Object encodeStringAndCharacter(Object value) {
		if (value instanceof String) {
			String s = EncodeUtils.encode2HtmlUnicode((String) value);
			return StringUtils.replaceNullString(s);
		} else if (value instanceof Character) {
			String s = EncodeUtils.encode2HtmlUnicode((Character) value);
			return StringUtils.replaceNullString(s);
		} else {
			return null;
		}
	}

	static void encodeExceptStringAndCharacter(Object value) throws Exception {
		if (value instanceof String[]) {
			EncodeUtils.encode2HtmlUnicode((String[]) value);
		} else if (value instanceof List) {
			encode2HtmlUnicode((List) value);
		} else if (value instanceof Form) {
			encode2HtmlUnicode((Form) value);
		} else if (value instanceof Form[]) {
			encode2HtmlUnicode((Form[]) value);
		}
	}

	static void encode2HtmlUnicode(List value) throws Exception {
		if (value == null || value.size() < 1)
			return;
		for (int i = 0; i < value.size(); i++) {
			Object ele = value.get(i);
			Object result = encodeStringAndCharacter(ele);
			if (result != null) {
				// The encoded string replaces the list element at the same index. This requires a
				// list that supports set; an unmodifiable list throws
				// UnsupportedOperationException.
				value.set(i, result);
			} else {
				encodeExceptStringAndCharacter(ele);
			}
		}
	}

	static void encode2HtmlUnicode(Form[] value) throws Exception {
		if (value == null)
			return;
		for (int i = 0; i < value.length; i++) {
			encode2HtmlUnicode(value[i]);
		}
	}

	static void encode2HtmlUnicode(Form value) throws Exception {
		if (value == null)
			return;
		// The wrapper's property descriptors include every readable bean property, including
		// "class". Its type matches none of the branches below, so it is skipped.
		BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(value);
		PropertyDescriptor[] pds = bw.getPropertyDescriptors();
		if (pds == null)
			return;
		for (int i = 0; i < pds.length; i++) {
			PropertyDescriptor pd = pds[i];
			Object fieldValue = bw.getPropertyValue(pd.getName());
			Class<?> fieldType = pd.getPropertyType();
			// For a String property the encoded value is written back through its setter, so a
			// String property without a setter makes setPropertyValue throw.
			if (String.class.isAssignableFrom(fieldType)) {
				bw.setPropertyValue(pd.getName(), StringUtils
						.replaceNullString(EncodeUtils.encode2HtmlUnicode((String) fieldValue)));
			} else if (List.class.isAssignableFrom(fieldType)) {
				encode2HtmlUnicode((List) fieldValue);
			} else if (Form.class.isAssignableFrom(fieldType)) {
				// Nested forms, lists and form arrays are handled depth-first by the same methods,
				// so changes reach every level of the object graph.
				encode2HtmlUnicode((Form) fieldValue);
			} else if (Form[].class.isAssignableFrom(fieldType)) {
				encode2HtmlUnicode((Form[]) fieldValue);
			}
		}
	}

}
