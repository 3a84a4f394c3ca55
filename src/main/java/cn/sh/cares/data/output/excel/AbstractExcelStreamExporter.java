/*
 * Base for exporters that write forms into an Excel workbook built from a template. Export
 * configurations come from a mapping parser. Templates come from a resource map keyed by form
 * class name, or else from a .xls resource found relative to the form class. The sheet helpers
 * split a form array into pages of recordCountPerSheet records each, which subclasses turn into
 * one sheet per page.
 */
package cn.sh.cares.data.output.excel;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.common.exporter.StreamExporter;
import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.common.parser.AbstractMappingParser;
import cn.sh.cares.data.output.excel.config.ExportFormConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.CollectionUtils;

public abstract class AbstractExcelStreamExporter implements StreamExporter{

	/**
	 * Set by setExportMappingParser; the POI subclass looks up entries by the form class's full
	 * name.
	 */
	protected Map<String, ExportFormConfig> exportFormConfigs;
	
	/**
	 * @see cn.sh.cares.data.common.exporter.StreamExporter#export(java.lang.Class, java.util.Map, java.io.OutputStream)
	 */
	public void export(Class<? extends Form> formClass, Map<String, Object> outValues, OutputStream outputStream) throws Exception{
		// Integer.MAX_VALUE per sheet puts all records on one sheet: 25 forms give 1 sheet, and
		// the page ends at 0 + 25 % MAX_VALUE = 25.
		export(formClass, outValues, outputStream, Integer.MAX_VALUE);
	}
	
	/**
	 * 将表单数据导出到流中.
	 * @param formClass 表单的类类型
	 * @param outValues
	 * @param outputStream
	 * @param recordCountPerSheet
	 * @throws Exception
	 */
	public abstract void export(Class<? extends Form> formClass, Map<String, Object> outValues, OutputStream outputStream, int recordCountPerSheet) throws Exception;

	private ResourceLoader resourceLoader = new DefaultResourceLoader();
	/**
	 * Maps a form class's full name to its template resource; filled by setResourceMap and read by
	 * loadExcleTemplate.
	 */
	private Map<String, Resource> resourcesHolder = new HashMap<String, Resource>();
	
	public void setExportMappingParser(AbstractMappingParser<Map<String, ExportFormConfig>> exportMappingParser){
		exportFormConfigs = exportMappingParser.parse();
	}
	
	/**
	 * 使用spring的资源加载器来加载文件
	 * @param resourceLoader
	 */
	public void setResourceLoader(ResourceLoader resourceLoader){
		this.resourceLoader = resourceLoader;
	}
	
	/**
	 * 对于表单的输出，采用spring的资源加载器来加载资源文件。
	 * @param resourceMap
	 */
	public void setResourceMap(Map<String, String> resourceMap){
		if(CollectionUtils.isEmpty(resourceMap)) return;
		Iterator<String> it = resourceMap.keySet().iterator();
		while(it.hasNext()){
			String formClassName = it.next();
			// Locations are resolved with whichever loader is set at this moment, so
			// setResourceLoader must run before setResourceMap for a custom loader to take effect.
			resourcesHolder.put(formClassName, resourceLoader.getResource(resourceMap.get(formClassName)));
		}
	}
	
	/**
	 * Ceiling division: 25 records at 10 per sheet leave remainder 5, giving 2 + 1 = 3 sheets,
	 * while 20 records give exactly 2. Zero records give 0 sheets, and a recordCountPerSheet of 0
	 * throws ArithmeticException.
	 */
	protected int caculateSheetCount(int recordsCount, int recordCountPerSheet){
		int remainder = recordsCount % recordCountPerSheet;
		if(remainder == 0) return recordsCount / recordCountPerSheet;
		return recordsCount / recordCountPerSheet + 1;
	}
	
	protected InputStream loadExcleTemplate(Class<? extends Form> formClass)throws IOException{
		Resource template = null;
		// Without a mapped resource, the file name comes from StringUtils.getClassName plus
		// ".xls", and it is resolved relative to the form class's package.
		if(resourcesHolder==null || !resourcesHolder.containsKey(formClass.getName())){
			template = new ClassPathResource(StringUtils.getClassName(formClass)+".xls", formClass);
		}else{
			template = resourcesHolder.get(formClass.getName());
		}

		// The caller must close the returned stream.
		return template.getInputStream();
	}

	/**
	 * Returns the exclusive end of the page starting at formIndexStart: a full page when it fits,
	 * else the leftover count. With 25 forms at 10 per sheet the pages end at 10, 20 and then 20 +
	 * 25 % 10 = 25.
	 */
	protected int caculateFormIndexEnd(int formIndexStart, int recordCountPerSheet, int formLength){
		if((formIndexStart+recordCountPerSheet)<=formLength){
			return formIndexStart + recordCountPerSheet;
		}
		return formIndexStart + formLength % recordCountPerSheet;
	}
}
