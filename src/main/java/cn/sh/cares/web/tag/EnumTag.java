/*
 * Prints the localized label of an enum given by the tag's value expression. The message key comes
 * from EnumUtils, and the enum constant's name is the default text.
 */
package cn.sh.cares.web.tag;

import cn.sh.cares.core.Constants;
import cn.sh.cares.core.enums.EnumUtils;
import cn.sh.cares.core.io.resource.MessageUtils;
import cn.sh.cares.web.struts2.Struts2Helper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

@SuppressWarnings("serial")
public class EnumTag extends TagSupport {

	@Override
	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		try {
			// value holds an EL expression that must evaluate to an Enum. Any failure here or in
			// the lookup is rethrown as a JspException.
			Enum<?> enumValue = (Enum<?>) ExpressionEvaluatorManager.evaluate("value", value, Enum.class, this,
					pageContext);
			String message = MessageUtils.getMessage(EnumUtils.getEnumResourceKey(enumValue),
					Constants.EMPTY_OBJECT_ARRAY, enumValue.name(), Struts2Helper.getCurrentLocale(request));
			pageContext.getOut().print(message);
		} catch (Exception e) {
			throw new JspException(e);
		}

		return super.doEndTag();
	}

	private String value;

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
