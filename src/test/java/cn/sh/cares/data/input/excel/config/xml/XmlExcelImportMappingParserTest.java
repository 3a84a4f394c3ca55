/*
 * Parses the Excel import mapping with and without XSD validation and compares the results. The
 * parser needs a resource loader, config locations and the validate flag set, then init, before
 * parse returns the elements keyed by id. A validated read through a classpath* pattern and an
 * unvalidated one through classpath must give equal maps. The invalid file passes only when
 * validation is off.
 */
package cn.sh.cares.data.input.excel.config.xml;

import static org.junit.Assert.*;

import cn.sh.cares.data.input.excel.config.ExcelElement;

import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class XmlExcelImportMappingParserTest {
	/**
	 * The binary name, with $, of the nested Person fixture, which serves as its element id.
	 */
	private static final String PERSON = "cn.sh.cares.data.input.excel.parser.support.ExcelFixtures$Person";

	private Map<String, ExcelElement> parse(String location, boolean validate) throws Exception {
		XmlExcelImportMappingParser parser = new XmlExcelImportMappingParser();
		parser.setResourceLoader(new PathMatchingResourcePatternResolver());
		parser.setConfigLoactions(new String[] { location });
		parser.setValidate(validate);
		parser.init();
		return parser.parse();
	}

	@Test
	public void readsMappingWithAndWithoutSchemaValidation() throws Exception {
		Map<String, ExcelElement> mappings = parse("classpath*:excel/import-mapping.xml", true);
		assertEquals(3, mappings.size());
		ExcelElement person = mappings.get(PERSON);
		assertEquals("[id:" + PERSON + ", startColumn:1, startRow:2, startSheet:1, parseSheetCount:null]", person.toString().split("\n")[0]);
		assertEquals("ageOrAmount/uniqueNames", person.getRowValidators() + "/" + person.getFormValidators());
		// Column 2 is age: 0 is allowed because includeMinValue is true, and 150 is refused
		// because includeMaxValue is false.
		assertEquals("[field:age, label:Age, disabled:false, validators:null, truncateDecimal:false, forceToString:false, "
				+ "maxValue:150, minValue:0, maxLength:null, minLength:null, includeMaxValue:false, includeMinValue:true]",
				person.getColumnByColumnNo(2).toString());
		// Name has the notEmpty validator and a maximum length of 5, phone is forced to a string,
		// and column 7 is disabled.
		assertEquals("notEmpty 5 true true", person.getValidatorsByFieldName("name") + " " + person.getColumnByFieldName("name").getMaxLength()
				+ " " + person.getColumnByFieldName("phone").isForceToString() + " " + person.getDisabledByColumnNo(7));
		assertEquals(Integer.valueOf(1), mappings.get(PERSON.replace("Person", "Shifted")).getParseSheetCount());
		assertEquals(mappings.toString(), parse("classpath:excel/import-mapping.xml", false).toString());
		// The set comparison checks that equality and hashing of ExcelElement agree across two
		// separate parses.
		assertEquals(new HashSet<ExcelElement>(mappings.values()), new HashSet<ExcelElement>(parse("classpath:excel/import-mapping.xml", false).values()));

		// Without the schema, the element lacking an id is read under the empty key with one
		// column.
		assertEquals(1, parse("classpath:excel/invalid-mapping.xml", false).get("").getColumnCount());
		try {
			parse("classpath:excel/invalid-mapping.xml", true);
			fail("an excel element without id passed the schema");
		} catch (RuntimeException expected) {
		}
	}
}
