/*
 * Oracle dialect that maps JDBC DATE columns to Hibernate's timestamp type, keeping their
 * time-of-day part.
 */
package cn.sh.cares.dao.orm.hibernate.extension;

import java.sql.Types;

import org.hibernate.Hibernate;
import org.hibernate.dialect.OracleDialect;

public class OracleExtensionDialect extends OracleDialect {

	public OracleExtensionDialect() {
		super();
		registerHibernateType( Types.DATE, Hibernate.TIMESTAMP.getName() );
	}

}
