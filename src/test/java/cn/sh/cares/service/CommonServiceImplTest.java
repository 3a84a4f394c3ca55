/*
 * Checks that CommonServiceImpl.getCurrentTime returns a time within one minute of the JVM clock,
 * with getEntityManager overridden to return the HibernateOrmExecution bean of a context built
 * from dao/hibernate-context.xml; the context is closed even when the assertion fails.
 */
package cn.sh.cares.service;

import static org.junit.Assert.*;

import cn.sh.cares.dao.orm.hibernate.HibernateOrmExecution;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CommonServiceImplTest {

	@Test
	public void currentTimeComesFromTheDatabase() {
		final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("dao/hibernate-context.xml");
		try {
			CommonService service = new CommonServiceImpl() {
				protected HibernateOrmExecution getEntityManager() {
					return context.getBean(HibernateOrmExecution.class);
				}
			};
			assertTrue(Math.abs(service.getCurrentTime().getTime() - System.currentTimeMillis()) < 60000);
		} finally {
			context.close();
		}
	}
}
