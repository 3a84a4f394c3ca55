/*
 * Turns a comma-separated list of resource names into basenames for Spring's
 * ResourceBundleMessageSource; the tokenizer trims each name and drops empty entries.
 */
package cn.sh.cares.core.io.resource;

import cn.sh.cares.core.utils.StringUtils;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 以逗号分隔的资源名构造的消息源，资源名如framework_resources.Messages.properties，
 * 对应classpath中的framework_resources/Messages[_locale].properties
 * 
 */
public class PatternResourceBundleMessageSource extends ResourceBundleMessageSource {

	private static final String SUFFIX = ".properties";

	public PatternResourceBundleMessageSource(String resourceNames) {
		String[] names = StringUtils.tokenizeToStringArray(resourceNames);
		for (int i = 0; i < names.length; i++) {
			// Basenames must not carry the suffix, so "a.Messages.properties" becomes
			// "a.Messages"; names without the suffix are kept as given.
			if (names[i].endsWith(SUFFIX)) {
				names[i] = names[i].substring(0, names[i].length() - SUFFIX.length());
			}
		}
		setBasenames(names);
	}
}
