package cn.sh.cares.core.validator;

import java.util.Locale;

/**
 * 可以给出验证信息的验证器
 */
public interface MessageableValidator<T>	extends Validator<T>{

	/**
	 * 获取当前Locale时的验证信息
	 * @param validateValue 被验证的信息
	 * @return
	 */
	public String getErrorMessage(T validateValue);

	/**
	 * 按指定的Locale返回验证信息
	 * @param validateValue 被验证的信息
	 * @param locale 指定的语言环境
	 * @return
	 */
	public String getErrorMessage(T validateValue, Locale locale);
}
