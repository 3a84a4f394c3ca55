/*
 * Implements CommonService by handing both calls to the HibernateOrmExecution that each subclass
 * supplies through getEntityManager, so the current time is whatever getDbTime returns.
 */
package cn.sh.cares.service;

import cn.sh.cares.dao.orm.hibernate.HibernateOrmExecution;

import java.io.Serializable;
import java.util.Date;

public abstract class CommonServiceImpl implements CommonService {
	
	protected abstract HibernateOrmExecution getEntityManager();
	
	public Date getCurrentTime() {
		return getEntityManager().getDbTime();
	}

	public <T> T get(Class<T> entityClass, Serializable entityId) {
		return getEntityManager().get(entityClass, entityId);
	}
	
}
