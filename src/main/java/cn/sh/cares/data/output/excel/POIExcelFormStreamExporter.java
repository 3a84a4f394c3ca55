/*
 * Fills copies of an Excel template with form data using POI's HSSF (.xls) model. export reads the
 * template into a workbook and creates one new sheet per page of forms. It copies the template's
 * top rows onto each new sheet through createHSSFSheet and copyCell, then writes one row per form
 * with processRow. Sheet 0 of the template is removed before the workbook is written. The start
 * row, start column, fields and formats come from the ExportFormConfig registered under the form
 * class's name.
 */
package cn.sh.cares.data.output.excel;

import cn.sh.cares.core.utils.NumberUtils;
import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.output.excel.config.ExportFormConfig;
import cn.sh.cares.data.output.excel.config.ExportFormFieldConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.Assert;

/**
 * 使用POI框架实现的表单到Excel的输出.
 * @see ExportFormConfig
 * @see ExportFormFieldConfig
 */
public class POIExcelFormStreamExporter extends AbstractExcelStreamExporter{
	
	protected static Log logger = LogFactory.getLog(POIExcelFormStreamExporter.class);
	
	@Override
	public void export(Class<? extends Form> formClass, Map<String, Object> outValues, OutputStream outputStream, int recordCountPerSheet) throws Exception {
		// Null or empty outValues write nothing to the stream at all, not even the template.
		if(outValues==null || outValues.isEmpty()) return ;
		// The entry under the inherited BEAN_KEY must be a Form array, or this cast throws
		// ClassCastException.
		Form[] forms = (Form[])outValues.get(BEAN_KEY);
		Assert.notNull(formClass);
		POIFSFileSystem fis = null;
		InputStream in = null;
		try {
			in = new BufferedInputStream(this.loadExcleTemplate(formClass));
			// A template that cannot be read is logged and rethrown unchecked before anything is
			// written.
			fis = new POIFSFileSystem(in);
		}catch(IOException e){
			if(logger.isErrorEnabled()){
				logger.error(e);
			}
			throw new RuntimeException(e);
		}
		
		try {
			HSSFWorkbook wb = new HSSFWorkbook(fis);
			BufferedOutputStream bufferedOutput = new BufferedOutputStream(outputStream);
			if(forms != null){
				// With no config for this class name, this is null and the first row access fails;
				// the failure is wrapped in a RuntimeException below.
				ExportFormConfig exportFormConfig = this.exportFormConfigs.get(formClass.getName());
				int formLength = forms.length;
				// With 25 forms at 10 per sheet, this gives 3 sheets covering indexes 0-9, 10-19
				// and 20-24.
				int sheetCount = caculateSheetCount(formLength, recordCountPerSheet);
				HSSFSheet templateSheet = wb.getSheetAt(0);
				int formIndexStart = 0;
				int formIndexEnd = this.caculateFormIndexEnd(formIndexStart, recordCountPerSheet, formLength);
				HSSFSheet newSheet;
				// One style per format, shared by every formatted cell of the workbook.
				Map<String, HSSFCellStyle> cellStyles = new HashMap<String, HSSFCellStyle>();
				for(int sheetIndex = 0; sheetIndex < sheetCount; sheetIndex++){
					newSheet = createHSSFSheet(wb, templateSheet, exportFormConfig);
					for(int formIndex = formIndexStart; formIndex < formIndexEnd; formIndex++){
						// The row index is zero-based while startRow is one-based, and formIndex %
						// recordCountPerSheet restarts at 0 on each sheet. With startRow 3, form
						// 12 lands on row index 2 + 2 = 4 of the second sheet.
						this.processRow(exportFormConfig.getStartRow() - 1 + (formIndex % recordCountPerSheet),
								exportFormConfig, forms[formIndex], newSheet, wb, cellStyles);
					}
					formIndexStart = formIndexEnd;
					formIndexEnd = this.caculateFormIndexEnd(formIndexStart, recordCountPerSheet, formLength);
				}
			}
			// The template stays as sheet 0 until every page has copied from it. Only that sheet
			// is dropped, so any other sheets of the template remain in the output.
			wb.removeSheetAt(0);
			wb.write(bufferedOutput);
			// Buffered bytes reach the caller's stream here; neither stream is closed, so closing
			// outputStream is left to the caller.
			bufferedOutput.flush();
		} catch (Throwable e) {
			if(logger.isErrorEnabled()){
				logger.error(e);
			}
			throw new RuntimeException(e);
		} finally {
			// Only the template stream is closed here, and a failure to close it is logged, not
			// rethrown.
			if(in != null){
				try{
					in.close();
				}catch (Exception e) {
					if(logger.isErrorEnabled()){
						logger.error(e);
					}
				}
			}
		}
	}
	
	/**
	 * 根据模板创建HSSFSheet
	 * @param wb
	 * @param templateSheet
	 * @param exportDto
	 * @return
	 */
	private HSSFSheet createHSSFSheet(HSSFWorkbook wb, HSSFSheet templateSheet, ExportFormConfig exportDto){
		// Copies every template row with an index below startRow, so each sheet repeats the
		// template's header area.
		HSSFSheet newSheet = wb.createSheet();
		int startRow = exportDto.getStartRow();
		// Columns are copied from 0 through the last exported column; with startColumn 2 and 5
		// fields, columns 0-5 are copied.
		int columnCount = exportDto.getExportDtoFieldsCount() + exportDto.getStartColumn() - 1;
		for(int i = 0; i< startRow; i++){
			HSSFRow templateRow = templateSheet.getRow(i);
			if(templateRow != null){
				HSSFRow newRow = newSheet.createRow(i);
				for(int j = 0; j < columnCount; j++){
					// Rows and cells that do not exist in the template are skipped, so they are
					// also absent in the copy.
					HSSFCell templateCell = templateRow.getCell((short)j);
					if(templateCell != null){
						HSSFCell newCell = newRow.createCell((short)j);
						copyCell(templateCell, newCell);
					}
				}
			}
		}
		return newSheet;
	}
	
