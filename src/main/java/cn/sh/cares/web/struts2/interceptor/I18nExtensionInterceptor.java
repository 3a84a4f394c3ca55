/*
 * Chooses the locale for each request and stores it in the session. An explicit locale parameter
 * wins and sets a session flag. Until that flag is set, the browser's preferred locale is copied
 * into the session whenever it differs. The chosen or session locale is then saved for the
 * invocation before the action runs.
 */
package cn.sh.cares.web.struts2.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.I18nInterceptor;
import com.opensymphony.xwork2.util.LocalizedTextUtil;

import java.util.Locale;
import java.util.Map;

import org.apache.struts2.ServletActionContext;

/**
 * 扩展struts2默认的I18nInterceptor.
 * <p>
 * 默认情况下可以通过request请求修改国际化语言，本扩展添加拦截器， 既可以实现通过request。
 * <p>
 * 还可以拦截器缓存，缓存只会启作用一次，如果当前request指定了语言，会自动更新。
 */
public class I18nExtensionInterceptor extends I18nInterceptor {

	private static final long serialVersionUID = -5767952457533858336L;

	/** 标记如果当前是因为request而进行的i18n修改. */
	private static String KEY_REQUESTED_LOCALE = "cn.sh.cares.framework.web.struts2.interceptor.KEY_REQUESTED_LOCALE";

	@Override
	@SuppressWarnings("unchecked")
	public String intercept(final ActionInvocation invocation) throws Exception {
		// Without a session nothing is chosen or saved, and the action runs with its default
		// locale.
		Map session = invocation.getInvocationContext().getSession();
		if (session != null) {
			Locale locale = getParameterLocale(invocation.getInvocationContext());
			if (locale != null) {
				session.put(attributeName, locale);
				// Once this flag is set, the browser locale is ignored for the rest of the
				// session.
				session.put(KEY_REQUESTED_LOCALE, Boolean.TRUE);
			} else {
				Boolean hasSetRequestedLocale = (Boolean) session.get(KEY_REQUESTED_LOCALE);
				if (hasSetRequestedLocale == null || !hasSetRequestedLocale.booleanValue()) {
					// 浏览器i18n指定的首选语言
					Locale browserLocale = ServletActionContext.getRequest().getLocale();
					Object sessionLocale = session.get(attributeName);
					if (browserLocale != null) {
						// locale is set only when the browser locale differs from the stored one.
						// Otherwise it stays null and the session value is saved below.
						if (!browserLocale.equals(sessionLocale)) {
							session.put(attributeName, browserLocale);
							locale = browserLocale;
						}
					}
				}
			}
			// The locale requested or changed by this request is saved; otherwise the session's, so a
			// requested locale also holds for the later requests of the session.
			if (locale != null && locale instanceof Locale) {
				saveLocale(invocation, locale);
			} else if (session.get(attributeName) instanceof Locale) {
				saveLocale(invocation, (Locale) session.get(attributeName));
			}
		}
		return invocation.invoke();
	}

	/**
	 * 从{@link ActionContext}中解析request传入的参数i18n信息.
	 */
	@SuppressWarnings("unchecked")
	protected Locale getParameterLocale(ActionContext ac) {
		Map params = ac.getParameters();

		// remove takes the parameter out of the map, so later steps that read the parameters do
		// not see it.
		Object requested_locale = params.remove(parameterName);
		// A one-element array, the usual form of a request parameter, is unwrapped to its single
		// value.
		if (requested_locale != null && requested_locale.getClass().isArray()
				&& ((Object[]) requested_locale).length == 1) {
			requested_locale = ((Object[]) requested_locale)[0];
		}
		if (requested_locale == null)
			return null;

		// A string is parsed by LocalizedTextUtil, with the JVM default locale as the fallback.
		if (requested_locale instanceof Locale)
			return (Locale) requested_locale;
		else
			return LocalizedTextUtil.localeFromString(requested_locale.toString(), Locale.getDefault());
	}

}
