/*
 * Wraps a counting lookup in a Spring AOP proxy whose advice caches results in the Ehcache region
 * methods, configured by dao/ehcache.xml. A repeated call with equal arguments should reach the
 * target only once. The cache key joins the target class name, the method name and the arguments
 * with #.
 */
package cn.sh.cares.cache.ehcache;

import static org.junit.Assert.*;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.core.io.ClassPathResource;

public class MethodNameEhCacheInterceptorTest {

	public interface Lookup {
		String find(int id, String kind);
	}

	public static class CountingLookup implements Lookup {
		int calls;

		public String find(int id, String kind) {
			return kind + id + "/" + ++calls;
		}
	}

	@Test
	public void secondCallIsServedFromTheCache() throws Exception {
		EhcacheManagerFactoryBean managerFactory = new EhcacheManagerFactoryBean(new ClassPathResource("dao/ehcache.xml"));
		// The factory bean must be initialized before getObject. The destroy call in finally shuts
		// the manager down even when an assertion fails.
		managerFactory.afterPropertiesSet();
		try {
			Ehcache cache = ((CacheManager) managerFactory.getObject()).getEhcache("methods");
			CountingLookup target = new CountingLookup();
			ProxyFactory proxyFactory = new ProxyFactory(target);
			proxyFactory.addAdvice(new MethodNameEhCacheInterceptor(cache));
			Lookup lookup = (Lookup) proxyFactory.getProxy();

			assertEquals("a1/1", lookup.find(1, "a"));
			assertEquals("a1/1", lookup.find(1, "a"));
			assertEquals("a2/2", lookup.find(2, "a"));
			assertEquals(2, target.calls);
			assertEquals("a1/1", cache.get(CountingLookup.class.getName() + "#find#1#a").getObjectValue());
		} finally {
			managerFactory.destroy();
		}
	}
}
