package cn.sh.cares.web.zk3.controller;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.zkoss.zk.ui.Component;

import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.web.zk.ZkPage;

public class PaginationControllerTest {

	/** Pages /zk3/paged.zul; its request parameter c names the container, a Listbox or a Grid */
	public static class Paged extends PaginationController {
		static String query;

		protected List<?> executeQuery(OrderablePagination p) {
			query = p.getStartIndex() + " " + Arrays.toString(p.getSorters());
			p.setTotalCount(10);
			return Arrays.asList("b" + p.getStartIndex(), "a" + p.getStartIndex());
		}

		protected Component getPaginationContainer() {
			return getComponent(Component.class, getRequestParameter("c"));
		}
	}

	@Test
	public void pagesAndSortsOnTheServer() throws Exception {
		for (String c : new String[] { "box", "grid" }) {
			ZkPage p = new ZkPage("/zk3/paged.zul?c=" + c);
			// the button forwards onClick=onQuery to the controller
			assertTrue(p.fire("query", "onClick", null).contains("\"totalSize\",10"));
			assertEquals("0 []", Paged.query);
			p.fire("paginal", "onPaging", "{\"\":2}");
			assertEquals("4 []", Paged.query);
			// the header shows ascending, and ZK keeps the rows in the order of the query
			String r = p.fire(c + "Name", "onSort", "{\"\":true}");
			assertTrue(r, r.matches("(?s).*sortDirection:'ascending'.*'b4'.*'a4'.*"));
			assertEquals("4 [name asc]", Paged.query);
			p.fire(c + "Name", "onSort", "{\"\":false}");
			assertEquals("4 [name desc]", Paged.query);
			p.fire("paginal2", "onPaging", "{\"\":3}");
			assertEquals("6 [name desc]", Paged.query);
			p.fire("query", "onClick", null);
			assertEquals("0 [name desc]", Paged.query);
		}
	}
}
