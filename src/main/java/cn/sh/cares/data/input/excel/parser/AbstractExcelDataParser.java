/*
 * Base for parsers that turn Excel resources into Form objects and collect ValidateError lists in
 * a map the caller supplies. The mapping configuration is parsed once, when setImportMappingParser
 * is called, and kept in mappingCache, while the BeanFactory injected through BeanFactoryAware
 * supplies validators by bean name; both must be set before the helpers are used. convert builds a
 * form by reflection and copies each non-null cell value through a BeanWrapper. The three
 * validator helpers resolve row, form and field validators from the configuration, and the static
 * helpers inspect and flatten the error map.
 */
package cn.sh.cares.data.input.excel.parser;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.converter.ConverterRegistry;
import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.core.validator.support.MaxLengthValidator;
import cn.sh.cares.core.validator.support.MaxValueValidator;
import cn.sh.cares.core.validator.support.MinLengthValidator;
import cn.sh.cares.core.validator.support.MinValueValidator;
import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.common.parser.AbstractMappingParser;
import cn.sh.cares.data.input.excel.config.ColumnElement;
import cn.sh.cares.data.input.excel.config.ExcelElement;
import cn.sh.cares.data.input.excel.error.export.ValidateError;
import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;
import cn.sh.cares.data.input.excel.validator.FormMessageableValidator;
import cn.sh.cares.data.input.excel.validator.RowMessageableValidator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;

/**
 * Excel数据解析器，负责对excel文件数据读取以及装配
 */
public abstract class AbstractExcelDataParser implements BeanFactoryAware {
	/**
	 * Maps each excel id to its configuration; it is filled by setImportMappingParser and is null
	 * until then.
	 */
	protected Map<String, ExcelElement> mappingCache;
	protected BeanFactory beanFactory;
	
	
	/**
	 * errors maps a String key to that key's ValidateError list; hasErrors and mergeAllErrors read
	 * this shape.
	 */
	public abstract Form[] parse(Class<? extends Form> formClass, Resource[] excels, Map<String, List<ValidateError>> errors);
	
	public static boolean hasErrors(Map<String, List<ValidateError>> errors) {
		if(errors == null || errors.isEmpty()) {
			return false;
		}
		// Stops at the first key whose list is non-null and non-empty, so null lists and empty
		// lists count as no errors.
		for(Iterator<String> keys = errors.keySet().iterator(); keys.hasNext(); ) {
			List<ValidateError> vErrs = errors.get(keys.next());
			if(vErrs != null && vErrs.size() > 0){
				return true;
			}
		}
		return false;
	}
	
	public static List<ValidateError> mergeAllErrors(Map<String, List<ValidateError>> errors) {
		if(errors == null || errors.isEmpty()) {
			// Collections.emptyList is immutable, so callers must not add to the result in this
			// case, although the non-empty path returns a mutable ArrayList.
			return Collections.emptyList();
		}
		List<ValidateError> results = new ArrayList<ValidateError>();
		for(Iterator<String> keys = errors.keySet().iterator(); keys.hasNext(); ) {
			List<ValidateError> vErrs = errors.get(keys.next());
			if(vErrs != null && vErrs.size() > 0) {
				// Lists are joined in the map's key iteration order: {a:[e1], b:null, c:[e2,e3]}
				// in that order gives [e1,e2,e3].
				results.addAll(vErrs);
			}
		}
		return results;
	}
	
