/*
 * Accepts a value whose string form is a member of either the configured true set or the
 * configured false set.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;

import java.util.Set;

/**
 * 布尔校验器
 */
public class BooleanValidator	extends AbstractFieldMessageableValidator{

	/**
	 * Both sets are read once when the class loads and are shared by all instances.
	 */
	static Set<String> trueSet = GlobalConfig.getTrueSet();
	static Set<String> falseSet = GlobalConfig.getFalseSet();


	/* (non-Javadoc)
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#check(java.lang.Object)
	 */
	@Override
	protected boolean check(Object validateValue){
		String validateValueString = validateValue.toString();
		if(trueSet.contains(validateValueString)||falseSet.contains(validateValueString)){
			return true;
		}
		return false;
	}

	@Override
	protected Object[] getErrorMessageParams(Object validateValue){
		// Both whole sets are passed so the message can show the accepted words.
		return new Object[]{validateValue,trueSet,falseSet};
	}

	@Override
	protected Class<Boolean> getValidatorClass(){
		return Boolean.class;
	}

}
