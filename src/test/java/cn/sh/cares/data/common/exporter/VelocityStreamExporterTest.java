/*
 * Checks that VelocityStreamExporter picks its template by form class name from the template file
 * cache and renders the values map to the stream in the given charset. The template is expected to
 * print the title, then the name of each bean held under BEAN_KEY.
 */
package cn.sh.cares.data.common.exporter;

import static org.junit.Assert.*;

import cn.sh.cares.data.common.form.Form;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class VelocityStreamExporterTest {
	/**
	 * A minimal form with one name property, also used by the Word exporter test.
	 */
	public static class Bean implements Form {
		private String name;

		public Bean(String name) {
			this.name = name;
		}

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	public void rendersBeansThroughTheTemplateOfTheirFormClass() throws Exception {
		VelocityStreamExporter exporter = new VelocityStreamExporter();
		// Keyed by the form's class name, with the template path as the value.
		exporter.setTemplateFileCache(Collections.singletonMap(Bean.class.getName(), "excel/list.vm"));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("title", "Beans");
		values.put(StreamExporter.BEAN_KEY, new Bean[] { new Bean("a"), new Bean("b") });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.export(Bean.class, values, out, Charset.forName("UTF-8"));
		assertEquals("Beans: a b", out.toString("UTF-8"));
	}
}
