package cn.sh.cares.dao.orm.hibernate;

import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.pagination.Pagination;
import cn.sh.cares.dao.orm.OrmExecution;
import cn.sh.cares.dao.orm.hibernate.query.SafeDetachedCriteria;

import java.util.List;

/**
 * Hibernate extension of OrmExecution that adds Criteria and HQL queries and bulk HQL statements.
 * HQL parameters bind by position, so the array order must match the order of the placeholders.
 * When a pagination object is passed, its total count is computed only while it is below 1. A
 * reused pagination object therefore keeps its earlier total, and one whose result is empty is
 * counted again on every call. Sorters are applied only through the OrderablePagination of the
 * Criteria variant, and the HQL variants leave ordering to the HQL text. Variants without
 * pagination fetch every matching row. The "unique" methods return the first row and do not treat
 * further rows as an error. The list methods never return null: an empty result comes back as an
 * empty list.
 */
public interface HibernateOrmExecution extends OrmExecution {

    /**
     * 通过Criteria查询对象列表, 通过{@link Criteria#list()}实现对象查询.
     * <p>
     * 本方法在Criteria上通过{@link Criteria#setFirstResult}和{@link Criteria#setMaxResults}进行Pagination查询.
     * 注意总记录数只在分页对象的总记录数未初始化(小于1)时才会重新计算.
     * 
     * @param safeDetachedCriteria 查询条件
     * @param pagination 分页对象，如果不为空则加入分页参数
     * @return 查询出的对象列表
     * @see Criteria#list()
     */
    <T> List<T> queryForListByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria, final OrderablePagination pagination);

    /**
     * 通过Criteria查询对象列表, 通过{@link Criteria#list()}实现对象查询.
     * <p>
     * 本方法不使用Pagination查询.
     * 
     * @param safeDetachedCriteria 查询条件
     * @return 查询出的对象列表
     * @see Criteria#list()
     */
    <T> List<T> queryForListByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria);

    /**
     * 通过Criteria查询对象, 返回查询结果列表中的第一个对象.
     * <p>
     * 本方法不使用Pagination查询.
     * 
     * @param safeDetachedCriteria 查询条件
     * @param defaultValue 如果没有找到合适的对象，希望返回的默认值.
     * @return 查询出的对象
     * @see Criteria#list()
     */
    <T> T queryForUniqueObjectByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria, final T defaultValue);

    /**
     * 通过Criteria查询对象, 返回查询结果列表中的第一个对象.
     * <p>
     * 本方法不使用Pagination查询.
     * 
     * @param safeDetachedCriteria 查询条件
     * @return 查询出的对象
     * @see Criteria#list()
     */
    <T> T queryForUniqueObjectByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria);

    /**
     * 通过HQL查询对象列表, 通过{@link Query#list()}实现对象查询.
     * <p>
     * 本方法使用HibernateTemplate中的HibernateCallBack实现，不对OrderBy语句作特别修改.
     * 分页时直接通过在Query上使用{@link Query#setFirstResult}和{@link Query#setMaxResults}进行Pagination查询,
     * 并将HQL转换为SQL后生成Count SQL以取得总记录数. 注意总记录数只在分页对象的总记录数未初始化(小于1)时才会重新计算.
     * @param returnType 返回对象类型
     * @param hql HQL语句
     * @param params HQL语句的查询参数
     * @param pagination 分页对象，如果不为空则加入分页参数
     * @return 查询出的对象列表
     * @see Query#list()
     */
    <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Object[] params, final Pagination pagination);

    /**
     * 通过HQL查询对象列表, 通过{@link Query#list()}实现对象查询.
     * <p>
     * 本方法不使用Pagination查询.
     * 
     * @param hql HQL语句
     * @param params HQL语句的查询参数
     * @return 查询出的对象列表
     * @see Query#list()
     */
    <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Object[] params);

    /**
     * 通过HQL查询对象列表, 通过{@link Query#list()}实现对象查询.
     * 
     * @param hql HQL语句
     * @return 查询出的对象列表
     * @see Query#list()
     */
    <T> List<T> queryForListByHql(final Class<T> returnType, final String hql);

    /**
     * 通过HQL查询对象列表, 通过{@link Query#list()}实现对象查询.
     * <p>
     * 本方法使用Pagination查询.
     * 
     * @param hql HQL语句
     * @param pagination 分页对象，如果不为空则加入分页参数
     * @return 查询出的对象列表
     * @see Query#list()
     */
    <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Pagination pagination);

    /**
     * 通过HQL查询对象, 返回查询结果列表中的第一个对象.
     * <p>
     * 本方法不使用Pagination查询.
     * 
     * @param hql HQL语句
     * @param params HQL语句的查询参数
     * @param defaultValue 如果没有找到合适的对象，则返回该默认值
     * @return 查询出的结果对象
     * @see Query#list()
     */
    <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final Object[] params, final T defaultValue);

    /**
     * 通过HQL查询对象, 返回查询结果列表中的第一个对象.
     * <p>
     * 本方法不使用Pagination查询.
     * 
     * @param hql HQL语句
     * @param params HQL语句的查询参数
     * @return 查询出的对象
     * @see Query#list()
     */
    <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final Object[] params);

    /**
     * 通过HQL查询对象, 返回查询结果列表中的第一个对象.
     * <p>
     * 本方法不使用Pagination查询.
     * 
     * @param hql HQL语句
     * @param defaultValue 如果没有找到合适的对象，则返回该默认值
     * @return 查询出的结果对象
     * @see Query#list()
     */
    <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final T defaultValue);

    /**
     * 通过HQL查询对象, 返回查询结果列表中的第一个对象.
     * 
     * @param hql HQL语句
     * @return 查询出的对象
     * @see Query#list()
     */
    <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql);

    /**
     * 执行HQL语句, 通过{@link Query#executeUpdate()}实现.
     * 
     * @param hql HQL语句
     * @param params 参数值数组
     * @return 更新或删除的记录数
     */
    int executeHql(final String hql, final Object... params);

    /**
     * 执行HQL语句, 通过{@link Query#executeUpdate()}实现.
     * 
     * @param hql HQL语句
     * @return 更新或删除的记录数
     */
    int executeHql(final String hql);

}
