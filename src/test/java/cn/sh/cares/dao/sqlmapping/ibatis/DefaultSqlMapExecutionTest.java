/*
 * Tests DefaultSqlMapExecution against an in-memory H2 database in Oracle mode, using the sql maps
 * found under classpath dao/ibatis. The DAO is built once per class, and its mapping locations are
 * set before it is initialised. Each test then recreates the item table, so no rows carry over
 * from one test to the next. One test covers mapped insert, update, delete, a unique query and
 * sorted pagination. The other checks that statements in a batch stay out of the table until the
 * batch callback returns.
 */
package cn.sh.cares.dao.sqlmapping.ibatis;

import static org.junit.Assert.*;

import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.dao.sqlmapping.ExecuteBatchCallback;
import cn.sh.cares.dao.sqlmapping.SqlMapExecution;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DefaultSqlMapExecutionTest {

	private static DefaultSqlMapExecution dao;

	@BeforeClass
	public static void setUpClass() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections.
		// DriverManagerDataSource opens a fresh connection for each request, so without this
		// setting the table would vanish whenever the last connection closed.
		dao = new DefaultSqlMapExecution(new DriverManagerDataSource("jdbc:h2:mem:dao_ibatis;MODE=Oracle;DB_CLOSE_DELAY=-1"));
		// Item.hbm.xml lies beside the sql map and must be left out by SqlMapClientExtensionFactoryBean.
		dao.setMappingLocations(new PathMatchingResourcePatternResolver().getResources("classpath:dao/ibatis/*.xml"));
		// Called by hand because no container manages this instance, and it must come after the
		// locations are set.
		dao.afterPropertiesSet();
	}

	@Before
	public void setUp() {
		// Dropping before creating gives each test an empty table, whatever the previous test
		// left.
		dao.executeBatchSql(new String[] { "drop table if exists item", "create table item(id number(9) primary key, name varchar2(20))" });
	}

	private static Map<String, Object> item(int id, String name) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("id", id);
		item.put("name", name);
		return item;
	}

	private int rows() {
		// Counts with plain SQL through the outer DAO rather than the batch execution, so inside a
		// batch it shows what other callers see in the table.
		return dao.queryForUniqueObjectBySql(Number.class, "select count(*) from item").intValue();
	}

	@Test
	public void runsMappedStatementsAndSortedPages() {
		for (int i = 1; i <= 5; i++) {
			dao.insertBySqlMap("insertItem", item(i, "n" + i));
		}
		// Rows n1 to n5 exist at this point. The rename and the delete must each report one
		// affected row, which leaves n1, x2, n3 and n4.
		assertEquals(1, dao.updateBySqlMap("renameItem", item(2, "x2")));
		assertEquals(1, dao.deleteBySqlMap("deleteItem", 5));
		assertEquals("x2", dao.queryForUniqueObjectBySqlMap(String.class, "itemName", 2));

		// Only n1, n3 and n4 match n%, so the counted total is 3. Sorted descending they run n4,
		// n3, n1, and the page expected back is n3, n1.
		Map<String, Object> params = Collections.<String, Object> singletonMap("prefix", "n%");
		OrderablePagination op = new OrderablePagination(0, 1, 2);
		op.addSorters(Sorter.desc("name"));
		assertEquals(Arrays.asList("n3", "n1"), dao.queryForListWithPaginationBySqlMap(String.class, "itemPage", params, op));
		assertEquals(3, op.getTotalCount());
		// The caller's parameter map must come back with the same contents after paging.
		assertEquals(Collections.singletonMap("prefix", "n%"), params);

		// a known total is not counted again
		op = new OrderablePagination(1, 0, 2);
		// The pagination starts with a total of 1, and both the result and the total stay at one
		// row.
		assertEquals(Arrays.asList("n1"), dao.queryForListWithPaginationBySqlMap(String.class, "itemPage", params, op));
		assertEquals(1, op.getTotalCount());

		// A sort name that is more than a bare column name must be refused with
		// IllegalArgumentException.
		op.addSorters(Sorter.asc("name desc"));
		try {
			dao.queryForListWithPaginationBySqlMap(String.class, "itemPage", params, op);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void batchReachesTheTableOnlyAtItsEnd() {
		// A one-element array lets the anonymous callback hand the count back out.
		final int[] seen = new int[1];
		dao.executeBatchBySqlMap(new ExecuteBatchCallback() {
			public void doBatch(SqlMapExecution executableSql) {
				executableSql.insertBySqlMap("insertItem", item(1, "a"));
				executableSql.insertBySqlMap("insertItem", item(2, "b"));
				// Two inserts have been issued, yet the count must be 0, because the batch is
				// expected to reach the table only after doBatch returns.
				seen[0] = rows();
			}
		});
		assertEquals(0, seen[0]);
		assertEquals(2, rows());
	}
}
