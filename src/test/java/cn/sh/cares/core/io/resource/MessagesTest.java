package cn.sh.cares.core.io.resource;

import static org.junit.Assert.*;

import cn.sh.cares.core.enums.CommonEnums;
import cn.sh.cares.core.enums.EnumUtils;

import java.util.Locale;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void messageUtilsReadsTheFrameworkBundle() {
		assertEquals("-- Please select --", MessageUtils.getMessage("cn.sh.cares.core.list.select"));
		assertEquals("-- Please select --", MessageUtils.getMessage("cn.sh.cares.core.list.select", Locale.CHINA));
		assertEquals("The file does not exist.", MessageUtils.getMessage("errors.uploadfile.notexists", (Locale) null));
		assertEquals("The length of \"ab\" must be at least 3.",
				MessageUtils.getMessage("cn.sh.cares.core.validator.minlength", new Object[] { "ab", 3 }, Locale.ENGLISH));
		assertEquals("fallback 1", MessageUtils.getMessage("no.such.key", new Object[] { 1 }, "fallback {0}"));
		assertEquals("x", MessageUtils.getMessage("no.such.key", null, "x", Locale.ENGLISH));
		String[] validators = { "notempty", "minlength", "maxlength", "minvalue", "maxvalue", "pattern", "integer", "short",
				"byte", "long", "biginteger", "decimal", "dateandtime", "boolean", "valueinlist" };
		for (String name : validators) {
			String message = MessageUtils.getMessage("cn.sh.cares.core.validator." + name, new Object[] { "v", 1, 2 }, Locale.ENGLISH);
			assertTrue(message, message.length() > 0 && !message.contains("{"));
		}
	}

	@Test
	public void enumsHaveKeysAndMessages() {
		assertEquals("cn.sh.cares.core.enums.CommonEnums.VALIDITY.VALID", EnumUtils.getEnumResourceKey(CommonEnums.VALIDITY.VALID));
		assertEquals("Valid", EnumUtils.getEnumMessage(CommonEnums.VALIDITY.VALID));
		assertEquals("Invalid", EnumUtils.getEnumMessage(CommonEnums.VALIDITY.INVALID));
		assertEquals("SECONDS", EnumUtils.getEnumMessage(java.util.concurrent.TimeUnit.SECONDS));
		assertNull(EnumUtils.getEnumMessage(null));
		assertEquals(CommonEnums.VALIDITY.VALID, CommonEnums.VALIDITY.valueOf("VALID"));
	}

	@Test
	public void patternSourceFindsBundlesByDottedName() {
		PatternResourceBundleMessageSource source = new PatternResourceBundleMessageSource(
				"framework_resources.ScrollWebPagination.properties, framework_resources.FrameworkMessages.properties");
		assertNotNull(source.getMessage("cn.sh.cares.common.pagination.disablefirstpage", null, Locale.ENGLISH));
		assertEquals("Valid", source.getMessage("cn.sh.cares.core.enums.CommonEnums.VALIDITY.VALID", null, Locale.CHINA));
	}
}
