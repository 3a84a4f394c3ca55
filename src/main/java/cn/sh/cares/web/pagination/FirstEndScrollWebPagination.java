/*
 * Renders an HTML pagination bar: first, previous, next and last links, a window of numbered page
 * links around the current page, and a jump-to-page script. getHtmlPageToolbar builds everything
 * into one StringBuilder from localized message patterns, filling in the URL, start index, extra
 * parameters and page number. getPageIndexRange picks the window of page numbers. fillFirstPages
 * and fillLastPages add three fixed pages at either end, with a separator, when the window sits
 * far from them. Page numbers start at 1, while links carry the row start index derived from the
 * page number.
 */
package cn.sh.cares.web.pagination;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.io.resource.PatternResourceBundleMessageSource;
import cn.sh.cares.core.pagination.Pagination;
import cn.sh.cares.core.utils.StringUtils;

import java.util.Locale;
import java.util.Map;

public class FirstEndScrollWebPagination extends AbstractWebPagination {

	private static final long serialVersionUID = -3179385328029409596L;
	/**
	 * A single message source is shared by all instances; every fragment of the bar, including its
	 * markup, comes from these patterns.
	 */
	private static final PatternResourceBundleMessageSource PAGEBAR_MESSAGE_RESOURCE = new PatternResourceBundleMessageSource("framework_resources.FirstEndScrollWebPagination.properties");
	
