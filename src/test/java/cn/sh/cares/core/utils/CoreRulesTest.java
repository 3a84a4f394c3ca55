package cn.sh.cares.core.utils;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

public class CoreRulesTest {

	@Test
	public void stringRules() {
		assertFalse(StringUtils.isDigit(""));
		assertFalse(StringUtils.isDigit(null));
		assertFalse(StringUtils.isDigit("-1"));
		assertFalse(StringUtils.isDigit(" 1"));
		assertTrue(StringUtils.isDigit("007"));
		assertTrue(StringUtils.isBlank(" \t") && StringUtils.isBlank(null));
		assertNull(StringUtils.tokenizeToStringArray(null));
		assertNull(StringUtils.tokenizeToStringArray(null, ","));
		assertArrayEquals(new String[] { "255", "0", "12" }, StringUtils.tokenizeToStringArray(" 255, 0 ,,12 "));
		assertEquals("report.xls", StringUtils.getFilename("dir/report.xls"));
		assertEquals("gz", StringUtils.getFilenameExtension("a/b.tar.gz"));
		assertEquals("b.tar", StringUtils.getOnlyFileName("a/b.tar.gz"));
		assertEquals("readme", StringUtils.getOnlyFileName("readme"));
		assertEquals("", StringUtils.replaceNullString(null));
		assertEquals("x", StringUtils.replaceNullString("x"));
		assertEquals("cn/sh/cares/core/utils", StringUtils.getPackagePath(StringUtils.class));
		assertEquals("cn/sh/cares/core/utils/StringUtils", StringUtils.getPackagePath(StringUtils.class, true));
		assertEquals("StringUtils", StringUtils.getClassName(StringUtils.class));
		assertEquals(Locale.SIMPLIFIED_CHINESE, StringUtils.parseLocaleString("zh_CN"));
		assertEquals("-1234.50", StringUtils.cleanNumberString(" -1,234.50 "));
		assertEquals("1.5", StringUtils.cleanNumberString("1.5"));
		assertTrue(StringUtils.generateNumberLetterSequence(20).matches("[0-9a-zA-Z]{20}"));
		assertTrue(StringUtils.generateRandomSequence("ab".toCharArray(), 5).matches("[ab]{5}"));
	}

	@Test
	public void excelColumnLettersGoPastZ() {
		String[] letters = { "A", "Z", "AA", "AZ", "BA", "ZZ", "AAA" };
		int[] columns = { 0, 25, 26, 51, 52, 701, 702 };
		for (int i = 0; i < columns.length; i++) {
			assertEquals(letters[i], ExcelUtils.convertColumnNo(columns[i]));
		}
	}

	@Test
	public void datesReadBackWhatTheyWrite() throws Exception {
		Date date = new Date(Timestamp.valueOf("2024-03-05 13:45:10").getTime());
		assertEquals("2024-03-05 13:45:10", DateUtils.formatDate(date));
		assertEquals(date, DateUtils.parseString(DateUtils.formatDate(date)));
		assertNull(DateUtils.parseString(" "));
		assertNull(DateUtils.parseString(null));
		assertEquals("2024/03", DateUtils.formatDate(date, "yyyy/MM"));
		assertEquals("2024-03-05", DateUtils.DATE_FORMATTER.format(DateUtils.DATE_FORMATTER.parse("2024-03-05")));
		assertEquals("13:45:10", DateUtils.TIME_FORMATTER.format(date));
		assertEquals(date, DateUtils.DATE_TIME_FORMATTER.parse("2024-03-05 13:45:10"));
		try {
			DateUtils.parseString("yesterday");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void encodesToHtmlNumericEntities() {
		assertEquals("&#20013;&#25991;&#65;", EncodeUtils.encode2HtmlUnicode("中文A"));
		assertNull(EncodeUtils.encode2HtmlUnicode((String) null));
		assertEquals("&#22909;", EncodeUtils.encode2HtmlUnicode(Character.valueOf('好')));
		String[] values = { "上", null };
		EncodeUtils.encode2HtmlUnicode(values);
		assertArrayEquals(new String[] { "&#19978;", null }, values);
	}

	@Test
	public void buildsJson() throws Exception {
		assertEquals("({\"a\":1})", JsonUtils.toEvalString("{\"a\":1}"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("name", "Li \"x\"");
		row.put("age", 30);
		JSONObject object = new JSONObject(JsonUtils.generateJsonString(row));
		assertEquals("Li \"x\"", object.getString("name"));
		assertEquals(30, object.getInt("age"));
		JSONArray array = new JSONArray(JsonUtils.generateJsonString(Arrays.<Map<String, ?>> asList(row, Collections.singletonMap("k", "v"))));
		assertEquals(2, array.length());
		assertEquals("v", array.getJSONObject(1).getString("k"));
		assertEquals(30, array.getJSONObject(0).getInt("age"));
	}

	public static class Person {
		private String name;
		private Person friend;
		private Object[] tags = { new Person[0] };
		public String getName() { return name; }
		public Person getFriend() { return friend; }
		public Object[] getTags() { return tags; }
	}

	private static Person person(String name, String friend) {
		Person p = new Person();
		p.name = name;
		if (friend != null) {
			p.friend = person(friend, null);
		}
		return p;
	}

	@Test
	public void describesBeansDeterministically() {
		String text = BeanUtils.describe(person("a", "b"));
		assertEquals(text, BeanUtils.describe(person("a", "b")));
		assertFalse(text, text.contains("@"));
		assertTrue(text, text.contains("name=a"));
		assertFalse(text.equals(BeanUtils.describe(person("a", "c"))));
		assertFalse(text.equals(BeanUtils.describe(person("b", "b"))));
		Person loop = person("a", "b");
		loop.friend.friend = loop;
		loop.tags = new Object[] { loop, Collections.singletonMap("k", new int[] { 1, 2 }) };
		text = BeanUtils.describe(loop);
		assertFalse(text, text.contains("@"));
		assertTrue(text, text.contains("{1, 2}") && text.contains("Person{...}"));
	}
}
