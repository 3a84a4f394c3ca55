/*
 * Extends Hibernate's DetachedCriteria with chainable builders that return this subclass. The
 * builders skip null criteria and orders, turn Sorter objects into ascending or descending orders,
 * and fall back to default orders or sorters when none are given. It pairs with SafeRestrictions,
 * whose factories return null for absent values: passing those results to add or addCriterions
 * drops the condition instead of adding it. A separate set of property names, filled by
 * addInitProperty and addInitProperties, travels with the query and is read back through
 * getInitProperties and isInitPropertiesEmpty. This class never applies that set to the query
 * itself.
 */
package cn.sh.cares.dao.orm.hibernate.query;

import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.dao.entity.BaseEntity;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.transform.ResultTransformer;
import org.springframework.util.ObjectUtils;

/**
 * DetachedCriteria 增加了一些工具方法，加以改进，更利于使用
 */
public class SafeDetachedCriteria extends DetachedCriteria {
    /**
     * A HashSet, so adding the same name twice keeps one copy, and getInitProperties does not keep
     * insertion order.
     */
    private Set<String> initProperties = new HashSet<String>(5);

    /**
     * The constructors are protected, so instances come from the static forClass and forEntityName
     * factories.
     */
    protected SafeDetachedCriteria(String entityName) {
        super(entityName);
    }

    protected SafeDetachedCriteria(String entityName, String alias) {
        super(entityName, alias);
    }
    
    /**
     * Meant for BaseEntity subclasses (the parameter is a raw Class, as in DetachedCriteria, so that
     * this method hides it). The entity name is the class's fully qualified name.
     */
    public static SafeDetachedCriteria forClass(Class clz) {
        return new SafeDetachedCriteria(clz.getName());
    }

    /**
     * Same as forClass above, with an alias that restrictions can use to refer to the root entity.
     */
    public static SafeDetachedCriteria forClass(Class clazz, String alias) {
        return new SafeDetachedCriteria(clazz.getName(), alias);
    }

    /**
     * Takes a Hibernate entity name directly, for entities mapped under a name other than a class
     * name.
     */
    public static SafeDetachedCriteria forEntityName(String entityName) {
        return new SafeDetachedCriteria(entityName);
    }

    public static SafeDetachedCriteria forEntityName(String entityName, String alias) {
        return new SafeDetachedCriteria(entityName, alias);
    }

    /**
     * asc and desc both go through the null-checking addOrder; Order.asc and Order.desc always
     * give an order, so each call adds one ordering term after any earlier ones.
     */
    public SafeDetachedCriteria asc(String propertyName) {
        this.addOrder(Order.asc(propertyName));
        return this;
    }

    public SafeDetachedCriteria desc(String propertyName) {
        this.addOrder(Order.desc(propertyName));
        return this;
    }
    
    public SafeDetachedCriteria addInitProperty(String propertyName) {
        this.initProperties.add(propertyName);
        return this;
    }

    /**
     * A null or empty varargs array leaves the set unchanged.
     */
    public SafeDetachedCriteria addInitProperties(String... propertyNames) {
        if (!ObjectUtils.isEmpty(propertyNames)) {
            for (String propertyName : propertyNames) {
                this.initProperties.add(propertyName);
            }
        }
        return this;
    }

    /**
     * Copies the set into a new array on each call, so changing the returned array does not alter
     * the stored names.
     */
    public String[] getInitProperties() {
        return this.initProperties.toArray(new String[this.initProperties.size()]);
    }

    public boolean isInitPropertiesEmpty() {
        return this.initProperties.isEmpty();
    }

    @Override
    public SafeDetachedCriteria add(Criterion criterion) {
        if (criterion != null) {
            super.add(criterion);
        }
        return this;
    }

    /**
     * Each element goes through add, so null entries in the array are skipped one by one.
     */
    public SafeDetachedCriteria addCriterions(Criterion... criterions) {
        if (!ObjectUtils.isEmpty(criterions)) {
            for (Criterion criterion : criterions) {
                this.add(criterion);
            }
        }
        return this;
    }

