package cn.sh.cares.web.zk.comparator;

import java.util.Comparator;

/**
 * 去掉ZK内置排序比较器，以免影响自制分页后实现排序功能
 */
public class NotSortComparator implements Comparator<Object> {
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		//不作任何操作，去掉ZK内置排序
		return 0;
	}
}
