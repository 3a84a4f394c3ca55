package cn.sh.cares.core.validator.support;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;

/**
 * 非空验证器
 *
 */
public class NotEmptyValidator	extends AbstractFieldMessageableValidator{


	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#getErrorMessageParams(java.lang.Object)
	 */
	@Override
	protected Object[] getErrorMessageParams(Object validateValue){
		// No arguments are passed, so the configured message needs no placeholders.
		return null;
	}

	/**
	 * A null value fails here, since the base class lets null pass without calling check.
	 */
	@Override
	public boolean validate(Object value){
		return value!=null&&super.validate(value);
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#check(java.lang.Object)
	 */
	@Override
	protected boolean check(Object validateValue){
		// The null test runs first, so toString is never called on null.
		return validateValue!=null&&StringUtils.hasText(validateValue.toString());
	}

}
