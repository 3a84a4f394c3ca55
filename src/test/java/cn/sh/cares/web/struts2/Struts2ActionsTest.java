/*
 * Runs small actions through a Struts dispatcher configured from web/struts.xml, each action
 * subclassing one of the library's base actions. The tests check the render helpers' bodies and
 * headers, the pagination the paging action binds to the request, a multipart upload saved by path
 * and name rules, a stream download, where exceptions are forwarded and how service messages are
 * localised, request_locale switching and the default type converter. run keeps one session across
 * requests, which the locale test relies on.
 */
package cn.sh.cares.web.struts2;

import static org.junit.Assert.*;

import cn.sh.cares.bean.LabelValueBean;
import cn.sh.cares.core.io.rules.FilePathRule;
import cn.sh.cares.core.io.rules.support.DateFilePathRule;
import cn.sh.cares.core.io.rules.support.UUIDFileNameRule;
import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.service.ServiceException;
import cn.sh.cares.web.pagination.ScrollWebPagination;
import cn.sh.cares.web.struts2.actions.PaginationableAction;
import cn.sh.cares.web.struts2.actions.Struts2BaseAction;
import cn.sh.cares.web.struts2.actions.UploadAction;
import cn.sh.cares.web.upload.FileItem;

import com.opensymphony.xwork2.conversion.annotations.Conversion;
import com.opensymphony.xwork2.conversion.annotations.TypeConversion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class Struts2ActionsTest extends StrutsJUnit4TestCase<Object> {

	@Override
	protected String getConfigPath() {
		return "web/struts.xml";
	}

	public static class Render extends Struts2BaseAction {
		private String kind;

		public void setKind(String kind) {
			this.kind = kind;
		}

		@Override
		public String execute() throws Exception {
			// The kind parameter picks one render helper; any other value writes the action locale
			// and the helper's current locale.
			if ("text".equals(kind)) {
				renderText(2.5d);
			} else if ("html".equals(kind)) {
				renderHtml("<b>x</b>");
			} else if ("xml".equals(kind)) {
				renderXML("<a/>");
			} else if ("json".equals(kind)) {
				renderJson(Collections.singletonMap("a", 1));
			} else if ("select".equals(kind)) {
				List<LabelValueBean<String>> list = emtpyLabelValueList();
				renderText(list.size() + list.get(0).getLabel() + "=" + list.get(0).getValue());
			} else {
				renderText(getLocale() + " " + Struts2Helper.getCurrentLocale());
			}
			// NONE means no result is rendered, so the response body is what the render helper
			// wrote.
			return NONE;
		}
	}

	public static class Page extends PaginationableAction {
		@Override
		public String execute() throws Exception {
			// The callback receives the pagination built from the request parameters; it sets the
			// total to 35 and returns the start, page size and first sorter as the rows, so the
			// body shows what was bound.
			List<?> rows = queryWithPagination(pagination -> {
				pagination.setTotalCount(35);
				Sorter sorter = pagination.getSorters()[0];
				return Arrays.asList(pagination.getStartIndex(), pagination.getPageSize(), sorter.getPropertyName(), sorter.getSortType());
			});
			renderText(rows.toString());
			return NONE;
		}
	}

	public static class Upload extends UploadAction {
		/**
		 * Public so the test can read the saved items through getAction.
		 */
		public FileItem[] items;

		@Override
		public String execute() throws Exception {
			// Path rules apply in order, the fixed folder first and then a dated subfolder, and
			// UUIDFileNameRule names the file; the upload test shows the resulting path.
			items = uploadFileItems(new FilePathRule[] { () -> "target/web/up", new DateFilePathRule() }, new UUIDFileNameRule());
			// Sends back the bytes of the saved file so the test can compare them with the upload.
			outputImageBytes(Files.readAllBytes(new File(items[0].getAbsolutePath()).toPath()));
			return NONE;
		}
	}

	@Conversion
	public static class Convert extends Struts2BaseAction {
		private Date day;
		private Timestamp at, atDay;
		private BigDecimal amount;
		private Double rate;

		/**
		 * Converter class named by string in every TypeConversion annotation.
		 */
		private static final String C = "cn.sh.cares.web.struts2.converter.DefaultStrutsTypeConverter";

		@TypeConversion(converter = C)
		public void setDay(Date day) {
			this.day = day;
		}

		@TypeConversion(converter = C)
		public void setAt(Timestamp at) {
			this.at = at;
		}

		@TypeConversion(converter = C)
		public void setAtDay(Timestamp atDay) {
			this.atDay = atDay;
		}

		@TypeConversion(converter = C)
		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}

		@TypeConversion(converter = C)
		public void setRate(Double rate) {
			this.rate = rate;
		}

		@Override
		public String execute() throws Exception {
			// The pattern shows the time part, so a date-only input can be seen to land at
			// midnight.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			renderText(day.getClass().getSimpleName() + " " + format.format(day) + "|" + format.format(at) + "|" + format.format(atDay) + "|"
					+ amount + "|" + rate);
			return NONE;
		}
	}

	public static class Fail extends Struts2BaseAction {
		private String what;

		public void setWhat(String what) {
			this.what = what;
		}

		/**
		 * "key" throws a ServiceException with a message key and arguments, "message" one with
		 * plain text, "state" an IllegalStateException, and any other value an
		 * IllegalArgumentException.
		 */
		@Override
		public String execute() throws Exception {
			if ("key".equals(what)) {
				throw new ServiceException("cn.sh.cares.core.validator.minlength", new Object[] { "ab", 1234 });
			}
			if ("message".equals(what)) {
				throw new ServiceException("plain");
			}
			if ("state".equals(what)) {
				throw new IllegalStateException();
			}
			throw new IllegalArgumentException(what);
		}
	}

	/**
	 * Added to every request by run as the browser's preferred locale; the locale test changes it
	 * between requests.
	 */
	private Locale browser = Locale.ENGLISH;

	/** Runs the action in a new request and response of the same session. */
	private String run(String uri, String... params) throws Exception {
		// initServletMockObjects replaces the mock request and response, so the session is taken
		// first and set on the new request.
		MockHttpSession session = (MockHttpSession) request.getSession();
		initServletMockObjects();
		request.setSession(session);
		request.addPreferredLocale(browser);
		// Parameters come as name, value pairs.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return executeAction(uri);
	}

	@Test
	public void rendersTextHtmlXmlJsonAndThePleaseSelectList() throws Exception {
		assertEquals("2.5", run("/web/render.action", "kind", "text"));
		// Each helper sets a content type with UTF-8 and turns caching off.
		assertEquals("text/plain;charset=UTF-8", response.getContentType());
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		assertEquals("<b>x</b>", run("/web/render.action", "kind", "html"));
		assertEquals("text/html;charset=UTF-8", response.getContentType());
		assertEquals("<a/>", run("/web/render.action", "kind", "xml"));
		assertEquals("text/xml;charset=UTF-8", response.getContentType());
		// JSON comes wrapped in parentheses.
		assertEquals("({\"a\":1})", run("/web/render.action", "kind", "json"));
		assertEquals("UTF-8", response.getCharacterEncoding());
		// The list has one entry, labelled "-- Please select --" with an empty value.
		assertEquals("1-- Please select --=", run("/web/render.action", "kind", "select"));
	}

	@Test
	public void pagedSortedListBindsTheConfiguredPaginationToTheRequest() throws Exception {
		// Start 20 with 10 a page is page 3 of the 4 pages that 35 rows make; sortDesc=true gives
		// the sort type "desc".
		assertEquals("[20, 10, name, desc]", run("/web/page.action", "startIndex", "20", "pageSize", "10", "sortName", "name", "sortDesc", "true", "q", "x y"));
		ScrollWebPagination pagination = (ScrollWebPagination) request.getAttribute("pagination");
		assertEquals("/web/page.action", pagination.getUrl());
		assertEquals(4, pagination.getPageCount());
		assertEquals(3, pagination.getCurrentPage());
		assertTrue(pagination.getParam(), pagination.getParam().contains("q=x+y"));
		// The next link starts at 30, keeps pageSize, the query and the sort, and ends with the
		// new total.
		assertTrue(pagination.getHtmlPageToolbar(Locale.ENGLISH).contains("<a href=\"/web/page.action?startIndex=30&pageSize=10&q=x+y&sortDesc=true&sortName=name&totalCount=35\""));
	}

	@Test
	public void uploadsToThePathOfTheRulesAndStreamsTheImageBytes() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A multipart body with boundary B holding the file part and a description part, both
		// named for the first element of uploadFiles.
		body.write(("--B\r\nContent-Disposition: form-data; name=\"uploadFiles[0].file\"; filename=\"photo.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes());
		body.write(png);
		body.write("\r\n--B\r\nContent-Disposition: form-data; name=\"uploadFiles[0].description\"\r\n\r\nmine\r\n--B--\r\n".getBytes());
		request.setMethod("POST");
		request.setContentType("multipart/form-data; boundary=B");
		request.setContent(body.toByteArray());
		request.setRequestURI("/web/upload.action");
		// wrapRequest parses the multipart body; cleanUp afterwards removes the temporary files
		// the parse left.
		MultiPartRequestWrapper multipart = (MultiPartRequestWrapper) dispatcher.wrapRequest(request);
		dispatcher.serviceAction(multipart, response, getActionMapping(request));
		multipart.cleanUp();
		assertArrayEquals(png, response.getContentAsByteArray());
		assertEquals("image/*", response.getContentType());
		FileItem item = ((Upload) getAction()).items[0];
		String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// Saved under the fixed folder, then today's yyyy/MM/dd folders, as "F_" plus a
		// 36-character UUID with the original extension.
		assertTrue(item.getRelativePath(), item.getRelativePath().matches("target/web/up/" + day + "/F_[0-9a-f-]{36}\\.png"));
		assertEquals(new File(item.getRelativePath()).getAbsolutePath(), item.getAbsolutePath());
		assertEquals("photo.png", item.getOriginalName());
		assertEquals("image/png", item.getContentType());
		assertEquals("mine", item.getDescription());
		assertEquals(png.length, item.getSize());
	}

	@Test
	public void downloadsThroughAStreamResult() throws Exception {
		new File("target/web/dl").mkdirs();
		Files.write(new File("target/web/dl/d.txt").toPath(), "data".getBytes());
		assertEquals("data", run("/web/download.action", "filePath", "target/web/dl/d.txt"));
		// The header carries the bare file name in quotes.
		assertTrue(response.getHeaders("Content-Disposition").toString(), response.getHeaders("Content-Disposition").contains("attachment;filename=\"d.txt\""));
	}

	@Test
	public void exceptionsGoToTheirResultsAndServiceMessagesAreLocalized() throws Exception {
		// request_locale=de makes the message format the argument 1234 as 1.234.
		run("/web/fail.action", "what", "key", "request_locale", "de");
		assertEquals("/service.jsp", response.getForwardedUrl());
		assertEquals("The length of \"ab\" must be at least 1.234.", findValueAfterExecute("exception.message"));
		// The original ServiceException stays reachable as the cause, with its error key.
		assertEquals("cn.sh.cares.core.validator.minlength", ((ServiceException) findValueAfterExecute("exception.cause")).getErrorKey());
		run("/web/fail.action", "what", "message");
		assertEquals("plain", findValueAfterExecute("exception.message"));
		run("/web/fail.action", "what", "state");
		// IllegalStateException is forwarded to its own page.
		assertEquals("/state.jsp", response.getForwardedUrl());
		request.setParameter("what", "other");
		try {
			// Executing the proxy directly lets the IllegalArgumentException reach the test.
			getActionProxy("/web/fail.action").execute();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void requestLocaleSwitchesTheLocaleForTheSession() throws Exception {
		assertEquals("en en", run("/web/render.action", "kind", "locale"));
		browser = Locale.FRENCH;
		// The browser's locale is used while no request_locale has been given.
		assertEquals("fr fr", run("/web/render.action", "kind", "locale"));
		assertEquals("zh_CN zh_CN", run("/web/render.action", "kind", "locale", "request_locale", "zh_CN"));
		// With no request_locale, the zh_CN chosen before stays for the session even though the
		// browser still prefers French.
		assertEquals("zh_CN zh_CN", run("/web/render.action", "kind", "locale"));
	}

	@Test
	public void convertsDatesAndDecimals() throws Exception {
		// "day" becomes a java.util.Date at midnight, a date-only Timestamp also lands at
		// midnight, and BigDecimal keeps the scale of "12.50".
		assertEquals("Date 2024-03-05 00:00:00|2024-03-05 10:20:30|2024-03-06 00:00:00|12.50|0.25",
				run("/web/convert.action", "day", "2024-03-05", "at", "2024-03-05 10:20:30", "atDay", "2024-03-06", "amount", "12.50", "rate", "0.25"));
	}
}
