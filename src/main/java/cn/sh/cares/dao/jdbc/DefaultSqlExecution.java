/*
 * Implements SqlExecution on a Spring JdbcTemplate built from the DataSource passed to the
 * constructor. Every query overload ends in the five-argument queryForListBySql, which logs the
 * SQL, can run a count query to fill in the Pagination total, and rewrites the SQL through the
 * current SqlDialect for paging. Single-value lookups take the first row of that list. Update,
 * batch and procedure calls go straight to the template, and each method that calls the template
 * logs failures at error level and rethrows the same exception.
 */
package cn.sh.cares.dao.jdbc;

import cn.sh.cares.core.Constants;
import cn.sh.cares.core.pagination.Pagination;
import cn.sh.cares.dao.core.ObjectArrayRowMapper;
import cn.sh.cares.dao.core.SqlDialect;
import cn.sh.cares.dao.core.dialect.OracleSqlDialect;
import cn.sh.cares.dao.core.helper.SqlHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * jdbc普通基本操作实现
 *
 */
public class DefaultSqlExecution implements SqlExecution {
    private static Log logger = LogFactory.getLog(DefaultSqlExecution.class);

    /**
     * Created once in the constructor and reached only through getJdbcTemplate, which subclasses
     * may override.
     */
    private JdbcTemplate jdbcTemplate;

    protected DataSource dataSource;

    /**
     * 构造函数
     *
     * @param dataSource
     */
    public DefaultSqlExecution(DataSource dataSource) {
        // A null data source fails here with IllegalArgumentException rather than at the first
        // query.
        Assert.notNull(dataSource);
        this.dataSource = dataSource;
        this.jdbcTemplate = new JdbcTemplate(this.dataSource);
    }

    /**
     * An OracleSqlDialect is used until setSqlDialect replaces it; the field is read on each paged
     * query and in getDbTime, so a replacement affects later calls.
     */
    private SqlDialect sqlDialect = new OracleSqlDialect();

    public void setSqlDialect(SqlDialect sqlDialect) {
        Assert.notNull(sqlDialect);
        this.sqlDialect = sqlDialect;
    }

    protected SqlDialect getSqlDialect() {
        return sqlDialect;
    }

