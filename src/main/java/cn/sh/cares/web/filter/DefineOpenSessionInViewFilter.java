/*
 * Hibernate open-session-in-view filter that opens a session only for requests whose URI ends with
 * one of a comma-separated list of suffixes, by default .zul, .do and /zkau. Every other request
 * passes through without a session.
 */
package cn.sh.cares.web.filter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.orm.hibernate3.support.OpenSessionInViewFilter;

/**
 * Hibernate Open Session In View Filter<br>
 * 如果项目中同时有以下类型的请求:
 * <ul> 
 *     <li>/xxx.do</li> 
 *     <li>/xxx.zul</li> 
 *     <li>/zkau</li> 
 * </ul>
 * 请使用并且添加该类，可以避免出现在zkoss ajax请求阶段出现lazy的错误<br>   
 * 错误提示:org.hibernate.LazyInitializationException instructor cannot be initialized without a session <br>
 */
public class DefineOpenSessionInViewFilter extends OpenSessionInViewFilter {

	private String includeExtension = ".zul,.do,/zkau";
	private Set<String> includeExtesions = Collections.emptySet();

	protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {
		String requestUrl = request.getRequestURI();
		for (String includeExtesion: includeExtesions) {
			// Plain suffix test on the URI, which has no query string, so /app/list.do matches and
			// /app/logo.png does not.
			if (requestUrl.endsWith(includeExtesion)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void initFilterBean() throws ServletException {
		super.initFilterBean();
		// Runs after the includeExtension property has been set, and if that property is null or
		// blank the set stays empty and no request gets a session.
		if (includeExtension != null && includeExtension.trim().length() > 0) {
			String[] includeExtensionArray = includeExtension.split(",");
			if (includeExtensionArray != null && includeExtensionArray.length > 0) {
				includeExtesions = new HashSet<String>(Arrays.asList(includeExtensionArray));
			}
		}
	}

	public void setIncludeExtension(String includeExtension) {
		this.includeExtension = includeExtension;
	}
}
