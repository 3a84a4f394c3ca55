/*
 * Holds the export settings for one form: an id, the Excel start row and start column (4 and 1
 * unless set), and an ordered list of field configs. Fields are appended in order through the add
 * methods and found again by name or by position. Equality and hash code depend on the id alone,
 * so two configs with the same id but different fields are equal. The string constants are the XML
 * element and attribute names that the mapping parser reads.
 */
package cn.sh.cares.data.output.excel.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.Assert;

/**
 * 描述导出的form信息的配置
 * 
 * @model startRow起始行; startColumn起始列; exportFormFields要导出的字段信息
 * 
 */
public class ExportFormConfig {
	/**
	 * 导出类的唯一标识id
	 */
	private String id;

	/**
	 * excel的起始行位置
	 */
	private int startRow = 4;

	/**
	 * excel的起始列位置
	 */
	private int startColumn = 1;

	/**
	 * Names of the form element's attributes in the mapping XML. They are paired with the
	 * startRow, startColumn and id setters.
	 */
	public static final String START_ROW = "start-row";

	public static final String START_COLUMN = "start-column";

	public static final String ID = "id";

	public static final String FORM = "form";

	private List<ExportFormFieldConfig> exportFormFields = new ArrayList<ExportFormFieldConfig>();

	public ExportFormConfig() {

	}

	/**
	 * Only the id contributes, and a null id hashes to 0. This matches equals, which treats two
	 * null ids as equal.
	 */
	@Override
	public int hashCode() {
		int result = 0;
		if (id != null)
			result += id.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj)
			return true;
		if (!(obj instanceof ExportFormConfig)) {
			return false;
		}
		ExportFormConfig compObj = (ExportFormConfig) obj;
		// Start row, start column and fields are ignored. Two configs with the same id, or both
		// with a null id, are equal.
		if (this.getId() == null ? compObj.getId() == null : this.getId().equals(compObj.getId()))
			return true;
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("[");
		// For example, id "a" with the default values gives "[id:a, startColumn:1, startRow:4]",
		// followed by one tab-indented line per field and a final newline.
		builder.append("id:" + id + ", ").append("startColumn:" + startColumn + ", ").append("startRow:" + startRow + "]");
		if (exportFormFields != null && exportFormFields.size() > 0) {
			Iterator<ExportFormFieldConfig> it = exportFormFields.iterator();
			while (it.hasNext()) {
				builder.append("\n\t" + it.next());
			}
		}
		builder.append("\n");
		return builder.toString();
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

	public void addExportDtoField(ExportFormFieldConfig exportDtoField) {
		exportFormFields.add(exportDtoField);
	}

	/**
	 * A null or empty array is ignored; otherwise each element is appended in array order through
	 * the list overload.
	 */
	public void addExportDtoFields(ExportFormFieldConfig[] exportDtoFields) {
		if (exportDtoFields != null && exportDtoFields.length > 0)
			this.addExportDtoFields(Arrays.asList(exportDtoFields));
	}

	public void addExportDtoFields(List<ExportFormFieldConfig> exportFormFields) {
		if (exportFormFields != null && exportFormFields.size() > 0) {
			Iterator<ExportFormFieldConfig> it = exportFormFields.iterator();
			while (it.hasNext()) {
				this.addExportDtoField(it.next());
			}
		}
	}

	/**
	 * Scans the fields in insertion order and returns the title of the first one whose name
	 * matches. It returns null if none matches, and a null name fails the assertion with
	 * IllegalArgumentException.
	 */
	public String findTitleByName(String name) {
		Assert.notNull(name);
		Iterator<ExportFormFieldConfig> it = exportFormFields.iterator();
		while (it.hasNext()) {
			ExportFormFieldConfig exportDtoField = it.next();
			if (name.equals(exportDtoField.getName()))
				return exportDtoField.getTitle();
		}
		return null;
	}

	public ExportFormFieldConfig findExportDtoFieldByName(String name) {
		Assert.notNull(name);
		Iterator<ExportFormFieldConfig> it = exportFormFields.iterator();
		while (it.hasNext()) {
			ExportFormFieldConfig exportDtoField = it.next();
			if (name.equals(exportDtoField.getName()))
				return exportDtoField;
		}
		return null;
	}

	public ExportFormFieldConfig findExportDtoFieldByIndex(int index) {
		// Only the upper bound is asserted. A negative index passes the assertion, then List.get
		// throws IndexOutOfBoundsException.
		Assert.isTrue(index < this.getExportDtoFieldsCount());
		return this.exportFormFields.get(index);
	}

	public int getExportDtoFieldsCount() {
		return this.exportFormFields.size();
	}

	public ExportFormFieldConfig[] getExportDtoFields() {
		// Returns a new array on each call, so reordering it or assigning its slots does not
		// change the stored list.
		return exportFormFields.toArray(new ExportFormFieldConfig[exportFormFields.size()]);
	}

}