    public <T> List<T> queryForListBySql(Class<T> returnType, String sql,
            Object[] params, RowMapper rowMapper, Pagination pagination) {
        try {
            // A null params array is replaced by Constants.EMPTY_OBJECT_ARRAY before logging and
            // binding.
            if (params == null) {
                params = Constants.EMPTY_OBJECT_ARRAY;
            }

            if (logger.isInfoEnabled()) {
                logger.info("Execute query sql[" + sql + "], and params is["
                        + Arrays.toString(params) + "], pagination is ["
                        + pagination + "].");
            }

            // With no pagination the SQL runs unchanged and all rows are returned.
            if (pagination == null) {
                return getJdbcTemplate().query(sql, params, rowMapper);
            }

            // Counting happens only when the total is below 1, so a caller that keeps a positive
            // total across page requests skips the recount. A total of 0 left by an earlier empty
            // result is counted again.
            if (pagination.getTotalCount() < 1) {
                // A recursive call with no pagination and the same params, so the count goes
                // through the same logging and error handling. Example: "select * from t where
                // a=?" is counted as "select count(*) from (select * from t where a=?)".
                Number recordCount = queryForUniqueObjectBySql(Number.class,
                        SqlHelper.getCountSql(sql), params);

                // A null count, which comes back when the count query returns no row, leaves the
                // total unchanged.
                if (recordCount != null) {
                    pagination.setTotalCount(recordCount.intValue());
                }
            }

            // The dialect pages the original SQL using the start index and page size; params are
            // bound to the result unchanged, so the limit SQL must keep the original placeholders
            // in the same order.
            String limitSql = sqlDialect.getLimitSql(sql, pagination
                    .getStartIndex(), pagination.getPageSize());

            return getJdbcTemplate().query(limitSql, params, rowMapper);
        } catch (DataAccessException dae) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute query sql[" + sql + "], and params is["
                        + Arrays.toString(params) + "], pagination is ["
                        + pagination + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error(e);
            }
            throw e;
        }
    }

    public <T> List<T> queryForListBySql(Class<T> returnType, String sql,
            Object[] params, RowMapper rowMapper) {
        return queryForListBySql(returnType, sql, params, rowMapper, null);
    }

    public <T> List<T> queryForListBySql(Class<T> returnType, String sql,
            Object[] params) {
        return queryForListBySql(returnType, sql, params, OBJECT_ARRAY_MAPPER,
                null);
    }

    public <T> List<T> queryForListBySql(Class<T> returnType, String sql) {
        return queryForListBySql(returnType, sql, Constants.EMPTY_OBJECT_ARRAY,
                OBJECT_ARRAY_MAPPER, null);
    }

    public <T> List<T> queryForWrapBeanListBySql(Class<T> returnType,
            String sql, Object[] params, Pagination pagination) {
        // A new BeanPropertyRowMapper is built on each call and maps result columns to properties
        // of returnType by name.
        return queryForListBySql(returnType, sql, params,
                new BeanPropertyRowMapper(returnType), pagination);
    }

    public <T> List<T> queryForWrapBeanListBySql(Class<T> returnType,
            String sql, Object[] params) {
        return queryForWrapBeanListBySql(returnType, sql, params, null);
    }

    public <T> List<T> queryForWrapBeanListBySql(Class<T> returnType,
            String sql) {
        return queryForWrapBeanListBySql(returnType, sql,
                Constants.EMPTY_OBJECT_ARRAY);
    }

    public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql,
            Object[] params, T defaultValue) {
        List<T> result = queryForListBySql(returnType, sql, params,
                OBJECT_ARRAY_MAPPER, null);

        // Only the first row is used and any extra rows are ignored; an empty result returns
        // defaultValue.
        return CollectionUtils.isEmpty(result) ? defaultValue : result.get(0);
    }

    public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql,
            Object[] params) {
        return queryForUniqueObjectBySql(returnType, sql, params, null);
    }

    public <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql) {
        return queryForUniqueObjectBySql(returnType, sql,
                Constants.EMPTY_OBJECT_ARRAY, null);
    }

    public <T> T queryForWrapBeanBySql(Class<T> returnType, String sql,
            Object[] params) {
        List<T> result = queryForWrapBeanListBySql(returnType, sql, params,
                null);
        // As with unique values, only the first mapped bean is returned, and null comes back when
        // there are no rows.
        return CollectionUtils.isEmpty(result) ? null : result.get(0);
    }

    public int[] executeBatchSql(String[] sqls) {
        // Null or empty input returns null rather than an empty array, and nothing is logged or
        // run.
        if (ObjectUtils.isEmpty(sqls)) {
            return null;
        }
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Will execute batch update sql "
                        + Arrays.asList(sqls));
            }
            // Each string is a complete statement, and all of them go to the database as one JDBC
            // batch; the result holds one update count per statement.
            return getJdbcTemplate().batchUpdate(sqls);
        } catch (DataAccessException dae) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute batch update sql "
                        + Arrays.asList(sqls) + " error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error(e);
            }
            throw e;
        }
    }

    public int[] executeBatchSql(String sql, BatchPreparedStatementSetter pss) {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Will execute batch update sql[" + sql + "]");
            }

            // pss sets the batch size and binds the parameters of each entry to the single
            // statement sql.
            return getJdbcTemplate().batchUpdate(sql, pss);
        } catch (DataAccessException dae) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute batch update sql[" + sql + "] error.",
                        dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error(e);
            }
            throw e;
        }
    }

    public int[] executeBatchSql(Collection<String> sqls) {
        // Null or empty returns null; otherwise the strings are copied into an array in iteration
        // order and sent as one batch.
        if (CollectionUtils.isEmpty(sqls)) {
            return null;
        }
        return executeBatchSql(sqls.toArray(new String[sqls.size()]));
    }

    public Object executeProcedure(String callString,
            CallableStatementCallback callableStatementCallback) {

        try {
            // The callback gets the CallableStatement prepared from callString, and whatever it
            // returns is passed back.
            return getJdbcTemplate().execute(callString,
                    callableStatementCallback);
        } catch (DataAccessException dae) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute procedure [" + callString + "] error.",
                        dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error(e);
            }
            throw e;
        }
    }

    public int executeSql(String sql, Object... params) {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Will execute update sql [" + sql
                        + "], params is: " + Arrays.toString(params));
            }
            // params bind to the placeholders in order; the returned number is the count of
            // affected rows.
            return getJdbcTemplate().update(sql, params);
        } catch (DataAccessException dae) {
            if (logger.isErrorEnabled()) {
                logger.error("Execute update by sql[" + sql + "] error.", dae);
            }
            throw dae;
        } catch (RuntimeException e) {
            if (logger.isErrorEnabled()) {
                logger.error(e);
            }
            throw e;
        }
    }

    public int executeSql(String sql) {
        // Delegates with Constants.EMPTY_OBJECT_ARRAY as the bind values.
        return executeSql(sql, Constants.EMPTY_OBJECT_ARRAY);
    }

    public Date getDbTime() {
        // Runs the current dialect's system date query and returns the first mapped row, or null
        // when no row comes back.
        return queryForUniqueObjectBySql(Date.class, sqlDialect
                .getDbSystemDateSql());
    }

    protected JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    /**
     * A single ObjectArrayRowMapper instance serves every instance and thread of this class for
     * the untyped query and unique-value methods.
     */
    private static RowMapper OBJECT_ARRAY_MAPPER = new ObjectArrayRowMapper();

}
