/*
 * Limits whole numbers to the int range through AbstractIntegerValidator; because parsing is done
 * as long, a value such as 2147483648 is parsed and then rejected.
 */
package cn.sh.cares.core.validator.support;

public class IntegerValidator	extends AbstractIntegerValidator{

	@Override
	protected Integer getMaxValue(){
		return new Integer(Integer.MAX_VALUE);
	}

	@Override
	protected Integer getMinValue(){
		return new Integer(Integer.MIN_VALUE);
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.core.validator.support.PatternFieldMessageableValidator#getValidatorClass()
	 */
	@Override
	protected Class<Integer> getValidatorClass(){
		return Integer.class;
	}

}
