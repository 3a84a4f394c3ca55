/*
 * Accepts a value when its cleaned string form fully matches any one of the configured regular
 * expressions. Patterns are given as strings and compiled by init, so setPattern and then init
 * must be called before check, which reads only the compiled array.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;

import java.util.regex.Pattern;

/**
 * 正则验证器
 *
 */
public class PatternFieldMessageableValidator	extends AbstractFieldMessageableValidator{


	private String[] pattern;

	/**
	 * Compiles every expression once instead of on each check; an invalid expression throws
	 * PatternSyntaxException here.
	 */
	public void init(){
		jdkPattern = new Pattern[pattern.length];
		for(int i =0;i<pattern.length;i++){
			jdkPattern[i]= Pattern.compile(pattern[i]);
		}
	}

	private Pattern[] jdkPattern;

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#check(java.lang.Object)
	 */
	@Override
	protected boolean check(Object validateValue){
		for(int i =0;i<jdkPattern.length;i++){
			// matches requires the whole string to match, not a substring, and an empty pattern
			// array rejects every value.
			if(jdkPattern[i].matcher(StringUtils.cleanNumberString(validateValue.toString())).matches()){
				return true;
			}
		}
		return false;
	}

	public void setPattern(String[] pattern){
		this.pattern = pattern;
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#getErrorMessageParams(java.lang.Object)
	 */
	@Override
	protected Object[] getErrorMessageParams(Object validatedValue){
		// Only the value itself is passed to the message.
		return new Object[]{validatedValue};
	}



}
