package cn.sh.cares.dao.jdbc;

import cn.sh.cares.core.pagination.Pagination;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.RowMapper;

/**
 * 基于数据库的接口，可以使用sql语句，也可以使用存储过程。
 */
public interface SqlExecution {

    /**
     * 通过唯一值查询。
     *
     * @param returnType  返回值类型
     * @param sql         参数sql语句
     * @param params      参数值
     * @param defaultVale 查询结果为空时的默认值
     * @return
     */
    <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql,
                                    Object[] params, T defaultVale);

    /**
     * 通过唯一值查询。
     *
     * @param returnType 返回值类型
     * @param sql        参数sql语句
     * @param params     参数值
     * @return
     */
    <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql,
                                    Object[] params);

    /**
     * 通过唯一值查询。
     *
     * @param returnType 返回值类型
     * @param sql        sql语句
     * @return
     */
    <T> T queryForUniqueObjectBySql(Class<T> returnType, String sql);

    /**
     * 通过参数sql查询返回java bean对象。
     *
     * @param returnType 返回值类型
     * @param sql        sql语句
     * @param params     参数值
     * @return
     */
    <T> T queryForWrapBeanBySql(Class<T> returnType, String sql,
                                Object[] params);

    /**
     * 通过sql查询返回java bean列表。
     *
     * @param returnType 返回值类型
     * @param sql        sql语句
     * @param params     参数值
     * @param pagination 该对象的使用方法详见Pagination类说明。
     * @return
     */
    <T> List<T> queryForWrapBeanListBySql(Class<T> returnType, String sql,
                                          Object[] params, Pagination pagination);

    /**
     * 通过sql查询返回java bean列表。
     *
     * @param returnType 返回值类型
     * @param sql        sql语句
     * @param params     参数值
     * @return
     */
    <T> List<T> queryForWrapBeanListBySql(Class<T> returnType, String sql,
                                          Object[] params);

    /**
     * 通过sql查询返回java bean列表。
     *
     * @param returnType 返回值类型
     * @param sql        sql语句
     * @return
     */
    <T> List<T> queryForWrapBeanListBySql(Class<T> returnType, String sql);

    /**
     * 通过sql查询列表。
     *
     * @param returnType 返回值类型
     * @param sql        sql语句
     * @param params     参数值
     * @return
     */
    <T> List<T> queryForListBySql(Class<T> returnType, String sql,
                                  Object[] params);

    /**
     * 通过sql查询列表。
     *
     * @param returnType 返回值类型
     * @param sql        sql语句
     * @return
     */
    <T> List<T> queryForListBySql(Class<T> returnType, String sql);

    /**
     * 通过sql查询列表。
     *
     * @param returnType 返回值类型
     * @param sql        sql语句
     * @param params     参数值
     * @param rowMapper  RowMapper的实现
     * @return
     */
    <T> List<T> queryForListBySql(Class<T> returnType, String sql,
                                  Object[] params, RowMapper rowMapper);

    /**
     * 通过SQL查询列表。
     *
     * @param returnType 返回值类型
     * @param sql        参数sql语句
     * @param params     参数值
     * @param rowMapper  RowMapper的实现
     * @param pagination 该对象的使用方法详见Pagination类说明。
     * @return
     */
    <T> List<T> queryForListBySql(Class<T> returnType, String sql,
                                  Object[] params, RowMapper rowMapper, Pagination pagination);

    /**
     * 执行参数sql。
     *
     * @param sql    参数sql语句
     * @param params 参数值
     * @return
     */
    int executeSql(String sql, Object... params);

    /**
     * 执行更新sql。
     *
     * @param sql sql语句
     * @return
     */
    int executeSql(String sql);

    /**
     * 批量执行参数sql。
     *
     * @param sql
     * @param pss
     * @return
     */
    int[] executeBatchSql(String sql, BatchPreparedStatementSetter pss);

    /**
     * 批量执行sql。
     *
     * @param sqls
     * @return
     */
    int[] executeBatchSql(String[] sqls);

    /**
     * 批量执行sql。
     *
     * @param sqls
     * @return
     */
    int[] executeBatchSql(Collection<String> sqls);

    /**
     * 执行存储过程。
     *
     * @param callString               调用字符串。
     * @param callableStatementCallback 该接口的使用详见
     *                                 <code>CallableStatementCallback</code>类说明。
     * @return
     */
    Object executeProcedure(String callString,
                            CallableStatementCallback callableStatementCallback);

    /**
     * 获得数据库系统时间。
     *
     * @return
     */
    Date getDbTime();
}
