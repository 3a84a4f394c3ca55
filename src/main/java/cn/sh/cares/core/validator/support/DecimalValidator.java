/*
 * Pattern validator reporting Number as its validated class, with no numeric range limit of its
 * own.
 */
package cn.sh.cares.core.validator.support;

public class DecimalValidator	extends PatternFieldMessageableValidator{

	/* (non-Javadoc)
	 * @see cn.sh.cares.core.validator.support.PatternFieldMessageableValidator#getValidatorClass()
	 */
	@Override
	protected Class<Number> getValidatorClass(){
		return Number.class;
	}
}
