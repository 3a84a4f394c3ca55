/*
 * Renders a Word MHT file with MhtWordStreamExporter, choosing the template by form class name
 * from the cache. The output is read as US-ASCII, and the Chinese title and name must appear as
 * decimal numeric character references. This shows that non-ASCII text is written as entities, not
 * as raw bytes.
 */
package cn.sh.cares.data.output.word;

import static org.junit.Assert.*;

import cn.sh.cares.data.common.exporter.StreamExporter;
import cn.sh.cares.data.common.exporter.VelocityStreamExporterTest.Bean;
import cn.sh.cares.data.common.form.Form;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MhtWordStreamExporterTest {

	@Test
	public void writesChineseTextAsNumericEntities() throws Exception {
		MhtWordStreamExporter exporter = new MhtWordStreamExporter();
		exporter.setTemplateFileCache(Collections.singletonMap(Bean.class.getName(), "excel/word.mht"));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("title", "报告");
		values.put(StreamExporter.BEAN_KEY, new Form[] { new Bean("张三") });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.export(Bean.class, values, out);
		String mht = out.toString("US-ASCII");
		assertTrue(mht, mht.startsWith("MIME-Version: 1.0\r\n"));
		assertTrue(mht, mht.contains("<h1>&#25253;&#21578;</h1><p>&#24352;&#19977;</p>"));
	}
}
