/*
 * Renders FreeMarker templates found under one or more comma-separated locations resolved by a
 * Spring ResourceLoader. The constructor builds a single Configuration with the default web
 * encoding and the GlobalConfig date formats. Each process call looks up the template in that
 * Configuration and writes the result to the caller's writer.
 */
package cn.sh.cares.template.freemarker;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.template.AbstractTemplateEngine;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.Writer;
import java.util.Map;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.ui.freemarker.FreeMarkerConfigurationFactory;
import org.springframework.util.StringUtils;

/**
 * 
 * Title: Freemarker Template Engine<br>
 */
public class FreemarkerTemplateEngine extends AbstractTemplateEngine {

	private Configuration configuration;

	public FreemarkerTemplateEngine(String resourceLoaderPath) {
		this(resourceLoaderPath,new DefaultResourceLoader());
	}
	
	public FreemarkerTemplateEngine(String resourceLoaderPath,ResourceLoader resourceLoader) {
		FreeMarkerConfigurationFactory fcf = new FreeMarkerConfigurationFactory();
		fcf.setDefaultEncoding(GlobalConfig.getDefaultWebEncoding());
		fcf.setPreferFileSystemAccess(false); // default is true
		fcf.setResourceLoader(resourceLoader);
		// For example, "classpath:/tpl,/WEB-INF/ftl" becomes two template loader paths.
		fcf.setTemplateLoaderPaths(StringUtils.commaDelimitedListToStringArray(resourceLoaderPath));
		try {
			configuration = fcf.createConfiguration();
			configuration.setObjectWrapper(new DefaultObjectWrapper());
	        configuration.setDateFormat(GlobalConfig.getDefaultDateFormat());
	        configuration.setDateTimeFormat(GlobalConfig.getDefaultDateTimeFormat());
		} 
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	public void process(String templateName, Writer writer,Map<String, Object> data,String charsetName) {	
		try {
			// charsetName is the encoding used to read the template file, and any lookup, parse or
			// rendering failure is wrapped and rethrown unchecked.
			Template temp = configuration.getTemplate(templateName,charsetName);
			temp.process(data, writer);
			writer.flush();
		} 
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

}
