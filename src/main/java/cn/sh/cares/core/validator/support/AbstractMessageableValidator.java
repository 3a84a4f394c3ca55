/*
 * Supplies error-message lookup for validators: a subclass provides the message parameters, and
 * the two-argument getErrorMessage resolves the configured key through MessageUtils with those
 * parameters and a locale. The one-argument form delegates with the JVM default locale.
 */
package cn.sh.cares.core.validator.support;

import cn.sh.cares.core.io.resource.MessageUtils;
import cn.sh.cares.core.validator.MessageableValidator;

import java.util.Locale;

public abstract class AbstractMessageableValidator<T>	implements MessageableValidator<T>{

	/**
	 * This is the message key to look up; it stays null until setErrorMessageKey is called.
	 */
	private String errorMessageKey;
	/**
	 * 设置验证器的错误信息提示关键字，用于国际化时的关键字设置
	 * @param key
	 */
	public void setErrorMessageKey(String key){
		this.errorMessageKey = key;
	}

	protected String getErrorMessageKey(){
		return errorMessageKey;
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.core.validator.MessageableValidator#getErrorMessage(java.lang.Object)
	 */
	@Override
	public String getErrorMessage(T validatedValue){
		return this.getErrorMessage(validatedValue,Locale.getDefault());
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.core.validator.MessageableValidator#getErrorMessage(java.lang.Object, java.util.Locale)
	 */
	@Override
	public String getErrorMessage(T validatedValue, Locale locale){
		// The parameters are built from the value on every call, so a subclass can include its
		// current settings such as bounds or lengths.
		return MessageUtils.getMessage(this.getErrorMessageKey(), getErrorMessageParams(validatedValue),locale);
	}

	/**
	 * 获取错误消息的消息参数
	 * <p>
	 * 错误消息参数的长度一般要和错误信息配置的参数长度一致
	 *
	 * @param validatedValue 被验证的值
	 * @return 错误消息的消息参数
	 */
	protected abstract Object[] getErrorMessageParams(T validatedValue);

}
