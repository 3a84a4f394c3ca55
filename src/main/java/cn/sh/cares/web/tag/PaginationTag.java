/*
 * Writes the HTML toolbar of a pager stored as a request attribute. The attribute name is either
 * the one set on the tag or AbstractWebPagination.PAGER_ATTRIBUTE. Dynamic attributes are gathered
 * during tag setup, then paired as nameX/valueX and evaluated in doEndTag before being passed to
 * the toolbar.
 */
package cn.sh.cares.web.tag;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.web.pagination.AbstractWebPagination;
import cn.sh.cares.web.struts2.Struts2Helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import org.springframework.util.CollectionUtils;

/**
 * 将分页器对象转化输出.
 * <p>
 * 分页对象的名称可以通过{@link AbstractWebPagination#PAGER_ATTRIBUTE}或者用户自定义.
 */
public class PaginationTag extends TagSupport implements DynamicAttributes {

	@Override
	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		// A blank paginationAttributeName falls back to the default attribute name.
		AbstractWebPagination pagination = (AbstractWebPagination) request.getAttribute(StringUtils
				.hasText(paginationAttributeName) ? paginationAttributeName : AbstractWebPagination.PAGER_ATTRIBUTE);
		// When no pager is found, nothing is written and the page still continues.
		if (pagination != null) {
			try {
				pageContext.getOut().write(
						pagination.getHtmlPageToolbar(Struts2Helper.getCurrentLocale(request),
								parseDynamicAttributes(dynamicAttributes)));
			} catch (Exception e) {
				throw new JspException(e);
			}
		}
		return EVAL_PAGE;
	}

	/**
	 * 将"name..."属性的值作为key，对应"value..."属性计算后的值作为value。
	 * <p>
	 * 配置方式可以是:
	 * 
	 * <pre>
	 * nameX=&quot;x&quot;
	 * valueX=&quot;2+2*3&quot;
	 *        
	 *        名称为"name"+"X", 对应的值为"value"+"X"
	 * </pre>
	 */
	private Map<String, Object> parseDynamicAttributes(Map<String, Object> paramDynamicAttributes)
			throws JspException {
		// With no dynamic attributes, null is passed to getHtmlPageToolbar.
		if (CollectionUtils.isEmpty(paramDynamicAttributes)) {
			return null;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		Iterator<String> keys = paramDynamicAttributes.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			if (StringUtils.hasText(key) && key.startsWith("name")) {
				// substring(4) strips "name", so the key nameX pairs with valueX. With nameX="x"
				// and valueX="2+2*3", the result maps "x" to the evaluated value.
				String valueKey = "value" + key.substring(4);
				String valueValue = (String) paramDynamicAttributes.get(valueKey);
				Object caculateValue = ExpressionEvaluatorManager.evaluate(valueKey, valueValue, Object.class,
						this, pageContext);
				// The map key is the text of the name attribute, not the attribute's own name.
				result.put((String) paramDynamicAttributes.get(key), caculateValue);
			}
		}
		return result;
	}

	public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
		// Only the local name is kept, and the namespace uri is dropped.
		dynamicAttributes.put(localName, value);
	}

	private Map<String, Object> dynamicAttributes = new HashMap<String, Object>();

	private String paginationAttributeName;

	private static final long serialVersionUID = 7004470694131626513L;

	public void setPaginationAttributeName(String paginationAttributeName) {
		this.paginationAttributeName = paginationAttributeName;
	}

}
