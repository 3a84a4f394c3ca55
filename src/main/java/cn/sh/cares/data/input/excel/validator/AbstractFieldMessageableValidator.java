/*
 * Validates a single field value. A null value passes, and so does a value whose class can be
 * assigned to the class returned by getValidatorClass. Any other value runs beforeCheck, check and
 * afterCheck in that order and stops at the first false. Any Throwable thrown by these steps
 * counts as a failure.
 */
package cn.sh.cares.data.input.excel.validator;

import cn.sh.cares.core.validator.support.AbstractMessageableValidator;

public abstract class AbstractFieldMessageableValidator extends AbstractMessageableValidator<Object> {

	@Override
	public boolean validate(Object value) {
		if(value==null) return true;
		if(getValidatorClass()!= null && getValidatorClass().isAssignableFrom(value.getClass())) return true;
		try{
			return beforeCheck(value) && check(value) && afterCheck(value);
		}catch (Throwable t) {
			return false;
		}
	}

	/**
	 * 在验证之前的一些特殊的处理，如格式化
	 * @param validateValue
	 * @return 返回true则继续验证，否则验证失败。
	 */
	protected boolean beforeCheck(Object validateValue) {
		return true;
	}
	

	/**
	 * 对字段值进行具体的验证
	 * @param validateValue
	 * @return
	 */
	protected abstract boolean check(Object validateValue);
	
	/**
	 * 在字段验证完成之后的处理。
	 * @param validateValue
	 * @return
	 */
	protected boolean afterCheck(Object validateValue) {
		return true;
	}
	
	/**
	 * 值的类型可赋给此处返回的类型时，直接视为验证通过
	 * @return
	 */
	protected <T> Class<T> getValidatorClass(){
		return null;
	}
}
