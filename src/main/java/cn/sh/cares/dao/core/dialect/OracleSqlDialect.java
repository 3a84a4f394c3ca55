/*
 * Builds Oracle-specific SQL: a query paged with ROWNUM, and a query for the database clock.
 */
package cn.sh.cares.dao.core.dialect;

import cn.sh.cares.dao.core.SqlDialect;

/**
 * Oracle数据库方言，用rownum分页。
 */
public class OracleSqlDialect implements SqlDialect {

    public String getLimitSql(String sql, int startIndex, int pageSize) {
	// E.g. start 3, size 3: the inner query keeps rows up to ROWNUM 6 of the nested, already
	// ordered SQL, and the outer one keeps ROWNUM_ above 3, i.e. rows 4 to 6. The alias is needed
	// because ROWNUM cannot be filtered from below in a single query.
	return "SELECT * FROM (SELECT ROW_.*, ROWNUM ROWNUM_ FROM (" + sql + ") ROW_ WHERE ROWNUM <= "
		+ (startIndex + pageSize) + ") WHERE ROWNUM_ > " + startIndex;
    }

    public String getDbSystemDateSql() {
	return "SELECT SYSDATE FROM DUAL";
    }
}
