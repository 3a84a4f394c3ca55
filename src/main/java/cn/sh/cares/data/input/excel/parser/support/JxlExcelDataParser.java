/*
 * Turns rows of .xls workbooks, read with the jxl library, into Form objects using the column
 * mapping that mappingCache holds for the form class, and collects validation failures instead of
 * stopping at the first one. parse walks each resource and its configured sheets, processRow scans
 * a sheet until a row whose enabled cells are all empty, processCell reads, validates and converts
 * one row, and readPropertyValue maps each cell type to a Java value. The errors map is shared by
 * the whole call: once it holds an error, later rows are still checked but no further forms are
 * built.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 基于jxl的Excel文件解析器实现
 */
public class JxlExcelDataParser extends AbstractExcelDataParser {

    protected static Log logger = LogFactory.getLog(JxlExcelDataParser.class);

    /**
     * Returns the forms from all resources in file, sheet and row order, while errors is filled in
     * place with one fresh list per resource description; two resources with the same description
     * share a key, and the later list replaces the earlier one. Any exception other than
     * ConvertException is logged and rethrown as RuntimeException, so files after it are not read
     * and no forms are returned.
     */
    @Override
    public Form[] parse(Class<? extends Form> formClass, Resource[] excelResources, Map<String, List<ValidateError>> errors) {
        Assert.notNull(formClass, "Class formClass can not be null");
        Assert.notNull(mappingCache, "Class mappingCache can not be null");
        ExcelElement excelConfig = mappingCache.get(formClass.getName());
        Assert.notNull(excelConfig, "Can not find mapping form for \""+formClass.getName()+"\"");
        Assert.notEmpty(excelResources, "excelResources can not be empty");
        Assert.notNull(errors, "errors can not be null");
        InputStream bufIn = null;
        List<Form> forms = new ArrayList<Form>();
        for (Resource resource : excelResources) {
            String excelName = resource.getDescription();
            if (logger.isInfoEnabled()) {
                logger.info("Starting parse excel file: " + excelName);
            }
            try {
                // The list must exist before processCell runs, because processCell adds to
                // errors.get(excelName) without a null check.
                errors.put(excelName, new ArrayList<ValidateError>());
                bufIn = new BufferedInputStream(resource.getInputStream());
                Workbook wb = Workbook.getWorkbook(bufIn);
                // Sheet numbers in the mapping start at 1. For example, startSheet 2 with a parse
                // count of 3 reads indices 1 to 3 and reports them as sheets 2 to 4 in errors.
                int startSheetIndex = excelConfig.getStartSheet() - 1;
                int endSheetIndex = startSheetIndex;
                // A null count means every sheet from the start sheet to the last.
                if (excelConfig.getParseSheetCount() == null) {
                    endSheetIndex = wb.getNumberOfSheets();
                } else {
                    endSheetIndex += excelConfig.getParseSheetCount();
                }
                for (int j = startSheetIndex; j < endSheetIndex; j++) {
                    Sheet sheet = wb.getSheet(j);
                    processRow(j+1, sheet, formClass, excelConfig, forms, excelName, errors);
                }
            } catch (Exception e) {
                if(logger.isErrorEnabled()){
                    logger.error(e);
                }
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
        // Every form validator receives this same array, and the returned array is a second array
        // built from the same list.
        Form[] formArray = forms.toArray(new Form[forms.size()]);
        // Form validators run only when hasErrors finds nothing in the row stage. Their failures
        // are stored under the key "X" with a message only, with no file, sheet or row.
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
     * Rows are scanned from the 1-based startRow, so startRow 3 begins at index 2, up to the
     * sheet's row count. The row that ends the scan is still validated and converted like any
     * other.
     */
    private void processRow(Integer sheetNo, Sheet sheet, Class<? extends Form> formClass,
                            ExcelElement excelConfig, List<Form> forms, String excelName, Map<String, List<ValidateError>> errors) throws InstantiationException, IllegalAccessException {
        int rowNum = sheet.getRows();
        boolean isAllCellsNull = false;
        int startRowIndex = excelConfig.getStartRow() - 1;
        String sheetName = sheet.getName();
        for (int i = startRowIndex; i < rowNum && !isAllCellsNull; i++) {
            /**
             * 读取行
             */
            Cell[] row = sheet.getRow(i);
            // A null row is skipped without ending the scan.
            if (row != null)
                isAllCellsNull = processCell(sheetNo, sheetName, row, i, formClass, excelConfig, forms, excelName, errors);
        }
    }

    /**
     * Returns true when every enabled cell read as null. processRow uses that result to stop, and
     * it is returned even when the row produced errors.
     */
    private boolean processCell(Integer sheetNo, String sheetName, Cell[] row, int rowNo, Class<? extends Form> formClass,
                                ExcelElement excelConfig, List<Form> forms, String excelName, Map<String, List<ValidateError>> errors) throws InstantiationException, IllegalAccessException {
        boolean thisRowHaveErrors = false;
        boolean isAllCellsNull = true;
        Map<String, Object> fieldValues = new HashMap<String, Object>();
        int startColumnIndex = excelConfig.getStartColumn() - 1;
        // For example, startColumn 2 with columnCount 4 covers indices 1 to 4, so rowData gets 4
        // slots.
        int endColumnIndex = excelConfig.getColumnCount() + startColumnIndex;

        /**
         *  Excel 行级别数据，作为一个整体传给RowMessageableValidator对象进行验证
         */
        Object[] rowData = new Object[endColumnIndex - startColumnIndex];
        int rowIndexData = 0;

        for (int i = startColumnIndex; i < endColumnIndex; i++) {

            /**
             * 读取单元格，jxl 返回的行数组不包含末尾的空单元格
             */
            Cell cell = i < row.length ? row[i] : null;
            // The mapping numbers its columns from 1 at the start column.
            int columnNo = i - startColumnIndex + 1;

            /**
             * 是否禁用该单元格，禁用了不读取其值
             */
            if (excelConfig.getDisabledByColumnNo(columnNo)) {
                // A disabled column keeps its slot as null so rowData positions still follow
                // column numbers. It does not make the row non-empty and is never put into
                // fieldValues.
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
            // All validators for the field run even after one fails, so one cell can add several
            // errors.
            if (!CollectionUtils.isEmpty(fieldValidators)) {
                for (AbstractFieldMessageableValidator fieldValidator : fieldValidators) {
                    boolean validateResult = fieldValidator.validate(propertyValue);
                    if (!validateResult) {
                        ValidateError validateError = new ValidateError();
                        validateError.setExcelName(excelName);
                        // The row number is 1-based, and the column comes from the 0-based index i
                        // through ExcelUtils.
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

            // Once any field in this row has failed, that field and every later one are left out
            // of fieldValues. The row will not be converted in that case.
            if (!thisRowHaveErrors) {
                fieldValues.put(fieldName, propertyValue);
            }
        }

        // row 级别的验证
        List<RowMessageableValidator> rowValidators = getRowMessageableValidators(excelConfig);
        if (!CollectionUtils.isEmpty(rowValidators)) {
            for (RowMessageableValidator rowValidator : rowValidators) {
                // Row validators see values in column order, including cells that already failed
                // field validation.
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
            // Conversion needs this row to be clean and hasErrors to report nothing for the whole
            // map. After the first recorded error, later rows still report their own problems but
            // add no forms.
            Form convertForm = null;
            try {
                convertForm = convert(formClass, fieldValues);
            } catch (ConvertException e) {
                // A conversion failure carries the global invalid-value message but no sheet
                // number or column, and the row adds no form.
                ValidateError validateError = new ValidateError();
                validateError.setExcelName(excelName);
                validateError.setRowNo(rowNo + 1);
                validateError.setSheetName(sheetName);
                validateError.setErrorMessage(GlobalConfig.getExcelInvalidCellValueMessage());
                errors.get(excelName).add(validateError);
            }
            // A null result from convert adds nothing and records no error.
            if (convertForm != null) {
                forms.add(convertForm);
            }
        }
        return isAllCellsNull;
    }


    /**
     * Converts a jxl cell to a Java value by comparing type names. Missing cells and any unlisted
     * type give null. For number cells the column flags pick the result: both flags give the
     * displayed text cut at its last dot, so "12.50" becomes "12". truncateDecimal alone gives a
     * Long cut toward zero, so 12.7 becomes 12 and -3.9 becomes -3. Otherwise the double value is
     * boxed.
     */
    private Object readPropertyValue(Cell cell, boolean truncateDecimal, boolean toString) {
        if (cell == null) {
            return null;
        } else {
            String cellTypeStr = cell.getType().toString();
            if (CellType.NUMBER.toString().equals(cellTypeStr)) {
                // 判断数值型
                if (truncateDecimal && toString) {
                    String strValue = cell.getContents();
                    if (strValue.lastIndexOf(".") > -1) {
                        strValue = strValue.substring(0, strValue.lastIndexOf("."));
                    }
                    return strValue;
                }
                NumberCell nc = (NumberCell) cell;
                if (truncateDecimal) {
                    return Long.valueOf(Double.valueOf(nc.getValue()).longValue());
                } else {
                    return nc.getValue();
                }
            } else if (CellType.LABEL.toString().equals(cellTypeStr) || CellType.STRING_FORMULA.toString().equals(cellTypeStr)) {
                // 判断字符型
                return cell.getContents();
            } else if (CellType.DATE.toString().equals(cellTypeStr)) {
                // 判断日期型
                DateCell dc = (DateCell) cell;
                return dc.getDate();
            } else if (CellType.BOOLEAN.toString().equals(cellTypeStr)) {
                // 判断逻辑型
                BooleanCell bc = (BooleanCell) cell;
                return Boolean.valueOf(bc.getValue());
            } else {
                // 判断其它类型
                return null;
            }
        }
    }
}
