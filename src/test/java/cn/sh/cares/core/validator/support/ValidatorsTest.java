/*
 * Exercises the field validators with English messages looked up under keys that share one prefix,
 * checking accepted and rejected values for each. Pattern-based validators need setPattern and
 * then init before use, which the patterned helper does in that order; the numeric ones also check
 * the parsed value's range. The second test checks inclusive and exclusive bounds on the min and
 * max value validators.
 */
package cn.sh.cares.core.validator.support;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.Test;

public class ValidatorsTest {

	private static final String KEY = "cn.sh.cares.core.validator.";

	/**
	 * Sets the message key to the prefix plus the given name and returns the same validator, so
	 * calls can be chained.
	 */
	private static <V extends AbstractMessageableValidator<?>> V keyed(V validator, String name) {
		validator.setErrorMessageKey(KEY + name);
		return validator;
	}

	private static <V extends PatternFieldMessageableValidator> V patterned(V validator, String name, String... patterns) {
		validator.setPattern(patterns);
		// init runs after setPattern, so the patterns are already set when it is called.
		validator.init();
		return keyed(validator, name);
	}

	@Test
	public void validatesFieldValuesWithLocalizedMessages() {
		NotEmptyValidator notEmpty = keyed(new NotEmptyValidator(), "notempty");
		assertTrue(notEmpty.validate("a"));
		// A blank string counts as empty.
		assertFalse(notEmpty.validate(" "));
		assertEquals("The value is required.", notEmpty.getErrorMessage(" ", Locale.ENGLISH));

		MinLengthValidator minLength = keyed(new MinLengthValidator(), "minlength");
		minLength.setMinLength(3);
		assertTrue(minLength.validate("abc"));
		assertFalse(minLength.validate("ab"));
		assertEquals("The length of \"ab\" must be at least 3.", minLength.getErrorMessage("ab", Locale.ENGLISH));
		MaxLengthValidator maxLength = keyed(new MaxLengthValidator(), "maxlength");
		maxLength.setMaxLength(2);
		// Untrimmed, the leading space makes the length 3, over the limit of 2; trimmed, the
		// length is 2 and passes.
		assertFalse(maxLength.validate(" ab"));
		maxLength.setTrimSapce(true);
		assertTrue(maxLength.validate(" ab"));

		PatternFieldMessageableValidator pattern = patterned(new PatternFieldMessageableValidator(), "pattern", "[A-Z]{2}\\d+");
		assertTrue(pattern.validate("AB12"));
		assertFalse(pattern.validate("ab12"));
		assertEquals("\"ab12\" is not in a valid format.", pattern.getErrorMessage("ab12", Locale.ENGLISH));

		String integer = "[-+]?\\d+";
		IntegerValidator ints = patterned(new IntegerValidator(), "integer", integer);
		// Grouping commas are accepted, and 2147483647 is Integer.MAX_VALUE, while the next value
		// up fails the range check.
		assertTrue(ints.validate("2,147,483,647"));
		assertFalse(ints.validate("2147483648"));
		assertFalse(ints.validate("1.5"));
		assertTrue(ints.validate(Integer.valueOf(5)));
		ShortValidator shorts = patterned(new ShortValidator(), "short", integer);
		assertFalse(shorts.validate("32768"));
		assertTrue(shorts.getErrorMessage("32768", Locale.ENGLISH).startsWith("\"32768\" must be an integer from -32"));
		ByteValidator bytes = patterned(new ByteValidator(), "byte", integer);
		assertTrue(bytes.validate("-128"));
		assertFalse(bytes.validate("128"));
		assertTrue(patterned(new LongValidator(), "long", integer).validate("-9000000000"));
		assertFalse(patterned(new BigIntegerValidator(), "biginteger", integer).validate("1e3"));
		DecimalValidator decimal = patterned(new DecimalValidator(), "decimal", "[-+]?\\d+(\\.\\d+)?");
		// A sign and grouping commas are accepted for decimals too.
		assertTrue(decimal.validate("-1,234.50"));
		assertFalse(decimal.validate("1.2.3"));
		DateAndTimeValidator dates = patterned(new DateAndTimeValidator(), "dateandtime", "\\d{4}-\\d{2}-\\d{2}");
		assertTrue(dates.validate("2024-03-05"));
		// A Date object is accepted as well as a matching string.
		assertTrue(dates.validate(new java.util.Date()));
		assertFalse(dates.validate("05/03/2024"));

		BooleanValidator bool = keyed(new BooleanValidator(), "boolean");
		assertTrue(bool.validate("Y"));
		// Y is accepted but yes is not, so only certain strings count as booleans.
		assertFalse(bool.validate("yes"));
		assertTrue(bool.getErrorMessage("yes", Locale.ENGLISH).startsWith("\"yes\" must be one of ["));

		// An anonymous subclass supplies the allowed values and the message parameters.
		AbstractValueInListValidator inList = keyed(new AbstractValueInListValidator() {
			protected Object[] valueList() {
				return new Object[] { "A", "B" };
			}

			protected Object[] getErrorMessageParams(Object value) {
				return new Object[] { value };
			}
		}, "valueinlist");
		assertTrue(inList.validate("B"));
		assertFalse(inList.validate("C"));
		assertEquals("\"C\" is not an allowed value.", inList.getErrorMessage("C", Locale.ENGLISH));
	}

	@Test
	public void valueBoundsAreInclusiveUnlessTurnedOff() {
		MaxValueValidator max = keyed(new MaxValueValidator(new BigDecimal("10")), "maxvalue");
		assertTrue(max.validate("10"));
		assertTrue(max.validate("9.99"));
		// 1,000 parses as 1000, which is over the limit; a non-number fails rather than passing.
		assertFalse(max.validate("1,000"));
		assertFalse(max.validate("ten"));
		max.setIncludeMaxValue(false);
		assertFalse(max.validate("10"));
		assertEquals("\"10\" is too large; the limit is 10.", max.getErrorMessage("10", Locale.ENGLISH));

		MinValueValidator min = keyed(new MinValueValidator(new BigDecimal("-1.5")), "minvalue");
		assertTrue(min.validate("-1.5"));
		assertFalse(min.validate("-1.6"));
		min.setIncludeMinValue(false);
		assertFalse(min.validate("-1.5"));
		assertTrue(min.validate("-1.49"));
		// A MinValueValidator built without a bound accepts any value, and null passes even when a
		// bound is set.
		assertTrue(new MinValueValidator().validate("anything"));
		assertTrue(min.validate(null));
	}
}
