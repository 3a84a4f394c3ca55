/*
 * Turns rows of .xls workbooks, read with Apache POI's HSSF classes, into Form objects using the
 * mapping that mappingCache holds for the form class. parse opens each resource and runs through
 * its sheets, processRow walks rows until one whose enabled cells are all empty, processCell
 * reads, validates and converts a row, and readPropertyValue turns a cell into a Java value. All
 * methods write to the one errors map. Once it holds an error, no more forms are built and the
 * form-level validators do not run.
 */
package cn.sh.cares.data.input.excel.parser.support;

import cn.sh.cares.converter.ConvertException;
import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.utils.ExcelUtils;
import cn.sh.cares.data.common.form.Form;
import cn.sh.cares.data.input.excel.config.ExcelElement;
import cn.sh.cares.data.input.excel.error.export.ValidateError;
import cn.sh.cares.data.input.excel.parser.AbstractExcelDataParser;
import cn.sh.cares.data.input.excel.validator.AbstractFieldMessageableValidator;
import cn.sh.cares.data.input.excel.validator.FormMessageableValidator;
import cn.sh.cares.data.input.excel.validator.RowMessageableValidator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 基于POI的Excel文件解析器实现
 */
public class POIExcelDataParser extends AbstractExcelDataParser {

    protected static Log logger = LogFactory.getLog(POIExcelDataParser.class);

