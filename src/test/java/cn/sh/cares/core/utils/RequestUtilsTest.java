/*
 * Uses a Spring MockHttpServletRequest to check RequestUtils. It covers client address lookup
 * through proxy headers, rebuilding the URL with and without the query string, typed parameter
 * reads with defaults, and building and parsing query strings.
 */
package cn.sh.cares.core.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RequestUtilsTest {

	@Test
	public void readsRequestValuesAndBuildsUrls() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/list.do");
		request.setServerName("example.org");
		request.setServerPort(8080);
		request.setQueryString("page=2");
		request.addParameter("page", "2");
		request.addParameter("size", "12a");
		request.addParameter("ids", new String[] { "1", "2" });
		request.setRemoteAddr("10.0.0.9");
		assertEquals("10.0.0.9", RequestUtils.getIpAddress(request));
		// A header holding unknown is passed over, and the next proxy header wins over the remote
		// address.
		request.addHeader("x-forwarded-for", "unknown");
		request.addHeader("Proxy-Client-IP", "192.168.1.1");
		assertEquals("192.168.1.1", RequestUtils.getIpAddress(request));
		assertEquals("http://example.org:8080/app/list.do", RequestUtils.getUrl(request));
		assertEquals("http://example.org:8080/app/list.do?page=2", RequestUtils.getAbsoluteUrl(request));
		// Port 443 for https and a negative port are both left out of the server string.
		assertEquals("https://h", RequestUtils.createServerString("https", "h", 443));
		assertEquals("http://h", RequestUtils.createServerString("http", "h", -1));
		assertEquals(2, RequestUtils.getIntParameter(request, "page", 1));
		// 12a does not parse as an int, so the default 20 is returned.
		assertEquals(20, RequestUtils.getIntParameter(request, "size", 20));
		assertEquals(5L, RequestUtils.getLongParameter(request, "none", 5L));
		assertEquals("x", RequestUtils.getStringParameter(request, "none", "x"));
		assertArrayEquals(new String[] { "1", "2" }, (String[]) RequestUtils.parseRequestParameters(request).get("ids"));
	}

	@Test
	public void buildsAndParsesQueryStrings() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("q", "中 文");
		params.put("a", new String[] { "1", "2" });
		params.put("n", 5);
		params.put("skip", null);
		params.put(" ", "blank name");
		// Null values and blank names are dropped, an array repeats its name once per element, and
		// values are UTF-8 form-encoded, so the space becomes +.
		assertEquals("q=%E4%B8%AD+%E6%96%87&a=1&a=2&n=5", RequestUtils.generateQueryString(params));
		assertEquals("", RequestUtils.generateQueryString((Map<String, Object>) null));

		// Empty pairs, the bare x and the empty name are dropped, while c= gives one empty string;
		// the keys come back sorted.
		Map<?, ?> parsed = RequestUtils.parseRequestParameters("b=%E4%B8%AD&a=2&&a=1&x&=3&c=");
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(parsed.keySet().toArray()));
		String[] a = (String[]) parsed.get("a");
		Arrays.sort(a);
		assertArrayEquals(new String[] { "1", "2" }, a);
		assertArrayEquals(new String[] { "中" }, (String[]) parsed.get("b"));
		assertArrayEquals(new String[] { "" }, (String[]) parsed.get("c"));
	}
}
