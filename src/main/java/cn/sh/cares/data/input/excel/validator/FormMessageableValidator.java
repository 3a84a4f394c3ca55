/*
 * Base for validators that judge a whole array of forms at once; subclasses supply both the check
 * and the parameters for its error message.
 */
package cn.sh.cares.data.input.excel.validator;

import cn.sh.cares.core.validator.support.AbstractMessageableValidator;
import cn.sh.cares.data.common.form.Form;

public abstract class FormMessageableValidator extends
		AbstractMessageableValidator<Form[]> {

	@Override
	protected abstract Object[] getErrorMessageParams(Form[] validateValue);

	@Override
	public abstract boolean validate(Form[] validateValue);
}
