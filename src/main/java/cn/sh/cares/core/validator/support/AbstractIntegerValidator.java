/*
 * Range-checks whole numbers against fixed bounds that each subclass supplies, on top of the
 * inherited pattern match, and passes those same bounds to the error message.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.core.utils.StringUtils;

public abstract class AbstractIntegerValidator extends PatternFieldMessageableValidator{

	@Override
	protected boolean afterCheck(Object validateValue){
		// The value is parsed as a long so that any Integer bound fits, and text that is not a
		// whole number throws NumberFormatException; with ByteValidator, "200" parses to 200,
		// which is above 127, so it fails.
		long intValue = Long.parseLong(StringUtils.cleanNumberString(validateValue.toString()));
		if(intValue<=this.getMaxValue()&&intValue>=this.getMinValue()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 获取验证类的最小值
	 */
	abstract protected Integer getMinValue();

	/**
	 * 获取验证类的最大值
	 */
	abstract protected Integer getMaxValue();

	/*
	 * (non-Javadoc)
	 * 获取错误消息的消息参数
	 * <p>
	 * 错误消息参数的长度一般要和错误信息配置的参数长度一致
	 *
	 * @see cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator#getErrorMessageParams(java.lang.Object)
	 */
	@Override
	protected Object[] getErrorMessageParams(Object validateValue){
		// The parameters are ordered value, minimum, maximum; ShortValidator replaces them with
		// Short bounds.
		return new Object[]{validateValue,this.getMinValue(),this.getMaxValue()};
	}
}
