/*
 * Selects the Velocity template excel_import_error_template.vm under the path
 * StringUtils.getPackagePath gives for this class, whatever form class is passed.
 */
package cn.sh.cares.data.input.excel.error.export;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.common.exporter.VelocityStreamExporter;
import cn.sh.cares.data.common.form.Form;

public class HtmlErrorStreamExporter extends VelocityStreamExporter {

	@Override
	protected String getVmFileName(Class<? extends Form> formClass) {
		return StringUtils.getPackagePath(this.getClass()) + "/excel_import_error_template.vm";
	}

}
