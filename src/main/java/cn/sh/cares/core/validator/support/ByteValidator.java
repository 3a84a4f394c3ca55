/*
 * Limits whole numbers to the byte range, -128 to 127, through AbstractIntegerValidator's check;
 * getValidatorClass reports Byte.
 */
package cn.sh.cares.core.validator.support;

public class ByteValidator	extends AbstractIntegerValidator{

	@Override
	protected Integer getMaxValue(){
		return new Integer(Byte.MAX_VALUE);
	}

	@Override
	protected Integer getMinValue(){
		return new Integer(Byte.MIN_VALUE);
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.core.validator.support.PatternFieldMessageableValidator#getValidatorClass()
	 */
	@Override
	protected Class<Byte> getValidatorClass(){
		return Byte.class;
	}
}
