package cn.sh.cares.dao.orm;

import cn.sh.cares.dao.entity.BaseEntity;
import cn.sh.cares.dao.sqlmapping.SqlMapExecution;

import java.io.Serializable;
import java.util.Collection;

/**
 * ORM执行基类
 * 
 */
public interface OrmExecution extends SqlMapExecution {

    /**
     * 通过类型及主键载入实体, 通过{@link Session#get(Class, Serializable)}载入实体, 如目标实体不存在返回null. 本方法不会初始化延迟字段, 如果需要获得延迟字段,请使用
     * {@link #get(Class, Serializable, String[])}方法并且指定相应属性名称,或者自行初始化.
     * 
     * @param entityClass 实体类型
     * @param id 主键
     * @return 实体
     */
    <T> T get(Class<T> entityClass, Serializable id);

    /**
     * 通过类型及主键载入实体, 通过{@link Session#get(Class, Serializable)}载入实体, 如目标实体不存在返回null.
     * 
     * @param entityClass 实体类型
     * @param id 主键
     * @param initFields 如果不为空, 则调用initFields中指定属性名称的get方法初始化相应字段(即使是延迟载入).
     * @return 实体
     */
    <T> T get(Class<T> entityClass, Serializable id, String[] initFields);

    /**
     * 更新实体, 本方法通过{@link HibernateTemplate#update(Object)}实现.
     */
    void update(final BaseEntity entity);

    /**
     * 更新实体, 本方法逐个通过{@link HibernateTemplate#update(Object)}实现.
     */
    void update(final BaseEntity... entities);

    /**
     * 更新一个实体集合中的实体, 本方法通过{@link #update(BaseEntity...)}实现.
     */
    void update(final Collection<? extends BaseEntity> entites);

    /**
     * 保存或更新实体, 本方法通过{@link HibernateTemplate#saveOrUpdate(Object)}实现.
     */
    void saveOrUpdate(final BaseEntity entity);

    /**
     * 保存或更新实体集合中的实体, 本方法通过{@link HibernateTemplate#saveOrUpdateAll(Collection)}实现.
     */
    void saveOrUpdate(final Collection<? extends BaseEntity> entites);

    /**
     * 删除实体, 本方法通过{@link HibernateTemplate#delete(Object)}实现.
     */
    void delete(BaseEntity entity);

    /**
     * 删除实体, 本方法通过{@link #delete(BaseEntity)}实现.
     */
    void delete(final BaseEntity... entites);

    /**
     * 删除一个实体集合中的实体, 本方法通过{@link #delete(BaseEntity)}实现.
     */
    void delete(final Collection<? extends BaseEntity> entites);

    /**
     * 通过{@link #get(Class, Serializable)}载入实体, 并且删除, 如果无法找到该实体不抛出异常.
     */
    void delete(final Class<? extends BaseEntity> clz, final Serializable id);

    /**
     * 保存实体, 本方法通过{@link HibernateTemplate#save(Object)}实现.
     */
    Serializable save(final BaseEntity entity);

    /**
     * 保存实体, 本方法通过{@link #save(BaseEntity)}实现.
     */
    Serializable[] save(final BaseEntity... entites);

    /**
     * 保存一个实体集合中的实体, 本方法通过{@link #save(BaseEntity)}实现.
     */
    Serializable[] save(final Collection<? extends BaseEntity> entites);

    /**
     * 合并实体, 本方法通过{@link HibernateTemplate#merge(Object)}实现.
     */
    BaseEntity merge(final BaseEntity entity);

    /**
     * 合并实体, 本方法通过{@link HibernateTemplate#merge(String, Object)}实现.
     */
    BaseEntity merge(final String entityName, final BaseEntity entity);

    /**
     * 刷新Session, 本方法通过{@link HibernateTemplate#flush()}实现.
     */
    void flush();

    /**
     * 清空Session, 本方法通过{@link HibernateTemplate#clear()}实现.
     */
    void clear();
}
