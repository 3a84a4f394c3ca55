/*
 * Renders a paging toolbar as HTML by filling message templates from a properties bundle. It emits
 * a total-count line, then first and previous links, or disabled placeholders when there is no
 * previous page. Next come numbered page links in a window around the current page, then next and
 * last links, or disabled placeholders. Counts, start indexes and the current page come from the
 * inherited state set by the constructors. calculatePageIndexRange picks which page numbers the
 * window shows, sized by the global default page range.
 */
package cn.sh.cares.web.pagination;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.io.resource.PatternResourceBundleMessageSource;
import cn.sh.cares.core.pagination.Pagination;

import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * 带翻页到当前页面的工具条的Web分页对象,主要包含<<首页|上一页| 1 2 3 4 5| 下一页|末尾页>>等分页按钮和页码按钮
 * </p>
 * @see AbstractWebPagination
 */
public class ScrollWebPagination extends AbstractWebPagination {

	private static final long serialVersionUID = -6601337063177889284L;

	/**
	 * Templates are looked up by key and locale, and each link receives url, start index, extra
	 * query string and page number as positional arguments, so placeholders in the bundle must
	 * follow that order.
	 */
	private static final PatternResourceBundleMessageSource PAGEBAR_MESSAGE_RESOURCE = new PatternResourceBundleMessageSource(
			"framework_resources.ScrollWebPagination.properties");

	/**
	 * 使用url,参数名(页面按钮的url [此参数名仅用于页码参数名称，如startIndex],完整的URL样式如:
	 * url?参数名=[页码按钮对应的startIndex值]),以及分页参数构造分页工具对象
	 * @param url 分页的URL
	 * @param param 分页的URL参数参数名称
	 * @param totalCount 消息记录总数
	 * @param startIndex 当前显示的记录的开始索引(以0开始)
	 * @param pageSize 页面数据量
	 */
	public ScrollWebPagination(String url, String param, int totalCount,
			int startIndex, int pageSize) {
		super(url, param, totalCount, startIndex, pageSize);
	}
	
	/**
	 * 使用url,参数名(页面按钮的url [此参数名仅用于页码参数名称，如startIndex],完整的URL样式如:
	 * url?参数名=[页码按钮对应的startIndex值]),以及用分页对象的参数构造分页工具对象
	 * @param url 分页的URL
	 * @param param 分页的URL参数参数名称
	 * @param pagination 分页参数对象
	 */
	public ScrollWebPagination(String url, String param,Pagination pagination) {
		super(url, param, pagination.getTotalCount(), pagination.getStartIndex(), pagination.getPageSize());
	}

	@Override
	public String getHtmlPageToolbar(Locale locale,Map<String, Object> additionalParams) {
		StringBuilder html = new StringBuilder();
		// 显示记录总数和每页条数
		html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.totalcount", new Object[]{Integer.valueOf(getTotalCount()),Integer.valueOf(getPageSize())}, locale));
		// 如果有依赖参数，构造参数字符串，如param1=value1&param2=value2...&
		String linkParam = cleanParam(additionalParams,getTotalCount());
		// Read once, then used both to mark the current page inside the window and to compute the
		// page numbers shown on the previous and next links.
		int currentPage = getCurrentPage();
		//显示首页和上一页的按钮
		if(hasPreviousPage()){
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.firstpage",new String[]{url,linkParam},locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.previouspage",new String[]{url,getPreviousIndex()+"",linkParam,(currentPage  > 0) ? (currentPage - 1) + "":"0"},locale));
		}else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.disablefirstpage",null,locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.disablepreviouspage",null,locale));
		}
		PageIndexRange pageRange=this.calculatePageIndexRange(getPageCount(), currentPage);
		for (int i = pageRange.getStart(); i <= pageRange.getEnd(); i++) {
			if (i != currentPage) {
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.pageno",new String[]{url,getStartIndexByPageIndex(i)+"",linkParam,i+""},locale));
			} else {
				// 当前页的样式独立出来
				html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.currentpage", new Object[]{i}, locale));
			}
		}
		// 下一页,末尾页按钮
		if (hasNextPage()) {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.nextpage",new String[]{url,getNextIndex()+"",linkParam,(currentPage+1)+""},locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.lastpage",new String[]{url,getLastStartIndex()+"",linkParam,pageCount+""},locale));
		} else {
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.disablenextpage",null,locale));
			html.append(PAGEBAR_MESSAGE_RESOURCE.getMessage("cn.sh.cares.common.pagination.disablelastpage",null,locale));
		}
		return html.toString();
	}
	/**
	 * 计算当前显示的分页按钮区间
	 * @param pageCount 共几页
	 * @param currentPage 当前页
	 * @return 返回分页按钮的开始页码和结束页码
	 */
   PageIndexRange calculatePageIndexRange(int pageCount,int currentPage){
	   // Example with a window of 5 (odd) at page 2 of 10: start is 0 and end is 4, then start is
	   // not positive so end shifts by 1 to 5 and start becomes 1, giving pages 1..5.
	   int start=1;
	   int end=0;
	   int pageRange=GlobalConfig.getDefaultPageRange();
	   // Even sizes put one fewer page before the current page than after it, so both branches
	   // span exactly pageRange pages: size 6 at page 9 gives 7..12.
	   if(pageRange%2==0){
		   start=(currentPage-(pageRange/2-1));
	   }
	   else {
		   start=(currentPage-pageRange/2);
	   }
	   end=(currentPage+pageRange/2);
	   // Overflow at one end is moved to the other so the window keeps its full width; for size 6
	   // at page 9 of 10 the end overflows by 2, giving 5..10.
	   if(start<=0){
		   end+=1-start;
		   start=1;
	   }else {
		  if(end>pageCount){
			  start-=end-pageCount;
			  end=pageCount;
		  }
	   }
	   // These final clamps cover having fewer pages than the window: size 5 at page 1 of 3 first
	   // becomes 1..5, then end is cut to 3. With zero pages end becomes 0 and the caller's loop
	   // draws no page numbers.
	   if(start<1){
		   start=1;
	   }
	   if(end>pageCount){
		   end=pageCount;
	   }
	   return new PageIndexRange(start,end);
   }

}
