/*
 * Immutable pair of the first and last page numbers for a toolbar's page buttons; nothing checks
 * that start is at most end.
 */
package cn.sh.cares.web.pagination;

/**
 * 页码按钮的区间(开始页码和结束页码，均包含)
 */
public class PageIndexRange {

	private final int start;
	private final int end;

	public PageIndexRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
