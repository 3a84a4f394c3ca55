/*
 * Static factories that mirror Hibernate's Restrictions and Subqueries but return null instead of
 * a criterion when the input value is absent. Depending on the method, an absent value means null,
 * a blank string, or an empty array or collection. SafeDetachedCriteria.add, addCriterions and the
 * and/or methods here all skip nulls, so a filter field that was left unset simply drops out of
 * the query. Property-to-property comparisons, null and emptiness checks, size checks and most
 * subquery helpers pass straight through with no null handling. Two constant criteria that render
 * as always-true and always-false SQL are also provided.
 */
package cn.sh.cares.dao.orm.hibernate.query;

import cn.sh.cares.core.utils.StringUtils;

import java.util.Collection;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.PropertyExpression;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.criterion.Subqueries;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.Type;
import org.hibernate.util.ArrayHelper;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 本类是Restrictions的替代品，它包装了Restrictions的方法并改变了一些的行为
 * 使得Restrictions里的方法在传入value为null时也能做出合理的反应。
 */
public class SafeRestrictions {

    /**
     * Shared zero-length array, so the constant criteria below bind no query parameters.
     */
    private static final TypedValue[] NO_VALUES =  new TypedValue[0];
    
    /**
     * Renders the literal 1=1 with no parameters, so it matches every row and can stand as a
     * neutral term in a conjunction.
     */
    public static final Criterion TRUE_CRITERION = new Criterion(){
        @Override
        public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
            return NO_VALUES;
        }

