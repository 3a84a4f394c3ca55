/*
 * Drives server-side paging and sorting for a Listbox or Grid. onCreate resolves the container and
 * up to two Paginal controls, sizes a shared OrderablePagination from the first Paginal or the
 * global default, then attaches paging and sort listeners. The public onQuery, paging events and
 * sort events all end in the private onQuery, which runs the subclass's executeQuery with that
 * shared object, shows the returned list, copies the total count to both paginals and, for the
 * public onQuery only, returns them to the first page. Sort listeners replace ZK's own comparators
 * with NotSortComparator, so the order comes only from the query.
 */
package cn.sh.cares.web.zk.controller;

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

/**
 * ZK分页Controller抽象类
 * 子类必须实现executeQuery方法
 * 如果是Listbox中没有分页功能，需要实现getPaginal()以便能够执行查询
 *  如果需要在onQuery后面作一些执行，需覆写onAfterQuery()
 *  如果需要在onQuery之前作一些判断，需覆写onBeforeQuery()，并在该方法中返回true/false
 *  以判断是否需要继续执行下面操作。
 */
public abstract class PaginationController extends BaseController {
	
	/** 数据容器控件 可以为Listbox/Grid */
	private Component paginationContainer;
	/**
	 * Null when no fellow "paginal" exists; paging start indexes then stay at 0.
	 */
	private Paginal paginal;	//分页器
	/**
	 * Optional second pager kept on the same page as the first.
	 */
	private Paginal paginal2;	//第2组件
	/**
	 * Shared by every query; carries the start index, page size, total count and sorters into
	 * executeQuery.
	 */
	private OrderablePagination orderablePagination;	//排序分页参数类
	
	/* (non-Javadoc)
	 * @see cn.sh.cares.web.zk.controller.BaseController#onCreate(org.zkoss.zk.ui.event.Event)
	 */
	public void onCreate(Event e) throws Exception{
		super.onCreate(e);
		paginationContainer = getPaginationContainer();
		paginal = getPaginal();
		paginal2 = getPaginal2();
		if (paginal != null) {	//如果设置了分页控件，则创建的分页参数页数等于分页
			// Built with the pager's page size as its last argument, so the first query matches
			// the pager.
			orderablePagination = new OrderablePagination(0, 0, paginal.getPageSize());
		} else {	//否则，使用系统配置的默认页数
			orderablePagination = new OrderablePagination(0, 0, GlobalConfig.getDefaultPageSize());
		}
		// 注册各种事件
		registerEvents();
	}

	/**
	 * 注册各种事件
	 * @throws Exception
	 */
	public void registerEvents() throws Exception {
		// Containers of other types get no sort listeners but can still be queried.
		if(paginationContainer instanceof Listbox){
			visitListbox((Listbox) paginationContainer);
		}else if(paginationContainer instanceof Grid){
			visitGrid((Grid) paginationContainer);
		}
		if(paginal != null){
			registerPaginalListener(paginal);
		}
		if(paginal2 != null){
			registerPaginalListener(paginal2);
		}
	}
	
	/**
	 * 注册分页监听器
	 * @throws Exception
	 */
	private void registerPaginalListener(Paginal targetPaginal) throws Exception {
		// Keeps both pagers in step: clicking page 3 on paginal2 sets paginal to page 3 before the
		// query reads paginal's active page.
		targetPaginal.addEventListener("onPaging", new EventListener(){
			@Override
			public void onEvent(Event event) throws Exception {
				//如果触发事件为当前分页器，那么就并设置另一个分页器
				if (event.getTarget().equals(paginal) && paginal2 != null) {
					paginal2.setActivePage(paginal.getActivePage());
				} else if (event.getTarget().equals(paginal2) && paginal != null) {
					paginal.setActivePage(paginal2.getActivePage());
				}
				executeQueryOnPaging();
			}
		});
	}

	/**
	 * 各监听器，分页，排序后处理
	 */
	private void executeQueryOnPaging() {
		if (paginal != null) {
			int iActivePage = paginal.getActivePage();
			// Example: page size 20 and active page 3 give a start index of 60.
			orderablePagination.setStartIndex(caculateStartIndex(iActivePage));
		}
		onQuery(false);
		// Returns the start index to 0 so a later button query begins at the first row.
		orderablePagination.setStartIndex(0);
	}
	
	/**
	 * 按钮事件，完成对Listbox和grid根据搜索条件组装查询，并执行更新
	 */
	public void onQuery(){
		onQuery(true);
	}

