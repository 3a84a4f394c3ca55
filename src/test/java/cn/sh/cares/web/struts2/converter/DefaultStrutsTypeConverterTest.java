/*
 * Checks how the Struts type converter formats values as text and parses request values. Date
 * types print in the JDBC date, time or timestamp pattern, and decimals print without trailing
 * zeros. Parsing reads only the first array element, turns blank or missing input into null, and
 * throws on a date it cannot parse.
 */
package cn.sh.cares.web.struts2.converter;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class DefaultStrutsTypeConverterTest {

	private final DefaultStrutsTypeConverter converter = new DefaultStrutsTypeConverter();

	@Test
	public void formatsEachDateTypeAndWholeDecimalsWithoutFraction() {
		assertEquals("2024-03-05 10:20:30", converter.convertToString(null, Timestamp.valueOf("2024-03-05 10:20:30")));
		assertEquals("10:20:30", converter.convertToString(null, Time.valueOf("10:20:30")));
		assertEquals("2024-03-05", converter.convertToString(null, java.sql.Date.valueOf("2024-03-05")));
		// A whole double prints as "3", not "3.0", and BigDecimal 2.50 loses its trailing zero.
		assertEquals("3", converter.convertToString(null, 3.0d));
		assertEquals("2.5", converter.convertToString(null, new BigDecimal("2.50")));
		assertEquals("7", converter.convertToString(null, 7L));
		assertNull(converter.convertToString(null, null));
	}

	@Test
	public void convertsTheFirstValueAndRejectsBadDates() {
		// Only the first element is converted; the trailing "x" is never parsed.
		assertEquals(Time.valueOf("10:20:30"), converter.convertFromString(null, new String[] { "10:20:30", "x" }, Time.class));
		assertEquals(java.sql.Date.class, converter.convertFromString(null, new String[] { "2024-03-05" }, java.sql.Date.class).getClass());
		assertEquals(1.5f, converter.convertFromString(null, new String[] { "1.5" }, Float.class));
		// A blank value and an empty array both give null rather than an error.
		assertNull(converter.convertFromString(null, new String[] { " " }, Date.class));
		assertNull(converter.convertFromString(null, new String[0], Date.class));
		// For an Integer target the converter returns the string "12" itself, not a number.
		assertEquals("12", converter.convertFromString(null, new String[] { "12" }, Integer.class));
		try {
			// A slash-separated day/month/year date fails with a RuntimeException.
			converter.convertFromString(null, new String[] { "05/03/2024" }, Date.class);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
