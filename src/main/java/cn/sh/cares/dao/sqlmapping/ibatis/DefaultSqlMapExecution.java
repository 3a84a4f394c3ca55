/*
 * Runs named iBATIS statements through Spring's SqlMapClientTemplate, on top of the plain JDBC
 * execution inherited from DefaultSqlExecution. afterPropertiesSet builds the shared template from
 * the data source and the config and mapping resources, so it must run before any statement
 * method. Each statement method looks up its template through getSqlMapClientTemplate, logs the
 * call, and logs then rethrows any failure. The paginated query adds reserved parameters,
 * validates sort input and may run a count statement first. Batch execution puts a per-thread
 * template in place so statements issued from the callback join one batch session.
 */
package cn.sh.cares.dao.sqlmapping.ibatis;

import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.core.pagination.Sorter;
import cn.sh.cares.dao.jdbc.DefaultSqlExecution;
import cn.sh.cares.dao.sqlmapping.ExecuteBatchCallback;
import cn.sh.cares.dao.sqlmapping.SqlMapExecution;
import cn.sh.cares.dao.sqlmapping.ibatis.extension.SqlMapClientExtensionFactoryBean;

import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.SqlMapClientTemplate;
import org.springframework.util.ObjectUtils;

/**
 * 具体实现
 */
public class DefaultSqlMapExecution extends DefaultSqlExecution implements SqlMapExecution, InitializingBean {
	public DefaultSqlMapExecution(DataSource dataSource) {
		super(dataSource);
	}
	
	private SqlMapClientTemplate sqlMapClientTemplate;
	
	/**
	 * Resolved relative to this class's package on the classpath, not the classpath root.
	 */
	private Resource[] configLocations = new Resource[] {new ClassPathResource("SqlMapConfig.xml", DefaultSqlMapExecution.class)};
	
	private Resource[] mappingLocations;
	
	/**
	 * 设置SqlMap Client配置文件位置，默认使用org.springframework.core.io.ClassPathResource("SqlMapConfig.xml", DefaultSqlMapExecution.class)
	 * 
	 * @param configLocation configLocation
	 */
	public void setConfigLocation(Resource configLocation) {
		// A null argument clears the locations instead of storing an array holding null.
		this.configLocations = configLocation != null ? new Resource[] {configLocation} : null;
	}

	/**
	 * 设置SqlMap Client配置文件位置，默认使用org.springframework.core.io.ClassPathResource("SqlMapConfig.xml", DefaultSqlMapExecution.class)
	 * 
	 * @param configLocations configLocations
	 */
	public void setConfigLocations(Resource[] configLocations) {
		this.configLocations = configLocations;
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// The setters only affect this method, so all of them must be called before it; later
		// calls change nothing in the built template.
		sqlMapClientTemplate = new SqlMapClientTemplate();
		sqlMapClientTemplate.setDataSource(dataSource);
		// The factory bean is created and initialized here rather than by the container, so
		// afterPropertiesSet must run before getObject is read.
		SqlMapClientExtensionFactoryBean scef = new SqlMapClientExtensionFactoryBean();
		scef.setConfigLocations(configLocations);
		scef.setMappingLocations(mappingLocations);
		scef.afterPropertiesSet();
		sqlMapClientTemplate.setSqlMapClient(scef.getObject());
	}

	/**
	 * Holds a batch template for the current thread only while executeBatchBySqlMap's callback
	 * runs; empty otherwise.
	 */
	private final ThreadLocal<SqlMapClientTemplate> batchTemplates = new ThreadLocal<SqlMapClientTemplate>();

	/**
	 * Every statement method goes through here, so calls made inside a batch callback
	 * automatically use the batch session instead of the shared template.
	 */
	protected SqlMapClientTemplate getSqlMapClientTemplate() {
		SqlMapClientTemplate batchTemplate = batchTemplates.get();
		return batchTemplate != null ? batchTemplate : sqlMapClientTemplate;
	}
	
