/*
 * Renders a column header as a link that sorts the pager's list by that column. The link flips the
 * current sort direction. doStartTag caches the request and writes the opening <a> with the sort
 * parameters. doEndTag closes the link only when a pager was found.
 */
package cn.sh.cares.web.tag;

import cn.sh.cares.core.utils.RequestUtils;
import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.web.pagination.AbstractWebPagination;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SortTag extends TagSupport {

	private static final long serialVersionUID = 3873951257577336617L;

	private String column;

	private HttpServletRequest request;

	String url = "#";

	public void setColumn(String column) {
		this.column = column;
	}

	@Override
	public int doStartTag() throws JspException {
		// Cached for the helper methods, so they must only run after doStartTag.
		request = (HttpServletRequest) pageContext.getRequest();
		// Reset on every start, because doEndTag decides from url whether an <a> was opened.
		url = "#";
		AbstractWebPagination pagination = getAbstractWebPagination();
		if (pagination != null) {
			try {
				// 获得pageUrl
				url = pagination.getUrl();
				pageContext.getOut().write(getStartAHref(pagination));
			} catch (IOException e) {
				throw new JspException(e);
			}
		}
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		try {
			if (!"#".equals(url)) // 当url不为"#"时
				pageContext.getOut().write("</a>");
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}

	AbstractWebPagination getAbstractWebPagination() {
		return (AbstractWebPagination) request.getAttribute(AbstractWebPagination.PAGER_ATTRIBUTE);
	}

	/**
	 * 获得a标签的HTML标签.
	 */
	String getStartAHref(AbstractWebPagination pagination) {
		StringBuilder out = new StringBuilder();

		boolean sortDesc = extractSortDesc();
		// The arrow appears only on the column named by the current sortName. It shows ▲ when the
		// link will ask for descending order.
		if (column.equals(request.getParameter("sortName"))) {
			if (sortDesc) {
				out.append("▲");
			} else {
				out.append("▼");
			}
		}
		out.append("<a class=\"titleLink\" href=\"").append(url).append("?").append(
				getParams(StringUtils.replaceNullString(column), String.valueOf(sortDesc))).append("\">");
		return out.toString();
	}

	boolean extractSortDesc() {
		String sortDescStr = request.getParameter("sortDesc");
		// Flips the current direction. A missing or blank value gives true, "true" gives false and
		// "false" gives true.
		return (StringUtils.isBlank(sortDescStr)) ? true : !Boolean.parseBoolean(sortDescStr);
	}

	String getParams(String sortName, String sortDesc) {
		// The pager's own query parameters are kept, and sortName and sortDesc are overwritten
		// with this column's values.
		Map paramMap = RequestUtils.parseRequestParameters(getAbstractWebPagination().getParam());
		paramMap.put("sortName", sortName);
		paramMap.put("sortDesc", sortDesc);
		return RequestUtils.generateQueryString(paramMap);
	}

}
