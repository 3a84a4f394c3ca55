/*
 * Serves intercepted method calls from an Ehcache cache. The key arrives already built; on a hit
 * the stored value is returned, and on a miss the method runs and its result is stored under that
 * key.
 */
package cn.sh.cares.cache.ehcache;

import cn.sh.cares.cache.interceptor.MethodNameCacheInterceptor;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.aopalliance.intercept.MethodInvocation;

/**
 * 将方法名以及从参数中获取的主键值来构造缓存键（基于方法名的缓存拦截器）
 */
public class MethodNameEhCacheInterceptor extends MethodNameCacheInterceptor {

    private Ehcache cache;

    /**
     * 构造方法
     * @param cache 缓存
     */
    public MethodNameEhCacheInterceptor(Ehcache cache) {
        this.cache = cache;
    }

    /*
     * (non-Javadoc)
     * @see cn.sh.cares.cache.interceptor.MethodNameCacheInterceptor#getObjectFromCache(java.lang.String, org.aopalliance.intercept.MethodInvocation)
     */
    @Override
    protected Object getObjectFromCache(String cacheKey, MethodInvocation mi) throws Throwable {
        Element element = cache.get(cacheKey);
        if (element != null) {
            if (logger.isInfoEnabled()) {
                logger.info("Get object from cache [key=\"" + cacheKey + "\", value=\"" + element.getValue() + "\"]");
            }
            return element.getValue();
        }

        // The real method runs only on a miss; if it throws, nothing is stored and the exception
        // reaches the caller. A null result is stored too, so later calls with that key return
        // null without running the method.
        element = new Element(cacheKey, mi.proceed());
        cache.put(element);

        if (logger.isInfoEnabled()) {
            logger.info("Put object into cache [key=\"" + cacheKey + "\", value=\"" + element.getValue() + "\"]");
        }

        return element.getValue();
    }
}
