/*
 * Wraps method calls and, for each call that isCacheMethod accepts, builds a text key from the
 * target's class name, the method name and the arguments. It then passes that key and the
 * invocation to a subclass's getObjectFromCache, which decides how the result is looked up or
 * produced. Calls that are not accepted are logged at info level and run directly through proceed.
 * The base isCacheMethod accepts every call, so a subclass overrides it to leave some methods
 * uncached.
 */
package cn.sh.cares.cache.interceptor;

import cn.sh.cares.bean.dto.BaseDto;
import cn.sh.cares.core.utils.BeanUtils;
import cn.sh.cares.dao.entity.BaseEntity;
import cn.sh.cares.data.common.form.Form;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ObjectUtils;

public abstract class MethodNameCacheInterceptor implements MethodInterceptor {
    // ======================================== 属性 ========================================

    /** 日志实例 */
    protected Log logger = LogFactory.getLog(getClass());

    // ======================================== 方法 ========================================

    /**
     * 如果该方法需要缓存，则通过cacheKey从缓存获取结果，否则直接调用方法
     * 
     * @param mi 方法调用
     * @return 返回方法调用结果
     * @throws Throwable 方法调用异常
     */
    public Object invoke(MethodInvocation mi) throws Throwable {
        if (isCacheMethod(mi)) {
            // The key uses the runtime class of the target object, not the interface that declares
            // the method. The same method reached on two different implementing classes therefore
            // gets two different keys.
            String cacheKey = getCacheKey(mi.getThis().getClass().getName(), mi.getMethod()
                    .getName(), mi.getArguments());
            return getObjectFromCache(cacheKey, mi);
        }
        if (logger.isInfoEnabled()) {
            logger.info("Have not cache the method [" + mi.getMethod() + "]");
        }
        return mi.proceed();
    }

    /**
     * 通过cacheKey获取缓存
     * 
     * @param cacheKey 缓存key
     * @param mi 方法调用
     * @return 返回对象
     */
    protected abstract Object getObjectFromCache(String cacheKey, MethodInvocation mi)
            throws Throwable;

    /**
     * 判断是否对该方法进行缓存
     * 
     * @param mi MethodInvocation实例
     * @return 返回该方法是否进行缓存，<code>true</code>时缓存，<code>false</code>时不缓存
     */
    protected boolean isCacheMethod(MethodInvocation mi) {
        return true;
    }

    /**
     * 生成方法的cacheKey，规则为：classname#methodName#paremeter1#parameter2#...
     * 
     * @param targetName 类名
     * @param methodName 方法名
     * @param arguments 参数列表
     * @return 返回方法的cacheKey
     */
    protected String getCacheKey(String targetName, String methodName, Object[] arguments) {
        StringBuilder sb = new StringBuilder();
        sb.append(targetName).append("#").append(methodName);

        // A null or empty argument array adds nothing after the method name. A no-argument call on
        // class a.B method find yields "a.B#find".
        if (!ObjectUtils.isEmpty(arguments)) {
            for (Object argument : arguments) {
                sb.append("#");
                // 如果是BaseEntity、BaseDto、Form则重新描述，其它直接toString
                if ((argument instanceof BaseEntity) || (argument instanceof BaseDto)
                        || argument instanceof Form) {
                    // Entity, DTO and form arguments go into the key through BeanUtils.describe
                    // instead of their own toString. This makes the key follow the output of that
                    // call.
                    sb.append(BeanUtils.describe(argument));
                } else {
                    // StringBuilder.append writes a null argument as "null". A call find(5, null)
                    // on a.B therefore yields "a.B#find#5#null".
                    sb.append(argument);
                }
            }
        }

        return sb.toString();
    }

}
