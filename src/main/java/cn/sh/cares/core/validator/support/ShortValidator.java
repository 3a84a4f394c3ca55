/*
 * Limits whole numbers to the short range, -32768 to 32767, through AbstractIntegerValidator's
 * check.
 */
package cn.sh.cares.core.validator.support;

public class ShortValidator	extends AbstractIntegerValidator{


	/*
	 * (non-Javadoc)
	 *
	 * @see cn.sh.cares.core.validator.support.AbstractIntegerValidator#getErrorMessageParams(java.lang.Object)
	 */
	@Override
	public Object[] getErrorMessageParams(Object validateValue){
		// These are the same bounds as the inherited parameters but as Short objects, in the order
		// value, minimum, maximum, and the method is made public.
		return new Object[]{validateValue,new Short(Short.MIN_VALUE),new Short(Short.MAX_VALUE)};
	}

	@Override
	protected Integer getMaxValue(){
		return new Integer(Short.MAX_VALUE);
	}

	@Override
	protected Integer getMinValue(){
		return new Integer(Short.MIN_VALUE);
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.core.validator.support.PatternFieldMessageableValidator#getValidatorClass()
	 */
	@Override
	protected Class<Short> getValidatorClass(){
		return Short.class;
	}

}
