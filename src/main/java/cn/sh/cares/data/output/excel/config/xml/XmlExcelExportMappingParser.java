/*
 * Loads every mapping resource into a DOM and turns each form element into an ExportFormConfig
 * keyed by its id attribute, with its field elements becoming the field configs. extractData
 * handles one resource at a time: loadDtoMapping takes the document, processExcelElements builds
 * each form, and processColumns fills in its fields. The maps from all resources are merged into
 * one, so a later form with an id already seen replaces the earlier one. The resources, logger,
 * document loader and namespace flag come from AbstractMappingParser.
 */
package cn.sh.cares.data.output.excel.config.xml;

import cn.sh.cares.data.common.parser.AbstractMappingParser;
import cn.sh.cares.data.output.excel.config.ExportFormConfig;
import cn.sh.cares.data.output.excel.config.ExportFormFieldConfig;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.springframework.core.io.Resource;
import org.springframework.util.xml.SimpleSaxErrorHandler;
import org.springframework.util.xml.XmlValidationModeDetector;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlExcelExportMappingParser extends AbstractMappingParser<Map<String, ExportFormConfig>> {

	@Override
	protected Map<String, ExportFormConfig> extractData() throws Exception {
		// 生成用来存储所有要转换的dto的类信息
		Map<String, ExportFormConfig> exportDtos = new HashMap<String, ExportFormConfig>();
		// 对每一个文件中的每一个导出类进行解析
		for (Resource mappingResource : mappingResources) {
			if (logger.isInfoEnabled()) {
				logger.info("Parsing xml " + mappingResource);
			}
			// No validation is done during this load and no entity resolver is passed; parse
			// problems are reported through the logger.
			Document doc = documentLoader.loadDocument(new InputSource(mappingResource.getInputStream()), null,
					new SimpleSaxErrorHandler(logger), XmlValidationModeDetector.VALIDATION_NONE, namespaceAware);
			// 解析每一个导出Dto需要转换的属性、方法等信息
			exportDtos.putAll(loadDtoMapping(doc));
		}
		return exportDtos;
	}

	@Override
	protected Source schemaFileSource() {
		// The schema file is looked up relative to this class's package on the classpath.
		return new StreamSource(getClass().getResourceAsStream("excel-export-mapping.xsd"));
	}

	Map<String, ExportFormConfig> loadDtoMapping(Document doc) {
		// 获取xml中的根节点
		Element root = doc.getDocumentElement();
		Map<String, ExportFormConfig> exportFormConfigs = new HashMap<String, ExportFormConfig>();
		// 解析xml中每一个类下的每一个导出field节点
		processExcelElements(root, exportFormConfigs);
		return exportFormConfigs;
	}

	/*
	 * 解析每个form节点
	 */
	void processExcelElements(Element root, Map<String, ExportFormConfig> exportFormConfigs) {
		// getElementsByTagName matches form elements at any depth below the root, in document
		// order.
		NodeList formList = root.getElementsByTagName(ExportFormConfig.FORM);
		if (formList != null && formList.getLength() > 0) {
			for (int i = 0; i < formList.getLength(); i++) {
				Element dtoEle = (Element) formList.item(i);
				ExportFormConfig exportFormConfig = new ExportFormConfig();
				exportFormConfig.setId(dtoEle.getAttribute(ExportFormConfig.ID));
				// Only attributes that are present override the defaults of 4 and 1. A value such
				// as start-row="2" sets row 2, and a non-numeric value throws
				// NumberFormatException and stops the whole parse.
				if (dtoEle.hasAttribute(ExportFormConfig.START_ROW))
					exportFormConfig.setStartRow(Integer.parseInt(dtoEle.getAttribute(ExportFormConfig.START_ROW)));
				if (dtoEle.hasAttribute(ExportFormConfig.START_COLUMN))
					exportFormConfig.setStartColumn(Integer.parseInt(dtoEle
							.getAttribute(ExportFormConfig.START_COLUMN)));
				processColumns(dtoEle, exportFormConfig);
				// A repeated id within one document overwrites the earlier form in this map.
				exportFormConfigs.put(exportFormConfig.getId(), exportFormConfig);
			}
		}
	}

	/*
	 * 解析每个column的信息
	 */
	void processColumns(Element dtoEle, ExportFormConfig exportFormConfig) {
		// All descendant field elements are matched, not only direct children, and their document
		// order becomes the field order.
		NodeList fields = dtoEle.getElementsByTagName("field");
		if (fields != null && fields.getLength() > 0) {
			for (int i = 0; i < fields.getLength(); i++) {
				Element exportFormFieldEle = (Element) fields.item(i);
				ExportFormFieldConfig exportFormField = new ExportFormFieldConfig();
				exportFormField.setName(exportFormFieldEle.getAttribute("name"));
				// Title and format are set only when their attributes exist, so missing ones keep
				// ExportFormFieldConfig's own defaults.
				if (exportFormFieldEle.hasAttribute("title"))
					exportFormField.setTitle(exportFormFieldEle.getAttribute("title"));
				if (exportFormFieldEle.hasAttribute("format"))
					exportFormField.setFormat(exportFormFieldEle.getAttribute("format"));
				exportFormConfig.addExportDtoField(exportFormField);
			}
		}
	}
}
