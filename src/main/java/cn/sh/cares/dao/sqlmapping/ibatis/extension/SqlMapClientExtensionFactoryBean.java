/*
 * Builds the iBATIS SqlMapClient the same way as Spring's SqlMapClientFactoryBean, but first drops
 * any mapping resource whose file name ends in ".hbm.xml". Only the remaining mapping files reach
 * the parent builder, and each kept file is logged at info level.
 */
package cn.sh.cares.dao.sqlmapping.ibatis.extension;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.Resource;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;
import org.springframework.util.ObjectUtils;

public class SqlMapClientExtensionFactoryBean extends SqlMapClientFactoryBean {
	private static Log logger = LogFactory.getLog(SqlMapClientExtensionFactoryBean.class);

	@SuppressWarnings("deprecation")
	@Override
	protected SqlMapClient buildSqlMapClient(Resource[] configLocations, Resource[] mappingLocations, Properties properties)
			throws IOException {
		Resource[] mappingLocationsToUse = mappingLocations;
		// A null or empty array skips filtering and goes to the parent unchanged.
		if (!ObjectUtils.isEmpty(mappingLocations)) {
			List<Resource> resourceList = new ArrayList<Resource>();
			for (Resource mapping : mappingLocations) {
				// The suffix test is case-sensitive: "User.hbm.xml" is skipped and "User.xml" is
				// kept.
				if (!mapping.getFilename().endsWith(".hbm.xml")) {
					resourceList.add(mapping);
					logger.info("Add sql map xml [" + mapping.getFilename() + "].");
				}
			}
			mappingLocationsToUse = resourceList.toArray(new Resource[resourceList.size()]);
		}
		return super.buildSqlMapClient(configLocations, mappingLocationsToUse, properties);
	}
}