	/**
	 * 具体业务逻辑处理
	 * @param resetActivePage
	 */
	private void onQuery(boolean resetActivePage) {
		// When onBeforeQuery returns false, the model, pagers and pagination stay unchanged.
		if(!onBeforeQuery()) return;

		// Cleared before each query, so executeQuery must set the total count or both pagers show
		// a total of 0.
		orderablePagination.setTotalCount(0);
		if(paginal != null){
			// Picks up a page size changed on the pager since the last query.
			orderablePagination.setPageSize(paginal.getPageSize());
		}
		if(paginationContainer instanceof Listbox){
			// The true flag makes the model live over the returned list instead of a copy.
			final BindingListModelList model = new BindingListModelList(executeQuery(orderablePagination), true);
			Listbox listbox = (Listbox) paginationContainer;
			listbox.setModel(model);
			listbox.invalidate();
		} else if (paginationContainer instanceof Grid){
			final BindingListModelList model = new BindingListModelList(executeQuery(orderablePagination), true);
			Grid grid = (Grid) paginationContainer;
			grid.setModel(model);
			grid.invalidate();
		}
		if(paginal != null){
			// Read after executeQuery, so it reflects whatever total that method stored.
			paginal.setTotalSize(orderablePagination.getTotalCount());
		}
		if(paginal2 != null){
			paginal2.setTotalSize(orderablePagination.getTotalCount());
		}
		// Only the public onQuery passes true; paging and sorting keep the current page.
		if(resetActivePage){
			if (paginal != null) {
				paginal.setActivePage(0);
			}
			if (paginal2 != null) {
				paginal2.setActivePage(0);
			}
		}

		onAfterQuery();
	}
	
	/**
	 * 需要实现查询语句
	 * @param paging
	 * @return
	 */
	protected abstract List<?> executeQuery(OrderablePagination paging);

	/**
	 *   根据activePage值 计算开始索引位置
	 * @param activePage
	 * @return
	 */
	private int caculateStartIndex(int activePage){
		// Called only when paginal is non-null.
		return paginal.getPageSize() * activePage;
	}
	
	/**
	 * 需要实现获取分页容器组件,可以为Listbox,Grid
	 */
	protected abstract Component getPaginationContainer();
	
	/**
	 * 获取分页组件，如果需要分页的时候，应该覆写该方法
	 */
	protected Paginal getPaginal(){
		// Fellow ids "paginal" and "paginal2" are the defaults; a missing fellow gives null and
		// turns that pager off.
		return (Paginal) self.getFellowIfAny("paginal");
	}
	
	/**
	 * getPaginal2
	 * @return
	 */
	protected Paginal getPaginal2(){
		return (Paginal) self.getFellowIfAny("paginal2");
	}
	
	/**
	 * 查询后需要处理的事件
	 */
	protected void onAfterQuery(){
		
	}
	
	/**
	 * 在查询之前，需要处理的动作
	 * @return	true: 可以继续执行查询
	 - false: 不能继续查询操作
	 */
	protected boolean onBeforeQuery(){
		return true;
	}
	
	/**
	 * 遍历Listbox中listhead 定义了注释为sort的列进行与查询结合后的操作
	 * @param listbox
	 */
	private void visitListbox(final Listbox listbox){
		if(paginal != null){
			// Shows as many rows as one page holds.
			listbox.setRows(paginal.getPageSize());
		}
		// Needs a Listhead; its children are taken to be Listheaders.
		List<Listheader> heads = listbox.getListhead().getChildren();
		for(final Listheader header: heads){
			// Only headers that already have a comparator get the no-op one, so headers without a
			// comparator stay unsortable.
			if(header.getSortAscending() != null){
				header.setSortAscending(new NotSortComparator());
			}
			if(header.getSortDescending() != null){
				header.setSortDescending(new NotSortComparator());
			}
			header.addEventListener("onSort", new EventListener(){
				@Override
				public void onEvent(Event event) throws Exception {
					// The value of the "sort" annotation is passed on as the order-by field; a
					// header without it does nothing on sort.
					Annotation ann = header.getAnnotation("sort");
					if(ann != null){
						String orderBy = ann.getAttribute("value"); 
						// Listheader.onSort() runs after this listener and flips the direction:
						// ascending to descending, any other to ascending.
						executeSortQuery(orderBy, "ascending".equals(header.getSortDirection()) ? "descending" : "ascending");
					}
				}
			});
		}
	}

	/**
	 * 遍历Grid 注释为sort的列进行与查询结合后的操作。
	 * @param grid
	 */
	private void visitGrid(final Grid grid){
		// Needs a Columns element; its children are taken to be Columns.
		List<Column> columns = grid.getColumns().getChildren();
		for(final Column column: columns){
			if(column.getSortAscending() != null){
				column.setSortAscending(new NotSortComparator());
			}
			if(column.getSortDescending() != null){
				column.setSortDescending(new NotSortComparator());
			}
			column.addEventListener("onSort", new EventListener(){
				@Override
				public void onEvent(Event event) throws Exception {
					Annotation ann = column.getAnnotation("sort");
					if(ann != null){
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
	 * 执行排序查询
	 * @param orderBy
	 * @param sortDirection
	 * @throws Exception
	 */
	private void executeSortQuery(String orderBy, String sortDirection) throws
	Exception{
		if(orderBy != null){
			// Keeps only one sorter at a time, so a new sort replaces the previous column's.
			orderablePagination.removeAllSorters();
			// "ascending" adds an ascending sorter; "descending", "natural" or blank add a
			// descending one; any other value adds none.
			if ("ascending".equals(sortDirection)) {
				orderablePagination.addSorters(Sorter.asc(orderBy));
			} else if ("descending".equals(sortDirection)
					|| "natural".equals(sortDirection) || StringUtils.isBlank(sortDirection)) {
				orderablePagination.addSorters(Sorter.desc(orderBy));
			}
			// Re-runs the query at the current active page instead of going back to the first
			// page.
			executeQueryOnPaging();
		}
	}
}
