package cn.sh.cares.service;

import java.io.Serializable;
import java.util.Date;

/**
 * Implemented by CommonServiceImpl, which reads both the time and entities through its entity
 * manager.
 */
@SuppressWarnings({  "unchecked" })
public interface CommonService {

	/**
	 * 获取系统当前时间
	 * @return
	 */
	public Date getCurrentTime();
			
	/**
	 * 根据实体的类型和id,获取实体对象
	 * @param <T>
	 * @param entityClass
	 * @param entityId
	 * @return
	 */
	public <T> T get(Class<T> entityClass, Serializable entityId);
}
