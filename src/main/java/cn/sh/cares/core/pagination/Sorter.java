/*
 * Immutable pair of a property or column name and a sort direction, created through the asc and
 * desc factories; the name is stored unchecked and may be null.
 */
package cn.sh.cares.core.pagination;

import java.io.Serializable;

/**
 * 排序器：属性名（或列名）和排序方向。
 */
public class Sorter implements Serializable {

	private static final long serialVersionUID = -4510913414357906826L;

	private final String propertyName;
	private final boolean desc;

	public Sorter(String propertyName, boolean desc) {
		this.propertyName = propertyName;
		this.desc = desc;
	}

	public static Sorter asc(String propertyName) {
		return new Sorter(propertyName, false);
	}

	public static Sorter desc(String propertyName) {
		return new Sorter(propertyName, true);
	}

	public String getPropertyName() {
		return propertyName;
	}

	/** @return "asc"或"desc" **/
	public String getSortType() {
		// Returns the keyword in lower case, e.g. Sorter.desc("name").toString() gives "name
		// desc".
		return desc ? "desc" : "asc";
	}

	public boolean isAscending() {
		return !desc;
	}

	@Override
	public String toString() {
		return propertyName + " " + getSortType();
	}
}
