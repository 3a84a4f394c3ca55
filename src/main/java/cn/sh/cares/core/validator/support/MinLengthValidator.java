/*
 * Rejects values whose string form is shorter than the configured minimum, optionally measuring
 * the length after trimming.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;

import org.springframework.util.Assert;

/**
 * 最小长度验证
 *
 */
public class MinLengthValidator extends AbstractFieldMessageableValidator {

	private Integer minLength;

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#check(java.lang.Object)
	 */
	@Override
	protected boolean check(Object validateValue) {
		// minLength must be set before checking, otherwise Spring's Assert throws
		// IllegalArgumentException.
		Assert.notNull(minLength);
		int intMinLength = minLength.intValue();
		if(trimSapce){
			// With a minimum of 3, " ab " passes untrimmed (length 4) but fails trimmed (length
			// 2).
			return validateValue.toString().trim().length()>=intMinLength;
		}else{
			return validateValue.toString().length()>=intMinLength;
		}
	}

	/**
	 * This is off by default, so surrounding whitespace counts toward the length and can lift a
	 * short value over the minimum.
	 */
	private boolean trimSapce = false;

	public void setMinLength(Integer minLength){
		this.minLength = minLength;
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#getErrorMessageParams(java.lang.Object)
	 */
	@Override
	protected Object[] getErrorMessageParams(Object validateValue){
		return new Object[]{validateValue,minLength};
	}

	public void setTrimSapce(boolean trimSapce){
		this.trimSapce = trimSapce;
	}



}
