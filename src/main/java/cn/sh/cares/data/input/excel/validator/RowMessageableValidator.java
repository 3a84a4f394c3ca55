/*
 * Base for validators of one row given as an Object array; subclasses supply the check and its
 * error message parameters.
 */
package cn.sh.cares.data.input.excel.validator;

import cn.sh.cares.core.validator.support.AbstractMessageableValidator;

public abstract class RowMessageableValidator extends AbstractMessageableValidator<Object[]>{

	@Override
	protected abstract Object[] getErrorMessageParams(Object[] validateValue);

	@Override
	public abstract boolean validate(Object[] validateValue);
}
