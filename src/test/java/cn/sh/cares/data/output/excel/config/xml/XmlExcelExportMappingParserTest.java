/*
 * Checks that the export mapping reads the same with and without schema validation, and that the
 * export schema refuses the import mapping file. The parser needs its resource loader, config
 * locations and validate flag set, and init called, before parse.
 */
package cn.sh.cares.data.output.excel.config.xml;

import static org.junit.Assert.*;

import cn.sh.cares.data.output.excel.config.ExportFormConfig;

import java.util.Map;

import org.junit.Test;
import org.springframework.core.io.DefaultResourceLoader;

public class XmlExcelExportMappingParserTest {

	private Map<String, ExportFormConfig> parse(String location, boolean validate) throws Exception {
		XmlExcelExportMappingParser parser = new XmlExcelExportMappingParser();
		parser.setResourceLoader(new DefaultResourceLoader());
		parser.setConfigLoactions(new String[] { location });
		parser.setValidate(validate);
		parser.init();
		return parser.parse();
	}

	@Test
	public void readsMappingWithAndWithoutSchemaValidation() throws Exception {
		Map<String, ExportFormConfig> mappings = parse("classpath:excel/export-mapping.xml", true);
		// Item starts at column 1, row 3, with three columns, and price and day carry Excel number
		// and date formats.
		assertEquals("{cn.sh.cares.data.output.excel.POIExcelFormStreamExporterTest$Item=[id:cn.sh.cares.data.output.excel.POIExcelFormStreamExporterTest$Item, startColumn:1, startRow:3]\n"
				+ "\t[name:name, title:Name, format:null]\n\t[name:price, title:Price, format:0.00]\n\t[name:day, title:Day, format:m/d/yy]\n}",
				mappings.toString());
		assertEquals(mappings.toString(), parse("classpath:excel/export-mapping.xml", false).toString());

		// Without validation, the import mapping file yields no export entries.
		assertTrue(parse("classpath:excel/invalid-mapping.xml", false).isEmpty());
		try {
			parse("classpath:excel/invalid-mapping.xml", true);
			fail("an import mapping passed the export schema");
		} catch (RuntimeException expected) {
		}
	}
}