    @Override
    public SafeDetachedCriteria addOrder(Order order) {
        if (order != null) {
            super.addOrder(order);
        }
        return this;
    }

    /**
     * A null or zero-length array adds no orders.
     */
    public SafeDetachedCriteria addOrders(Order[] orders) {
        if (!ObjectUtils.isEmpty(orders)) {
            for (Order order : orders) {
                super.addOrder(order);
            }
        }
        return this;
    }

    /**
     * The defaults are used only when orders is null or empty, and they replace it rather than
     * extend it: orders {} with defaults {asc("id")} sorts by id, while orders {desc("date")}
     * ignores the defaults.
     */
    public SafeDetachedCriteria addOrders(Order[] orders, Order[] defaultOrders) {
        Order[] addOrders = orders;
        if (ObjectUtils.isEmpty(addOrders)) {
            addOrders = defaultOrders;
        }
        this.addOrders(addOrders);
        return this;
    }

    /**
     * Overridden only to return this subclass, so calls can keep chaining after an alias is
     * created.
     */
    @Override
    public SafeDetachedCriteria createAlias(String associationPath, String alias) throws HibernateException {
        super.createAlias(associationPath, alias);
        return this;
    }

    /**
     * Returns the association's sub-criteria, so that chained restrictions apply to the association.
     */
    @Override
    public DetachedCriteria createCriteria(String associationPath, String alias) throws HibernateException {
        return super.createCriteria(associationPath, alias);
    }

    @Override
    public DetachedCriteria createCriteria(String associationPath) throws HibernateException {
        return super.createCriteria(associationPath);
    }

    @Override
    public String getAlias() {
        return super.getAlias();
    }

    @Override
    public Criteria getExecutableCriteria(Session session) {
        return super.getExecutableCriteria(session);
    }

    @Override
    public SafeDetachedCriteria setFetchMode(String associationPath, FetchMode mode) throws HibernateException {
        super.setFetchMode(associationPath, mode);
        return this;
    }

    @Override
    public SafeDetachedCriteria setProjection(Projection projection) {
        super.setProjection(projection);
        return this;
    }

    /**
     * Wraps all arguments into one ProjectionList and sets it, which replaces an earlier
     * projection rather than adding to it. For example, addProjections(rowCount, max) yields one
     * list of two columns. A null or empty argument leaves the existing projection unchanged.
     */
    public SafeDetachedCriteria addProjections(Projection... projections) {
        if (!ObjectUtils.isEmpty(projections)) {
            ProjectionList projectionList = Projections.projectionList();
            for (Projection projection : projections) {
                projectionList.add(projection);
            }
            super.setProjection(projectionList);
        }
        return this;
    }

    @Override
    public DetachedCriteria setResultTransformer(ResultTransformer resultTransformer) {
        super.setResultTransformer(resultTransformer);
        return this;
    }

    /**
     * The sorter's ascending flag picks Order.asc or Order.desc on its property name, and the
     * result goes through addOrder; a null sorter adds nothing.
     */
    public SafeDetachedCriteria addSorter(Sorter sorter) {
        if (sorter != null) {
            this.addOrder(sorter.isAscending() ? Order.asc(sorter.getPropertyName()) : Order.desc(sorter.getPropertyName()));
        }
        return this;
    }

    /**
     * Each element goes through addSorter, so null sorters inside the array are skipped.
     */
    public SafeDetachedCriteria addSorters(Sorter[] sorters) {
        if (!ObjectUtils.isEmpty(sorters)) {
            for (Sorter sorter : sorters) {
                this.addSorter(sorter);
            }
        }
        return this;
    }

    /**
     * Same fallback rule as addOrders: the defaults apply only when sorters is null or empty, and
     * they are never merged with given sorters.
     */
    public SafeDetachedCriteria addSorters(Sorter[] sorters, Sorter[] defaultSorters) {
        Sorter[] addSorters = sorters;
        if (ObjectUtils.isEmpty(addSorters)) {
            addSorters = defaultSorters;
        }
        this.addSorters(addSorters);
        return this;
    }
}
