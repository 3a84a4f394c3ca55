/*
 * Runs DefaultSqlExecution against an in-memory H2 database in Oracle mode, rebuilding a five-row
 * item table before each test. The tests cover list, unique and bean-mapped queries, and paged
 * queries that count rows only when the total is unknown. They also cover updates and batches, a
 * stored function call through a Java alias, and reading the database time.
 */
package cn.sh.cares.dao.jdbc;

import static org.junit.Assert.*;

import cn.sh.cares.core.pagination.Pagination;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DefaultSqlExecutionTest {

	/**
	 * It is public and static so that H2 can bind it as the twice function through create alias.
	 */
	public static int twice(int value) {
		return value * 2;
	}

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the table
	 * made in setUp survives.
	 */
	private final DefaultSqlExecution dao = new DefaultSqlExecution(new DriverManagerDataSource("jdbc:h2:mem:dao_jdbc;MODE=Oracle;DB_CLOSE_DELAY=-1"));

	public static class Item {
		private int id;
		private String name;
		public void setId(int id) { this.id = id; }
		public void setName(String name) { this.name = name; }
	}

	@Before
	public void setUp() {
		// Dropping the table first gives each test the same five rows, whatever an earlier test
		// deleted.
		dao.executeBatchSql(new String[] { "drop table if exists item", "create table item(id number(9) primary key, name varchar2(20))" });
		dao.executeBatchSql("insert into item values (?, ?)", new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				ps.setInt(1, i + 1);
				ps.setString(2, "n" + (i + 1));
			}
			public int getBatchSize() {
				return 5;
			}
		});
	}

	@Test
	public void queriesPagesUpdatesAndCallsOnOracleMode() {
		assertEquals(Arrays.asList("n1", "n2", "n3", "n4", "n5"), dao.queryForListBySql(String.class, "select name from item order by id"));
		Object[] row = (Object[]) dao.queryForListBySql(Object[].class, "select id, name from item where id = ?", new Object[] { 2 }).get(0);
		assertEquals("n2", row[1]);
		assertEquals(5, dao.queryForUniqueObjectBySql(Number.class, "select count(*) from item").intValue());
		assertEquals("none", dao.queryForUniqueObjectBySql(String.class, "select name from item where id = ?", new Object[] { 9 }, "none"));
		assertEquals("n3", dao.queryForWrapBeanBySql(Item.class, "select id, name from item where id = ?", new Object[] { 3 }).name);

		// unknown total: counted first, then one page
		Pagination page = new Pagination(0, 1, 2);
		List<Item> items = dao.queryForWrapBeanListBySql(Item.class, "select id, name from item where id > ? order by id", new Object[] { 0 }, page);
		assertEquals(5, page.getTotalCount());
		assertEquals(2, items.size());
		assertEquals(2, items.get(0).id);
		assertEquals(3, items.get(1).id);

		assertEquals(1, dao.executeSql("update item set name = ? where id = ?", "x", 1));
		// After the update, only ids 4 and 5 are above 3, so two rows are deleted.
		assertEquals(2, dao.executeSql("delete from item where id > 3"));
		assertArrayEquals(new int[] { 1, 1 }, dao.executeBatchSql(Arrays.asList("delete from item where id = 1", "delete from item where id = 2")));
		assertEquals(Arrays.asList("n3"), dao.queryForListBySql(String.class, "select name from item"));

		// Maps the static twice method above to an SQL function so that the callable statement can
		// call it.
		dao.executeSql("create alias if not exists twice for \"" + getClass().getName() + ".twice\"");
		assertEquals(42, dao.executeProcedure("{? = call twice(?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cs) throws SQLException {
				cs.registerOutParameter(1, Types.INTEGER);
				cs.setInt(2, 21);
				cs.execute();
				return cs.getInt(1);
			}
		}));

		Date now = dao.getDbTime();
		// Allows up to a minute of difference between the database clock and the local clock.
		assertTrue(Math.abs(now.getTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void knownTotalIsNotCountedAgainAndNullParamsAreAccepted() {
		// A nonzero total is taken as known: offset 4 with size 2 returns only id 5, and the total
		// stays 99 without a count.
		Pagination page = new Pagination(99, 4, 2);
		assertEquals(5, dao.queryForWrapBeanListBySql(Item.class, "select id from item order by id", null, page).get(0).id);
		assertEquals(99, page.getTotalCount());
		assertEquals(5, dao.executeSql("update item set name = 'y'", (Object[]) null));
	}
}
