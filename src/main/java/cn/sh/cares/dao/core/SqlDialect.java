package cn.sh.cares.dao.core;

/**
 * 数据库sql方言统一接口
 *
 */
public interface SqlDialect {
    /**
     * 获取sql的limit语句
     *
     * @param sql
     * @param startIndex
     * @param pageSize
     * @return
     */
    String getLimitSql(String sql, int startIndex, int pageSize);

    /**
     * 获取数据库当前时间的sql语句
     *
     * @return
     */
    String getDbSystemDateSql();
}
