/*
 * Maps each JDBC row of a Spring query to a bare value or to an Object[], depending on the column
 * count.
 */
package cn.sh.cares.dao.core;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * 将一行映射为对象：只有一列时返回该列的值，多列时返回Object[]。
 */
public class ObjectArrayRowMapper implements RowMapper {

    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	int columnCount = rs.getMetaData().getColumnCount();
	// A single-column query, such as a count, yields the value itself, not a one-element array.
	if (columnCount == 1) {
	    return JdbcUtils.getResultSetValue(rs, 1);
	}
	Object[] row = new Object[columnCount];
	for (int i = 0; i < columnCount; i++) {
	    // JDBC columns are 1-based, while the array is 0-based.
	    row[i] = JdbcUtils.getResultSetValue(rs, i + 1);
	}
	return row;
    }
}
