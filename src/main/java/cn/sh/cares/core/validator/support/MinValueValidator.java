/*
 * Checks that a numeric value is not below a lower bound, comparing as BigDecimal, with the bound
 * either inclusive or exclusive.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;

import java.math.BigDecimal;

public class MinValueValidator extends AbstractFieldMessageableValidator {

	/**
	 * Null means no limit, so check passes every value.
	 */
	private BigDecimal minValue;

	public MinValueValidator() {
	}

	public MinValueValidator(BigDecimal minValue) {
		super();
		this.minValue = minValue;
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	public void setIncludeMinValue(boolean includeMinValue) {
		this.includeMinValue = includeMinValue;
	}

	/**
	 * The bound is inclusive by default.
	 */
	private boolean includeMinValue = true;

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#check(java.lang.Object)
	 */
	@Override
	protected boolean check(Object validateValue) {
		if(minValue==null){
			return true;
		}
		String validateValueStr = StringUtils.cleanNumberString(validateValue.toString());
		// Text that is still not numeric after cleaning makes the BigDecimal constructor throw
		// NumberFormatException.
		BigDecimal validateValueDecimal = new BigDecimal(validateValueStr);
		if(includeMinValue&&minValue.compareTo(validateValueDecimal)>0)
			return false;
		// Exclusive mode also rejects equality: with a bound of 0, 0 fails and 0.01 passes; 0.00
		// counts as equal to 0 because compareTo ignores scale.
		if(!includeMinValue&&minValue.compareTo(validateValueDecimal)>=0)
			return false;
		return true;
	}

	@Override
	protected Object[] getErrorMessageParams(Object validateValue) {
		return new Object[]{validateValue,minValue};
	}
}
