package cn.sh.cares.web.filter;

import cn.sh.cares.core.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

public abstract class AbstractUrlsFilter implements Filter {

	public void destroy() {
		EXCLUDE_URL_PATTERN_S.clear();
		EXCLUDE_URL_PATTERN_S = null;
	}

	/**
	 * Reads the "excludeUrls" init parameter as a list of Ant-style patterns. Blank tokens are
	 * dropped, and a missing parameter means nothing is excluded.
	 */
	public void init(FilterConfig fc) throws ServletException {
		String strExcludeUrls = fc.getInitParameter("excludeUrls");
		if (StringUtils.hasText(strExcludeUrls)) {
			String[] excludeUrls = StringUtils.tokenizeToStringArray(strExcludeUrls.trim());
			for (String excludeUrl : excludeUrls) {
				if (StringUtils.hasText(excludeUrl)) {
					EXCLUDE_URL_PATTERN_S.add(excludeUrl);
				}
			}
		}	
	}
	
	protected boolean isExcludeUrl(String requestUrl){
		if (EXCLUDE_URL_PATTERN_S.isEmpty()) {
			return false;
		}
		for (String urlPattern : EXCLUDE_URL_PATTERN_S) {
			if (pm.match(urlPattern, requestUrl)) {
				return true;
			}
		}
		return false;
	}
	
	private Set<String> EXCLUDE_URL_PATTERN_S = new HashSet<String>();
	private PathMatcher pm = new AntPathMatcher();

}