	public FirstEndScrollWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
		super(url, param, totalCount, startIndex, pageSize);
	}
	
	public FirstEndScrollWebPagination(String url, String param, Pagination pagination) {
		super(url, param, pagination.getTotalCount(), pagination.getStartIndex(), pagination.getPageSize());
	}

	@Override
	public String getHtmlPageToolbar(Locale locale, Map<String, Object> additionalParams) {
		StringBuilder html = new StringBuilder();
		// The script is written first so that the jump function exists before the location control
		// appended at the end.
		html.append(getDirectLocationJs(additionalParams));
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
				"cn.sh.cares.common.pagination.totalcount", new Object[] { getTotalCount(), getPageSize() }, locale));

		// The same cleaned parameter string goes into every link, so each link keeps the caller's
		// extra parameters.
		String linkParam = StringUtils.replaceNullString(cleanParam(additionalParams, getTotalCount()));
		int pageCount = getPageCount();
		int currentPage = getCurrentPage();

		if (hasPreviousPage()) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
					"cn.sh.cares.common.pagination.firstpage", new String[] { url, linkParam }, locale));
			// The last argument is the previous page number, floored at 0 when currentPage is not
			// positive.
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
					"cn.sh.cares.common.pagination.previouspage", new String[] { url, getPreviousIndex() + "", linkParam, currentPage > 0 ? currentPage - 1 + "" : 0 + "" }, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
					"cn.sh.cares.common.pagination.disablefirstpage", null, locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
					"cn.sh.cares.common.pagination.disablepreviouspage", null, locale));
		}

		// There are three layouts: below page 5 only a tail of last pages may follow the window,
		// in the middle both ends may be added, and near the end only the head.
		if (pageCount > 0 && currentPage > 0) {
			if (currentPage < 5) {
				PageIndexRange range = getPageIndexRange(currentPage, pageCount,
						3);

				fillSequencePagebar(range, currentPage, linkParam, html, locale);
				// The last three pages appear only when more than four pages follow the window, so
				// at least two pages hide behind the separator; for example, window end 7 with 12
				// pages shows 10 to 12 and hides 8 and 9.
				if (pageCount - range.getEnd() > 4) {
					fillLastPages(linkParam, 3, html, locale);
				}
			} else if (currentPage >= 5 && currentPage < pageCount - 5){
				PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);

				// Pages 1 to 3 are added only when the window starts at page 5 or later, so at
				// least page 4 lies behind the separator.
				if (range.getStart() > 4) {
					fillFirstPages(linkParam, 3, html, locale);
				}

				fillSequencePagebar(range, currentPage, linkParam, html, locale);
				if (pageCount - range.getEnd() > 4) {
					fillLastPages(linkParam, 3, html, locale);
				}
			} else {
				PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);
				
				if (range.getStart() > 4) {
					fillFirstPages(linkParam, 3, html, locale);
				}

				fillSequencePagebar(range, currentPage, linkParam, html, locale);
			}
		}

		if (hasNextPage()) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
					"cn.sh.cares.common.pagination.nextpage", new Object[] { url, getNextIndex() + "", linkParam, currentPage + 1 + "" },
					locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
					"cn.sh.cares.common.pagination.lastpage", new Object[] { url, getLastStartIndex() + "", linkParam, pageCount + "" },
					locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
					"cn.sh.cares.common.pagination.disablenextpage", null, locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage(
					"cn.sh.cares.common.pagination.disablelastpage", null, locale));
		}

		// The jump-to-page control is appended only when there is at least one page.
		if (pageCount > 0) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.loacation", null, locale));
		}

		return html.toString();
	}

	/**
	 * Builds the script for pagination__location. The function reads the page number from the
	 * element just before the clicked button and refocuses it unless the number is within
	 * 1..pageCount. Otherwise it navigates to start index pagesize*(pageNo-1); for example, page 3
	 * with a page size of 20 goes to start index 40.
	 */
	private String getDirectLocationJs(Map<String, Object> additionalParams) {
		StringBuilder js = new StringBuilder();
		js.append("<script type=\"text/javascript\">\n")
				.append("\tfunction pagination__location(buttonEle) {\n")
				.append("\t\tvar pageNoEle = buttonEle.previousSibling;\n")
				.append("\t\tvar pageNo=")
				.append("parseInt(pageNoEle.value, 10)").append(";\n")
				.append("\t\tif(isNaN(pageNo) || pageNo < 1 || pageNo > ").append(getPageCount()).append(") {\n")
				.append("\t\t\tpageNoEle.focus();\n")
				.append("\t\t\tpageNoEle.select();\n")
				.append("\t\t\treturn;\n")
				.append("\t}\n")
				.append("\t\tvar pagesize=").append(getPageSize()).append(
						";\n")
				.append("\t\tvar startIndex=").append(
						"pagesize * (pageNo - 1)").append(";\n")
				.append("\t\twindow.location.href=").append(
						getUrlAndParam(additionalParams)).append(";\n")
				.append("\t}\n")
				.append("</script>\n");
		return js.toString();
	}
	
    /**
     * Returns a JavaScript string expression, not a plain URL. The quotes are placed so that the
     * script's startIndex variable is concatenated in at run time, giving
     * "url?<START_NAME>="+startIndex+"&extra".
     */
    protected String getUrlAndParam(Map<String, Object> additionalParams) {
		StringBuilder urlAndParam = new StringBuilder();
		urlAndParam.append("\"").append(getUrl()).append("?")
				.append(START_NAME).append("=\"+startIndex+\"");
		
		String param = cleanParam(additionalParams, getTotalCount());
		if (StringUtils.hasText(param)) {
			urlAndParam.append("&").append(param);
		}
		urlAndParam.append("\"");
		return urlAndParam.toString();
	}

	/**
	 * Emits pages range.start to range.end inclusive; the current page uses the non-link pattern
	 * with only its number.
	 */
	private void fillSequencePagebar(PageIndexRange range, int currentPage, 
			String linkParam, StringBuilder html, Locale locale) {
		for (int i = range.getStart(); i <= range.getEnd(); i++) {
			if (i != currentPage) {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.pageno",
						new String[] { url, getStartIndexByPageIndex(i) + "", linkParam, String.valueOf(i) }, locale));
			} else {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.currentpage",
						new Object[] { i }, locale));
			}
		}
	}

	private void fillFirstPages(String linkParam, int span, StringBuilder html, Locale locale) {
		for (int i = 1; i <= span; i++) { 
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.pageno",
					new String[] { url, getStartIndexByPageIndex(i) + "", linkParam, String.valueOf(i) }, locale));
		}
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.span", null, locale));
	}

	/**
	 * pageCount here is the inherited value, so the loop lists the last span pages ending at the
	 * final page.
	 */
	private void fillLastPages(String linkParam, int span, StringBuilder html, Locale locale) {
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.span", null, locale));
		for (int i = pageCount - span + 1; i <= pageCount; i++) { 
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.pageno",
					new String[] { url, getStartIndexByPageIndex(i) + "", linkParam, String.valueOf(i) }, locale));
		}
	}
	
	private PageIndexRange getPageIndexRange(int currentPage, int pageCount, int span) {
		// The window holds the configured default page range minus span pages, so a larger span
		// gives a narrower window.
		int newShowPageCount = GlobalConfig.getDefaultPageRange() - span;
		int startPageIndex = currentPage - newShowPageCount / 2;
		// For an even count the window ends one page earlier so it still holds exactly that many
		// pages: 6 pages around page 10 gives 7 to 12.
		int endPageIndex = (newShowPageCount % 2 == 0) ? currentPage + newShowPageCount / 2 - 1 : currentPage + newShowPageCount / 2;
		
		// With a default range of 10 (7 pages), page 2 of 20 first gives -1 to 5. The pages lost
		// below 1 are moved to the top, so the window becomes 1 to 7.
		if (startPageIndex <= 0) {
			if (endPageIndex <= pageCount && endPageIndex + Math.abs(newShowPageCount / 2 -1) <= pageCount) {
				endPageIndex = endPageIndex + Math.abs(startPageIndex) + 1;
			} else {
				endPageIndex = pageCount;
			}
			startPageIndex = 1;
		} else if (endPageIndex > pageCount) {
			if (startPageIndex > 0 && startPageIndex - (endPageIndex - pageCount) > 0) {
				startPageIndex -= endPageIndex - pageCount;
			} else {
				startPageIndex = 1;
			}
			endPageIndex = pageCount;
		}
		// These final clamps keep the window inside 1..pageCount when there are fewer pages than
		// the window holds.
		if (startPageIndex < 1) {
			startPageIndex = 1;
		}
		if (endPageIndex > pageCount) {
			endPageIndex = pageCount;
		}

		return new PageIndexRange(startPageIndex, endPageIndex);
	}
}
