/*
 * Renders the pagination, sort and enum JSP tags against Spring mock request, response and page
 * context, and reads what they wrote from the response. setUp builds a fresh response and page
 * context but reuses any request already present. This lets sort() call it again and keep the
 * parameters and pagination attribute a test has set. A last test parses the framework TLD and
 * checks each declared attribute against a writable property of its tag class.
 */
package cn.sh.cares.web.tag;

import static org.junit.Assert.*;

import cn.sh.cares.core.enums.CommonEnums;
import cn.sh.cares.web.pagination.AbstractWebPagination;
import cn.sh.cares.web.pagination.ScrollWebPagination;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TagsTest {

	private MockHttpServletRequest request;
	private MockHttpServletResponse response;
	private MockPageContext pageContext;
	/**
	 * The query string holds the current sort, name descending, and startIndex. The sort links
	 * below are rebuilt from it, with parameters in alphabetical order.
	 */
	private final AbstractWebPagination pagination = new ScrollWebPagination("/list.do", "q=a&sortName=name&sortDesc=true&startIndex=20", 95, 20, 10);

	@Before
	public void setUp() {
		// Reusing an existing request keeps parameters and attributes across the setUp calls made
		// by sort().
		request = request != null ? request : new MockHttpServletRequest("GET", "/list.do");
		response = new MockHttpServletResponse();
		// UTF-8 keeps the ▼ marker and Chinese toolbar text intact when the response is read back
		// as a string.
		response.setCharacterEncoding("UTF-8");
		pageContext = new MockPageContext(new MockServletContext(), request, response);
	}

	@Test
	public void paginationTagWritesTheBarOfTheRequestsPaginationInItsLocale() throws Exception {
		PaginationTag tag = new PaginationTag();
		tag.setPageContext(pageContext);
		tag.doEndTag();
		// With no pagination attribute in the request, the tag writes nothing.
		assertEquals("", response.getContentAsString());
		request.setAttribute(AbstractWebPagination.PAGER_ATTRIBUTE, pagination);
		request.addPreferredLocale(Locale.SIMPLIFIED_CHINESE);
		// valueX is an EL expression evaluated against the page context: n = 4 gives ${n * 2} = 8.
		// The nameX/valueX pair becomes the extra link parameter x=8.
		pageContext.setAttribute("n", 4);
		tag.setDynamicAttribute(null, "nameX", "x");
		tag.setDynamicAttribute(null, "valueX", "${n * 2}");
		tag.doEndTag();
		// The tag writes exactly the pagination's own toolbar for the request's preferred locale
		// and the extra parameters, appended after totalCount.
		assertEquals(pagination.getHtmlPageToolbar(Locale.SIMPLIFIED_CHINESE, Collections.<String, Object> singletonMap("x", 8)), response.getContentAsString());
		assertTrue(response.getContentAsString().contains("&totalCount=95&x=8\""));
	}

	@Test
	public void sortTagLinksTheColumnWithTheOtherDirection() throws Exception {
		request.setParameter("sortName", "name");
		request.setParameter("sortDesc", "true");
		// Without pagination the sort tag writes only its body text.
		assertEquals("Name", sort("name"));
		request.setAttribute(AbstractWebPagination.PAGER_ATTRIBUTE, pagination);
		// For the current sort column, sorted descending, the tag prefixes ▼ and links to the same
		// column with sortDesc=false.
		assertEquals("\u25bc<a class=\"titleLink\" href=\"/list.do?q=a&sortDesc=false&sortName=name&startIndex=20\">Name</a>", sort("name"));
		request.setParameter("sortDesc", "");
		// For another column there is no marker, and the link asks for that column with
		// sortDesc=true.
		assertEquals("<a class=\"titleLink\" href=\"/list.do?q=a&sortDesc=true&sortName=age&startIndex=20\">Name</a>", sort("age"));
	}

	private String sort(String column) throws Exception {
		// setUp gives a fresh response so each call returns only this tag's output. The body
		// "Name" is written between doStartTag and doEndTag, as a JSP body would be.
		setUp();
		SortTag tag = new SortTag();
		tag.setPageContext(pageContext);
		tag.setColumn(column);
		tag.doStartTag();
		pageContext.getOut().write("Name");
		tag.doEndTag();
		return response.getContentAsString();
	}

	@Test
	public void enumTagWritesTheLabelOrTheName() throws Exception {
		pageContext.setAttribute("v", CommonEnums.VALIDITY.VALID);
		pageContext.setAttribute("t", Thread.State.NEW);
		for (String value : new String[] { "${v}", "${t}" }) {
			EnumTag tag = new EnumTag();
			tag.setPageContext(pageContext);
			tag.setValue(value);
			tag.doEndTag();
		}
		// An enum of CommonEnums is written as its label ("Valid"); a plain JDK enum is written as
		// its name ("NEW").
		assertEquals("ValidNEW", response.getContentAsString());
		EnumTag tag = new EnumTag();
		tag.setPageContext(pageContext);
		// An expression that resolves to nothing makes doEndTag throw JspException rather than
		// write an empty string.
		tag.setValue("${missing}");
		try {
			tag.doEndTag();
			fail();
		} catch (JspException expected) {
		}
	}

	@Test
	public void tldAttributesMatchTheTagSetters() throws Exception {
		Element tld = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/META-INF/framework.tld")).getDocumentElement();
		NodeList tags = tld.getElementsByTagName("tag");
		// The TLD must declare exactly three tags.
		assertEquals(3, tags.getLength());
		for (int i = 0; i < tags.getLength(); i++) {
			Element tag = (Element) tags.item(i);
			Class<?> type = Class.forName(text(tag, "tag-class"));
			NodeList attributes = tag.getElementsByTagName("attribute");
			for (int j = 0; j < attributes.getLength(); j++) {
				// Each TLD attribute name must match a bean property with a setter on the tag
				// class, or the failure message names the class and attribute index.
				PropertyDescriptor property = BeanUtils.getPropertyDescriptor(type, text((Element) attributes.item(j), "name"));
				assertNotNull(type + " " + j, property != null ? property.getWriteMethod() : null);
			}
			// A tag declares dynamic-attributes exactly when its class implements
			// DynamicAttributes.
			assertEquals(DynamicAttributes.class.isAssignableFrom(type), tag.getElementsByTagName("dynamic-attributes").getLength() > 0);
		}
	}

	/**
	 * Reads the first descendant with that name and trims it; a missing element makes item(0) null
	 * and throws.
	 */
	private static String text(Element element, String name) {
		return element.getElementsByTagName(name).item(0).getTextContent().trim();
	}
}