	protected Form convert(Class<? extends Form> formClass, Map<String, Object> fieldValues){
		Assert.notNull(fieldValues, "propertyValues must not be null");
		Form form = null;
		try{
			// newInstance needs an accessible no-argument constructor, and any instantiation
			// failure is wrapped in a RuntimeException.
			form = formClass.newInstance();
		} catch(InstantiationException e) {
			throw new RuntimeException(e);
		} catch(IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		Iterator<String> keys = fieldValues.keySet().iterator();
		try{
			while(keys.hasNext()){
				String field = keys.next();
				Object excelValue = fieldValues.get(field);
				// Null cell values are skipped, so those properties keep whatever the newly built
				// form sets by default.
				if(excelValue != null){
					this.registeFormValues(field, excelValue, form);
				}
			}
		} catch(IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch(InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch(NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		return form;
	}
	
	protected void registeFormValues(String fieldName, Object excelValue, Object form) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		try{
			BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(form);
			// The target type comes from the form's property, so the same cell value can be
			// converted to different types for different form classes.
			Object formFieldValue = ConverterRegistry.convert(excelValue, bw.getPropertyType(fieldName));
			bw.setPropertyValue(fieldName, formFieldValue);
		} catch(ConvertException e) {
			// Rethrows a new ConvertException built from the raw cell value.
			throw new ConvertException(excelValue);
		}
	}
	
	public void setImportMappingParser(AbstractMappingParser<Map<String, ExcelElement>> importMappingParser) {
		Assert.notNull(importMappingParser, "ImportMappingParser can not be null");
		// Parsing happens here, once; a later call replaces the whole cache with the new parser's
		// result.
		mappingCache = importMappingParser.parse();
	}

	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;
	}
	
	protected List<RowMessageableValidator> getRowMessageableValidators(ExcelElement excelConfig) {
		List<RowMessageableValidator> rowValidators = new ArrayList<RowMessageableValidator>();
		// row-validators holds a comma-separated list of bean names, each resolved from the
		// BeanFactory and cast; a bean of another type gives ClassCastException.
		String[] validatorNames = StringUtils.tokenizeToStringArray(excelConfig.getRowValidators(), ",");
		if (validatorNames != null) {
			for (String name : validatorNames) {
				rowValidators.add((RowMessageableValidator)this.getValidatorFromContainer(name));
			}
		}
		return rowValidators;
	}
	
	protected List<FormMessageableValidator> getFormMessageableValidators(ExcelElement excelConfig){
		List<FormMessageableValidator> formValidators = new ArrayList<FormMessageableValidator>();
		String[] validatorNames = StringUtils.tokenizeToStringArray(excelConfig.getFormValidators(), ",");
		if (validatorNames != null) {
			for (String name : validatorNames) {
				formValidators.add((FormMessageableValidator)this.getValidatorFromContainer(name));
			}
		}
		return formValidators;
	}
	
	protected List<AbstractFieldMessageableValidator> getFieldMessageableValidators(ExcelElement excelConfig, String fieldName) {
		// The field must have a column in this configuration; otherwise getColumnByFieldName
		// throws IllegalArgumentException.
		ColumnElement column = excelConfig.getColumnByFieldName(fieldName);
		String[] validatorNames = StringUtils.tokenizeToStringArray(column.getValidators(), ",");
		List<AbstractFieldMessageableValidator> validatorList = new ArrayList<AbstractFieldMessageableValidator>();
		if(validatorNames != null) {
			for(int i = 0, len = validatorNames.length; i < len; i++) {
				validatorList.add((AbstractFieldMessageableValidator)this.getValidatorFromContainer(validatorNames[i]));
			}
		}
		// The built-in limits come after the named validators, in the order max length, min
		// length, max value, min value, and each is added only when the column sets it.
		if(column.getMaxLength() != null) {
			MaxLengthValidator maxLengthValidator = (MaxLengthValidator)this.getValidatorFromContainer("maxLength");
			maxLengthValidator.setMaxLength(column.getMaxLength());
			validatorList.add(maxLengthValidator);
		}
		if(column.getMinLength() != null) {
			MinLengthValidator minLengthValidator = (MinLengthValidator)this.getValidatorFromContainer("minLength");
			minLengthValidator.setMinLength(column.getMinLength());
			validatorList.add(minLengthValidator);
		}
		if(column.getMaxValue() != null) {
			MaxValueValidator maxValueValidator = (MaxValueValidator)this.getValidatorFromContainer("maxValue");
			maxValueValidator.setMaxValue(column.getMaxValue());
			// The column's include flag is copied along with the bound.
			maxValueValidator.setIncludeMaxValue(column.isIncludeMaxValue());
			validatorList.add(maxValueValidator);
		}
		if(column.getMinValue() != null) {
			MinValueValidator minValueValidator = (MinValueValidator)this.getValidatorFromContainer("minValue");
			minValueValidator.setMinValue(column.getMinValue());
			minValueValidator.setIncludeMinValue(column.isIncludeMinValue());
			validatorList.add(minValueValidator);
		}
		return validatorList;
	}
	
	private Object getValidatorFromContainer(String id) {
		// getBean throws for any bean name the factory does not define, and that exception
		// propagates out of the validator helpers.
		return beanFactory.getBean(id);
	}
	
}
