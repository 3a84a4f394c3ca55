package cn.sh.cares.dao.sqlmapping;

import cn.sh.cares.core.pagination.OrderablePagination;
import cn.sh.cares.dao.jdbc.SqlExecution;

import java.util.List;
import java.util.Map;

/**
 * SqlMap Client执行接口
 */
public interface SqlMapExecution extends SqlExecution {

	/**
	 * 根据SqlMap的Id获取相应的SQL执行插入操作
	 * 这时参数为Java对象，则在SqlMap中引用属性时，应该如：#personName#这样，而不是#name#
	 * @param sqlMapId SqlMap的Id
	 * @param paramObject SQL语句的参数对象
	 * @return 新插入记录的主键值
	 */
	public Object insertBySqlMap(String sqlMapId, Object paramObject);
	
	/**
	 * 根据SqlMap的Id获取相应的SQL执行插入操作
	 * @param sqlMapId SqlMap的Id
	 * @return 新插入记录的主键值
	 */
	public Object insertBySqlMap(String sqlMapId);
	
	/**
	 * 根据SqlMap的Id获取相应的SQL执行更新操作
	 * 这时参数为Java对象，则在SqlMap中引用属性时，应该如：#personName#这样，而不是#name#
	 * @param sqlMapId SqlMap的Id
	 * @param paramObject SQL语句的参数对象
	 * @return 更新的记录总数
	 */
	public int updateBySqlMap(String sqlMapId, Object paramObject);
	
	/**
	 * 根据SqlMap的Id获取相应的SQL执行更新操作
	 * @param sqlMapId SqlMap的Id
	 * @return 更新的记录总数
	 */
	public int updateBySqlMap(String sqlMapId);
	
	/**
	 * 根据SqlMap的Id获取相应的SQL执行删除操作
	 * 这时参数为Java对象，则在SqlMap中引用属性时，应该如：#personName#这样，而不是#name#
	 * @param sqlMapId SqlMap的Id
	 * @param paramObject SQL语句的参数对象
	 * @return 删除的记录总数
	 */
	public int deleteBySqlMap(String sqlMapId, Object paramObject);
	
	/**
	 * 根据SqlMap的Id获取相应的SQL执行删除操作
	 * @param sqlMapId SqlMap的Id
	 * @return 删除的记录总数
	 */
	public int deleteBySqlMap(String sqlMapId);
	
	/**
	 * 根据SqlMap的Id获取相应的SQL执行查询操作
	 * 这时参数为Java对象，则在SqlMap中引用属性时，应该如：#personName#这样，而不是#name#
	 * @param sqlMapId SqlMap的Id
	 * @param paramObject SQL语句的参数对象
	 * @return 执行查询所得到的对象实例
	 */
	public <T> T queryForUniqueObjectBySqlMap(Class<T> clazz, String sqlMapId, Object paramObject);
	
	/**
	 * 根据SqlMap的Id获取相应的SQL执行查询操作
	 * @param sqlMapId SqlMap的Id
	 * @return 执行查询所得到的对象实例
	 */
	public <T> T queryForUniqueObjectBySqlMap(Class<T> clazz, String sqlMapId);
	
	/**
	 * 根据SqlMap的Id获取相应的SQL执行查询操作
	 * 这时参数为Java对象，则在SqlMap中引用属性时，应该如：#personName#这样，而不是#name#
	 * @param sqlMapId SqlMap的Id
	 * @param paramObject SQL语句的参数对象
	 * @return 执行查询所得到的对象实例列表
	 */
	public <T> List<T> queryForListBySqlMap(Class<T> clazz, String sqlMapId, Object paramObject);

	/**
	 * 根据SqlMap的Id获取相应的SQL执行查询操作
	 * @param sqlMapId SqlMap的Id
	 * @return 执行查询所得到的对象实例列表
	 */
	public <T> List<T> queryForListBySqlMap(Class<T> clazz, String sqlMapId);

	/**
	 * 根据SqlMap的Id获取相应的SQL执行查询操作，并可设置分页信息和查询条件
	 * 
	 * 在SqlMap中的语句应该如下：
	 * <pre><code> 
	 * &lt;sql id="getDataDictionary"&gt;
     * 		SELECT dd.* FROM data_dictionary dd
     * 		&lt;iterate open="WHERE" conjunction="AND" property="sorters"&gt;
     * 			dd.$sorters[].propertyName$ = #sorters[].value#
     * 		&lt;/iterate&gt;
     * 	    &lt;isNotNull property="__FieldName1"&gt;
     * 			ORDER BY dd.$__FieldName1$ 
     * 			&lt;isNotNull property="__SortType1"&gt;
     * 			$__SortType1$ 
     * 			&lt;/isNotNull&gt;
     * 		&lt;/isNotNull&gt;
     * 	    &lt;isNotNull property="__FieldName2"&gt;
     * 		    ,dd.$__FieldName2$ 
     * 		    &lt;isNotNull property="__SortType2"&gt;
     * 			$__SortType2$ 
     * 			&lt;/isNotNull&gt;
     * 		&lt;/isNotNull&gt;
     * &lt;/sql&gt;
     * 
     * &lt;sql id="calculateDataDictionaryCount"&gt;
     * 		SELECT count(*) FROM data_dictionary dd
     * 		&lt;iterate open="WHERE" conjunction="AND" property="sorters"&gt;
     * 			dd.$sorters[].propertyName$ = #sorters[].value#
     * 		&lt;/iterate&gt;
     * &lt;/sql&gt;
     * 
     * &lt;select id="getDataDictionaryListWithPagination" resultClass="map"&gt;
     * 		&lt;include refid="getDataDictionary" /&gt;
     * &lt;/select&gt;
     * 
     * &lt;select id="getDataDictionaryListWithPaginationCalculateCount" resultClass="int"&gt;
     * 		&lt;include refid="calculateDataDictionaryCount" /&gt;
     * &lt;/select&gt;
     * </code></pre>
     * 注解：其中__SortType的值应该为[sql]中的asc或desc
     * 
	 * @param clazz 返回的对象类型
	 * @param id SqlMap的Id
	 * @param parameterMap 参数Map
	 * @param op 分页对象
	 * @return 执行查询所得到的对象实例列表
	 */
	public <T> List<T> queryForListWithPaginationBySqlMap(Class<T> clazz, String id, Map<String, Object> parameterMap, OrderablePagination op);
	
	/**
	 * 执行SqlMapClient的批量执行
	 * 
	 * 在执行时，最好使用org.springframework.jdbc.datasource.DataSourceTransactionManager进行事务管理
	 * 
	 * @param executeBatchCallback 批量执行回调接口
	 */
	public void executeBatchBySqlMap(ExecuteBatchCallback executeBatchCallback);

}
