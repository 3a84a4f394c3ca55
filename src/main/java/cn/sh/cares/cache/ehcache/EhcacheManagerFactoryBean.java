/*
 * Builds an Ehcache CacheManager from a configuration resource and ties its life to the Spring
 * container. Spring calls afterPropertiesSet to create the manager, getObject hands it out, and
 * destroy shuts it down. getObject returns null before initialization and after destroy.
 */
package cn.sh.cares.cache.ehcache;

import cn.sh.cares.core.utils.DateUtils;

import java.io.InputStream;
import java.util.Date;

import net.sf.ehcache.CacheManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

/**
 * Ehcache缓存管理器FactoryBean
 */
@Deprecated
public class EhcacheManagerFactoryBean implements FactoryBean, InitializingBean, DisposableBean {

    protected Log logger = LogFactory.getLog(getClass());

    private CacheManager cacheManager;

    private Resource config;

    /**
     * 构造方法。
     * @param config 配置文件
     */
    public EhcacheManagerFactoryBean(Resource config) {
        this.config = config;
    }

    public void afterPropertiesSet() throws Exception {
        InputStream configStream = this.config.getInputStream();
        try {
            // If construction throws, the finally block still closes the stream and the exception
            // propagates, so creation of the bean fails.
            this.cacheManager = new CacheManager(configStream);
        } finally {
            // CacheManager reads the stream but does not close it.
            configStream.close();
        }
        logger.info("Create cache manager of config file:" + this.config.getDescription() + ".");
    }

    public void destroy() throws Exception {
        this.cacheManager.shutdown();
        this.cacheManager = null;
        logger.info("Shutdown dc cache manager at " + DateUtils.DATE_TIME_FORMATTER.format(new Date()));
    }

    public Object getObject() throws Exception {
        return this.cacheManager;
    }

    public Class<?> getObjectType() {
        return CacheManager.class;
    }

    public boolean isSingleton() {
        // The container keeps and shares the one manager built in afterPropertiesSet instead of
        // asking for a new one.
        return true;
    }

}
