/*
 * Implements the ORM data-access operations on a Spring HibernateTemplate, and inherits SQL-map
 * execution from a parent built on the same DataSource. Entity save, update, delete, merge and
 * load calls go to the template; most bulk variants loop over the single-entity path, and each
 * template call logs a failure and rethrows it unchanged. HQL and Criteria queries run inside a
 * HibernateCallback, so the count query, the paging limits and the lazy-field loading all share
 * one Session. When a pagination object arrives with a total below 1, the count runs first and its
 * result is written back into that object. initBeanFields is shared by get and the Criteria list
 * query to load the lazy properties named by the caller.
 */
package cn.sh.cares.dao.orm.hibernate;

import cn.sh.cares.core.Constants;
import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.pagination.Pagination;
import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.dao.core.helper.SqlHelper;
import cn.sh.cares.dao.entity.BaseEntity;
import cn.sh.cares.dao.orm.hibernate.query.SafeDetachedCriteria;
import cn.sh.cares.dao.sqlmapping.ibatis.DefaultSqlMapExecution;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.hql.ast.QueryTranslatorImpl;
import org.hibernate.impl.AbstractQueryImpl;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

public class DefaultHibernateOrmExecution extends DefaultSqlMapExecution implements HibernateOrmExecution {

    /**
     * One static logger serves all instances; error logs carry the failing entity or query, and
     * info logs record successful deletes, updates and each query's inputs.
     */
    private static Log logger = LogFactory.getLog(DefaultHibernateOrmExecution.class);

    /**
     * Each instance owns its own template. It is unusable for ORM calls until the constructor has
     * given it a SessionFactory.
     */
    private HibernateTemplate hibernateTemplate = new HibernateTemplate();

    /**
     * 构造方法, 设置数据源及SessionFactory.
     */
    public DefaultHibernateOrmExecution(DataSource dataSource, SessionFactory sessionFactory) {
        // The DataSource goes to the SQL-map parent only; the Hibernate side reaches the database
        // solely through the SessionFactory set next.
        super(dataSource);
        hibernateTemplate.setSessionFactory(sessionFactory);
    }

    protected HibernateTemplate getHibernateTemplate() {
        return hibernateTemplate;
    }

