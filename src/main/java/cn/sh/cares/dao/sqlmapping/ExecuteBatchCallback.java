package cn.sh.cares.dao.sqlmapping;

/**
 * SqlMapClient批量执行回调接口
 */
public interface ExecuteBatchCallback {
    /**
     * 执行批处理
     * 
     * @param executableSql
     *            可执行的SQL语句
     */
    public void doBatch(SqlMapExecution executableSql);
}
