/*
 * Reads Excel import mapping XML into a map of ExcelElement objects keyed by the id attribute of
 * each excel element. extractData loads each configured resource as a DOM document with validation
 * turned off, passes it to loadExcelMapping and merges every result into one map. loadExcelMapping
 * checks the root name and hands the root to processExcelElements, which fills an ExcelElement
 * from its attributes and then calls processColumns to add one ColumnElement per column element.
 * Optional attributes are set only when present, so the defaults of ExcelElement and ColumnElement
 * stand otherwise, and malformed numbers surface as NumberFormatException.
 */
package cn.sh.cares.data.input.excel.config.xml;

import cn.sh.cares.data.common.parser.AbstractMappingParser;
import cn.sh.cares.data.input.excel.config.ColumnElement;
import cn.sh.cares.data.input.excel.config.ExcelElement;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.util.xml.SimpleSaxErrorHandler;
import org.springframework.util.xml.XmlValidationModeDetector;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlExcelImportMappingParser extends AbstractMappingParser<Map<String, ExcelElement>> {
	/**
	 * Required node name of the document element; loadExcelMapping rejects any other root.
	 */
	public static final String ROOT_ELEMENT = "excel-import-mapping";
	
	@Override
	protected Map<String, ExcelElement> extractData() throws Exception {
		Map<String, ExcelElement> results = new HashMap<String, ExcelElement>();
		for(Resource mappingResource : mappingResources) {
            if(logger.isInfoEnabled()) {
                logger.info("Parsing xml " + mappingResource);
            }
            // no entity resolver, no validation
            Document doc = this.documentLoader.loadDocument(new InputSource(mappingResource.getInputStream()), null, new SimpleSaxErrorHandler(logger), XmlValidationModeDetector.VALIDATION_NONE, namespaceAware);
            // putAll lets a later resource replace an earlier one that uses the same excel id.
            results.putAll(this.loadExcelMapping(doc));
		}
		return results;
	}
	
	@Override
	protected Source schemaFileSource() {
		// The schema is looked up relative to this class's package on the classpath, and
		// getResourceAsStream yields null when that file is absent.
		return new StreamSource(getClass().getResourceAsStream("excel-import-mapping.xsd"));
	}

	Map<String, ExcelElement> loadExcelMapping(Document doc) throws ClassNotFoundException {
		Element root = doc.getDocumentElement();
		// Spring's Assert.isTrue throws IllegalArgumentException when the root is not named
		// excel-import-mapping.
		Assert.isTrue(ROOT_ELEMENT.equals(root.getNodeName()));
		
		Map<String, ExcelElement> results = new HashMap<String, ExcelElement>();
		processExcelElements(root, results);
		
		return results;
	}
	
	void processExcelElements(Element root, Map<String, ExcelElement> results) throws ClassNotFoundException {
		// getElementsByTagName returns matching descendants at any depth in document order, so
		// excel elements are found wherever they sit under the root.
		NodeList excelList = root.getElementsByTagName(ExcelElement.EXCEL);
        if(excelList == null || excelList.getLength() <= 0) {
            return;
        }
        for(int i = 0, len = excelList.getLength(); i < len; i++) {
            Element excelEle = (Element)excelList.item(i);
            ExcelElement excel = new ExcelElement();
            // id is read without a presence check and becomes the map key at the end of the loop,
            // so a repeated id replaces the earlier entry.
            excel.setId(excelEle.getAttribute(ExcelElement.ID));
            if(excelEle.hasAttribute(ExcelElement.START_ROW)) {
            	// Integer.parseInt throws NumberFormatException for non-numeric text:
            	// start-row="3" gives 3, but "3a" aborts the whole parse.
            	excel.setStartRow(Integer.parseInt(excelEle.getAttribute(ExcelElement.START_ROW)));
            }
            if(excelEle.hasAttribute(ExcelElement.START_COLUMN)) {
            	excel.setStartColumn(Integer.parseInt(excelEle.getAttribute(ExcelElement.START_COLUMN)));
            }
            if(excelEle.hasAttribute(ExcelElement.START_SHEET)) {
            	excel.setStartSheet(Integer.parseInt(excelEle.getAttribute(ExcelElement.START_SHEET)));
            }
            if(excelEle.hasAttribute(ExcelElement.PARSE_SHEET_COUNT)) {
            	String parseSheetCount = excelEle.getAttribute(ExcelElement.PARSE_SHEET_COUNT);
            	excel.setParseSheetCount(Integer.valueOf(parseSheetCount));
            }
            if(excelEle.hasAttribute(ExcelElement.ROW_VALIDATORS)) {
            	excel.setRowValidators(excelEle.getAttribute(ExcelElement.ROW_VALIDATORS));
            }
            if(excelEle.hasAttribute(ExcelElement.FORM_VALIDATORS)) {
            	excel.setFormValidators(excelEle.getAttribute(ExcelElement.FORM_VALIDATORS));
            }
            processColumns(excelEle, excel);
            results.put(excel.getId(), excel);
        }
	}
	
	void processColumns(Element excelEle, ExcelElement excel) throws ClassNotFoundException{
		// The search runs only under this excel element, so each excel gets its own columns,
		// including columns nested more than one level deep.
		NodeList columns = excelEle.getElementsByTagName(ExcelElement.COLUMN);
		if(columns == null || columns.getLength() <= 0 ) {
			return;
		}
		
		for (int i = 0, len = columns.getLength(); i < len; i++) {
			Element columnEle = (Element) columns.item(i);
			ColumnElement column = new ColumnElement();
			column.setField(columnEle.getAttribute("field"));
			if(columnEle.hasAttribute("label")) {
				column.setLabel(columnEle.getAttribute("label"));
			}
			
			if (columnEle.hasAttribute("disabled")) {
				String disabled = columnEle.getAttribute("disabled");
				// Boolean.valueOf is true only for the text true in any letter case: "TRUE" gives
				// true, while "yes" or "1" gives false.
				column.setDisabled(Boolean.valueOf(disabled));
			}
			
			if (columnEle.hasAttribute("validators")) {
				String validators = columnEle.getAttribute("validators");
				column.setValidators(validators);
			}
			
			if (columnEle.hasAttribute("truncate-decimal")) {
				String truncateDecimal = columnEle.getAttribute("truncate-decimal");
				column.setTruncateDecimal(Boolean.valueOf(truncateDecimal));
			}
			
			if (columnEle.hasAttribute("force-to-string")) {
				String forceToString = columnEle.getAttribute("force-to-string");
				column.setForceToString(Boolean.valueOf(forceToString));
			}
			
			if(columnEle.hasAttribute("max-value")) {
				String maxValue = columnEle.getAttribute("max-value");
				// BigDecimal keeps the bound exact, such as "99.95", and throws
				// NumberFormatException for text that is not a decimal number.
				column.setMaxValue(new BigDecimal(maxValue));
			}
			
			if (columnEle.hasAttribute("min-value")) {
				String minValue = columnEle.getAttribute("min-value");
				column.setMinValue(new BigDecimal(minValue));
			}
			
			if (columnEle.hasAttribute("max-length")) {
				String maxLength = columnEle.getAttribute("max-length");
				column.setMaxLength(Integer.valueOf(maxLength));
			}

			if (columnEle.hasAttribute("min-length")) {
				String minLength = columnEle.getAttribute("min-length");
				column.setMinLength(Integer.valueOf(minLength));
			}

			if (columnEle.hasAttribute("include-max-value")) {
				// AbstractExcelDataParser.getFieldMessageableValidators copies these flags into
				// the max and min value validators.
				String includeMaxValue = columnEle.getAttribute("include-max-value");
				column.setIncludeMaxValue(Boolean.valueOf(includeMaxValue));
			}

			if (columnEle.hasAttribute("include-min-value")) {
				String includeMinValue = columnEle.getAttribute("include-min-value");
				column.setIncludeMinValue(Boolean.valueOf(includeMinValue));
			}
			
			// Columns are passed to addColumn in the document order of the column elements.
			excel.addColumn(column);
		}
	}

}
