/*
 * Checks that SchemaCreator compiles a W3C XML Schema from a stream source, from a class-relative
 * resource and from a class-loader path. The compiled schema rejects an element whose content is
 * not an int, and malformed schema text raises IllegalArgumentException.
 */
package cn.sh.cares.core.xml;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

import org.junit.Test;
import org.xml.sax.SAXException;

public class SchemaCreatorTest {

	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
			+ "<xs:element name='n' type='xs:int'/></xs:schema>";

	@Test
	public void compilesSchemas() throws Exception {
		Schema schema = SchemaCreator.createSchema(new StreamSource(new StringReader(XSD)));
		schema.newValidator().validate(new StreamSource(new StringReader("<n>42</n>")));
		try {
			schema.newValidator().validate(new StreamSource(new StringReader("<n>x</n>")));
			fail();
		} catch (SAXException expected) {
		}
		// The class-relative lookup takes a leading slash; the class-loader lookup does not.
		assertNotNull(SchemaCreator.createSchema(SchemaCreator.class, "/cn/sh/cares/data/input/excel/config/xml/excel-import-mapping.xsd"));
		assertNotNull(SchemaCreator.createSchema(getClass().getClassLoader(), "cn/sh/cares/data/output/excel/config/xml/excel-export-mapping.xsd"));
		try {
			SchemaCreator.createSchema(new StreamSource(new StringReader("<xs:schema")));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
