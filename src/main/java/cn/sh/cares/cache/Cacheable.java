package cn.sh.cares.cache;

/**
 * 可缓存的接口
 */
public interface Cacheable extends Idable, IdNameable {
}
