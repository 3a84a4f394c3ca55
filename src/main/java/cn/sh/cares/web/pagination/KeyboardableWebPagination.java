/*
 * Renders a pagination bar with first and last entries around a window of numbered pages. An
 * optional script makes the left and right arrow keys move to the previous and next page. All four
 * getHtmlPageToolbar overloads end in the one that takes printJs, which prepends the getJs output
 * when asked and then builds the bar from localized message patterns. getPageIndexRange picks the
 * window, and three fixed pages at either end are added with a separator when the window is far
 * from them.
 */
package cn.sh.cares.web.pagination;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.io.resource.PatternResourceBundleMessageSource;
import cn.sh.cares.core.pagination.Pagination;
import cn.sh.cares.core.utils.StringUtils;

import java.util.Locale;
import java.util.Map;

public class KeyboardableWebPagination extends AbstractWebPagination {

	private static final long serialVersionUID = -2736493271081597925L;
	/**
	 * A single message source is shared by all instances; the markup of each fragment comes from
	 * these patterns.
	 */
	private static final PatternResourceBundleMessageSource PAGEBAR_MESSAGE_RESOURCE = new PatternResourceBundleMessageSource("framework_resources.KeyboardableWebPagination.properties");
	
	public KeyboardableWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
		super(url, param, totalCount, startIndex, pageSize);
	}
	
	public KeyboardableWebPagination(String url, String param, Pagination pagination) {
		super(url, param, pagination.getTotalCount(), pagination.getStartIndex(), pagination.getPageSize());
	}

	/**
	 * The script defines pagination__goto, which navigates to a given start index, and installs
	 * the body's key handler. Key 37 (left arrow) goes to the previous start index and key 39
	 * (right arrow) goes to the next one.
	 */
	public String getJs(Map<String, Object> additionalParams) {
		StringBuilder js = new StringBuilder();
		js.append("<script type=\"text/javascript\">\n")
		.append("\tfunction pagination__goto(startIndex) {\n")
		.append("\t\twindow.location.href=").append(getUrlAndParam(additionalParams)).append(";\n")
		.append("\t}\n")
		.append("\tdocument.getElementsByTagName('body')[0].onkeyup = function(eventTag) {\n")
		.append("\t\tvar event = eventTag||window.event;\n")
		.append("\t\tif(event.keyCode==37) {\n");
		
		// On the first page this branch stays empty, so the left arrow does nothing; the right
		// arrow behaves the same way on the last page.
		if (hasPreviousPage()) {
			js.append("\t\t\tpagination__goto(" + getPreviousIndex() + ");\n");
		}
		
		js.append("\t\t} else if(event.keyCode==39) {\n");
		if (hasNextPage()) { 
			js.append("\t\t\tpagination__goto(" + getNextIndex() + ");\n");
		}
		
		js.append("\t\t}\n");
		js.append("\t}\n");
		js.append("</script>\n");
		
		return js.toString();
	}

	/**
	 * Returns a JavaScript string expression; startIndex is the parameter of pagination__goto and
	 * is concatenated in at run time, with extra parameters appended after "&".
	 */
	private String getUrlAndParam(Map<String, Object> additionalParams) {
		StringBuilder urlAndParam = new StringBuilder();
		urlAndParam.append("\"").append(getUrl()).append("?").append(START_NAME).append("=\" + startIndex + \"");
		String param = cleanParam(additionalParams, getTotalCount());
		if (StringUtils.hasText(param)) {
			urlAndParam.append("&").append(param);
		}
		urlAndParam.append("\"");
		return urlAndParam.toString();
	}

	public String getHtmlPageToolbar(Locale locale, boolean printJs, Map<String, Object> additionalParams) {
		// With printJs false the bar has no arrow-key navigation, since the HTML holds only first
		// and last entries around the numbered pages.
		StringBuilder html = new StringBuilder(printJs ? getJs(additionalParams) : "");
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.totalcount",
				new Object[] { getTotalCount(), getPageSize() }, locale));

		int currentPage = getCurrentPage();
		String linkParam = cleanParam(additionalParams, getTotalCount());

		if (hasPreviousPage()) {
			// The first-page pattern takes no arguments, so it carries no URL or start index from
			// this code.
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.firstpage", null, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.disablefirstpage", null, locale));
		}

		int pageCount = getPageCount();
		if (pageCount > 0 && currentPage > 0) {
			if (currentPage < 5) {
				PageIndexRange range = getPageIndexRange(currentPage, pageCount, 3);

				fillSequencePagebar(range, currentPage, linkParam, html, locale);
				if (pageCount - range.getEnd() > 4) {
					fillLastPages(linkParam, 3, html, locale);
				}
			} else if (currentPage >= 5 && currentPage < pageCount - 5){
				// From page 10 on, span 6 replaces span 3 and the window shrinks by three pages;
				// with a default range of 10, page 12 gets 10 to 13 instead of 9 to 15.
				PageIndexRange range = null;
				
				if (currentPage < 10) {
					range = getPageIndexRange(currentPage, pageCount, 3);
				} else {
					range = getPageIndexRange(currentPage, pageCount, 6);
				}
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
			// The last-page pattern receives only the start index of the last page.
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.lastpage", new String[]{String.valueOf(getLastStartIndex())}, locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.disablelastpage", null, locale));
		}

		return html.toString();
	}

	@Override
	public String getHtmlPageToolbar(Locale locale, Map<String, Object> additionalParams) {
		// These overloads always print the script; the boolean overload uses the JVM default
		// locale.
		return getHtmlPageToolbar(locale, true, additionalParams);
	}

	@Override
	public String getHtmlPageToolbar(Locale locale) {
		return getHtmlPageToolbar(locale, true, null);
	}
	
	public String getHtmlPageToolbar(boolean printJs) {
		return getHtmlPageToolbar(Locale.getDefault(), printJs, null);
	}

	/**
	 * Each link message gets only the start index and page number, and the current page gets only
	 * its number.
	 */
	private void fillSequencePagebar(PageIndexRange range, int currentPage, String linkParam, 
			StringBuilder html, Locale locale) {
		for (int i = range.getStart(); i <= range.getEnd(); i++) {
			if (i != currentPage) {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.pageno",
						new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i)},
						locale));
			} else {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.currentpage",
						new String[] { String.valueOf(i) }, locale));
			}
		}
	}

	private void fillFirstPages(String linkParam, int span, StringBuilder html, Locale locale) {
		for (int i = 1; i <= span; i++) { 
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.pageno",
					new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i)}, locale));
		}
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.span", null, locale));
	}

	private void fillLastPages(String linkParam, int span, StringBuilder html, Locale locale) {
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.span", null, locale));
		// pageCount here is the inherited value, so the loop lists the last span pages ending at
		// the final page.
		for (int i = pageCount - span + 1; i <= pageCount; i++) { 
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.pageno",
					new String[] { String.valueOf(getStartIndexByPageIndex(i)), String.valueOf(i) }, locale));
		}
	}
	
	/**
	 * With a default range of 10 and span 6 the window holds 4 pages; page 12 of 30 gives 12-2=10
	 * to 12+2-1=13, because an even count ends one page early.
	 */
	private PageIndexRange getPageIndexRange(int currentPage, int pageCount, int span) {
		int newShowPageCount = GlobalConfig.getDefaultPageRange() - span;
		int startPageIndex = currentPage - newShowPageCount / 2;
		int endPageIndex = (newShowPageCount % 2 == 0) ? currentPage + newShowPageCount / 2 - 1 : currentPage + newShowPageCount / 2;
		
		// Page 1 of 30 with 4 pages first gives -1 to 2. The pages below 1 are moved to the top,
		// so the window becomes 1 to 4.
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
		if (startPageIndex < 1) {
			startPageIndex = 1;
		}
		if (endPageIndex > pageCount) {
			endPageIndex = pageCount;
		}

		return new PageIndexRange(startPageIndex, endPageIndex);
	}
}