	/**
	 * @param rowIndex 需要处理的行.
	 * @param exportForm 
	 * @param form 待输出的表单.
	 * @param sheet 输出的工作表.
	 * @param wb 
	 * @param cellStyles 按格式缓存的单元格样式.
	 * @throws Exception
	 */
	private void processRow(int rowIndex, ExportFormConfig exportForm, Form form, HSSFSheet sheet, HSSFWorkbook wb, Map<String, HSSFCellStyle> cellStyles) throws Exception{
		HSSFRow newRow = sheet.createRow(rowIndex);
		int startColumn = exportForm.getStartColumn();
		int columnCount = exportForm.getExportDtoFieldsCount() + startColumn -1;
		Object value;
		ExportFormFieldConfig exportFormFieldConfig;
		HSSFCellStyle cellStyle;
		// i covers the zero-based columns startColumn-1 to columnCount-1, and i - startColumn + 1
		// counts fields from 0. With startColumn 2 and 3 fields, cells 1, 2 and 3 ask for field
		// indexes 0, 1 and 2.
		for(int i = startColumn - 1; i< columnCount; i++){
			HSSFCell newCell = newRow.createCell((short)i);
			exportFormFieldConfig = exportForm.findExportDtoFieldByIndex(i - startColumn + 1);
			// The property is read through Spring bean access, so a configured name that the form
			// cannot read throws and aborts the whole export.
			value = PropertyAccessorFactory.forBeanPropertyAccess(form).getPropertyValue(exportFormFieldConfig.getName());
			// A null value, or a value of a type not tested below, leaves the created cell empty.
			if(value != null){
				if(CharSequence.class.isInstance(value) || Character.class.isInstance(value)){
					newCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					newCell.setCellValue(new HSSFRichTextString(value.toString()));
				}else if(NumberUtils.isDecimalClass(value.getClass()) || NumberUtils.isIntegerClass(value.getClass())){
					newCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
					if(StringUtils.hasText(exportFormFieldConfig.getFormat())){
						// A style is created once per format and reused. The format must be one of
						// POI's built-in format strings.
						cellStyle = cellStyles.get(exportFormFieldConfig.getFormat());
						if(cellStyle == null){
							cellStyle = wb.createCellStyle();
							cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(exportFormFieldConfig.getFormat()));
							cellStyles.put(exportFormFieldConfig.getFormat(), cellStyle);
						}
						newCell.setCellStyle(cellStyle);
					}
					newCell.setCellValue(((Number)value).doubleValue());
				}else if(Date.class.isInstance(value)){
					newCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
					if(StringUtils.hasText(exportFormFieldConfig.getFormat())){
						cellStyle = cellStyles.get(exportFormFieldConfig.getFormat());
						if(cellStyle == null){
							cellStyle = wb.createCellStyle();
							cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(exportFormFieldConfig.getFormat()));
							cellStyles.put(exportFormFieldConfig.getFormat(), cellStyle);
						}
						newCell.setCellStyle(cellStyle);
					}
					newCell.setCellValue((Date)value);
				}else if(Boolean.class.isInstance(value)){
					newCell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
					newCell.setCellValue(((Boolean)value).booleanValue());
				}
			}
		}
	}
	
	
	/**
	 * Copies the style, comment, type and value of one template cell. The style object is shared
	 * rather than cloned, which works because both cells belong to the same workbook. Numeric
	 * cells with a date format are copied as dates and other numeric cells as doubles. Blank cells
	 * need only their type, and formulas are copied as formula text.
	 */
	private void copyCell(HSSFCell srcCell, HSSFCell distCell){
		distCell.setCellStyle(srcCell.getCellStyle());
		if(srcCell.getCellComment() != null){
			distCell.setCellComment(srcCell.getCellComment());
		}
		int srcCellType = srcCell.getCellType();
		distCell.setCellType(srcCellType);
		if(srcCellType == HSSFCell.CELL_TYPE_NUMERIC){
			if(HSSFDateUtil.isCellDateFormatted(srcCell)){
				distCell.setCellValue(srcCell.getDateCellValue());
			}
			else{
				distCell.setCellValue(srcCell.getNumericCellValue());
			}
		}else if(srcCellType == HSSFCell.CELL_TYPE_STRING){
			distCell.setCellValue(srcCell.getRichStringCellValue());
		}else if(srcCellType == HSSFCell.CELL_TYPE_BLANK){
			;
		}else if(srcCellType == HSSFCell.CELL_TYPE_BOOLEAN){
			distCell.setCellValue(srcCell.getBooleanCellValue());
		}else if(srcCellType == HSSFCell.CELL_TYPE_ERROR){
			distCell.setCellErrorValue(srcCell.getErrorCellValue());
		}else if(srcCellType == HSSFCell.CELL_TYPE_FORMULA){
			distCell.setCellFormula(srcCell.getCellFormula());
		}
	}
}
