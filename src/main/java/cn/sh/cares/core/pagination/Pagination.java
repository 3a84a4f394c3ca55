/*
 * Mutable holder for a page request: the total count, a zero-based start index and the page size.
 * Nothing is validated, so zero and negative values are stored as given, and subclasses derive
 * further values from these three.
 */
package cn.sh.cares.core.pagination;

import java.io.Serializable;

/**
 * 分页信息：总记录数、起始记录（从0开始）和每页记录数。总记录数小于1表示未知。
 */
public class Pagination implements Serializable {

	private static final long serialVersionUID = 3214561783259862815L;

	private int totalCount;
	private int startIndex;
	private int pageSize;

	public Pagination(int totalCount, int startIndex, int pageSize) {
		// The fields are assigned directly, not through the setters, so a subclass override of
		// setTotalCount does not run here; AbstractWebPagination calls it again after super().
		this.totalCount = totalCount;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String toString() {
		// E.g. "Pagination[totalCount=7, startIndex=3, pageSize=3]"; it uses the simple name of
		// the runtime class, so subclasses show their own name.
		return getClass().getSimpleName() + "[totalCount=" + totalCount + ", startIndex=" + startIndex + ", pageSize=" + pageSize + "]";
	}
}
