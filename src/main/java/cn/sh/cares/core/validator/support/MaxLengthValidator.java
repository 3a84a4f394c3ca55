/*
 * Rejects values whose string form is longer than the configured maximum, optionally measuring the
 * length after trimming.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;

import org.springframework.util.Assert;

/**
 * 最大长度验证
 *
 */
public class MaxLengthValidator extends AbstractFieldMessageableValidator {

	private Integer maxLength;

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#check(java.lang.Object)
	 */
	@Override
	protected boolean check(Object validateValue) {
		// maxLength must be set before checking, otherwise Spring's Assert throws
		// IllegalArgumentException.
		Assert.notNull(maxLength);
		int intMaxLength = maxLength.intValue();
		if(trimSapce){
			// With a maximum of 2, "  ab " fails untrimmed (length 5) but passes trimmed (length
			// 2).
			return validateValue.toString().trim().length()<=intMaxLength;
		}else{
			return validateValue.toString().length()<=intMaxLength;
		}
	}
	/**
	 * This is off by default, so leading and trailing whitespace counts toward the length.
	 */
	private boolean trimSapce = false;

	public void setMaxLength(Integer maxLength){
		this.maxLength = maxLength;
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#getErrorMessageParams(java.lang.Object)
	 */
	@Override
	protected Object[] getErrorMessageParams(Object validateValue){
		return new Object[]{validateValue,maxLength};
	}

	public void setTrimSapce(boolean trimSapce){
		this.trimSapce = trimSapce;
	}


}
