/*
 * Pattern validator reporting Date as its validated class; whether a value is accepted rests on
 * the configured patterns.
 */
package cn.sh.cares.core.validator.support;

import java.util.Date;

public class DateAndTimeValidator	extends PatternFieldMessageableValidator{

	/* (non-Javadoc)
	 * @see cn.sh.cares.core.validator.support.PatternFieldMessageableValidator#getValidatorClass()
	 */
	@Override
	protected Class<Date> getValidatorClass(){
		return Date.class;
	}

}
