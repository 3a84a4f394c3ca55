/*
 * Checks the SqlHelper builders for ORDER BY, IN and NOT IN fragments, count queries and order
 * removal. It also checks that a sort name or type carrying extra SQL makes
 * createOrderBySqlStatement throw IllegalArgumentException.
 */
package cn.sh.cares.dao.core.helper;

import static org.junit.Assert.*;

import cn.sh.cares.core.pagination.Sorter;

import java.util.Arrays;

import org.junit.Test;

public class SqlHelperTest {

	@Test
	public void buildsFragments() {
		assertEquals(" ORDER BY name asc,d.id desc", SqlHelper.createOrderBySqlStatement(new Sorter[] { Sorter.asc("name"), Sorter.desc("d.id") }));
		assertEquals("", SqlHelper.createOrderBySqlStatement(null));
		// With quoting on, nulls are left out and single quotes are doubled.
		assertEquals("name IN ('a','O''K')", SqlHelper.getSqlInStatement("name", Arrays.asList("a", null, "O'K"), true));
		assertEquals("id NOT IN (1,2)", SqlHelper.getSqlNotInStatement("id", Arrays.asList(1, 2), false));
		assertEquals("select count(*) from (select a from t)", SqlHelper.getCountSql("select a from t"));
		assertEquals("select a from t ", SqlHelper.removeOrders("select a from t ORDER  BY a desc"));
	}

	@Test
	public void rejectsOrderByInjection() {
		// Each bad sorter comes after a valid one, so the array is rejected even though its first
		// entry is valid.
		for (Sorter bad : new Sorter[] { Sorter.asc("name;drop table t"), Sorter.asc("1a"), new Sorter("a", false) {
			public String getSortType() {
				return "asc, b";
			}
		} }) {
			try {
				SqlHelper.createOrderBySqlStatement(new Sorter[] { Sorter.asc("ok"), bad });
				fail(bad.getPropertyName());
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
