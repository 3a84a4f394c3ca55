/*
 * Loads mapping files from configured locations, optionally checks each against an XML schema, and
 * turns them into a result of type T. A caller sets the resource loader and locations, then calls
 * init to resolve the locations into resources. Next the caller calls parse, which validates when
 * enabled and then delegates to extractData. Subclasses supply the schema source and the
 * extraction. Failures in parse are logged and rethrown unchecked, and destroy runs over the
 * resolved resources afterwards.
 */
package cn.sh.cares.data.common.parser;

import cn.sh.cares.core.xml.SchemaCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Validator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.xml.DefaultDocumentLoader;
import org.springframework.beans.factory.xml.DocumentLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.Assert;
import org.xml.sax.SAXException;

public abstract class AbstractMappingParser<T> {
	/**
	 * The logger is named after the runtime subclass, so log lines show the concrete parser.
	 */
	protected Log logger = LogFactory.getLog(getClass());

	protected List<Resource> mappingResources;
	protected ResourceLoader resourceLoader;
	protected String[] configLoactions;
	protected DocumentLoader documentLoader = new DefaultDocumentLoader();
	protected boolean namespaceAware = false;
	protected boolean validate = false;

	protected abstract Source schemaFileSource();

	protected abstract T extractData() throws Exception;

	/**
	 * Must run before parse, which refuses an empty resource list. Calling it again rebuilds the
	 * list from scratch.
	 */
	public void init() throws Exception {
		Assert.notNull(resourceLoader, "The loader of the mapping file can not be null.");
		Assert.notNull(configLoactions, "Mapping file's config location can not be null.");

		mappingResources = new ArrayList<Resource>(configLoactions.length);
		boolean isPatternResolver = (resourceLoader instanceof ResourcePatternResolver);

		for (String configLocation : configLoactions) {
			if (isPatternResolver) {
				ResourcePatternResolver rpr = (ResourcePatternResolver) resourceLoader;
				mappingResources.addAll(Arrays.asList(rpr.getResources(configLocation)));
			} else {
				mappingResources.add(resourceLoader.getResource(configLocation));
			}
		}
	}

	public T parse() {
		Assert.notEmpty(mappingResources, "Mapping resources can not be empty");
		Assert.notNull(documentLoader, "DocumentLoader can not be null");

		// Validation runs over every resource before any data is extracted, so one invalid file
		// stops the whole parse.
		if (validate) {
			try {
				validate();
			} catch (SAXException e) {
				if (logger.isErrorEnabled()) {
					logger.error(e);
				}
				throw new RuntimeException(e);
			} catch (IOException e) {
				if (logger.isErrorEnabled()) {
					logger.error(e);
				}
				throw new RuntimeException(e);
			}
		}

		try {
			return extractData();
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			throw new RuntimeException(e);
		}
	}

	private void validate() throws SAXException, IOException {
		// The schema is built once and its validator is reused for each file. The first invalid
		// file throws.
		Validator validator = SchemaCreator.createSchema(schemaFileSource()).newValidator();
		for (Resource mappingResource : mappingResources) {
			validator.validate(new StreamSource(mappingResource.getInputStream()));
		}
	}

	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
	}

	public void setDocumentLoader(DocumentLoader documentLoader) {
		this.documentLoader = documentLoader;
	}

	public void setConfigLoactions(String[] configLoactions) {
		this.configLoactions = configLoactions;
	}

	public void setNamespaceAware(boolean namespaceAware) {
		this.namespaceAware = namespaceAware;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void destroy() {
		if (mappingResources != null) {
			for (Resource mappingResource : mappingResources) {
				try {
					// A failure on one resource is logged and the loop goes on to the rest.
					mappingResource.getInputStream().close();
					if (logger.isInfoEnabled()) {
						logger.info("Close mapping file inputstream");
					}
				} catch (IOException e) {
					if (logger.isErrorEnabled()) {
						logger.error("Can not close mapping resource.", e);
					}
				}
			}
		}
	}
}
