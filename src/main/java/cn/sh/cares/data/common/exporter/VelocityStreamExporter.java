/*
 * Renders a form class's output values through the template engine. The template comes from the
 * cache or, failing that, from a name derived from the class.
 */
package cn.sh.cares.data.common.exporter;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.common.form.Form;

import java.io.Writer;
import java.util.Map;

import org.springframework.util.Assert;

public class VelocityStreamExporter extends AbstractTemplateStreamExporter {

	@Override
	protected String getVmFileName(Class<? extends Form> formClass) {
		String vmFileName = null;

		if (templateFileCache != null) {
			vmFileName = super.getVmFileName(formClass);
		}
		// A missing cache, a missing entry or a blank name all fall back to the class-derived path
		// plus ".vm".
		if (StringUtils.isBlank(vmFileName)) {
			vmFileName = StringUtils.getPackagePath(formClass, true) + ".vm";
		}

		return vmFileName;
	}

	@Override
	public void export(Class<? extends Form> formClass, Map<String, Object> outValues, Writer writer) throws Exception {
		Assert.notNull(formClass, "formClass must not be null.");
		// Null or empty values write nothing.
		if (outValues == null || outValues.isEmpty()) {
			return;
		}

		Object[] beans = (Object[]) outValues.get(StreamExporter.BEAN_KEY);
		if (beans != null && beans.length > 0) {
			// Only the first bean is checked, and its class must be formClass or a subtype of it.
			Assert.isAssignable(formClass, beans[0].getClass());
		}

		try {
			getTemplateEngine().process(getVmFileName(formClass), writer, outValues);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