        @Override
        public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
            return "1=1";
        }
    };
    
    /**
     * Renders 1<>1, so it matches no row; inside a disjunction it contributes nothing.
     */
    public static final Criterion FALSE_CRITERION = new Criterion(){
        @Override
        public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
            return NO_VALUES;
        }

        @Override
        public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
            return "1<>1";
        }
    };

    /**
     * 值为null返回null，否则Restrictions.idEq(value)
     *
     * @param value
     * @return Criterion
     */
    public static Criterion idEqual(Object value) {
        return value == null ? null : Restrictions.idEq(value);
    }

    /**
     * ignoreEmptyString为true，blank串将作为null处理
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     * @see SafeRestrictions#equal(String, Object, boolean)
     */
    public static SimpleExpression equal(String propertyName, Object value) {
        return equal(propertyName, value, true);
    }

    /**
     * value为null返回null，否则Restrictions.eq(propertyName,value)，如果ignoreEmptyString==true 那么blank串将作为null处理
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression equal(String propertyName, Object value, boolean ignoreEmptyString) {
        if (value == null) {
            return null;
        }
        // The null check comes first, so isBlank only ever sees non-null strings. Non-String
        // values are never treated as empty: equal("status", 0) still yields status = 0. With
        // ignoreEmptyString false, equal("name", " ", false) compares against the blank string
        // itself.
        if (value instanceof String && ignoreEmptyString && StringUtils.isBlank((String) value)) {
            return null;
        }
        return Restrictions.eq(propertyName, value);
    }

    /**
     * ignoreEmptyString为true，blank串将作为null处理
     *
     * @param propertyName
     * @param value
     * @see SafeRestrictions#notEqual(String, Object, boolean)
     * @return SimpleExpression
     */
    public static SimpleExpression notEqual(String propertyName, Object value) {
        return notEqual(propertyName, value, true);
    }

    /**
     * value为null返回null，否则Restrictions.ne(propertyName,value)，如果ignoreEmptyString==true 那么blank串将作为null处理
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression notEqual(String propertyName, Object value, boolean ignoreEmptyString) {
        if (value == null) {
            return null;
        }
        // Same rules as equal: null gives null, and a blank String gives null unless
        // ignoreEmptyString is false.
        if (value instanceof String && ignoreEmptyString && StringUtils.isBlank((String) value)) {
            return null;
        }
        return Restrictions.ne(propertyName, value);
    }

    /**
     * value为null或blank串返回null，否则Restrictions.like(propertyName,value,MatchMode.ANYWHERE)
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression likeAnyWhere(String propertyName, String value) {
        return like(propertyName, value, MatchMode.ANYWHERE);
    }

    /**
     * value为null或blank串返回null，否则Restrictions.like(propertyName,value,MatchMode.START)
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression likeStart(String propertyName, String value) {
        return like(propertyName, value, MatchMode.START);
    }

    /**
     * value为null或blank串返回null，否则Restrictions.like(propertyName,value,MatchMode.END)
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression likeEnd(String propertyName, String value) {
        return like(propertyName, value, MatchMode.END);
    }

    /**
     * value为null或blank串返回null，否则Restrictions.like(propertyName,value,MatchMode.EXACT)
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression likeExact(String propertyName, String value) {
        return like(propertyName, value, MatchMode.EXACT);
    }

    /**
     * value为null或blank串返回null，否则Restrictions.like(propertyName,value,matchMode)
     *
     * @param propertyName
     * @param value
     * @param matchMode
     * @return SimpleExpression
     */
    public static SimpleExpression like(String propertyName, String value, MatchMode matchMode) {
        // The value is passed on unchanged and the match mode adds the wildcards. For example,
        // likeAnyWhere("name", "ab") gives name like '%ab%', and likeStart gives 'ab%'. Any % or _
        // already inside the value also acts as a wildcard.
        return StringUtils.isBlank(value) ? null : Restrictions.like(propertyName, value, matchMode);
    }

    /**
     * value为null返回null，否则Restrictions.gt(propertyName,value)
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression greaterThan(String propertyName, Object value) {
        // Only null is tested here and in the other ordering comparisons below. Unlike equal, a
        // blank string still produces a criterion, so greaterThan("code", "") compares against the
        // empty string.
        return value == null ? null : Restrictions.gt(propertyName, value);
    }

    /**
     * propertyName < value
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression lessThan(String propertyName, Object value) {
        return value == null ? null : Restrictions.lt(propertyName, value);
    }

    /**
     * propertyName <=value
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression lessThanEqual(String propertyName, Object value) {
        return value == null ? null : Restrictions.le(propertyName, value);
    }

    /**
     * value为null返回null，否则Restrictions.ge(propertyName,value)
     *
     * @param propertyName
     * @param value
     * @return SimpleExpression
     */
    public static SimpleExpression greaterThanEqual(String propertyName, Object value) {
        return value == null ? null : Restrictions.ge(propertyName, value);
    }

    /**
     * Restrictions.between(propertyName,lo,hi);
     *
     * @param propertyName
     * @param lo
     * @param hi
     * @return Criterion
     */
    public static Criterion between(String propertyName, Object lo, Object hi) {
        // Both bounds are required. between("age", 18, null) returns null, dropping the condition
        // entirely instead of producing an open-ended age >= 18.
        return lo == null || hi == null ? null : Restrictions.between(propertyName, lo, hi);
    }

    /**
     * Restrictions.in(propertyName,values);
     *
     * @param propertyName
     * @param values
     * @return Criterion
     */
    public static Criterion in(String propertyName, Object[] values) {
        // A null or empty array returns null. Once that null is passed to
        // SafeDetachedCriteria.add, the property is not filtered at all, so every row matches
        // rather than none.
        return ObjectUtils.isEmpty(values) ? null : Restrictions.in(propertyName, values);
    }

    /**
     * Restrictions.in(propertyName,values);
     *
     * @param propertyName
     * @param values
     * @return Criterion
     */
    public static Criterion in(String propertyName, Collection<?> values) {
        // Same as the array version: a null or empty collection returns null and the filter drops
        // out.
        return CollectionUtils.isEmpty(values) ? null : Restrictions.in(propertyName, values);
    }

    /**
     * Restrictions.isNull(propertyName);
     *
     * @param propertyName
     * @return Criterion
     */
    public static Criterion isNull(String propertyName) {
        // No null handling: the property name is passed straight to Restrictions.
        return Restrictions.isNull(propertyName);
    }

    /**
     * Restrictions.eqProperty(propertyName,otherPropertyName);
     *
     * @param propertyName
     * @param otherPropertyName
     * @return PropertyExpression
     */
    public static PropertyExpression equalProperty(String propertyName, String otherPropertyName) {
        // This and the other property-to-property comparisons compare two columns of the same row,
        // so there is no value to check for null.
        return Restrictions.eqProperty(propertyName, otherPropertyName);
    }

    /**
     * Restrictions.neProperty(propertyName,otherPropertyName);
     *
     * @param propertyName
     * @param otherPropertyName
     * @return PropertyExpression
     */
    public static PropertyExpression notEqualProperty(String propertyName, String otherPropertyName) {
        return Restrictions.neProperty(propertyName, otherPropertyName);
    }

    /**
     * Restrictions.ltProperty(propertyName,otherPropertyName);
     *
     * @param propertyName
     * @param otherPropertyName
     * @return PropertyExpression
     */
    public static PropertyExpression lessThanProperty(String propertyName, String otherPropertyName) {
        return Restrictions.ltProperty(propertyName, otherPropertyName);
    }

    /**
     * Restrictions.leProperty(propertyName,otherPropertyName);
     *
     * @param propertyName
     * @param otherPropertyName
     * @return PropertyExpression
     */
    public static PropertyExpression lessThanEqualProperty(String propertyName, String otherPropertyName) {
        return Restrictions.leProperty(propertyName, otherPropertyName);
    }

    /**
     * Restrictions.gtProperty(propertyName,otherPropertyName);
     *
     * @param propertyName
     * @param otherPropertyName
     * @return PropertyExpression
     */
    public static PropertyExpression greaterThanProperty(String propertyName, String otherPropertyName) {
        return Restrictions.gtProperty(propertyName, otherPropertyName);
    }

    /**
     * Restrictions.geProperty(propertyName,otherPropertyName);
     *
     * @param propertyName
     * @param otherPropertyName
     * @return PropertyExpression
     */
    public static PropertyExpression greaterThanEqualProperty(String propertyName, String otherPropertyName) {
        return Restrictions.geProperty(propertyName, otherPropertyName);
    }

    /**
     * Restrictions.isNotNull(propertyName);
     *
     * @param propertyName
     * @return Criterion
     */
    public static Criterion isNotNull(String propertyName) {
        return Restrictions.isNotNull(propertyName);
    }

    /**
     * 使用Restrictions.disjunction()将所有criterion add之后返回，基本等效于使用or()
     *
     * @param criterions 为空时返回null
     * @return Criterion
     */
    public static Criterion or(Collection<Criterion> criterions) {
        // An empty or null collection gives null; otherwise the elements are copied into an array
        // and handled by the varargs version.
        if (CollectionUtils.isEmpty(criterions)) {
            return null;
        } else {
            return or(criterions.toArray(new Criterion[criterions.size()]));
        }
    }

    /**
     * 使用Restrictions.disjunction()将所有criterion add之后返回
     *
     * @param criterions
     * @return Criterion
     */
    public static Criterion or(Criterion... criterions) {
        // A null or empty argument gives null, and null elements are skipped. If every element is
        // null, the result is still a disjunction, just one with no members, not null. For
        // example, or(null, null) returns an empty Disjunction.
        if (ObjectUtils.isEmpty(criterions)) {
            return null;
        } else {
            Disjunction dj = Restrictions.disjunction();
            for (Criterion criterion : criterions) {
                if (criterion != null) {
                    dj.add(criterion);
                }
            }
            return dj;
        }
    }

    /**
     * 基本等效于and()
     *
     * @param criterions
     * @return Criterion
     */
    public static Criterion and(Collection<Criterion> criterions) {
        // An empty or null collection gives null; otherwise the varargs version below handles it.
        if (CollectionUtils.isEmpty(criterions)) {
            return null;
        } else {
            return and(criterions.toArray(new Criterion[criterions.size()]));
        }
    }

    /**
     * 使用Restrictions.conjunction()将所有criterion add之后返回
     *
     * @param criterions
     * @return Criterion
     */
    public static Criterion and(Criterion... criterions) {
        if (ObjectUtils.isEmpty(criterions)) {
            return null;
        } else {
            // Same rules as or: null elements are skipped, and a list made only of nulls still
            // yields an empty conjunction rather than null.
            Conjunction cj = Restrictions.conjunction();
            for (Criterion criterion : criterions) {
                if (criterion != null) {
                    cj.add(criterion);
                }
            }
            return cj;
        }
    }

    /**
     * 基本等效于Restrictions.not(criterion)
     *
     * @param criterion
     * @return Criterion
     */
    public static Criterion not(Criterion criterion) {
        // Negating a null criterion gives null, so a condition that was dropped stays dropped
        // instead of turning into its opposite.
        return criterion == null ? null : Restrictions.not(criterion);
    }

    /**
     * Restrictions.sqlRestriction的放强版，只有当values和types都不为空时才会生成Criterion，长度不等时抛出IllegalArgumentException。计算出的Criterion基本上等效于Restrictions.sqlRestriction(sql, values, types)
     *
     * @param sql
     * @param values
     * @param types
     * @return Criterion
     */
    public static Criterion sqlRestriction(String sql, Object[] values, Type[] types) {
        // Returns null when either array is null or empty. Otherwise the lengths must match: two
        // values with one type throw IllegalArgumentException before any criterion is built.
        if (ObjectUtils.isEmpty(values) || ObjectUtils.isEmpty(types)) {
            return null;
        } else {
            if (values.length != types.length) {
                throw new IllegalArgumentException("Parameter values and types array's length must be equal.");
            }
            return Restrictions.sqlRestriction(sql, values, types);
        }
    }

    /**
     * 将value和type包装成数组后调用sqlRestriction(sql, values, types)
     *
     * @param sql
     * @param value
     * @param type
     * @return Criterion
     */
    public static Criterion sqlRestriction(String sql, Object value, Type type) {
        // Both arrays always have length one, so the emptiness test in the array version never
        // fires here, even when value is null.
        return sqlRestriction(sql, new Object[]{value}, new Type[]{type});
    }

    /**
     * sql为blank串返回null，否则等效于Restrictions.sqlRestriction(sql, new Object[]{}, new Type[]{})
     *
     * @param sql
     * @return Criterion
     */
    public static Criterion sqlRestriction(String sql) {
        // A blank SQL fragment gives null; any other fragment becomes a restriction with no bound
        // parameters.
        return StringUtils.isBlank(sql) ? null : Restrictions.sqlRestriction(sql, ArrayHelper.EMPTY_OBJECT_ARRAY, ArrayHelper.EMPTY_TYPE_ARRAY);
    }

    /**
     * This and isNotEmpty apply to collection-valued properties and pass straight through to
     * Restrictions.
     */
    public static Criterion isEmpty(String propertyName) {
        return Restrictions.isEmpty(propertyName);
    }

    public static Criterion isNotEmpty(String propertyName) {
        return Restrictions.isNotEmpty(propertyName);
    }

    /**
     * The size comparisons count the elements of a collection property against the given int; no
     * input is turned into null.
     */
    public static Criterion sizeEqual(String propertyName, int size) {
        return Restrictions.sizeEq(propertyName, size);
    }

    public static Criterion sizeNotEqual(String propertyName, int size) {
        return Restrictions.sizeNe(propertyName, size);
    }

    public static Criterion sizeGreaterThan(String propertyName, int size) {
        return Restrictions.sizeGt(propertyName, size);
    }

    public static Criterion sizeLessThan(String propertyName, int size) {
        return Restrictions.sizeLt(propertyName, size);
    }

    public static Criterion sizeGreaterThanEqual(String propertyName, int size) {
        return Restrictions.sizeGe(propertyName, size);
    }

    public static Criterion sizeLessThanEqual(String propertyName, int size) {
        return Restrictions.sizeLe(propertyName, size);
    }

    /**
     * exists and notExists wrap the given criteria as a subquery with no null handling.
     */
    public static Criterion exists(SafeDetachedCriteria sdc) {
        return Subqueries.exists(sdc);
    }

    public static Criterion notExists(SafeDetachedCriteria sdc) {
        return Subqueries.notExists(sdc);
    }

    /**
     * A null value gives null; otherwise the result tests whether the value is among the
     * subquery's results.
     */
    public static Criterion in(Object value, SafeDetachedCriteria sdc) {
        if (value == null) {
            return null;
        } else {
            return Subqueries.in(value, sdc);
        }
    }

    /**
     * Same null rule as in: a null value gives null instead of a NOT IN test.
     */
    public static Criterion notIn(Object value, SafeDetachedCriteria sdc) {
        if (value == null) {
            return null;
        } else {
            return Subqueries.notIn(value, sdc);
        }
    }

    /**
     * propertyIn, propertyNotIn and propertyEqual compare a property with the subquery's result
     * and pass straight through to Subqueries.
     */
    public static Criterion propertyIn(String propertyName, SafeDetachedCriteria sdc) {
        return Subqueries.propertyIn(propertyName, sdc);
    }

    public static Criterion propertyNotIn(String propertyName, SafeDetachedCriteria sdc) {
        return Subqueries.propertyNotIn(propertyName, sdc);
    }

    public static Criterion propertyEqual(String propertyName, SafeDetachedCriteria sdc) {
        return Subqueries.propertyEq(propertyName, sdc);
    }
    
}
