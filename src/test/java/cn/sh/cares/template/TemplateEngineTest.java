/*
 * Renders the same template through each engine's three process overloads, to a String, to a
 * Writer and to a byte stream in UTF-8, and expects identical text from all three; both engines
 * load templates from classpath:templates/.
 */
package cn.sh.cares.template;

import static org.junit.Assert.*;

import cn.sh.cares.template.freemarker.FreemarkerTemplateEngine;
import cn.sh.cares.template.velocity.VelocityTemplateEngine;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateEngineTest {

	/**
	 * A fresh model for every call; Timestamp.valueOf reads the time in the JVM's default zone, so
	 * the date holds the wall-clock time 13:45:10 there.
	 */
	private static Map<String, Object> model() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "Li");
		data.put("items", Arrays.asList(1, 2));
		data.put("when", new java.util.Date(Timestamp.valueOf("2024-03-05 13:45:10").getTime()));
		return data;
	}

	private static void renders(TemplateEngine engine, String template, String expected) throws Exception {
		assertEquals(expected, engine.process(template, model()));
		StringWriter writer = new StringWriter();
		engine.process(template, writer, model());
		assertEquals(expected, writer.toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Decoding with the same charset that was passed to process lets the Chinese characters
		// compare equal.
		engine.process(template, out, model(), "UTF-8");
		assertEquals(expected, out.toString("UTF-8"));
	}

	@Test
	public void velocityRendersToStringWriterAndStream() throws Exception {
		renders(new VelocityTemplateEngine("classpath:templates/"), "hello.vm", "Hello Li, 你好! [1][2]");
	}

	@Test
	public void freemarkerRendersToStringWriterAndStream() throws Exception {
		renders(new FreemarkerTemplateEngine("classpath:templates/"), "hello.ftl", "Hello Li, 你好! [1][2] 2024-03-05 13:45:10");
	}
}
