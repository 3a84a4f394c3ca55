/*
 * Base servlet filter that holds a set of Ant-style URL patterns read from the excludeUrls init
 * parameter. Subclasses call isExcludeUrl in their own filtering to skip requests that match.
 */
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
		excludeUrlPatterns.clear();
		excludeUrlPatterns = null;
	}

	public void init(FilterConfig fc) throws ServletException {
		String strExcludeUrls = fc.getInitParameter("excludeUrls");
		if (StringUtils.hasText(strExcludeUrls)) {
			// Tokens are split by the project StringUtils, blank ones are dropped, and duplicates
			// collapse in the set.
			String[] excludeUrls = StringUtils.tokenizeToStringArray(strExcludeUrls.trim());
			for (String excludeUrl : excludeUrls) {
				if (StringUtils.hasText(excludeUrl)) {
					excludeUrlPatterns.add(excludeUrl);
				}
			}
		}	
	}
	
	protected boolean isExcludeUrl(String requestUrl){
		if (excludeUrlPatterns.isEmpty()) {
			return false;
		}
		for (String urlPattern : excludeUrlPatterns) {
			if (pm.match(urlPattern, requestUrl)) {
				return true;
			}
		}
		return false;
	}
	
	private Set<String> excludeUrlPatterns = new HashSet<String>();
	private PathMatcher pm = new AntPathMatcher();

}
