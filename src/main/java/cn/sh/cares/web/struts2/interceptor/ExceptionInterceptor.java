/*
 * Lets an action's exception mappings pick a result instead of letting the exception escape. When
 * invoke throws, the mappings are checked in order against the exception's class and its
 * superclasses. An unmapped exception is rethrown unchanged. For a mapped ServiceException, a
 * readable message is worked out first and pushed onto the value stack, so the result page can
 * show it.
 */
package cn.sh.cares.web.struts2.interceptor;

import cn.sh.cares.core.io.resource.MessageUtils;
import cn.sh.cares.service.ServiceException;
import cn.sh.cares.web.struts2.Struts2Helper;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.config.entities.ExceptionMappingConfig;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.interceptor.ExceptionHolder;

import java.util.List;

/**
 * 异常处理拦截器.
 * <p>
 * 根据action配置的异常映射查找异常对应的result，没有配置时继续抛出异常. <br/>
 * 对于ServiceException，解析其错误信息后压入值栈.
 */
public class ExceptionInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = -3716443987525520883L;

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		String result;
		try {
			result = invocation.invoke();
		} catch (Exception e) {
			// The first mapping that matches wins, so the order in the configuration matters.
			result = findResultFromExceptions(invocation.getProxy().getConfig().getExceptionMappings(), e);
			if (result == null) {
				throw e;
			}
			if (e instanceof ServiceException) {
				ServiceException se = (ServiceException) e;
				String errorMessage = se.getMessage();
				// With no direct message, the text is looked up from the error key and params in
				// the current locale.
				if (errorMessage == null) {
					String key = se.getErrorKey();
					errorMessage = MessageUtils.getMessage(key, se.getParams(), Struts2Helper
							.getCurrentLocale());
				}
				// The original exception becomes the cause of a new ServiceException that carries
				// the resolved text.
				invocation.getStack().push(new ExceptionHolder(new ServiceException(errorMessage, e)));
			}
		}
		return result;
	}

	/**
	 * 将Object[]数组转化为String数组.
	 */
	String[] toStringArray(Object[] objArr) {
		// A null array gives null. Null elements become "" rather than "null".
		if (objArr == null) {
			return null;
		}
		String[] result = new String[objArr.length];
		for (int i = 0; i < objArr.length; i++) {
			Object obj = objArr[i];
			result[i] = (obj == null) ? "" : obj.toString();
		}
		return result;
	}

	/**
	 * 在异常对照表中查找真实异常对应的result，如果没有配置则返回null.
	 * 
	 * @param exceptionMappings 异常结构
	 * @param e 服务期异常
	 * @return 需要展示的异常错误页面
	 */
	protected String findResultFromExceptions(List<ExceptionMappingConfig> exceptionMappings, Exception e) {
		for (ExceptionMappingConfig expConfig : exceptionMappings) {
			if (hasConfiged(expConfig.getExceptionClassName(), e.getClass())) {
				return expConfig.getResult();
			}
		}
		return null;
	}

	/**
	 * 是否有配置以及配置的异常名称.
	 */
	boolean hasConfiged(String configExceptionName, Class<?> throwExceptionClass) {
		// Walks up from the thrown class and stops at Throwable, so Throwable itself is never
		// compared.
		while (!Throwable.class.equals(throwExceptionClass)) {
			// 不管是哪一层父类配置过即可
			if (throwExceptionClass.getName().indexOf(configExceptionName) > -1) {
				return true;
			}
			throwExceptionClass = throwExceptionClass.getSuperclass();
		}
		return false;
	}

}
