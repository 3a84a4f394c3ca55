/*
 * Renders Velocity templates located through a Spring ResourceLoader under resourceLoaderPath. The
 * constructor builds one VelocityEngine whose input and output encodings are the default web
 * encoding. process merges a named template with the data map, writes to the caller's writer, and
 * wraps any failure in a RuntimeException.
 */
package cn.sh.cares.template.velocity;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.template.AbstractTemplateEngine;

import java.io.Writer;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.ui.velocity.VelocityEngineFactory;

/**
 * 
 * Title: Velocity Template Engine<br>
 */
public class VelocityTemplateEngine extends AbstractTemplateEngine {

	private VelocityEngine velocityEngine;

	public VelocityTemplateEngine(String resourceLoaderPath) {
		this(resourceLoaderPath, new DefaultResourceLoader());
	}

	public VelocityTemplateEngine(String resourceLoaderPath, ResourceLoader resourceLoader) {
		VelocityEngineFactory vef = new VelocityEngineFactory();
		// False keeps Velocity's own logging setup instead of routing it through Spring's logger.
		vef.setOverrideLogging(false);
		vef.setPreferFileSystemAccess(false); // default is true
		vef.setResourceLoaderPath(resourceLoaderPath);
		vef.setResourceLoader(resourceLoader);

		Properties p = new Properties();
		p.put("input.encoding", GlobalConfig.getDefaultWebEncoding());
		p.put("output.encoding", GlobalConfig.getDefaultWebEncoding());
		vef.setVelocityProperties(p);

		try {
			velocityEngine = vef.createVelocityEngine();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void process(String templateName, Writer writer,
			Map<String, Object> data, String charsetName) {
		try {
			// charsetName is the template file's encoding for this call, overriding the
			// input.encoding property, and the data map becomes the template context.
			velocityEngine.mergeTemplate(templateName, charsetName,
					new VelocityContext(data), writer);
			writer.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
