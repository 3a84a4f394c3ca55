/*
 * Round-trips a small bean through the XStream-based XML and JSON mappers. Aliases, attribute
 * fields and omitted fields are registered first; then the bean is written out, read back, and its
 * fields are compared. XML is read back from both a string and a byte stream, and dates are
 * expected in the form yyyy-MM-dd HH:mm:ss.
 */
package cn.sh.cares.bean.mapping.xstream;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class XStreamMapperTest {

	public static class Item {
		String name;
		int count;
		Date created;
	}

	private static Item item() {
		Item item = new Item();
		item.name = "上海 & Co";
		item.count = 3;
		// Only whole seconds are used, because the text form keeps no milliseconds and the
		// round-trip compares the dates exactly.
		item.created = new Date(Timestamp.valueOf("2024-03-05 13:45:10").getTime());
		return item;
	}

	private static void assertSame(Item expected, Object actual) {
		Item item = (Item) actual;
		assertEquals(expected.name, item.name);
		assertEquals(expected.count, item.count);
		assertEquals(expected.created, item.created);
	}

	@Test
	public void mapsObjectsToXmlAndBack() throws Exception {
		XStreamXmlMapper mapper = new XStreamXmlMapper();
		mapper.addAlias("item", Item.class).useAttributesFor(Item.class, "count");
		Item item = item();
		String xml = mapper.toXml(item, true);
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<item count=\"3\">"));
		assertTrue(xml, xml.contains("<created>2024-03-05 13:45:10</created>"));
		assertSame(item, mapper.fromXml(new StringReader(xml)));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mapper.toXml(item, out, true);
		assertSame(item, mapper.fromXml(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void mapsObjectsToJsonAndBack() {
		XStreamJsonMapper mapper = new XStreamJsonMapper();
		mapper.addAlias("item", Item.class).omitFields(Item.class, "count");
		Item item = item();
		String json = mapper.toJson(item);
		assertTrue(json, json.startsWith("{\"item\":{") && json.contains("\"created\":\"2024-03-05 13:45:10\""));
		assertFalse(json, json.contains("count"));
		// count is omitted from the JSON, so it reads back as the int default 0; the expected bean
		// is set to match.
		item.count = 0;
		assertSame(item, mapper.fromJson(new StringReader(json)));
	}
}
