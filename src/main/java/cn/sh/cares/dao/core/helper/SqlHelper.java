/*
 * Builds SQL text fragments: ORDER BY clauses from Sorter arrays, IN and NOT IN lists from
 * collections, a count(*) wrapper around a query, and a copy of a query with its ORDER BY tail
 * removed. The ORDER BY builder checks each property name and sort type against whitelist patterns
 * before joining them. The IN builder writes values as literals, quoting them and doubling single
 * quotes when asked to.
 */
package cn.sh.cares.dao.core.helper;

import cn.sh.cares.core.pagination.Sorter;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

public abstract class SqlHelper {

    /**
     * 创建Order by sql。
     * 
     * @param sorters
     * @return
     */
    public static String createOrderBySqlStatement(Sorter[] sorters) {
	// A null or empty array yields an empty string, so callers can append the result
	// unconditionally.
	if (ObjectUtils.isEmpty(sorters)) {
	    return "";
	}
	StringBuilder sqlOrderBy = new StringBuilder();
	sqlOrderBy.append(" ORDER BY ");
	for (int i = 0; i < sorters.length; i++) {
	    Sorter sorter = sorters[i];
	    if (i > 0) {
		sqlOrderBy.append(",");
	    }
	    String propertyName = String.valueOf(sorter.getPropertyName());
	    String sortType = String.valueOf(sorter.getSortType());
	    // Both parts are checked in their text form before anything is appended, so one bad sorter
	    // fails the whole clause with IllegalArgumentException.
	    checkOrderByPart(ORDER_PROPERTY_PATTERN, propertyName);
	    checkOrderByPart(ORDER_TYPE_PATTERN, sortType);
	    // Example: sorters (u.name, DESC) and (id, asc) give " ORDER BY u.name DESC,id asc", with
	    // no space after the comma.
	    sqlOrderBy.append(propertyName).append(" ").append(sortType);
	}
	return sqlOrderBy.toString();
    }

    private static void checkOrderByPart(Pattern pattern, String value) {
	if (!pattern.matcher(value).matches()) {
	    throw new IllegalArgumentException("Invalid order by value ["
		    + value + "].");
	}
    }

    /**
     * Accepts identifiers optionally qualified by dots, such as t1.user_name or col$x; text
     * containing spaces, quotes, parentheses or operators is rejected.
     */
    private static final Pattern ORDER_PROPERTY_PATTERN = Pattern
	    .compile("[A-Za-z_][\\w$#]*(\\.[A-Za-z_][\\w$#]*)*");

    /**
     * Matching is case-insensitive and allows only asc or desc with optional surrounding
     * whitespace, or whitespace alone, so an empty sort type passes and leaves the direction off.
     */
    private static final Pattern ORDER_TYPE_PATTERN = Pattern.compile(
	    "\\s*(asc|desc)?\\s*", Pattern.CASE_INSENSITIVE);

    public static String getSqlNotInStatement(String fieldAlias,
	    Collection<?> values, boolean needSingleQuotes) {
	return concatSqlInStatement(fieldAlias, values, needSingleQuotes, false);
    }

    /**
     * 获得sql in 语句。
     * 
     * @param values
     * @param needSingleQuotes
     *            in后面的元素值是否需要添加'号。
     * @return
     */
    public static String getSqlInStatement(String fieldAlias,
	    Collection<?> values, boolean needSingleQuotes) {
	return concatSqlInStatement(fieldAlias, values, needSingleQuotes, true);
    }

    public static String concatSqlInStatement(String fieldAlias,
	    Collection<?> values, boolean needSingleQuotes, boolean isIn) {
	// A null or empty collection yields an empty string.
	if (CollectionUtils.isEmpty(values)) {
	    return "";
	}
	StringBuilder sb = new StringBuilder();
	Iterator<?> it = values.iterator();
	int i = 0;
	while (it.hasNext()) {
	    Object value = it.next();
	    // null元素被跳过
	    if (value == null) {
		continue;
	    }
	    // The alias and keyword are written only with the first non-null value, so a collection
	    // holding only nulls returns an empty string rather than an empty list.
	    if (i == 0) {
		sb.append(fieldAlias);
		if (isIn) {
		    sb.append(" IN (");
		} else {
		    sb.append(" NOT IN (");
		}
	    }
	    // i counts values written, not values iterated, so a skipped null never produces a doubled
	    // comma.
	    if (i > 0) {
		sb.append(",");
	    }
	    // With quotes, O'Brien becomes 'O''Brien'; without quotes the value's toString() is
	    // written as is.
	    if (needSingleQuotes) {
		sb.append("'");
		// 转义值中的单引号
		sb.append(value.toString().replace("'", "''"));
		sb.append("'");
	    } else {
		sb.append(value.toString());
	    }
	    i++;
	}
	// Closes the list only if something was written; for example, id with [1, null, 2], no quotes
	// and IN gives "id IN (1,2)".
	if (sb.length() > 0) {
	    sb.append(")");
	}
	return sb.toString();
    }

    /**
     * 获取sql的统计语句
     * 
     * @param sql
     * @return
     */
    public static String getCountSql(String sql) {
	// Wraps the query as a derived table: "select a from t" becomes "select count(*) from (select
	// a from t)". No alias is given to the inner query.
	return new StringBuilder("select count(*) from (").append(sql).append(
		")").toString();
    }

    /**
     * 移除sql语句中的ORDER BY语句
     * 
     * @param sql
     * @return
     */
    public static String removeOrders(String sql) {
	// The pattern's character class matches any character and is greedy, so the first match runs
	// to the end of the string. Everything from the first case-insensitive "order" and "by" onward
	// is dropped: "select * from t order by a" becomes "select * from t ".
	Matcher m = ORDER_PATTERN.matcher(sql);
	StringBuffer sb = new StringBuffer();
	while (m.find()) {
	    m.appendReplacement(sb, "");
	}
	m.appendTail(sb);
	return sb.toString();
    }

    public static final Pattern FROM = Pattern.compile("\\s*from\\s*",
	    Pattern.CASE_INSENSITIVE);

    public static final Pattern GROUP_BY = Pattern.compile("\\s*group\\s*by\\s*",
	    Pattern.CASE_INSENSITIVE);

    public static final Pattern DISTINCT = Pattern.compile("\\s*distinct\\s*",
	    Pattern.CASE_INSENSITIVE);
    
    public static final Pattern ORDER_PATTERN = Pattern.compile(
	    "order\\s*by[\\w|\\W|\\s|\\S]*", Pattern.CASE_INSENSITIVE);
}
