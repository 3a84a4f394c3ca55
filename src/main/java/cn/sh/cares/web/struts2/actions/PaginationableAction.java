/*
 * Base for list actions that page and sort query results. The request-bound fields pageSize,
 * sortName and sortDesc feed a Sorter and a pagination object that is built by reflection from the
 * class named in GlobalConfig. The subclass's callback runs its query against that object, which
 * is then stored as a request attribute. A QueryCallback path applies only the sort, without
 * paging.
 */
package cn.sh.cares.web.struts2.actions;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.core.utils.RequestUtils;
import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.web.pagination.AbstractWebPagination;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.springframework.util.ClassUtils;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class PaginationableAction extends Struts2BaseAction {
	/** 允许选择的页大小数组 **/
	protected static int[] pageSizes = GlobalConfig.getPageSizeArray();
	
	// Set once by the static block below from the configured class name; every overload that takes
	// no class argument uses it.
	protected static Class<? extends AbstractWebPagination> DEFAULT_PAGINATION_CLASS;
	
	/**
	 * 分页接口.
	 */
	protected interface PaginationQueryCallback {
		/**
		 * 查询方法.
		 * @param pagination
		 * @return
		 * @throws Exception
		 */
		List query(OrderablePagination pagination) throws Exception;
	}
	
	/**
	 * 查询接口.
	 */
	protected interface QueryCallback {
		/**
		 * 查询方法.
		 * @param sorter
		 * @return
		 * @throws Exception
		 */
		List query(Sorter sorter) throws Exception;
	}

	/** 页大小 **/
	protected int pageSize = GlobalConfig.getDefaultPageSize();

	/** 排序字段的名字 **/
	protected String sortName;

	/** 如果降序排序，那么此值为true，否则false(默认为升序排序) **/
	protected boolean sortDesc;
	
	/** 判断是否进行分页查询 **/
	protected boolean paginationable = true;
	
	private static final long serialVersionUID = -5909679802987077258L;

	/** 按配置加载默认的分页类 **/
	static {
		// If the configured class cannot be loaded, class initialisation fails, so this action and
		// all of its subclasses fail to load.
		try {
			DEFAULT_PAGINATION_CLASS = (Class<? extends AbstractWebPagination>) ClassUtils.forName(GlobalConfig.getPaginationClassname());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isPaginationable() {
		return paginationable;
	}

	public void setPaginationable(boolean paginationable) {
		this.paginationable = paginationable;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int[] getPageSizes() {
		return pageSizes;
	}

	public boolean isSortDesc() {
		return sortDesc;
	}

	public void setSortDesc(boolean sortDesc) {
		this.sortDesc = sortDesc;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	/**
	 * 使用默认分页类生成分页对象.
	 * 
	 * @return OrderablePagination
	 */
	protected OrderablePagination newOrderablePagination() throws Exception {
		return newOrderablePagination(DEFAULT_PAGINATION_CLASS, getPageSize());
	}

	/**
	 * 使用默认分页类生成分页对象.
	 * 
	 * @param paramPageSize
	 *            页大小
	 * @return OrderablePagination
	 */
	protected OrderablePagination newOrderablePagination(int paramPageSize) throws Exception {
		return newOrderablePagination(DEFAULT_PAGINATION_CLASS, paramPageSize);
	}
	
	/**
	 * 生成分页对象.
	 * @param paginationClass
	 * @return
	 * @throws Exception
	 */
	protected OrderablePagination newOrderablePagination(Class<? extends AbstractWebPagination> paginationClass) throws Exception {
		return newOrderablePagination(paginationClass, pageSize);
	}

	/**
	 * 生成分页对象.
	 * @param paginationClass
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	protected OrderablePagination newOrderablePagination(Class<? extends AbstractWebPagination> paginationClass, int pageSize) throws Exception {
		// The pagination class must declare a public constructor taking (String, String, int, int,
		// int). The arguments are, in order: the request URI; the request parameters re-encoded as
		// a query string in the web encoding; the total count and start offset read from request
		// parameters (each 0 when absent); and the page size.
		Constructor constructor = ClassUtils.getConstructorIfAvailable(paginationClass, new Class[] { String.class, String.class, int.class,  int.class, int.class });
		HttpServletRequest request = ServletActionContext.getRequest();
		AbstractWebPagination awp = (AbstractWebPagination) constructor.newInstance(
				request.getRequestURI(),
				RequestUtils.generateEncodeQueryString((Map) request.getParameterMap(), GlobalConfig.getDefaultWebEncoding()),
				RequestUtils.getIntParameter(request, AbstractWebPagination.TOTAL_COUNT_ATTRIBUTE, 0),
				RequestUtils.getIntParameter(request, AbstractWebPagination.START_NAME, 0), 
				pageSize);
		// The sort chosen by the request is attached here, so the pagination carries getSorter()'s
		// result, which is null when no sortName is given.
		awp.addSorters(getSorter());
		return awp;
	}

	protected Sorter getSorter() {
		// A blank or null sortName means no sorting; sortName "name" with sortDesc true gives a
		// descending Sorter on name.
		return StringUtils.hasText(getSortName()) ? new Sorter(getSortName(), isSortDesc()) : null;
	}

	protected void bindOrderablePagination(String paginationAttributeName, OrderablePagination pagination) {
		// Stored on the request, not the session, so it is visible only while rendering the
		// current request.
		ServletActionContext.getRequest().setAttribute(paginationAttributeName, pagination);
	}

	/**
	 * 分页查询.
	 * @param paginationQueryCallback
	 * @return
	 * @throws Exception
	 */
	protected List queryWithPagination(PaginationQueryCallback paginationQueryCallback) throws Exception {
		// Every queryWithPagination overload ends in the four-argument version. Missing arguments
		// default to the PAGER_ATTRIBUTE name, getPageSize() and DEFAULT_PAGINATION_CLASS.
		return queryWithPagination(AbstractWebPagination.PAGER_ATTRIBUTE, getPageSize(), DEFAULT_PAGINATION_CLASS, paginationQueryCallback);
	}
	
	/**
	 * 分页查询.
	 * @param pageSize
	 * @param paginationQueryCallback
	 * @return
	 * @throws Exception
	 */
	protected List queryWithPagination(int pageSize, PaginationQueryCallback paginationQueryCallback) throws Exception {
		return queryWithPagination(AbstractWebPagination.PAGER_ATTRIBUTE, pageSize, DEFAULT_PAGINATION_CLASS, paginationQueryCallback);
	}
	/**
	 * 分页查询.
	 * 
	 * @param paginationAttributeName
	 * @param paginationQueryCallback
	 * @return
	 * @throws Exception
	 */
	protected List queryWithPagination(String paginationAttributeName, PaginationQueryCallback paginationQueryCallback) throws Exception {
		return queryWithPagination(paginationAttributeName, getPageSize(), DEFAULT_PAGINATION_CLASS,
				paginationQueryCallback);
	}

	/**
	 * 分页查询.
	 * 
	 * @param paginationClass
	 *            分页类
	 * @param paginationQueryCallback
	 * @return
	 * @throws Exception
	 */
	protected List queryWithPagination(Class<? extends AbstractWebPagination> paginationClass,
			PaginationQueryCallback paginationQueryCallback) throws Exception {
		return queryWithPagination(AbstractWebPagination.PAGER_ATTRIBUTE, getPageSize(),
				paginationClass, paginationQueryCallback);
	}
	
	/**
	 * 分页查询.
	 * 
	 * @param paginationAttributeName
	 * @param pageSize
	 * @param paginationClass
	 *            分页类
	 * @param paginationQueryCallback
	 * @return
	 * @throws Exception
	 */
	protected List queryWithPagination(String paginationAttributeName, int pageSize, Class<? extends AbstractWebPagination> paginationClass,
			PaginationQueryCallback paginationQueryCallback) throws Exception {
		// The pagination is built before the query and bound after it, so the request attribute
		// holds the object in the state the callback left it. If the callback throws, nothing is
		// bound.
		OrderablePagination pagination = newOrderablePagination(paginationClass, pageSize);
		List result = paginationQueryCallback.query(pagination);
		bindOrderablePagination(paginationAttributeName, pagination);
		return result;
	}
	protected List query(QueryCallback queryCallback)
		throws Exception {
		// No pagination object is built here; the callback receives only the Sorter, which may be
		// null.
		return queryCallback.query(getSorter());
	}
}
