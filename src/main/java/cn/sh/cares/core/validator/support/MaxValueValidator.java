/*
 * Checks that a numeric value does not exceed an upper bound, comparing as BigDecimal, with the
 * bound either inclusive or exclusive.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;

import java.math.BigDecimal;

public class MaxValueValidator extends AbstractFieldMessageableValidator {

	/**
	 * Null means no limit, so check passes every value.
	 */
	private BigDecimal maxValue;

	public MaxValueValidator() {
	}

	public void setIncludeMaxValue(boolean includeMaxValue) {
		this.includeMaxValue = includeMaxValue;
	}

	/**
	 * The bound is inclusive by default.
	 */
	private boolean includeMaxValue = true;

	public MaxValueValidator(BigDecimal maxValue) {
		this.maxValue = maxValue;
	}

	public void setMaxValue(BigDecimal maxValue) {
		this.maxValue = maxValue;
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#check(java.lang.Object)
	 */
	@Override
	protected boolean check(Object validateValue) {
		if(maxValue==null){
			return true;
		}
		String validateValueStr = StringUtils.cleanNumberString(validateValue.toString());
		// Text that is still not numeric after cleaning makes the BigDecimal constructor throw
		// NumberFormatException.
		BigDecimal validateValueDecimal = new BigDecimal(validateValueStr);
		// compareTo ignores scale, so 100.00 counts as equal to a bound of 100 and passes in
		// inclusive mode.
		if(includeMaxValue&&maxValue.compareTo(validateValueDecimal)<0)
			return false;
		// Exclusive mode also rejects equality: with a bound of 100, 100 fails and 99.99 passes.
		if(!includeMaxValue&&maxValue.compareTo(validateValueDecimal)<=0)
			return false;
		return true;
	}


	@Override
	protected Object[] getErrorMessageParams(Object validateValue) {
		return new Object[]{validateValue,maxValue};
	}

}
