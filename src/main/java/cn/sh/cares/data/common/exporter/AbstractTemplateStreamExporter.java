/*
 * Adds template support to the Writer-based exporter. Subclasses look up a template name for a
 * form class in an injectable map keyed by class name. They render it through a TemplateEngine,
 * which defaults to a VelocityTemplateEngine built with "/".
 */
package cn.sh.cares.data.common.exporter;

import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.template.TemplateEngine;
import cn.sh.cares.template.velocity.VelocityTemplateEngine;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

public abstract class AbstractTemplateStreamExporter extends AbstractEncodeStreamExporter {
	protected Map<String, String> templateFileCache;

	public void setTemplateFileCache(Map<String, String> templateFileCache) {
		this.templateFileCache = templateFileCache;
	}

	private TemplateEngine templateEngine = new VelocityTemplateEngine("/");

	public void setTemplateEngine(TemplateEngine templateEngine) {
		this.templateEngine = templateEngine;
	}

	@Override
	public abstract void export(Class<? extends Form> formClass, Map<String, Object> outValues, Writer writer) throws Exception;

	@Override
	public void export(Class<? extends Form> formClass, Map<String, Object> outValues, OutputStream outputStream) throws Exception {
		// Uses the same default-charset wrapping as the parent's stream overload.
		export(formClass, outValues, new BufferedWriter(new OutputStreamWriter(outputStream)));
	}

	protected String getVmFileName(Class<? extends Form> formClass) {
		// Needs templateFileCache set, and returns null when the class's fully qualified name has
		// no entry.
		return templateFileCache.get(formClass.getName());
	}

	protected TemplateEngine getTemplateEngine() {
		return templateEngine;
	}
}
