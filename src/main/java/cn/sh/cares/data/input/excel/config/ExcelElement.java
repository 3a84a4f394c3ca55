/*
 * Holds one excel mapping entry: its id, where reading starts (row, column, sheet), how many
 * sheets to read, validator settings and an ordered list of column definitions. Column lookups go
 * either by 1-based position in that list or by field name. Equality and hashCode rest on the id
 * alone, so two entries with the same id but different columns count as the same element.
 */
package cn.sh.cares.data.input.excel.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.Assert;

public class ExcelElement {
	public static final String EXCEL = "excel";
	public static final String COLUMN = "column";

	public static final String ID = "id";
	public static final String START_ROW = "start-row";
	public static final String START_COLUMN = "start-column";
	public static final String START_SHEET = "start-sheet";
	public static final String PARSE_SHEET_COUNT = "parse-sheet-count";
	public static final String ROW_VALIDATORS = "row-validators";
	public static final String FORM_VALIDATORS = "form-validators";

	private String id;
	/**
	 * These defaults apply until a setter changes them: row 5, column 1, sheet 1.
	 */
	private int startRow = 5;
	private int startColumn = 1;
	private int startSheet = 1;
	/**
	 * Null means no count was set; unlike the int fields, it has no default.
	 */
	private Integer parseSheetCount;
	private String rowValidators;
	private String formValidators;
	private List<ColumnElement> columns = new ArrayList<ColumnElement>();

	public ExcelElement() {
	}

	public ExcelElement(String id) {
		this.id = id;
	}

	public void addColumn(ColumnElement column) {
		columns.add(column);
	}

	public void addColumns(ColumnElement[] columns) {
		// Null or empty input is ignored; otherwise the columns are appended in order after the
		// existing ones.
		if (columns == null || columns.length <= 0) {
			return;
		}
		addColumns(Arrays.asList(columns));
	}

	public void addColumns(List<ColumnElement> columns) {
		if (columns == null || columns.isEmpty()) {
			return;
		}
		this.columns.addAll(columns);
	}

	public ColumnElement[] getColumns() {
		// Returns a new array on each call, so changing which elements the array holds does not
		// change the column list.
		return columns.toArray(new ColumnElement[columns.size()]);
	}

	public String getFormValidators() {
		return formValidators;
	}

	public void setFormValidators(String formValidators) {
		this.formValidators = formValidators;
	}

	public String getRowValidators() {
		return rowValidators;
	}

	public void setRowValidators(String rowValidators) {
		this.rowValidators = rowValidators;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStartColumn() {
		return startColumn;
	}

	public void setStartColumn(int startColumn) {
		this.startColumn = startColumn;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public Integer getParseSheetCount() {
		return parseSheetCount;
	}

	public void setParseSheetCount(Integer parseSheetCount) {
		this.parseSheetCount = parseSheetCount;
	}

	public int getStartSheet() {
		return startSheet;
	}

	public void setStartSheet(int startSheet) {
		this.startSheet = startSheet;
	}

	/**
	 * 取得列的合计数
	 */
	public int getColumnCount() {
		return columns.size();
	}

	public ColumnElement getColumnByColumnNo(int columnNo) {
		// Column numbers are 1-based: column 1 maps to list index 0. A number outside
		// 1..getColumnCount() throws IndexOutOfBoundsException.
		return columns.get(columnNo - 1);
	}

	/**
	 * This and the following ByColumnNo getters each read one property of that same 1-based column
	 * and share its bounds.
	 */
	public String getFieldByColumnNo(int columnNo) {
		return getColumnByColumnNo(columnNo).getField();
	}

	public boolean getTruncateDecimalByColumnNo(int columnNo) {
		return getColumnByColumnNo(columnNo).isTruncateDecimal();
	}

	public boolean getToStringByColumnNo(int columnNo) {
		return getColumnByColumnNo(columnNo).isForceToString();
	}

	public String getLabelByColumnNo(int columnNo) {
		return getColumnByColumnNo(columnNo).getLabel();
	}

	public boolean getDisabledByColumnNo(int columnNo) {
		return getColumnByColumnNo(columnNo).isDisabled();
	}

	public String getValidatorsByFieldName(String fieldName) {
		return getColumnByFieldName(fieldName).getValidators();
	}

	public ColumnElement getColumnByFieldName(String fieldName) {
		// Scans in list order and returns the first column whose field equals fieldName. A null
		// name fails the assertion, and no match throws IllegalArgumentException.
		Assert.notNull(fieldName);

		if (columns != null && columns.size() > 0) {
			for (Iterator<ColumnElement> it = columns.iterator(); it.hasNext();) {
				ColumnElement column = it.next();
				if (fieldName.equals(column.getField())) {
					return column;
				}
			}
		}
		throw new IllegalArgumentException("Invalid fieldName " + fieldName);
	}

	/**
	 * Excel配置元素的Hashcode
	 */
	@Override
	public int hashCode() {
		// Only the id, as equals compares nothing else.
		int result = 0;
		if (id != null) {
			result += id.hashCode();
		}
		return result;
	}

	/**
	 * Excel配置元素的比较
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ExcelElement)) {
			return false;
		}

		ExcelElement compObj = (ExcelElement) obj;
		// Elements with equal ids are equal whatever their columns or start positions, and two
		// elements with null ids are equal too.
		if (this.getId() == null ? compObj.getId() == null : this.getId().equals(compObj.getId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 取得Excel配置对象的信息
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("[");
		// For example, id "a" with the defaults and no parse count gives "[id:a, startColumn:1,
		// startRow:5, startSheet:1, parseSheetCount:null]". That is followed by each column on its
		// own tab-indented line and a final newline.
		builder.append("id:" + id + ", ").append("startColumn:" + startColumn + ", ").append("startRow:" + startRow + ", ")
				.append("startSheet:" + startSheet + ", ").append("parseSheetCount:" + parseSheetCount + "]");

		if (columns != null && columns.size() > 0) {
			for (Iterator<ColumnElement> it = columns.iterator(); it.hasNext();) {
				builder.append("\n\t" + it.next());
			}
		}
		builder.append("\n");
		return builder.toString();
	}
}
