/*
 * Builds a seven-row city table in an in-memory H2 database and reads one sorted page of it into
 * City beans through DefaultSqlExecution. It prints those rows, then renders a page toolbar from
 * the same pagination object, so the toolbar uses the values the query left in it. Last, it runs
 * three ConverterRegistry calls; the last one fails on purpose to show the ConvertException path.
 */
package cn.sh.cares.example;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.converter.ConverterRegistry;
import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.dao.core.helper.SqlHelper;
import cn.sh.cares.dao.jdbc.DefaultSqlExecution;
import cn.sh.cares.web.pagination.ScrollWebPagination;

/**
 * The library as an application joins it: JDBC paging on H2 in Oracle mode, a page bar, and converters.
 */
public class Example {

	public static void main(String[] args) {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs.
		// DriverManagerDataSource opens a new connection for each call, so without it the table
		// would be gone between statements.
		DefaultSqlExecution sql = new DefaultSqlExecution(new DriverManagerDataSource("jdbc:h2:mem:example;MODE=Oracle;DB_CLOSE_DELAY=-1"));
		sql.executeSql("CREATE TABLE city (id NUMBER PRIMARY KEY, name VARCHAR2(40))");
		String[] names = {"Shanghai", "Beijing", "Hangzhou", "Suzhou", "Nanjing", "Wuxi", "Ningbo"};
		for (int i = 0; i < names.length; i++) {
			sql.executeSql("INSERT INTO city (id, name) VALUES (?, ?)", i + 1, names[i]);
		}

		// The second page of three, sorted by name; the total is unknown, so it is counted first.
		OrderablePagination page = new OrderablePagination(0, 3, 3);
		page.addSorters(Sorter.asc("name"));
		List<City> cities = sql.queryForWrapBeanListBySql(City.class,
				"SELECT id, name FROM city" + SqlHelper.createOrderBySqlStatement(page.getSorters()), null, page);
		for (City city : cities) {
			System.out.println(city.getId() + " " + city.getName());
		}
		// Built after the query, from the values the query left in page; the empty string means
		// there are no request parameters to carry into the links.
		ScrollWebPagination bar = new ScrollWebPagination("/cities.do", "", page.getTotalCount(), page.getStartIndex(), page.getPageSize());
		System.out.println(bar.getHtmlPageToolbar(Locale.ENGLISH));

		// The twenty-digit value is beyond the range of long, so it goes through the BigInteger
		// converter registered in ConverterRegistry.
		System.out.println(ConverterRegistry.convert("12345678901234567890", BigInteger.class));
		System.out.println(ConverterRegistry.convert("2026-12-17", java.sql.Date.class));
		try {
			// Integer has no registered converter, so the text is parsed as a number; any
			// RuntimeException from that parsing arrives here as a ConvertException.
			ConverterRegistry.convert("not a number", Integer.class);
		} catch (ConvertException e) {
			System.out.println("ConvertException: " + e.getMessage());
		}
	}

	public static class City {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
