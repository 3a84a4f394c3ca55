/*
 * Imports Excel data in two stages. The configured parser turns the resources into Form objects
 * and collects validation errors per key. Only if no errors were collected are the forms handed to
 * the FormPersistence. When errors exist, they are merged, written to the caller's error stream
 * through the optional StreamExporter, and the method returns false without persisting anything.
 * Both collaborators are supplied through setters before importData is called.
 */
package cn.sh.cares.data.output.facade;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.utils.DateUtils;
import cn.sh.cares.data.common.exporter.StreamExporter;
import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.input.excel.error.export.ValidateError;
import cn.sh.cares.data.input.excel.parser.AbstractExcelDataParser;

import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.util.Assert;

/**
 * Excel导入的外观实现类
 * 
 */
public final class ExcelImportFacadeConcrete implements ExcelImportFacade {
	/**
	 * 导出错误信息数据流生成器
	 */
	protected StreamExporter streamExporter;

	/**
	 * 抽象的excel解析器，具体实现为excel每个模板的解析器
	 */
	protected AbstractExcelDataParser excelDataParser;

	public void setExcelDataParser(AbstractExcelDataParser excelDataParser) {
		this.excelDataParser = excelDataParser;
	}

	public void setStreamExporter(StreamExporter streamExporter) {
		this.streamExporter = streamExporter;
	}

	@Override
	public boolean importData(Class<? extends Form> formClass, Resource[] excelResources, FormPersistence formDao,
			OutputStream errorOutputStream, Map<String, Object> params) throws Exception {
		// Without a parser this throws IllegalArgumentException before any resource is read.
		Assert.notNull(excelDataParser, "ValidatableParser can not be null");
		/**
		 * 1.解析excel数据,生成相应的实体bean
		 */
		Map<String, List<ValidateError>> vErrors = new HashMap<String, List<ValidateError>>();
		Form[] forms = excelDataParser.parse(formClass, excelResources, vErrors);
		/**
		 * 2.验证该实体bean的验证
		 */
		// 2-1:如果有验证异常，则合并验证错误信息并输出
		if (AbstractExcelDataParser.hasErrors(vErrors)) {
			// With no exporter set, the errors are not written anywhere, but false is still
			// returned and nothing is persisted.
			if (streamExporter != null) {
				List<ValidateError> errors = AbstractExcelDataParser.mergeAllErrors(vErrors);
				// 预留上下文的值
				Map<String, Object> outValues = new HashMap<String, Object>();
				// The template receives the merged errors as an array under the bean key, plus the
				// encoding, a formatted timestamp and the error count.
				outValues.put(StreamExporter.BEAN_KEY, errors.toArray());
				outValues.put("encoding", GlobalConfig.getDefaultChineseEncoding());
				outValues.put("errorTime", DateUtils.DATE_TIME_FORMATTER.format(new Date()));
				outValues.put("errorCount", errors.size());
				streamExporter.export(ValidateError.class, outValues, errorOutputStream);
			}
			// 2-2如果有验证错误，则返回false,拦截后续的处理
			return false;
		}
		/**
		 * 3.如果上述验证没有错误，则调用dao对持久化对象进行持久化存储,并返回true
		 */
		Assert.notNull(formDao, "FormPersistence can not be null");
		// The DAO is only checked on this path, so a null DAO goes unnoticed when validation
		// fails.
		formDao.persist(forms, params);
		return true;
	}
}
