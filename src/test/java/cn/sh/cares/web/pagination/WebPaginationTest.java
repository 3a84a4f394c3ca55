/*
 * Builds toolbars of three AbstractWebPagination subclasses and reduces their HTML to short token
 * strings with tokens, so a whole bar is compared in one line for the first, eleventh and last of
 * 100 pages, in English and Simplified Chinese. Every subclass is made by reflection with the same
 * page URL, a query string holding a stale startIndex and totalCount, and 10 rows a page. Further
 * tests check page counts and indexes at the edges, cleanParam and the scroll window.
 */
package cn.sh.cares.web.pagination;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** 1000 rows, 10 a page, so 100 pages; the configured page range is 15. */
public class WebPaginationTest {

	/**
	 * Matches either a link, with href in group 1 and label in group 2, or a span of one of three
	 * classes, with class in group 3 and text in group 4; other spans, such as the total, give no
	 * token.
	 */
	private static final Pattern ITEM = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>([^<]*)</a>|<span class=\"(current|disabled|pagination_span)\">([^<]*)</span>");
	/**
	 * The start index follows "startIndex=" in plain links or "goto(" in script links.
	 */
	private static final Pattern START = Pattern.compile("(?:startIndex=|goto\\()(\\d+)");

	/**
	 * Each subclass needs a public constructor taking URL, query string, total, start index and
	 * page size.
	 */
	static AbstractWebPagination pagination(Class<? extends AbstractWebPagination> type, int total, int start) throws Exception {
		return type.getConstructor(String.class, String.class, int.class, int.class, int.class)
				.newInstance("/list.do", "q=a+b&startIndex=40&totalCount=95", total, start, 10);
	}

	/**
	 * The bar as tokens: "-Label" disabled, "*n" current page, "n" link to page n (its start index
	 * checked), "a-b" links to pages a to b, "Label@start" other links, "..." a gap.
	 */
	static String tokens(String html) {
		List<String> items = new ArrayList<String>();
		Matcher m = ITEM.matcher(html);
		while (m.find()) {
			if (m.group(1) != null) {
				Matcher start = START.matcher(m.group(1));
				// A link without a start index gets an empty one, as in "First@".
				String index = start.find() ? start.group(1) : "";
				if (m.group(2).matches("\\d+")) {
					// A numbered link must start at (page - 1) * 10, so page 11 must point at 100.
					assertEquals(String.valueOf((Integer.parseInt(m.group(2)) - 1) * 10), index);
					items.add(m.group(2));
				} else {
					items.add(m.group(2) + "@" + index);
				}
			} else {
				// The current page gets "*", a disabled item "-", and a plain pagination_span such
				// as a gap keeps its text.
				items.add(("current".equals(m.group(3)) ? "*" : "disabled".equals(m.group(3)) ? "-" : "") + m.group(4));
			}
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			int j = i;
			// Runs of plain consecutive numbers merge, so 2, 3, ..., 15 becomes "2-15"; a "*11"
			// token is not plain and splits "4-10 *11 12-18".
			while (j + 1 < items.size() && items.get(j).matches("\\d+") && items.get(j + 1).equals(String.valueOf(Integer.parseInt(items.get(j)) + 1))) {
				j++;
			}
			out.append(out.length() > 0 ? " " : "").append(j > i ? items.get(i) + "-" + items.get(j) : items.get(i));
			// Skips past the items just merged.
			i = j;
		}
		return out.toString();
	}

	private static void assertBars(Class<? extends AbstractWebPagination> type, String first, String middle, String last, String middleZh) throws Exception {
		// Start 0 is page 1, 100 is page 11 and 990 is page 100.
		String html = pagination(type, 1000, 0).getHtmlPageToolbar(Locale.ENGLISH);
		assertTrue(html, html.contains("<span class=\"pagination_total\">1,000 records, 10 per page</span>"));
		assertEquals(first, tokens(html));
		assertEquals(middle, tokens(pagination(type, 1000, 100).getHtmlPageToolbar(Locale.ENGLISH)));
		assertEquals(last, tokens(pagination(type, 1000, 990).getHtmlPageToolbar(Locale.ENGLISH)));
		html = pagination(type, 1000, 100).getHtmlPageToolbar(Locale.SIMPLIFIED_CHINESE);
		assertTrue(html, html.contains("\u51711,000\u6761\u8bb0\u5f55\uff0c\u6bcf\u987510\u6761"));
		assertEquals(middleZh, tokens(html));
	}

	@Test
	public void scrollBars() throws Exception {
		// The scroll window is 15 pages around the current one, so page 11 shows pages 4 to 18.
		assertBars(ScrollWebPagination.class, "-First -Previous *1 2-15 Next@10 Last@990",
				"First@ Previous@90 4-10 *11 12-18 Next@110 Last@990",
				"First@ Previous@980 86-99 *100 -Next -Last",
				"\u9996\u9875@ \u4e0a\u4e00\u9875@90 4-10 *11 12-18 \u4e0b\u4e00\u9875@110 \u672b\u9875@990");
		// Extra parameters follow totalCount, and the First link carries no startIndex at all.
		String html = pagination(ScrollWebPagination.class, 1000, 100).getHtmlPageToolbar(Locale.ENGLISH, Collections.<String, Object> singletonMap("x", 8L));
		assertTrue(html, html.contains("<a href=\"/list.do?q=a+b&totalCount=1000&x=8\">First</a>"
				+ "<a href=\"/list.do?startIndex=90&q=a+b&totalCount=1000&x=8\" title=\"Page 10\">Previous</a>"));
		// With no rows every navigation item is disabled and no page appears.
		assertEquals("-First -Previous -Next -Last", tokens(pagination(ScrollWebPagination.class, 0, 0).getHtmlPageToolbar(Locale.ENGLISH)));
	}

	@Test
	public void keyboardableBars() throws Exception {
		assertBars(KeyboardableWebPagination.class, "-First *1 2-12 ... 98-100 Last@990",
				"First@0 1-3 ... 7-10 *11 12-15 ... 98-100 Last@990",
				"First@0 1-3 ... 89-99 *100 -Last",
				"\u9996\u9875@0 1-3 ... 7-10 *11 12-15 ... 98-100 \u672b\u9875@990");
		KeyboardableWebPagination middle = (KeyboardableWebPagination) pagination(KeyboardableWebPagination.class, 1000, 100);
		String html = middle.getHtmlPageToolbar(Locale.ENGLISH);
		assertTrue(html, html.contains("window.location.href=\"/list.do?startIndex=\" + startIndex + \"&q=a+b&totalCount=1000\";"));
		// Key codes 37 and 39 are the left and right arrow keys, leading to the previous start 90
		// and the next start 110.
		assertTrue(html, html.contains("==37) {\n\t\t\tpagination__goto(90);\n\t\t} else if(event.keyCode==39) {\n\t\t\tpagination__goto(110);\n"));
		// On the first page the left-arrow branch is empty.
		assertTrue(pagination(KeyboardableWebPagination.class, 1000, 0).getHtmlPageToolbar(Locale.ENGLISH).contains("==37) {\n\t\t} else"));
		// This overload, given false, leaves the script out.
		assertFalse(middle.getHtmlPageToolbar(Locale.ENGLISH, false, null).contains("<script"));
	}

	@Test
	public void firstEndScrollBars() throws Exception {
		assertBars(FirstEndScrollWebPagination.class, "-First -Previous *1 2-12 ... 98-100 Next@10 Last@990",
				"First@ Previous@90 1-3 ... 5-10 *11 12-16 ... 98-100 Next@110 Last@990",
				"First@ Previous@980 1-3 ... 89-99 *100 -Next -Last",
				"\u9996\u9875@ \u4e0a\u4e00\u9875@90 1-3 ... 5-10 *11 12-16 ... 98-100 \u4e0b\u4e00\u9875@110 \u672b\u9875@990");
		String html = pagination(FirstEndScrollWebPagination.class, 1000, 100).getHtmlPageToolbar(Locale.ENGLISH);
		// The jump script rejects page numbers above the page count, here 100.
		assertTrue(html, html.contains("pageNo > 100) {"));
		assertTrue(html, html.contains("window.location.href=\"/list.do?startIndex=\"+startIndex+\"&q=a+b&totalCount=1000\";"));
		assertTrue(html, html.endsWith("onclick=\"pagination__location(this)\"/></span>"));
		// With no rows the jump field is left out.
		assertFalse(pagination(FirstEndScrollWebPagination.class, 0, 0).getHtmlPageToolbar(Locale.ENGLISH).contains("pagination_location"));
	}

	@Test
	public void countsAndIndexesAtTheEdges() throws Exception {
		// total, start -> pageCount currentPage hasPrevious hasNext previousIndex nextIndex lastStartIndex
		int[][] cases = { { 0, 0, 0, 1, 0, 0, 0, 10, 0 }, { 10, 0, 1, 1, 0, 0, 0, 10, 0 }, { 11, 0, 2, 1, 0, 1, 0, 10, 10 },
				{ 11, 10, 2, 2, 1, 0, 0, 20, 10 }, { 35, 25, 4, 3, 1, 1, 10, 30, 30 } };
		for (int[] c : cases) {
			AbstractWebPagination p = pagination(ScrollWebPagination.class, c[0], c[1]);
			// Case {35, 25}: 4 pages, current page 25 / 10 + 1 = 3, previous index (3 - 2) * 10 =
			// 10 and next 3 * 10 = 30, so indexes land on page boundaries even when the start does
			// not. Case {0, 0} shows an empty list still reports page 1 and next index 10.
			assertArrayEquals(c, new int[] { c[0], c[1], p.getPageCount(), p.getCurrentPage(), p.hasPreviousPage() ? 1 : 0, p.hasNextPage() ? 1 : 0,
					p.getPreviousIndex(), p.getNextIndex(), p.getLastStartIndex() });
		}
		AbstractWebPagination p = pagination(ScrollWebPagination.class, 0, 20);
		// Changing the total after construction changes the count: 41 rows make 5 pages, so start
		// 20 now has a next page.
		p.setTotalCount(41);
		assertEquals(5, p.getPageCount());
		assertTrue(p.hasNextPage());
		assertEquals(0, p.getStartIndexByPageIndex(0));
	}

	@Test
	public void cleanParamDropsTheOldStartAndTotalAndAddsTheExtraParameters() throws Exception {
		Map<String, Object> extra = new LinkedHashMap<String, Object>();
		extra.put("q", "c d");
		extra.put("n", 3);
		// The old startIndex and totalCount are dropped, the extra q replaces the query's own q,
		// names come out in name order here with the new totalCount last, and spaces are encoded
		// as "+".
		assertEquals("n=3&q=c+d&totalCount=7", pagination(ScrollWebPagination.class, 0, 0).cleanParam(extra, 7));
		// A null query string and null extras leave only the total.
		assertEquals("totalCount=7", new ScrollWebPagination("/l", null, 0, 0, 10).cleanParam(null, 7));
	}

	@Test
	public void scrollRangeStaysWithinThePages() {
		ScrollWebPagination p = new ScrollWebPagination("/l", null, 0, 0, 10);
		// Each case is page count, current page, expected first and last page; the window keeps 15
		// pages while it can, holds pages 1 to 4 when only 4 exist, and with no pages ends at 0,
		// before its start.
		int[][] cases = { { 100, 1, 1, 15 }, { 100, 8, 1, 15 }, { 100, 9, 2, 16 }, { 100, 50, 43, 57 }, { 100, 93, 86, 100 }, { 100, 100, 86, 100 },
				{ 4, 2, 1, 4 }, { 0, 1, 1, 0 } };
		for (int[] c : cases) {
			PageIndexRange range = p.calculatePageIndexRange(c[0], c[1]);
			assertArrayEquals(c, new int[] { c[0], c[1], range.getStart(), range.getEnd() });
		}
	}
}
