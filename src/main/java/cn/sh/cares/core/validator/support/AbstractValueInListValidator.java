/*
 * Accepts a value only when it equals an element of the list a subclass returns; a null list
 * accepts everything.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;

public abstract class AbstractValueInListValidator extends AbstractFieldMessageableValidator{

	@Override
	protected boolean check(Object validateValue){
		Object[] valueList = valueList();
		if(valueList==null){//没有列表，不检验
			return true;
		}
		for(int i = 0;i<valueList.length;i++){
			// Each element's equals is used, so types must match (Integer 1 does not equal "1"),
			// and an empty list rejects every value.
			if(valueList[i].equals(validateValue)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取允许的值列表
	 */
	abstract protected Object[] valueList();

}
