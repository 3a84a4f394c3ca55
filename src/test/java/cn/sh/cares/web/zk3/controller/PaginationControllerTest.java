/*
 * Runs the shared paging and sorting scenario on /zk3/paged.zul with the web.zk3
 * PaginationController. executeQuery stores the start index and sorters for the scenario to
 * compare, sets a total of ten, and returns two rows tagged with the start index.
 */
package cn.sh.cares.web.zk3.controller;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.zkoss.zk.ui.Component;

import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.web.zk.ControllerScenarios;

public class PaginationControllerTest {

	/** Pages /zk3/paged.zul; its request parameter c names the container, a Listbox or a Grid */
	public static class Paged extends PaginationController {
		protected List<?> executeQuery(OrderablePagination p) {
			ControllerScenarios.query = p.getStartIndex() + " " + Arrays.toString(p.getSorters());
			p.setTotalCount(10);
			return Arrays.asList("b" + p.getStartIndex(), "a" + p.getStartIndex());
		}

		protected Component getPaginationContainer() {
			// The c request parameter names the Listbox or Grid the controller pages and sorts.
			return getComponent(Component.class, getRequestParameter("c"));
		}
	}

	@Test
	public void pagesAndSortsOnTheServer() throws Exception {
		ControllerScenarios.pagesAndSortsOnTheServer("/zk3");
	}
}