    /**
     * Forms from every resource are gathered into one list in file, sheet and row order. Each
     * resource description gets a new error list, replacing any list already stored under the same
     * description. An exception from any file ends the whole call.
     */
    @Override
    public Form[] parse(Class<? extends Form> formClass, Resource[] excelResources,Map<String,List<ValidateError>> errors) {
        Assert.notNull(formClass, "Class formClass can not be null");
        Assert.notNull(mappingCache, "Class mappingCache can not be null");
        ExcelElement excelConfig = mappingCache.get(formClass.getName());
        Assert.notNull(excelConfig, "Can not find mapping dto for \""+formClass.getName()+"\"");
        Assert.notEmpty(excelResources, "excelResources can not be empty");
        InputStream bufIn = null;
        List<Form> forms = new ArrayList<Form>();
        for (Resource resource : excelResources) {
            String excelName = resource.getDescription();
            if (logger.isInfoEnabled()) {
                logger.info("Starting parse excel file: " + excelName);
            }
            try {
                // This list must be in place before any row is processed, because processCell
                // appends to it without checking for null.
                errors.put(excelName, new ArrayList<ValidateError>());
                bufIn = new BufferedInputStream(resource.getInputStream());
                // The mapping counts sheets from 1, so startSheet 1 means index 0. The sheet
                // number passed on for error reports is j+1.
                int startSheetIndex = excelConfig.getStartSheet() - 1;
                HSSFWorkbook wb = new HSSFWorkbook(bufIn, false);
                int endSheetIndex = startSheetIndex;
                // A null count means every sheet from the start sheet to the last.
                if (excelConfig.getParseSheetCount() == null) {
                    endSheetIndex = wb.getNumberOfSheets();
                } else {
                    endSheetIndex += excelConfig.getParseSheetCount();
                }
                for (int j = startSheetIndex; j < endSheetIndex; j++) {
                    HSSFSheet sheet = wb.getSheetAt(j);
                    String sheetName = wb.getSheetName(j);
                    processRow(j+1, sheetName, sheet, formClass, excelConfig, forms, excelName, errors);
                }
            } catch (Exception e) {
                if(logger.isErrorEnabled()){
                    logger.error(e);
                }
                // The rethrow discards the forms already gathered, and files after this one are
                // not opened.
                throw new RuntimeException(e);
            } finally {
                if (bufIn != null) {
                    try {
                        bufIn.close();
                    } catch (IOException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Can not close excel resource inputstream", e);
                        }
                    }
                }
            }
        }
        // form 级别的验证
        List<FormMessageableValidator> formValidators = getFormMessageableValidators(excelConfig);
        // The same array goes to each form validator, and a new array is built from the list for
        // the return value.
        Form[] formArray = forms.toArray(new Form[forms.size()]);
        // Form-level checks run only when hasErrors reports nothing. Their failures have no
        // location and are filed under the key "X".
        if (!hasErrors(errors) && !CollectionUtils.isEmpty(formValidators)) {
            errors.put("X", new ArrayList<ValidateError>());
            for (FormMessageableValidator formValidator : formValidators) {
                boolean validateResult = formValidator.validate(formArray);
                if (!validateResult) {
                    ValidateError validateError = new ValidateError();
                    validateError.setErrorMessage(formValidator.getErrorMessage(formArray));
                    errors.get("X").add(validateError);
                }
            }
        }
        return forms.toArray(new Form[forms.size()]);
    }

    /**
     * Because the last index is inclusive, a sheet whose last row index is 9 with startRow 2 scans
     * indices 1 to 9. The scan stops after the first present row whose enabled cells are all
     * empty, and that row is still validated and converted.
     */
    private void processRow(Integer sheetNo, String sheetName, HSSFSheet sheet, Class<? extends Form> formClass,
                            ExcelElement excelConfig, List<Form> forms, String excelName, Map<String,List<ValidateError>> errors) throws InstantiationException, IllegalAccessException {
        // getLastRowNum 返回最后一行的下标（从0开始）
        int rowNum = sheet.getLastRowNum();
        boolean isAllCellsNull = false;
        int startRowIndex = excelConfig.getStartRow() - 1;
        for (int i = startRowIndex; i <= rowNum && !isAllCellsNull; i++) {
            /**
             * 读取行
             */
            HSSFRow row = sheet.getRow(i);
            // POI returns null for a row that was never written, so such gaps are skipped without
            // ending the scan.
            if (row != null)
                isAllCellsNull = processCell(sheetNo, sheetName, row, i, formClass, excelConfig, forms, excelName, errors);
        }
    }

    /**
     * Reads the configured columns of one row, applies field validators per cell and row
     * validators to the whole row, and converts the row only if nothing has failed. The return
     * value tells processRow whether every enabled cell was empty.
     */
    private boolean processCell(Integer sheetNo, String sheetName, HSSFRow row, int rowNo, Class<? extends Form> formClass,
                                ExcelElement excelConfig, List<Form> forms, String excelName, Map<String,List<ValidateError>> errors) throws InstantiationException, IllegalAccessException {
        boolean thisRowHaveErrors = false;
        boolean isAllCellsNull = true;
        Map<String, Object> fieldValues = new HashMap<String, Object>();
        int startColumnIndex = excelConfig.getStartColumn() - 1;
        // For example, startColumn 1 with columnCount 5 covers indices 0 to 4, giving rowData 5
        // slots.
        int endColumnIndex = excelConfig.getColumnCount() + startColumnIndex;

        /**
         *  Excel 行级别数据，作为一个整体传给RowMessageableValidator对象进行验证
         */
        Object[] rowData = new Object[endColumnIndex-startColumnIndex];
        int rowIndexData = 0;

        for (int i = startColumnIndex; i < endColumnIndex; i++) {

            /**
             * 读取单元格
             */
            HSSFCell cell = row.getCell((short) i);
            // The mapping numbers its columns from 1 at the start column.
            int columnNo = i - startColumnIndex + 1;

            /**
             * 是否禁用该单元格，禁用了不读取其值
             */
            if (excelConfig.getDisabledByColumnNo(columnNo)) {
                // The null placeholder keeps rowData aligned with column numbers. A disabled
                // column never counts as content and is never put into fieldValues.
                rowData[rowIndexData++] = null;
                continue;
            }

            /**
             * 读取列值
             */
            String fieldName = excelConfig.getFieldByColumnNo(columnNo);

            Object propertyValue = readPropertyValue(cell, excelConfig.getTruncateDecimalByColumnNo(columnNo), excelConfig.getToStringByColumnNo(columnNo));
            /**
             * 放入行级别验证所用的数据
             */
            rowData[rowIndexData++] = propertyValue;

            /**
             * 检测行是否为空
             **/
            if (propertyValue != null) {
                isAllCellsNull = false;
            }
            /**
             * 列级别的数据验证, 做完后在用fieldValues收集
             */
            List<AbstractFieldMessageableValidator> fieldValidators = getFieldMessageableValidators(excelConfig, fieldName);
            // Each validator runs even after an earlier one fails, so several errors can point at
            // one cell.
            if(!CollectionUtils.isEmpty(fieldValidators)){
                for(AbstractFieldMessageableValidator fieldValidator: fieldValidators){
                    boolean validateResult = fieldValidator.validate(propertyValue);
                    if(!validateResult){
                        ValidateError validateError = new ValidateError();
                        validateError.setExcelName(excelName);
                        // Errors carry the 1-based row number, and the column is converted by
                        // ExcelUtils from the 0-based index i.
                        validateError.setRowNo(rowNo + 1);
                        validateError.setColumnNo(ExcelUtils.convertColumnNo(i));
                        validateError.setSheetNo(sheetNo);
                        validateError.setSheetName(sheetName);
                        validateError.setErrorMessage(fieldValidator.getErrorMessage(propertyValue));
                        validateError.setColumnName(excelConfig.getLabelByColumnNo(columnNo));
                        errors.get(excelName).add(validateError);
                        thisRowHaveErrors = true;
                    }
                }
            }


            // After the first failed field, this field and the rest of the row are left out of
            // fieldValues. Such a row is never converted.
            if (!thisRowHaveErrors) {
                fieldValues.put(fieldName, propertyValue);
            }
        }

        // row 级别的验证
        List<RowMessageableValidator> rowValidators = getRowMessageableValidators(excelConfig);
        if (!CollectionUtils.isEmpty(rowValidators)) {
            for (RowMessageableValidator rowValidator : rowValidators) {
                // Row validators receive values that failed field checks as well, in column order.
                boolean validateResult = rowValidator.validate(rowData);
                if (!validateResult) {
                    ValidateError validateError = new ValidateError();
                    validateError.setExcelName(excelName);
                    validateError.setRowNo(rowNo + 1);
                    validateError.setSheetNo(sheetNo);
                    validateError.setSheetName(sheetName);
                    validateError.setErrorMessage(rowValidator.getErrorMessage(rowData));
                    errors.get(excelName).add(validateError);
                    thisRowHaveErrors = true;
                }
            }
        }

        // 生成结果数据
        if (!thisRowHaveErrors && !hasErrors(errors)) {
            // hasErrors is asked about the whole map, so once any error is recorded, rows still
            // get validated but no form is added.
            Form convertForm = null;
            try {
                convertForm = convert(formClass, fieldValues);
            } catch (ConvertException e) {
                // This error has no sheet number or column, only the global invalid-value message.
                ValidateError validateError = new ValidateError();
                validateError.setExcelName(excelName);
                validateError.setRowNo(rowNo + 1);
                validateError.setSheetName(sheetName);
                validateError.setErrorMessage(GlobalConfig.getExcelInvalidCellValueMessage());
                errors.get(excelName).add(validateError);
            }
            // A null from convert is dropped silently.
            if (convertForm != null) {
                forms.add(convertForm);
            }
        }
        return isAllCellsNull;
    }


    /**
     * Converts an HSSF cell to a Java value by its stored type. Null cells, blank cells and any
     * other type, such as formula or error cells, give null.
     */
    private Object readPropertyValue(HSSFCell cell, boolean truncateDecimal, boolean toString) {
        if (cell == null) {
            return null;
        }
        switch (cell.getCellType()) {
            case HSSFCell.CELL_TYPE_STRING:
                return cell.getRichStringCellValue().getString();
            case HSSFCell.CELL_TYPE_NUMERIC:
                /**
                 * Excel机制:在excel中，日期实际是储存为一个浮点数，其值等于自1900年1月0日起的天数。
                 * 在 HSSF 中，当单元格被定义为日期型后，cell.getNumericCellValue() 可以直接返回一个 double 值。
                 * 此值可以通过 HSSFDateUtil.getJavaDate(double date) 转换为 Java.util.Date。*/
                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                    // A date-formatted number returns a Date regardless of the column's truncate
                    // and toString flags.
                    return cell.getDateCellValue();
                }else if(truncateDecimal && toString){
                    // The plain text of 12.0 is "12.0", so cutting at the last dot gives "12".
                    String strValue = BigDecimal.valueOf(cell.getNumericCellValue()).toPlainString();
                    // BigDecimal.valueOf uses Double.toString, and toPlainString avoids exponent
                    // form. So 3.75 gives "3", -2.5 gives "-2", and 1.0E10 gives "10000000000",
                    // which has no dot to cut.
                    if(strValue.lastIndexOf(".")> -1){
                        strValue = strValue.substring(0, strValue.lastIndexOf("."));
                    }
                    return strValue;
                }else if(truncateDecimal) {
                    // The cast cuts toward zero: 12.7 gives 12 and -3.9 gives -3.
                    return new Long(new Double(cell.getNumericCellValue()).longValue());
                }else {
                    return new Double(cell.getNumericCellValue());
                }
            case HSSFCell.CELL_TYPE_BOOLEAN:
                return cell.getBooleanCellValue();
            case HSSFCell.CELL_TYPE_BLANK:
                return null;
            default:
                return null;
        }
    }
}
