/*
 * Common action base that writes responses directly instead of through a view. render sets a
 * content type, disables caching and writes the text. The text, HTML and XML helpers fix the
 * content type with the configured web encoding, and the primitive overloads convert through
 * String.valueOf. The JSON helpers serialise maps or collections with JsonUtils and share the same
 * no-cache headers.
 */
package cn.sh.cares.web.struts2.actions;

import cn.sh.cares.bean.LabelValueBean;
import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.io.resource.MessageUtils;
import cn.sh.cares.core.utils.JsonUtils;

import com.opensymphony.xwork2.ActionSupport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class Struts2BaseAction extends ActionSupport {
	
	/**
	 * Read once from GlobalConfig when the class loads. Every subclass shares it for response
	 * charsets and URL encoding.
	 */
	protected static String DEFAULT_WEB_ENCODING = GlobalConfig.getDefaultWebEncoding();
	
	protected HttpServletResponse getHttpServletResponse() {
		return ServletActionContext.getResponse();
	}

	/**
	 * 直接输出内容的简便函数.
	 * 
	 * @param text
	 *            输出内容
	 * @param contentType
	 *            内容类型
	 * @throws Exception
	 */
	protected void render(String text, String contentType) throws Exception {
		// The content type has to be set before getWriter() is called, because the servlet
		// container fixes the writer's charset at that point.
		getHttpServletResponse().setContentType(contentType);
		noCache();
		getHttpServletResponse().getWriter().write(text);
	}

	/**
	 * 通过json字符串返回数据.
	 * @param text
	 * @throws Exception
	 */
	protected void renderJson(String text)
		throws Exception {
		// Only the character encoding is set here, not a content type; it also comes before
		// getWriter() so the JSON text is encoded with it.
		getHttpServletResponse().setCharacterEncoding(DEFAULT_WEB_ENCODING);
		noCache();
		getHttpServletResponse().getWriter().write(JsonUtils.toEvalString(text));
	}

	/**
	 * 设定不使用缓存.
	 */
	private void noCache() {
		getHttpServletResponse().setHeader("Cache-Control", "no-cache");
		getHttpServletResponse().setHeader("Pragma", "No-cache");
		getHttpServletResponse().setDateHeader("Expires", 0);
	}

	/**
	 * 把数据转为json数据输出.
	 * 
	 * @param outputData
	 * @throws Exception
	 */
	protected void renderJson(Map<String, ?> outputData)
		throws Exception {
		renderJson(JsonUtils.generateJsonString(outputData));
	}

	/**
	 * 把数据转为json数据输出.
	 * 
	 * @param outputData
	 * @throws Exception
	 */
	protected void renderJson(Collection<Map<String, ?>> outputData)
		throws Exception {
		renderJson(JsonUtils.generateJsonString(outputData));
	}

	/**
	 * 直接输出文本.
	 * 
	 * @param text
	 * @throws Exception
	 */
	protected void renderText(String text)
		throws Exception {
		render(text, "text/plain;charset=" + DEFAULT_WEB_ENCODING);
	}

	protected void renderText(boolean text)
		throws Exception {
		renderText(String.valueOf(text));
	}

	protected void renderText(int text)
		throws Exception {
		renderText(String.valueOf(text));
	}

	protected void renderText(long text)
		throws Exception {
		renderText(String.valueOf(text));
	}

	protected void renderText(double text)
		throws Exception {
		renderText(String.valueOf(text));
	}

	protected void renderText(BigDecimal text)
		throws Exception {
		// A null BigDecimal is written as the text null, since String.valueOf of a null object
		// returns that.
		renderText(String.valueOf(text));
	}
	/**
	 * 直接输出HTML.
	 * 
	 * @param text
	 * @throws Exception
	 */
	protected void renderHtml(String text)
		throws Exception {
		render(text, "text/html;charset=" + DEFAULT_WEB_ENCODING);
	}

	/**
	 * 直接输出XML.
	 * 
	 * @param text
	 * @throws Exception
	 */
	protected void renderXML(String text)
		throws Exception {
		render(text, "text/xml;charset=" + DEFAULT_WEB_ENCODING);
	}
	/**
	 * 生成一个空的key-value列表.
	 * @return
	 */
	protected List<LabelValueBean<String>> emtpyLabelValueList() {
		// The single entry's label is the cn.sh.cares.core.list.select message in the request's
		// locale and its value is empty, giving a select list a leading entry that carries no
		// value.
		List<LabelValueBean<String>> result = new ArrayList<LabelValueBean<String>>();
		
		result.add(new LabelValueBean(
				MessageUtils.getMessage("cn.sh.cares.core.list.select", ServletActionContext.getRequest().getLocale()),
				""));
		
		return result;
	}
}
