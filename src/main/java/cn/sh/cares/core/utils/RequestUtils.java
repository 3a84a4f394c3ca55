/*
 * Static helpers for servlet requests. They find the client address, build and parse query
 * strings, rebuild request URLs, and read parameters as int, long or String with optional
 * defaults. Encoding and decoding use GlobalConfig's default web encoding unless the caller passes
 * an encoding. The methods keep no state between calls.
 */
package cn.sh.cares.core.utils;

import cn.sh.cares.core.config.GlobalConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * HTTP请求工具类
 * 
 * 
 */
public abstract class RequestUtils {

	/**
	 * 得到客户端的IP地址
	 * 
	 * @param request
	 * @return
	 */
	public static String getIpAddress(HttpServletRequest request) {
		// Headers are tried in order, x-forwarded-for first, then two proxy headers, then the
		// socket's remote address. A header is skipped when it is null, empty or "unknown". The
		// first header that passes is returned as sent, so it may list several comma-separated
		// addresses.
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		// The remote address is the last resort, so the result is null only if getRemoteAddr
		// returns null.
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		return ip;
	}

	/**
	 * 生成一个URL地址的请求参数字符串
	 * 
	 * @param paramValues
	 * @return
	 */
	public static String generateQueryString(Map<String, Object> paramValues) {
		// Uses GlobalConfig's default web encoding; call generateEncodeQueryString to choose
		// another.
		return generateEncodeQueryString(paramValues, GlobalConfig.getDefaultWebEncoding());
	}

	/**
	 * 得到一个URL地址的请求参数字符串
	 * 
	 * @param request
	 * @return
	 */
	public static String generateQueryString(HttpServletRequest request) {
		return request.getQueryString();
	}

