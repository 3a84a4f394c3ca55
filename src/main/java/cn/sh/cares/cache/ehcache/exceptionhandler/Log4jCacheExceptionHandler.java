/*
 * Receives exceptions that Ehcache reports for a cache operation and writes each one as an
 * error-level log entry naming the key and the cache, with the exception attached for its stack
 * trace. The handler then returns without rethrowing.
 */
package cn.sh.cares.cache.ehcache.exceptionhandler;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.exceptionhandler.CacheExceptionHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Log4jCacheExceptionHandler implements CacheExceptionHandler {
    // ======================================== Attributes ========================================

    /** 日志实例 */
    private Log logger = LogFactory.getLog(getClass());

    // ======================================== Methods ========================================

    /**
     * 当缓存异常时，将异常信息打印输出
     * 
     * @param cache 缓存
     * @param key 缓存key
     * @param e 异常信息
     */
    @Override
    public void onException(Ehcache cache, Object key, Exception e) {
        // The check avoids building the message string when error logging is off. A null key still
        // works, because string concatenation prints it as "null".
        if (logger.isErrorEnabled()) {
            logger.error("Throw an exception when handle key[" + key + "] on cache["
                    + cache.getName() + "]", e);
        }
    }
}
