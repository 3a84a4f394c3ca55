/*
 * Adds an ordered list of sorters to Pagination, which the example turns into the ORDER BY of a
 * paged query, plus an end index for rownum-style paging.
 */
package cn.sh.cares.core.pagination;

import cn.sh.cares.core.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 可排序的分页信息，排序器按加入的顺序排列。
 */
public class OrderablePagination extends Pagination {

	private static final long serialVersionUID = -1766389427264187367L;

	/**
	 * Insertion order is kept and duplicates are allowed; getSorters returns the sorters in that
	 * order.
	 */
	private final List<Sorter> sorters = new ArrayList<Sorter>();

	public OrderablePagination(int totalCount, int startIndex, int pageSize) {
		super(totalCount, startIndex, pageSize);
	}

	/** 加入排序器，null元素被跳过 **/
	public void addSorters(Sorter... sorters) {
		if (sorters != null) {
			for (Sorter sorter : sorters) {
				if (sorter != null) {
					this.sorters.add(sorter);
				}
			}
		}
	}

	public void removeAllSorters() {
		sorters.clear();
	}

	public Sorter[] getSorters() {
		// Each call returns a new array, so changing the result leaves this list untouched; an
		// empty list returns the shared constant instead.
		return sorters.isEmpty() ? Constants.EMPTY_SORTER_ARRAY : sorters.toArray(new Sorter[sorters.size()]);
	}

	/** 本页最后一条记录之后的位置（不超过总记录数），用于rownum分页 **/
	public int getEndIndex() {
		// E.g. start 3, size 3, total 7 gives 6; start 6 gives min(9, 7) = 7. While the total is
		// unknown (below 1), the result is at most that total, not a page end.
		return Math.min(getStartIndex() + getPageSize(), getTotalCount());
	}

	@Override
	public String toString() {
		return super.toString() + sorters;
	}
}