	/**
	 * 将一组请求参数名和值组合成请求参数队列字符串,并对相应的值URLEncode,值为null的参数被忽略
	 * 
	 * @param paramValues
	 * @param encoding
	 * @return 表单数据编码格式(如: key=UrlEncoder.encode(value)&key=UrlEncoder.encode(value)
	 *         .......)
	 */
	public static String generateEncodeQueryString(Map<String, Object> paramValues, String encoding) {
		// A null or empty map gives "", so no "?" should be added for it.
		if (paramValues == null || paramValues.size() < 1) {
			return "";
		}
		StringBuilder queryString = new StringBuilder();
		try {
			Iterator<String> keys = paramValues.keySet().iterator();
			while (keys.hasNext()) {
				String name = keys.next();
				// Pairs whose name has no text, or whose value is null, are skipped entirely.
				if (!StringUtils.hasText(name)) {
					continue;
				}
				Object values = paramValues.get(name);
				if (values == null) {
					continue;
				}
				// A String[] value becomes one pair per element. For example, with UTF-8, {a: "x
				// y", b: ["1","2"]} gives "a=x+y&b=1&b=2", with the keys in the map's iteration
				// order. A blank encoding leaves the values unencoded.
				if (values instanceof String[]) {
					String[] valueStrArr = (String[]) values;
					for (int i = 0; i < valueStrArr.length; i++) {
						queryString.append(name).append("=").append(StringUtils.isBlank(encoding) ? valueStrArr[i] : URLEncoder.encode(valueStrArr[i], encoding))
								.append("&");
					}
				} else if (values instanceof String) {
					String valueString = (String) values;
					queryString.append(name).append("=").append(StringUtils.isBlank(encoding) ? valueString : URLEncoder.encode(valueString, encoding))
							.append("&");
				} else {
					// Any other object is written through its toString and is never URL-encoded,
					// even when an encoding is given.
					queryString.append(name).append("=").append(values).append("&");
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		// Removes the "&" that every appended pair leaves at the end.
		if (queryString.length() > 0 && queryString.lastIndexOf("&") == queryString.length() - 1) {
			queryString.deleteCharAt(queryString.length() - 1);
		}
		return queryString.toString();
	}

	/**
	 * Copies every parameter name with its String[] values into a new HashMap, skipping null names
	 * and null value arrays.
	 */
	public static Map parseRequestParameters(HttpServletRequest request) {
		Map parameters = new HashMap();
		String key = null;
		String[] value = null;
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			value = request.getParameterValues(key);
			if (key != null && value != null)
				parameters.put(key, value);
		}
		return parameters;
	}

	public static Map parseRequestParameters(String params) {
		if (StringUtils.isBlank(params)) {
			return new TreeMap();
		}
		// The TreeMap sorts the keys. Each key collects its values in a HashSet, so repeated
		// values collapse and their order is lost. For example, "b=2&a=1&a=1&a=" gives a: {"1",
		// ""} in no fixed order, and b: {"2"}.
		Map<String, Set<String>> parameters = new TreeMap<String, Set<String>>();
		StringTokenizer tokens = new StringTokenizer(params, "&");
		String token = null;
		int equalSignIndex = -1;
		String key = null, value = null;
		Set<String> values = null;
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			if (!StringUtils.hasText(token)) {
				continue;
			}
			// Tokens without "=" are dropped. A token such as "a=b=c" splits at the first "=",
			// giving key "a" and value "b=c".
			equalSignIndex = token.indexOf("=");
			if (equalSignIndex < 0) {
				continue;
			}
			key = token.substring(0, equalSignIndex);
			if (!StringUtils.hasText(key)) {
				continue;
			}
			// The value is URL-decoded with the default web encoding, so "+" becomes a space. A
			// value that is blank after decoding is stored as "".
			value = token.substring(equalSignIndex + 1);
			try {
				value = URLDecoder.decode(value, GlobalConfig.getDefaultWebEncoding());
			} catch (UnsupportedEncodingException e1) {
				throw new RuntimeException(e1);
			}
			if (parameters.containsKey(key)) {
				if (StringUtils.isBlank(value)) {
					parameters.get(key).add("");
				} else {
					parameters.get(key).add(value);
				}
			} else {
				values = new HashSet<String>();
				if (StringUtils.isBlank(value)) {
					values.add("");
				} else {
					values.add(value);
				}
				parameters.put(key, values);
			}
		}
		Map<String, String[]> result = new TreeMap<String, String[]>();
		Iterator<String> keys = parameters.keySet().iterator();
		while (keys.hasNext()) {
			key = keys.next();
			values = parameters.get(key);
			// Turns each set into an array of the same size for the String[] result.
			result.put(key, values.toArray(new String[values.size()]));
		}
		return result;
	}

	/**
	 * 获取不含请求参数的URL地址
	 * 
	 * @param request
	 * @return
	 */
	public static String getUrl(HttpServletRequest request) {
		StringBuilder result = new StringBuilder();
		// Scheme, host and the port (only when needed), then the request URI; the query string is
		// never included.
		result.append(createServerString(request.getScheme(), request.getServerName(), request.getServerPort()));
		result.append(request.getRequestURI());
		return result.toString();
	}

	/**
	 * 获取绝对URL地址
	 * 
	 * @param request
	 * @return
	 */
	public static String getAbsoluteUrl(HttpServletRequest request) {
		StringBuilder result = new StringBuilder();
		result.append(getUrl(request));
		String queryString = request.getQueryString();
		if (StringUtils.hasText(queryString)) {
			result.append("?").append(queryString);
		}
		return result.toString();
	}

	/**
	 * 生成类似：http://localhost:8080的服务器信息字符串
	 * 
	 * @param scheme
	 * @param server
	 * @param port
	 * @return
	 */
	public static String createServerString(String scheme, String server, int port) {
		StringBuilder url = new StringBuilder();
		// A negative port, which servlets report when the port is unknown, is treated as 80.
		if (port < 0) {
			port = 80;
		}
		url.append(scheme);
		url.append("://");
		url.append(server);
		if ((scheme.equals("http") && (port != 80)) || (scheme.equals("https") && (port != 443))) {
			url.append(":");
			url.append(port);
		}
		return url.toString();
	}

	/**
	 * 获取指定的参数值
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static int getIntParameter(final ServletRequest request, final String name, final int defaultValue) {
		final String value = request.getParameter(name);
		// Falls back to defaultValue when the parameter fails StringUtils.isDigit. Digits beyond
		// the int range still make parseInt throw NumberFormatException.
		return StringUtils.isDigit(value) ? Integer.parseInt(value) : defaultValue;
	}

	/**
	 * 获取指定的参数值
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static int getIntParameter(final ServletRequest request, final String name) {
		// No default here: a missing parameter reaches parseInt as null and throws
		// NumberFormatException.
		return Integer.parseInt(request.getParameter(name));
	}

	/**
	 * 获取指定的参数值
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static long getLongParameter(final ServletRequest request, final String name, final long defaultValue) {
		final String value = request.getParameter(name);
		return StringUtils.isDigit(value) ? Long.parseLong(value) : defaultValue;
	}

	/**
	 * 获取指定的参数值
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static long getLongParameter(final ServletRequest request, final String name) {
		return Long.parseLong(request.getParameter(name));
	}

	/**
	 * 获取指定的参数值
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static String getStringParameter(final ServletRequest request, final String name, final String defaultValue) {
		final String value = request.getParameter(name);
		// Only a missing parameter gives the default; an empty string is returned as it is.
		return (value == null) ? defaultValue : value;
	}

	/**
	 * 获取指定的参数值
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static String getStringParameter(final ServletRequest request, final String name) {
		return getStringParameter(request, name, null);
	}
}
