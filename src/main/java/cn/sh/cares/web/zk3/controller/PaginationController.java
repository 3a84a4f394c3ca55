/*
 * Base controller that fills a Listbox or Grid one page at a time from the subclass's
 * executeQuery, driven by an OrderablePagination that holds the start index, page size, sorters
 * and total count. onCreate builds that pagination and wires sort listeners on the headers and
 * onPaging listeners on up to two paginal components, which are kept on the same page. onQuery()
 * starts from the first page. Paging and sorting keep the current page and reset the start index
 * to zero afterwards. The total count is cleared before each query and copied to the paginals
 * after it, so executeQuery must set it.
 */
package cn.sh.cares.web.zk3.controller;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.web.zk.comparator.NotSortComparator;

import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.SortEvent;
import org.zkoss.zk.ui.metainfo.Annotation;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Column;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.ext.Paginal;

public abstract class PaginationController extends BaseController {

	private Component paginationContainer;
	private Paginal paginal;
	private Paginal paginal2;
	private OrderablePagination orderablePagination;

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onCreate(Event e) throws Exception {
		super.onCreate(e);
		paginationContainer = getPaginationContainer();

		paginal = getPaginal();
		paginal2 = getPaginal2();

		if (paginal != null) {
			// The page size comes from the first paginal when present, otherwise from the global
			// default.
			orderablePagination = new OrderablePagination(0, 0, paginal.getPageSize());
		} else {
			orderablePagination = new OrderablePagination(0, 0, GlobalConfig.getDefaultPageSize());
		}

		registerEvents();
	}

	public void registerEvents() throws Exception {
		if (paginationContainer instanceof Listbox) {
			visitListbox((Listbox) paginationContainer);
		} else if (paginationContainer instanceof Grid) {
			visitGrid((Grid) paginationContainer);
		}
		if (paginal != null) {
			registerPaginalListener(paginal);
		}
		if (paginal2 != null) {
			registerPaginalListener(paginal2);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void registerPaginalListener(Paginal apaginal) throws Exception {
		apaginal.addEventListener("onPaging", new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				// Clicking one paginal moves the other to the same page before the data is
				// reloaded.
				if (event.getTarget().equals(paginal) && paginal2 != null) {
					paginal2.setActivePage(paginal.getActivePage());
				} else if (event.getTarget().equals(paginal2) && paginal != null) {
					paginal.setActivePage(paginal2.getActivePage());
				}
				executeQueryOnPaging();
			}
		});
	}

	private void executeQueryOnPaging() throws Exception {
		if (paginal != null) {
			// The start index is page size times active page; for example, page size 20 on active
			// page 2 starts at record 40.
			int iActivePage = paginal.getActivePage();
			orderablePagination.setStartIndex(caculateStartIndex(iActivePage));
		}
		onQuery(false);
		// Resetting afterwards means a later onQuery() starts at the first record, since it never
		// sets the start index itself.
		orderablePagination.setStartIndex(0);
	}

	public void onQuery() {
		onQuery(true);
	}

	private void onQuery(boolean resetActivePage) {
		// A false return cancels the query and leaves the model and paginals as they were.
		if (!onBeforeQuery()) {
			return;
		}
		orderablePagination.setTotalCount(0);
		if (paginationContainer instanceof Listbox) {
			Listbox listbox = (Listbox) paginationContainer;
			listbox.setModel(new BindingListModelList(executeQuery(orderablePagination), true));
			// invalidate forces the container to redraw with the new model.
			listbox.invalidate();
		} else if (paginationContainer instanceof Grid) {
			Grid grid = (Grid) paginationContainer;
			grid.setModel(new BindingListModelList(executeQuery(orderablePagination), true));
			grid.invalidate();
		}
		if (paginal != null) {
			paginal.setTotalSize(orderablePagination.getTotalCount());
		}
		if (paginal2 != null) {
			paginal2.setTotalSize(orderablePagination.getTotalCount());
		}
		// True only for onQuery(): a fresh search jumps to the first page, while paging and
		// sorting keep the page shown.
		if (resetActivePage) {
			if (paginal != null) {
				paginal.setActivePage(0);
			}
			if (paginal2 != null) {
				paginal2.setActivePage(0);
			}
		}
		onAfterQuery();
	}

	private int caculateStartIndex(int activepage) {
		return paginal.getPageSize() * activepage;
	}

	protected abstract List<?> executeQuery(OrderablePagination pagination);

	protected abstract Component getPaginationContainer();

	protected Paginal getPaginal() {
		return (Paginal) self.getFellowIfAny("paginal");
	}

	protected Paginal getPaginal2() {
		return (Paginal) self.getFellowIfAny("paginal2");
	}

	protected void onAfterQuery() {
	}

	protected boolean onBeforeQuery() {
		return true;
	}

	@SuppressWarnings("unchecked")
	private void visitListbox(Listbox listbox) {
		if (paginal != null) {
			// Listbox rows match the page size so each page fills the box; grids get no such step.
			listbox.setRows(paginal.getPageSize());
		}
		List<Listheader> heads = listbox.getListhead().getChildren();
		for (final Listheader header : heads) {
			// Only comparators that are already set get replaced with NotSortComparator, so
			// headers without sorting keep none.
			if (header.getSortAscending() != null) {
				header.setSortAscending(new NotSortComparator());
			}
			if (header.getSortDescending() != null) {
				header.setSortDescending(new NotSortComparator());
			}
			header.addEventListener("onSort", new EventListener() {
				@Override
				public void onEvent(Event event) throws Exception {
					// Only headers with a "sort" annotation trigger a query; its value becomes the
					// order-by name.
					Annotation ann = header.getAnnotation("sort");
					if (ann != null) {
						String orderBy = ann.getAttribute("value");
						// Listheader.onSort() runs after this listener and flips the direction:
						// ascending to descending, any other to ascending.
						executeSortQuery(orderBy, "ascending".equals(header.getSortDirection()) ? "descending" : "ascending");
					}
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void visitGrid(Grid grid) {
		List<Column> columns = grid.getColumns().getChildren();
		for (final Column column : columns) {
			if (column.getSortAscending() != null) {
				column.setSortAscending(new NotSortComparator());
			}
			if (column.getSortDescending() != null) {
				column.setSortDescending(new NotSortComparator());
			}
			column.addEventListener("onSort", new EventListener() {
				@Override
				public void onEvent(Event event) throws Exception {
					Annotation ann = column.getAnnotation("sort");
					if (ann != null) {
						String orderBy = ann.getAttribute("value");
						// Column.onSort(SortEvent) runs after this listener and sorts in the event's
						// direction.
						executeSortQuery(orderBy, ((SortEvent) event).isAscending() ? "ascending" : "descending");
					}
				}
			});
		}
	}

	/**
	 * The new sorter replaces any earlier ones. A blank or "natural" direction sorts descending,
	 * and a null order-by does nothing. The requery keeps the current active page.
	 */
	private void executeSortQuery(String orderBy, String sortDirection) throws Exception {
		if (orderBy != null) {
			orderablePagination.removeAllSorters();
			if ("ascending".equals(sortDirection)) {
				orderablePagination.addSorters(Sorter.asc(orderBy));
			} else if ("descending".equals(sortDirection) || "natural".equals(sortDirection) || StringUtils.isBlank(sortDirection)) {
				orderablePagination.addSorters(Sorter.desc(orderBy));
			}
			executeQueryOnPaging();
		}
	}

}
