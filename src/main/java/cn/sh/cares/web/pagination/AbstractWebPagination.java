/*
 * Pagination for web pages. It stores the link URL and the request's query string, and overrides
 * setTotalCount to keep pageCount in step with the total. Page numbers are derived from the start
 * index and the page size, and the navigation methods turn them back into start indexes.
 * cleanParam rebuilds the query string for toolbar links, which subclasses render in
 * getHtmlPageToolbar.
 */
package cn.sh.cares.web.pagination;

import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.utils.RequestUtils;

import java.util.Locale;
import java.util.Map;

/**
 * Web分页对象的基类：保存分页的URL和当前的请求参数，计算页数和页码，由子类生成分页工具条的HTML。
 * 页码从1开始。
 */
public abstract class AbstractWebPagination extends OrderablePagination {

	private static final long serialVersionUID = 5196783062417722208L;

	/** 保存分页对象的request属性名 **/
	public static final String PAGER_ATTRIBUTE = "pagination";

	/** 起始记录索引的请求参数名 **/
	public static final String START_NAME = "startIndex";

	/** 已知总记录数的请求参数名 **/
	public static final String TOTAL_COUNT_ATTRIBUTE = "totalCount";

	protected String url;

	/** 总页数，随setTotalCount更新 **/
	protected int pageCount;

	/**
	 * Kept raw and parsed again on each cleanParam call, so the stored string itself is never
	 * changed.
	 */
	private String param;

	/**
	 * @param url 分页的URL
	 * @param param 当前已编码的请求参数串
	 * @param totalCount 记录总数
	 * @param startIndex 当前页的开始索引(以0开始)
	 * @param pageSize 页面数据量
	 */
	public AbstractWebPagination(String url, String param, int totalCount, int startIndex, int pageSize) {
		super(totalCount, startIndex, pageSize);
		this.url = url;
		this.param = param;
		// Needed because Pagination's constructor assigns the total directly; without this call,
		// pageCount would stay 0 until the next setTotalCount.
		setTotalCount(totalCount);
	}

	/**
	 * additionalParams may be null; the one-argument overload passes null.
	 */
	public abstract String getHtmlPageToolbar(Locale locale, Map<String, Object> additionalParams);

	public String getHtmlPageToolbar(Locale locale) {
		return getHtmlPageToolbar(locale, null);
	}

	@Override
	public void setTotalCount(int totalCount) {
		super.setTotalCount(totalCount);
		// Ceiling division: total 7, size 3 gives 6/3+1 = 3, and total 6 gives 2. An unknown total
		// (below 1) or a page size below 1 gives 0.
		pageCount = totalCount > 0 && getPageSize() > 0 ? (totalCount - 1) / getPageSize() + 1 : 0;
	}

	public String getUrl() {
		return url;
	}

	public String getParam() {
		return param;
	}

	/**
	 * 链接的参数串：去掉原参数中的起始索引和总记录数，加入附加参数(同名时替换)和总记录数，不带前导的"?"或"&"。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected String cleanParam(Map<String, Object> additionalParams, int totalCount) {
		Map params = RequestUtils.parseRequestParameters(param);
		// Dropped so that each link can supply its own start index.
		params.remove(START_NAME);
		if (additionalParams != null) {
			// Additional parameters replace request parameters of the same name.
			params.putAll(additionalParams);
		}
		// Put last, so it wins even over an additional parameter of the same name.
		params.put(TOTAL_COUNT_ATTRIBUTE, String.valueOf(totalCount));
		return RequestUtils.generateQueryString(params);
	}

	public int getPageCount() {
		return pageCount;
	}

	/** @return 当前页码(从1开始)，页大小不大于0时为0 **/
	public int getCurrentPage() {
		// Uses integer division, e.g. a start of 3 or 4 with size 3 both give page 2.
		return getPageSize() > 0 ? getStartIndex() / getPageSize() + 1 : 0;
	}

	public boolean hasPreviousPage() {
		return getCurrentPage() > 1;
	}

	public boolean hasNextPage() {
		// While pageCount is 0, from an unknown total, there is never a next page.
		return getCurrentPage() < pageCount;
	}

	public int getPreviousIndex() {
		// On page 1 this asks for page 0, which getStartIndexByPageIndex clamps to a start of 0.
		return getStartIndexByPageIndex(getCurrentPage() - 1);
	}

	public int getNextIndex() {
		// Not capped at pageCount, e.g. on the last of 3 pages of size 3 it gives 9.
		return getStartIndexByPageIndex(getCurrentPage() + 1);
	}

	public int getLastStartIndex() {
		// E.g. 3 pages of size 3 give 6; a pageCount of 0 gives 0.
		return getStartIndexByPageIndex(pageCount);
	}

	/** @return 页码(从1开始)对应的开始索引，页码小于1时为0 **/
	public int getStartIndexByPageIndex(int pageIndex) {
		// E.g. page 3 with size 3 gives 6.
		return Math.max(pageIndex - 1, 0) * getPageSize();
	}
}
