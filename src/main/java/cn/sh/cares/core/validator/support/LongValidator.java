/*
 * Pattern validator reporting Long as its class; unlike the byte, short and int validators, it
 * does no range check.
 */
package cn.sh.cares.core.validator.support;

public class LongValidator	extends PatternFieldMessageableValidator{

	/* (non-Javadoc)
	 * @see cn.sh.cares.core.validator.support.PatternFieldMessageableValidator#getValidatorClass()
	 */
	@Override
	protected Class<Long> getValidatorClass(){
		return Long.class;
	}
}