    public void clear() {
        try {
            // DataAccessException is itself a RuntimeException, so it must be caught first; the
            // second branch then logs only the other runtime failures. Both branches rethrow the
            // original exception unchanged.
            getHibernateTemplate().clear();
        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("clear hibernate session error.", dae);
            }
            throw dae;

        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method clear() error.", e);
            }
            throw e;
        }
    }

    public void delete(BaseEntity entity) {
        try {
            getHibernateTemplate().delete(entity);
        } catch (DataAccessException dae) {
            if (logger.isErrorEnabled()) {
                logger.error("Delete entity [" + entity + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method delete() error.", e);
            }
            throw e;
        }
        // The info log is written only after the template call returns normally; a failed delete
        // is logged at error level instead.
        if (logger.isInfoEnabled()) {
            logger.info("Delete entity [" + entity + "]");
        }
    }

    public void delete(final BaseEntity... entites) {
        // A null or empty array returns at once. Each element is deleted separately, so a failure
        // on the third of five leaves the first two already passed to the session.
        if (ObjectUtils.isEmpty(entites)) {
            return;
        }
        for (BaseEntity e : entites) {
            delete(e);
        }
    }

    public void delete(final Collection<? extends BaseEntity> entites) {
        if (CollectionUtils.isEmpty(entites)) {
            return;
        }
        // The collection is copied into an array so that it goes through the same per-entity path,
        // logging included.
        delete(entites.toArray(new BaseEntity[entites.size()]));
    }

    public void delete(final Class<? extends BaseEntity> clz, final Serializable id) {
        // The id is looked up first, with no lazy fields loaded. A null id makes get return null,
        // so a missing id and a missing row both end with nothing deleted and no exception.
        BaseEntity entity = get(clz, id);
        // 实体不存在时不删除
        if (entity != null) {
            delete(entity);
        }
    }

    public void flush() {
        try {
            getHibernateTemplate().flush();
        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("flush hibernate session error.", dae);
            }
            throw dae;

        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method flush() error.", e);
            }
            throw e;
        }
    }

    public <T> T get(final Class<T> entityClass, final Serializable id) {
        // The empty array makes the three-argument get skip initBeanFields.
        return get(entityClass, id, Constants.EMPTY_STRING_ARRAY);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(final Class<T> entityClass, final Serializable id, final String[] initFields) {
        // A null id returns null before the template is touched, so no Session is opened for it.
        if (id == null) {
            return null;
        }
        try {
            // The load and the lazy-field initialization run in one callback so that lazy proxies
            // are resolved while their Session is still open.
            return (T) getHibernateTemplate().execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    T t = (T) session.get(entityClass, id);
                    // 实体不存在, 不再继续
                    if (t == null) {
                        return null;
                    }
                    // Field initialization is skipped for a null or empty array. Any failure
                    // inside initBeanFields is rethrown there as a RuntimeException and reaches
                    // the second catch below.
                    if (!ObjectUtils.isEmpty(initFields)) {
                        initBeanFields(t, initFields);
                    }
                    return t;
                }
            });

        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("Load entity [" + entityClass + "] by id[" + id + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method get() error.", e);
            }
            throw e;
        }
    }

    public BaseEntity merge(BaseEntity entity) {
        try {
            // The returned object is the session-bound copy that Hibernate produces, and it is
            // cast back to BaseEntity; the argument is returned unchanged only if Hibernate itself
            // returns it.
            return (BaseEntity) getHibernateTemplate().merge(entity);

        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("merge entity [" + entity + "] error.", dae);
            }
            throw dae;

        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method merge() error.", e);
            }
            throw e;
        }
    }

    public BaseEntity merge(final String entityName, final BaseEntity entity) {
        try {
            // The entity name selects the mapping to merge into, for classes mapped under more
            // than one name.
            return (BaseEntity) getHibernateTemplate().merge(entityName, entity);

        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("merge entity [" + entity + "] error.", dae);
            }
            throw dae;

        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method merge() error.", e);
            }
            throw e;
        }
    }

    public Serializable save(BaseEntity entity) {
        try {
            // The returned value is the identifier Hibernate assigned or read from the entity,
            // typed only as Serializable.
            return getHibernateTemplate().save(entity);
        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("Save entity [" + entity + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method save() error.", e);
            }
            throw e;
        }
    }

    public Serializable[] save(final BaseEntity... entites) {
        // A null or empty input returns the shared empty constant, not a new array.
        if (ObjectUtils.isEmpty(entites)) {
            return Constants.EMPTY_SERIALIZABLE_ARRAY;
        }
        // Ids are collected in input order, so ids[i] belongs to entites[i]; for two entities
        // saved as 7 and 8, the result is {7, 8}.
        List<Serializable> ids = new ArrayList<Serializable>(entites.length);
        for (BaseEntity e : entites) {
            ids.add(save(e));
        }
        return ids.toArray(new Serializable[entites.length]);
    }

    public Serializable[] save(final Collection<? extends BaseEntity> entites) {
        if (CollectionUtils.isEmpty(entites)) {
            return Constants.EMPTY_SERIALIZABLE_ARRAY;
        }
        // The collection is saved in its iterator order, which fixes the order of the returned
        // ids.
        return save(entites.toArray(new BaseEntity[entites.size()]));
    }

    public void saveOrUpdate(BaseEntity entity) {
        try {
            getHibernateTemplate().saveOrUpdate(entity);
        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("SaveOrUpdate entity [" + entity + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method saveOrUpdate() error.", e);
            }
            throw e;
        }
    }

    public void saveOrUpdate(Collection<? extends BaseEntity> entites) {
        try {
            // Unlike the other collection overloads, there is no empty check here: the collection
            // goes straight to the template's saveOrUpdateAll.
            getHibernateTemplate().saveOrUpdateAll(entites);
        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("SaveOrUpdate entites [" + entites + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method saveOrUpdate() error.", e);
            }
            throw e;
        }
    }

    public void update(final BaseEntity entity) {
        // A single entity is wrapped in a one-element array so that it shares the varargs path,
        // including its info log. A null argument still makes a non-empty array, so the template
        // is called with null.
        update(new BaseEntity[] { entity });
    }

    public void update(final BaseEntity... entities) {
        if (ObjectUtils.isEmpty(entities)) {
            return;
        }
        try {
            // All updates share one try block. If the template fails on one entity, the error log
            // does not say which one, and the entities before it have already been handed to the
            // session.
            for (BaseEntity entity : entities) {
                getHibernateTemplate().update(entity);
            }
        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("Update entity error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method update() error.", e);
            }
            throw e;
        }
        if (logger.isInfoEnabled()) {
            // Example: two entities give "Update [2] entities [a, b]." using each entity's
            // toString.
            logger.info("Update [" + entities.length + "] entities " + Arrays.asList(entities) + ".");
        }
    }

    public void update(final Collection<? extends BaseEntity> entites) {
        if (CollectionUtils.isEmpty(entites)) {
            return;
        }
        update(entites.toArray(new BaseEntity[entites.size()]));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Object[] params, final Pagination pagination) {
        if (logger.isInfoEnabled()) {
            // The info log is written before execution, so each attempt is recorded even if the
            // query then fails.
            logger.info("Query for list hql[" + hql + "], params[" + Arrays.toString(params) + "], pagination[" + pagination + "].");
        }
        try {
            return (List<T>) getHibernateTemplate().execute(new HibernateCallback() {

                /**
                 * HQL相关处理
                 */
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    // 首先创建Hibernate Query
                    Query query = session.createQuery(hql);
                    // Parameters bind by zero-based position. The count query below rebinds the
                    // same values, with the types resolved here, onto the translated SQL, so the
                    // placeholder order must be the same in both.
                    applyParameters(query, params);
                    // 处理分页
                    if (pagination != null && pagination.getTotalCount() < 1) {
                        // 生成count SQL
                        AbstractQueryImpl hqlQuery = (AbstractQueryImpl) query;
                        // The count SQL comes from the HQL translated to SQL for this session
                        // factory. It reuses the values and Hibernate types already bound on the
                        // HQL query, which is why null is passed as params: applyParameters then
                        // binds nothing a second time.
                        applyPaginationTotalCount(session.createSQLQuery(SqlHelper.getCountSql(convertHql2Sql(hql,
                                (SessionFactoryImplementor) session.getSessionFactory()))).setParameters(hqlQuery.valueArray(), hqlQuery.typeArray()), null, pagination);
                    }
                    // Paging applies whether or not the count ran. For example, start index 20 and
                    // page size 10 fetch rows 21 to 30.
                    if (pagination != null) {
                        query.setFirstResult(pagination.getStartIndex());
                        query.setMaxResults(pagination.getPageSize());
                    }
                    List<T> result = (List<T>) query.list();
                    // A null list is replaced by the immutable empty list, so callers never
                    // receive null.
                    return (result == null ? Collections.emptyList() : result);
                }
            });

        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("Query for list hql[" + hql + "], params[" + Arrays.toString(params) + "], pagination[" + pagination + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method queryForListByHql([" + hql + "]) error.", e);
            }
            throw e;
        }
    }

    public <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Pagination pagination) {
        // An empty parameter array means no positional parameters are bound.
        return queryForListByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, pagination);
    }

    public <T> List<T> queryForListByHql(final Class<T> returnType, final String hql) {
        return queryForListByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, null);
    }

    public <T> List<T> queryForListByHql(final Class<T> returnType, final String hql, final Object[] params) {
        return queryForListByHql(returnType, hql, params, null);
    }

    public <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final Object[] params, final T defaultValue) {
        // The whole result list is fetched without paging, and only its first element is used.
        List<T> result = queryForListByHql(returnType, hql, params, null);
        // The default is returned only for an empty list. A first element that is null is returned
        // as null, unlike the Criteria variant, which falls back to the default.
        return CollectionUtils.isEmpty(result) ? defaultValue : result.get(0);
    }

    public <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final Object[] params) {
        return queryForUniqueObjectByHql(returnType, hql, params, null);
    }

    public <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql, final T defaultValue) {
        return queryForUniqueObjectByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, defaultValue);
    }

    public <T> T queryForUniqueObjectByHql(final Class<T> returnType, final String hql) {
        return queryForUniqueObjectByHql(returnType, hql, Constants.EMPTY_OBJECT_ARRAY, null);
    }

    public int executeHql(final String hql, final Object... params) {
        if (logger.isInfoEnabled()) {
            logger.info("Execute hql[" + hql + "], params[" + Arrays.toString(params) + "].");
        }
        try {
            // The Integer from executeUpdate, the number of affected rows, is unboxed to int on
            // return.
            return (Integer) getHibernateTemplate().execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    Query query = session.createQuery(hql);
                    applyParameters(query, params);
                    return query.executeUpdate();
                }
            });
        } catch (DataAccessException dae) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute hql[" + hql + "], params[" + Arrays.toString(params) + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method executeHql([" + hql + "], params[" + Arrays.toString(params) + "]) error.", e);
            }
            throw e;
        }
    }

    public int executeHql(final String hql) {
        // Runs the statement with no parameters bound.
        return executeHql(hql, Constants.EMPTY_OBJECT_ARRAY);
    }

    public <T> List<T> queryForListByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria, final OrderablePagination op) {
        // The init property names are read before the callback, both for the log and for
        // initializing the results after the list query.
        final String[] initFields = safeDetachedCriteria.getInitProperties();
        if (logger.isInfoEnabled()) {
            logger.info("Query by DetachedCriteria [" + safeDetachedCriteria + "], OrderablePagination [" + op + ", initFields " + Arrays.asList(initFields) + ".");
        }
        try {
            return (List<T>) getHibernateTemplate().execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    // The detached criteria is bound to the callback's Session; the projection,
                    // result transformer and orders below are changed on this executable copy.
                    Criteria criteria = safeDetachedCriteria.getExecutableCriteria(session);
                    // The caller's own projection and result transformer, put back after the count.
                    Projection projection = ((CriteriaImpl) criteria).getProjection();
                    ResultTransformer resultTransformer = ((CriteriaImpl) criteria).getResultTransformer();
                    // 先执行count sql计算总记录数, 如果传入pagination为null则忽略
                    if (op != null && op.getTotalCount() < 1) {
                        // The count reuses this criteria with a row-count projection. The
                        // caller's projection must be restored before listing, or the list would
                        // return the count instead of rows. The criteria's own orders are taken
                        // off for the count, which must carry no ORDER BY, and put back after it.
                        List<Order> orders = new ArrayList<Order>();
                        // The iterator's remove runs in the update step, so each order entry is
                        // detached right after it is saved; when the loop ends, the criteria has
                        // no orderings left.
                        for (Iterator<?> it = ((CriteriaImpl) criteria).iterateOrderings(); it.hasNext(); it.remove()) {
                            orders.add(((CriteriaImpl.OrderEntry) it.next()).getOrder());
                        }
                        // Example: a criteria matching 57 rows yields 57, which is stored as the
                        // total; a null count leaves the total as it was.
                        Number count = (Number) criteria.setProjection(Projections.rowCount()).uniqueResult();
                        addCriteriaOrders(criteria, orders);
                        // A real total of 0 stays below 1, so the count is run again each time the
                        // same pagination object is reused.
                        if (count != null) {
                            op.setTotalCount(count.intValue());
                        }
                    }
                    // 处理排序, 分页
                    if (op != null) {
                        // The projection is restored even when the count was skipped; when the
                        // caller set none, this puts null back.
                        criteria.setProjection(projection);
                        criteria.setFirstResult(op.getStartIndex());
                        criteria.setMaxResults(op.getPageSize());
                        // The sorters' orders are added only after the count.
                        addCriteriaOrders(criteria, convertOrders(op.getSorters()));
                        // Setting the projection replaces the result transformer, so the caller's
                        // is put back: root entities when it set no projection.
                        criteria.setResultTransformer(resultTransformer);
                    }
                    List<T> results = criteria.list();
                    // An empty or null result returns the immutable empty list before any field
                    // initialization.
                    if (CollectionUtils.isEmpty(results)) {
                        return Collections.emptyList();
                    }
                    if (ObjectUtils.isEmpty(initFields)) {
                        return results;
                    }
                    // 初始化需要初始化的属性
                    for (T t : results) {
                        // Each result row is initialized in turn. If one row fails, a
                        // RuntimeException stops the loop, and the rows after it are not
                        // initialized.
                        initBeanFields(t, initFields);
                    }
                    return results;
                }
            });

        } catch (DataAccessException dae) {
            // Hibernate异常统一作记录, 并往上抛出
            if (logger.isErrorEnabled()) {
                logger.error("Query by DetachedCriteria [" + safeDetachedCriteria + "], OrderablePagination [" + op + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method queryForListByCriteria() error.", e);
            }
            throw e;
        }
    }

    public <T> List<T> queryForListByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria) {
        return queryForListByCriteria(returnType, safeDetachedCriteria, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T queryForUniqueObjectByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria, final T defaultValue) {
        if (logger.isInfoEnabled()) {
            logger.info("Query by DetachedCriteria [" + safeDetachedCriteria + "], Class [" + returnType + "], defaultValue [" + defaultValue + "], initFields ["
                    + Arrays.asList(safeDetachedCriteria.getInitProperties()) + "].");
        }
        try {
            // For entity return types the root-entity transformer is set on the caller's criteria
            // object itself, so it stays set for later uses of the same criteria.
            if (BaseEntity.class.isAssignableFrom(returnType)) {
                safeDetachedCriteria.setResultTransformer(Criteria.ROOT_ENTITY);
            }
            // No pagination is passed, so no count runs and the full list is fetched before the
            // first element is taken.
            List<T> resultList = queryForListByCriteria(returnType, safeDetachedCriteria, null);
            if (CollectionUtils.isEmpty(resultList)) {
                return defaultValue;
            }
            T t = resultList.get(0);
            // A first element that is null falls back to the default, just as an empty list does.
            return (t != null ? t : defaultValue);
        } catch (DataAccessException dae) {
            if (logger.isErrorEnabled()) {
                logger.error("Query by DetachedCriteria [" + safeDetachedCriteria + "], Class [" + returnType + "], defaultValue [" + defaultValue + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute method queryForUniqueObjectByCriteria() error.", e);
            }
            throw e;
        }
    }

    public <T> T queryForUniqueObjectByCriteria(final Class<T> returnType, final SafeDetachedCriteria safeDetachedCriteria) {
        return queryForUniqueObjectByCriteria(returnType, safeDetachedCriteria, null);
    }

    /**
     * 将Orders添加至Criteria上.
     */
    protected void addCriteriaOrders(Criteria criteria, List<Order> orders) {
        // A null or empty list adds nothing. Otherwise orders are appended after any already on
        // the criteria, in list order.
        if (CollectionUtils.isEmpty(orders)) {
            return;
        }
        for (Order order : orders) {
            criteria.addOrder(order);
        }
    }

    /**
     * 根据Sort对象生成相应的Order列表.
     */
    protected List<Order> convertOrders(Sorter[] sorters) {
        // A null or empty sorter array gives the immutable empty list. Each sorter maps to one
        // order on its property name, ascending or descending as the sorter says.
        if (ObjectUtils.isEmpty(sorters)) {
            return Collections.emptyList();
        }
        List<Order> orders = new ArrayList<Order>(sorters.length);
        for (Sorter sorter : sorters) {
            orders.add(sorter.isAscending() ? Order.asc(sorter.getPropertyName()) : Order.desc(sorter.getPropertyName()));
        }
        return orders;
    }

    /**
     * 将参数应用到Query上.
     */
    @SuppressWarnings("deprecation")
    protected void applyParameters(Query query, Object[] params) {
        // Values bind by zero-based position in array order. Example: {"A", 5} binds "A" at
        // position 0 and 5 at position 1. Hibernate infers each value's type.
        if (!ObjectUtils.isEmpty(params)) {
            for (int i = 0; i < params.length; i++) {
                query.setParameter(i, params[i]);
            }
        }
    }

    /**
     * 应用分页参数.
     */
    protected void applyPaginationTotalCount(Query countQuery, Object[] params, Pagination pagination) {
        // With null params nothing is bound, so the count query must already carry its parameters,
        // as the HQL list query arranges.
        applyParameters(countQuery, params);
        List<?> result = countQuery.list();
        if (!CollectionUtils.isEmpty(result)) {
            // The first column of the first row is read as a Number and narrowed to int. An empty
            // result sets the total to 0.
            pagination.setTotalCount(((Number) result.get(0)).intValue());
        } else {
            pagination.setTotalCount(0);
        }
    }

    /**
     * 对传入的HQL转换为SQL语句, 并通过SqlHelper取得该HQL的Count Sql.
     */
    protected String getCountSql(String hql, SessionFactoryImplementor sfi) {
        // Combines the HQL-to-SQL translation below with the count SQL built from it.
        return SqlHelper.getCountSql(convertHql2Sql(hql, sfi));
    }

    /**
     * 将HQL转换为SQL语句.
     */
    @SuppressWarnings("unchecked")
    protected String convertHql2Sql(String hql, SessionFactoryImplementor sfi) {
        // The translator is compiled against the session factory's mappings with empty filter and
        // replacement maps, and its SQL string is returned. The HQL text also serves as the
        // translator's query identifier.
        QueryTranslatorImpl qtor = new QueryTranslatorImpl(hql, hql, Collections.emptyMap(), sfi);
        qtor.compile(Collections.emptyMap(), false);
        return qtor.getSQLString();
    }

    /**
     * 初始化Bean的延迟载入字段, 本方法使用{@link PropertyAccessorFactory}读取属性.
     * 
     * @see org.springframework.beans.PropertyAccessorFactory
     * @see org.hibernate.Hibernate
     */
    protected void initBeanFields(Object bean, String[] initFields) {
        // A null bean or an empty name array does nothing, which lets callers pass results and
        // names straight through.
        if (bean == null || ObjectUtils.isEmpty(initFields)) {
            return;
        }
        try {
            // 初始化需要初始化的属性
            for (String fieldName : initFields) {
                // Each name is split into path segments and walked from the root bean. Each
                // non-null value read along the path is initialized so that its lazy data is
                // loaded.
                String[] splitFieldNames = StringUtils.tokenizeToStringArray(fieldName, "\\.");
                Object targetObject = bean;
                for (String splitFieldName : splitFieldNames) {
                    // null值, 不再继续深入
                    if (targetObject == null) {
                        break;
                    }
                    // 如果是集合则遍历初始化
                    if (targetObject instanceof Collection<?>) {
                        for (Iterator<?> iter = ((Collection<?>) targetObject).iterator(); iter.hasNext();) {
                            targetObject = PropertyAccessorFactory.forBeanPropertyAccess(iter.next()).getPropertyValue(splitFieldName);
                            Hibernate.initialize(targetObject);
                        }
                        // 已完成集合初始化不再继续
                        break;
                    }
                    // For a non-collection value, the segment is read through a Spring bean
                    // wrapper using its getter, and the result becomes the start of the next
                    // segment.
                    targetObject = PropertyAccessorFactory.forBeanPropertyAccess(targetObject).getPropertyValue(splitFieldName);
                    Hibernate.initialize(targetObject);
                }
            }
        } catch (Exception e) {
            // The failure is logged at info level only, and then wrapped in an unchecked
            // RuntimeException; checked exceptions from property access are wrapped the same way.
            if (logger.isInfoEnabled()) {
                logger.info("initialize fields " + Arrays.asList(initFields) + " error of object " + bean, e);
            }
            throw new RuntimeException(e);
        }
    }

}
