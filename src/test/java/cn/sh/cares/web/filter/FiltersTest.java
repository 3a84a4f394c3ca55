/*
 * Starts a Spring web context from web/osiv-context.xml on a shared mock servlet context and
 * registers it there as the root context, so filters initialised with a MockFilterConfig on that
 * servlet context can reach its beans. run sends one GET per path through a filter, records what
 * the chain saw and checks afterwards that no Hibernate session is left bound. The tests cover
 * which paths DefineOpenSessionInViewFilter opens a session for and which servlet paths
 * AbstractUrlsFilter excludes, through a small subclass that only marks requests.
 */
package cn.sh.cares.web.filter;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

public class FiltersTest {

	private static final MockServletContext SERVLET_CONTEXT = new MockServletContext();
	private static XmlWebApplicationContext context;

	/** A filter as an application writes one: marks the requests that are not excluded. */
	public static class MarkingFilter extends AbstractUrlsFilter {
		/**
		 * The check uses the servlet path, not the request URI, and stores a Boolean that the
		 * chain reads back.
		 */
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			request.setAttribute("marked", !isExcludeUrl(((HttpServletRequest) request).getServletPath()));
			chain.doFilter(request, response);
		}
	}

	@BeforeClass
	public static void startSpring() {
		context = new XmlWebApplicationContext();
		context.setConfigLocation("classpath:web/osiv-context.xml");
		context.setServletContext(SERVLET_CONTEXT);
		context.refresh();
		// This attribute is where Spring's web helpers look up the root context of a servlet
		// context.
		SERVLET_CONTEXT.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
	}

	@AfterClass
	public static void stopSpring() {
		context.close();
	}

	/**
	 * A null name gives a config with no init parameters, used to test each filter's defaults.
	 */
	private static MockFilterConfig config(String name, String value) {
		MockFilterConfig config = new MockFilterConfig(SERVLET_CONTEXT);
		if (name != null) {
			config.addInitParameter(name, value);
		}
		return config;
	}

	/** @return for each path, what the chain saw: the "marked" attribute or whether a session was bound */
	private static List<Object> run(Filter filter, String... paths) throws Exception {
		final SessionFactory sessionFactory = context.getBean(SessionFactory.class);
		final List<Object> seen = new ArrayList<Object>();
		for (String path : paths) {
			// The URI carries an "/app" context prefix while the servlet path is the bare path.
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app" + path);
			request.setServletPath(path);
			// For the marking filter the chain records the attribute; for any other filter it
			// records whether a session for the factory is bound while the chain runs.
			filter.doFilter(request, new MockHttpServletResponse(), (req, res) -> seen.add(filter instanceof MarkingFilter
					? req.getAttribute("marked") : TransactionSynchronizationManager.hasResource(sessionFactory)));
			// Once doFilter returns, the filter must have unbound whatever session it opened.
			assertFalse(TransactionSynchronizationManager.hasResource(sessionFactory));
		}
		return seen;
	}

	@Test
	public void opensTheHibernateSessionOnlyForTheConfiguredEndings() throws Exception {
		DefineOpenSessionInViewFilter filter = new DefineOpenSessionInViewFilter();
		// With ".do,/zkau" only the first two paths get a session; without the parameter the .zul
		// path does too, while the .jsp path gets none either way.
		filter.init(config("includeExtension", ".do,/zkau"));
		assertEquals("[true, true, false, false]", run(filter, "/list.do", "/zkau", "/page.zul", "/a.jsp").toString());
		filter = new DefineOpenSessionInViewFilter();
		filter.init(config(null, null));
		assertEquals("[true, true, true, false]", run(filter, "/list.do", "/zkau", "/page.zul", "/a.jsp").toString());
	}

	@Test
	public void excludesUrlsByAntPatterns() throws Exception {
		MarkingFilter filter = new MarkingFilter();
		filter.init(config("excludeUrls", " /static/**, /login.do ,"));
		assertEquals("[false, false, true, true]", run(filter, "/static/css/a.css", "/login.do", "/user/login.do", "/staticx").toString());
		filter = new MarkingFilter();
		// With no excludeUrls nothing is excluded.
		filter.init(config(null, null));
		assertEquals("[true]", run(filter, "/static/a.css").toString());
	}
}
