/*
 * Resolves the locale for a request and pins it in the HTTP session under the session key used by
 * the Struts2 i18n interceptor, so the first resolved value is reused on later calls; the
 * no-argument form uses the request bound to the current action.
 */
package cn.sh.cares.web.struts2;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

public abstract class Struts2Helper {
	public static Locale getCurrentLocale(HttpServletRequest request) {
		return getCurrentLocale(request, true);
	}

	public static Locale getCurrentLocale(HttpServletRequest request, boolean configPrior) {
		HttpSession session = request.getSession(true);
		Locale sessionLocale = (Locale) session.getAttribute("WW_TRANS_I18N_LOCALE");
		// Only on a first lookup does this fall back to the browser locale, then the JVM default,
		// and store the result.
		if (sessionLocale == null) {
			sessionLocale = request.getLocale();
			if (sessionLocale == null)
				sessionLocale = Locale.getDefault();

			session.setAttribute("WW_TRANS_I18N_LOCALE", sessionLocale);
		}
		return sessionLocale;
	}

	public static Locale getCurrentLocale() {
		return getCurrentLocale(ServletActionContext.getRequest());
	}
}
