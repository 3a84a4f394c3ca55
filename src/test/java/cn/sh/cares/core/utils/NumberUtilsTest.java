/*
 * Checks NumberUtils formatting against the default locale's grouping and decimal separators, so
 * the expected strings hold under any locale. It also checks how number classes are classified and
 * how hex text is parsed.
 */
package cn.sh.cares.core.utils;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

public class NumberUtilsTest {

	@Test
	public void formatsNumbersAndClassifiesNumberClasses() {
		DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.getDefault());
		String g = String.valueOf(s.getGroupingSeparator());
		assertEquals("1" + g + "234" + s.getDecimalSeparator() + "50", NumberUtils.formatDecimal(1234.5));
		// The integer format rounds 1234567.8 up to 1234568 before grouping.
		assertEquals("1" + g + "234" + g + "568", NumberUtils.formatInteger(1234567.8));
		assertNull(NumberUtils.formatDecimal(null));
		assertEquals("1.234,50", NumberUtils.getNumberFormat("##,##0.00", Locale.GERMANY).format(1234.5));

		assertTrue(NumberUtils.isDecimalClass(double.class));
		// An anonymous subclass checks that a subclass of BigDecimal still counts as decimal.
		assertTrue(NumberUtils.isDecimalClass(new BigDecimal("1") {
			private static final long serialVersionUID = 1L;
		}.getClass()));
		assertFalse(NumberUtils.isDecimalClass(Integer.class));
		assertTrue(NumberUtils.isIntegerClass(BigInteger.class));
		assertTrue(NumberUtils.isIntegerClass(AtomicLong.class));
		assertFalse(NumberUtils.isIntegerClass(null));
		assertTrue(NumberUtils.integerClassSet().contains(int.class));
		// The 0x prefix is read as hexadecimal, so 1F gives 31.
		assertEquals(Integer.valueOf(31), NumberUtils.parseNumber("0x1F", Integer.class));
	}
}