	public void setMappingLocations(Resource[] mappingLocations) {
		this.mappingLocations = mappingLocations;
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.dao.sqlmapping.SqlMapExecution#deleteBySqlMap(java.lang.String, java.lang.Object)
	 */
	public int deleteBySqlMap(String id, Object parameterObject) {
		// DataAccessException extends RuntimeException, so it must be caught first to keep the
		// statement id in its log line; either way the exception is rethrown unchanged and the
		// return value is the template's affected-row count.
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
			}
			return getSqlMapClientTemplate().delete(id, parameterObject);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute delete sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.dao.sqlmapping.SqlMapExecution#deleteBySqlMap(java.lang.String)
	 */
	public int deleteBySqlMap(String id) {
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "].");
			}
			return getSqlMapClientTemplate().delete(id);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute delete sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.dao.sqlmapping.SqlMapExecution#insertBySqlMap(java.lang.String, java.lang.Object)
	 */
	public Object insertBySqlMap(String id, Object parameterObject) {
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
			}
			return getSqlMapClientTemplate().insert(id, parameterObject);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute insert sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.dao.sqlmapping.SqlMapExecution#insertBySqlMap(java.lang.String)
	 */
	public Object insertBySqlMap(String id) {
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "].");
			}
			return getSqlMapClientTemplate().insert(id);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute insert sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	public <T> List<T> queryForListBySqlMap(Class<T> clazz, String id, Object parameterObject) {
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
			}
			// clazz is not passed on; element types come from the statement's result mapping, and
			// the returned list is whatever iBATIS produced.
			return getSqlMapClientTemplate().queryForList(id, parameterObject);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute select sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}
	
	public <T> List<T> queryForListBySqlMap(Class<T> clazz, String id) {
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "].");
			}
			return getSqlMapClientTemplate().queryForList(id);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute select sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.dao.sqlmapping.SqlMapExecution#queryForListWithPaginationBySqlMap(java.lang.Class, java.lang.String, java.util.Map, cn.sh.cares.core.pagination.OrderablePagination)
	 */
	public <T> List<T> queryForListWithPaginationBySqlMap(Class<T> clazz, String id, Map<String, Object> parameterMap, OrderablePagination op) {
		if (logger.isInfoEnabled()) {
			logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterMap + "}, and orderablePagination is {" + op + "}.");
		}
		// Without pagination the caller's map is used as is and no reserved "__" keys are added.
		if (op == null) {
			return queryForListBySqlMap(clazz, id, parameterMap);
		}
		// Works on a copy so the caller's map is not modified; a null parameterMap makes putAll
		// throw NullPointerException.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.putAll(parameterMap);
		// Reserved keys are put after the caller's entries, so they replace any caller entry with
		// the same name.
		parameters.put("__StartIndex", op.getStartIndex());
		parameters.put("__PageSize", op.getPageSize());
		parameters.put("__GreatThan", ">");
		parameters.put("__LessThan", "<");
		parameters.put("__GreatThanEqual", ">=");
		parameters.put("__LessThanEqual", "<=");
		parameters.put("__NotEqual", "<>");
		Sorter[] sorters = op.getSorters();
		if (!ObjectUtils.isEmpty(sorters)) {
			// Sorter at index i becomes __FieldName(i+1) and __SortType(i+1); null entries leave a
			// gap, so sorters [a, null, b] give __FieldName1 and __FieldName3 but no __FieldName2.
			for (int i = 0; i < sorters.length; i++) {
				Sorter sorter = sorters[i];
				if (sorter != null) {
					Object fieldName = sorter.getPropertyName();
					Object sortType = sorter.getSortType();
					// Field names and sort types are substituted as raw text in mappings like the
					// interface example, so only identifiers pass: "user_name" is accepted, "name
					// desc" or "dd.name" throws.
					if (fieldName != null && !isColumnName(String.valueOf(fieldName))) {
						throw new IllegalArgumentException("Invalid sort property name [" + fieldName + "].");
					}
					// The check trims, so " DESC " passes, but the untrimmed original value is
					// what gets stored.
					if (sortType != null && !isSortType(String.valueOf(sortType))) {
						throw new IllegalArgumentException("Invalid sort type [" + sortType + "].");
					}
					parameters.put("__FieldName" + (i + 1), sorter.getPropertyName());
					parameters.put("__SortType" + (i + 1), sorter.getSortType());
				}
			}
		}
		// The count runs only when the total is below 1, so a caller that already knows the total
		// skips it; for id "getDataDictionaryListWithPagination" the count statement is
		// "getDataDictionaryListWithPaginationCalculateCount".
		if (op.getTotalCount() < 1) {
			op.setTotalCount(queryForUniqueObjectBySqlMap(Number.class, id + "CalculateCount", parameters).intValue());
		}
		// Added only after the total count is set, so the count statement never receives
		// __EndIndex.
		parameters.put("__EndIndex", op.getEndIndex());
		return queryForListBySqlMap(clazz, id, parameters);
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.dao.sqlmapping.SqlMapExecution#queryForUniqueObjectBySqlMap(java.lang.Class, java.lang.String, java.lang.Object)
	 */
	public <T> T queryForUniqueObjectBySqlMap(Class<T> clazz, String id, Object parameterObject) {
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
			}
			// The cast to T is erased, so a clazz that does not match the mapped result fails with
			// ClassCastException at the caller, not here.
			return (T)getSqlMapClientTemplate().queryForObject(id, parameterObject);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute select sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	public <T> T queryForUniqueObjectBySqlMap(Class<T> clazz, String id) {
		try {
			return (T)getSqlMapClientTemplate().queryForObject(id);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute select sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.dao.sqlmapping.SqlMapExecution#updateBySqlMap(java.lang.String, java.lang.Object)
	 */
	public int updateBySqlMap(String id, Object parameterObject) {
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "], and parameters are {" + parameterObject + "}.");
			}
			return getSqlMapClientTemplate().update(id, parameterObject);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute update sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see cn.sh.cares.dao.sqlmapping.SqlMapExecution#updateBySqlMap(java.lang.String)
	 */
	public int updateBySqlMap(String id) {
		try {
			if (logger.isInfoEnabled()) {
				logger.info("Execute sql id is [" + id + "].");
			}
			return getSqlMapClientTemplate().update(id);
		} catch (DataAccessException dae) {
			if (logger.isErrorEnabled()) {
				logger.error("execute update sql id [" + id + "] error.", dae);
			}
			throw dae;
		} catch (RuntimeException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw e;
		}
	}

	/**
	 * Statements the callback issues through this object are queued between startBatch and
	 * executeBatch, all on one SqlMapClient session. A SQLException is translated to a
	 * DataAccessException, and a RuntimeException from the callback skips executeBatch.
	 */
	public void executeBatchBySqlMap(final ExecuteBatchCallback executeBatchCallback) {
		getSqlMapClientTemplate().execute(new SqlMapClientCallback<Object>() {
			public Object doInSqlMapClient(final SqlMapExecutor executor) throws SQLException {
				// Must start before the callback so every statement it issues is queued rather
				// than executed at once.
				executor.startBatch();
				// While the callback runs, this thread's statements go to the batch session.
				SqlMapClientTemplate batchTemplate = new SqlMapClientTemplate() {
					@Override
					public <T> T execute(SqlMapClientCallback<T> action) {
						try {
							return action.doInSqlMapClient(executor);
						} catch (SQLException e) {
							throw getExceptionTranslator().translate("SqlMapClient batch", null, e);
						}
					}
				};
				// Gives the batch template the shared data source so its exception translator
				// matches the one the shared template uses.
				batchTemplate.setDataSource(sqlMapClientTemplate.getDataSource());
				// Set just before the callback and removed in finally, so a failing callback does
				// not leave this thread routing statements to a finished session.
				batchTemplates.set(batchTemplate);
				try {
					executeBatchCallback.doBatch(DefaultSqlMapExecution.this);
				} finally {
					batchTemplates.remove();
				}
				// Sends the queued statements; the row count iBATIS returns is discarded by
				// executeBatchBySqlMap.
				return executor.executeBatch();
			}
		});
	}

	/**
	 * Accepts a non-empty string of letters, digits or underscores not starting with a digit:
	 * "col_1" passes, "1col", "" and "a-b" fail; Unicode letters count as letters.
	 */
	private static boolean isColumnName(String name) {
		if (name.length() == 0 || Character.isDigit(name.charAt(0))) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Case-insensitive and ignores surrounding whitespace: "Asc" and " desc" pass, "ascending"
	 * fails.
	 */
	private static boolean isSortType(String sortType) {
		String value = sortType.trim();
		return "asc".equalsIgnoreCase(value) || "desc".equalsIgnoreCase(value);
	}

	/**
	 * One static logger shared by all instances; it is referenced by instance methods, which only
	 * run after class initialization, so its declaration position is harmless.
	 */
	private static Log logger = LogFactory.getLog(DefaultSqlMapExecution.class);

}
