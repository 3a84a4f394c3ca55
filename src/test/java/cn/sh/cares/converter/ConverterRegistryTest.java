/*
 * Runs values through the static ConverterRegistry and checks each result. The cases are strings
 * trimmed into numbers, booleans, chars and SQL date types, dates and numbers formatted back into
 * strings, and a long narrowed to a short; blank input is expected to give null. The second test
 * expects ConvertException for input that cannot be parsed or is out of range.
 */
package cn.sh.cares.converter;

import static org.junit.Assert.*;

import cn.sh.cares.core.utils.NumberUtils;

import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class ConverterRegistryTest {

	private static Object convert(Object value, Class<?> type) {
		return ConverterRegistry.convert(value, type);
	}

	@Test
	public void convertsThroughTheSupportConverters() {
		assertEquals(new BigInteger("12345678901234567890"), convert(" 12345678901234567890 ", BigInteger.class));
		assertEquals(Boolean.TRUE, convert("true", Boolean.class));
		assertEquals(Boolean.FALSE, convert("0", boolean.class));
		// Only the first character is taken, so "xyz" gives 'x'.
		assertEquals(Character.valueOf('x'), convert("xyz", char.class));
		assertEquals(java.sql.Date.valueOf("2024-03-05"), convert("2024-03-05", java.sql.Date.class));
		assertEquals(Time.valueOf("13:45:10"), convert("13:45:10", Time.class));
		assertEquals(Timestamp.valueOf("2024-03-05 13:45:10"), convert("2024-03-05 13:45:10", Timestamp.class));
		Date day = (Date) convert("2024-03-05", Date.class);
		assertEquals("2024-03-05", convert(day, String.class));
		assertEquals("2024-03-05 13:45:10", convert(Timestamp.valueOf("2024-03-05 13:45:10"), String.class));
		assertEquals(NumberUtils.formatDecimal(1234.5), convert(1234.5, String.class));
		assertEquals(Integer.valueOf(42), convert(" 42 ", int.class));
		assertEquals(Short.valueOf((short) 7), convert(7L, Short.class));
		assertNull(convert(" ", Long.class));
		assertNull(convert("", Date.class));
	}

	@Test
	public void badValuesGiveConvertException() {
		Object[][] bad = { { "abc", BigInteger.class }, { "maybe", Boolean.class }, { "", Character.class },
				{ "5 March", Date.class }, { "1.5", Integer.class }, { "99999", Short.class } };
		for (Object[] b : bad) {
			try {
				convert(b[0], (Class<?>) b[1]);
				fail(b[0] + " -> " + b[1]);
			} catch (ConvertException expected) {
			}
		}
	}
}
