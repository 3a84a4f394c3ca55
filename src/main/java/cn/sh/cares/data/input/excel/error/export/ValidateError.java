/*
 * Holds one validation failure, located by excel file name, sheet number and sheet name, row
 * number, and column number and column name, together with its message. The static create factory
 * fills every field through the setters. equals and hashCode both key on excelName, sheetNo, rowNo
 * and columnNo only, so two errors at the same cell compare equal whatever their messages.
 */
package cn.sh.cares.data.input.excel.error.export;

import cn.sh.cares.data.common.form.Form;

/**
 * 验证错误结果
 */
public class ValidateError implements Form {
	private String errorMessage;
	private String excelName;
	private Integer rowNo;
	private Integer sheetNo;
	private String sheetName;
	/**
	 * The column number is held as text, not as an Integer like rowNo and sheetNo.
	 */
	private String columnNo;
	private String columnName;
	
	/**
	 * The argument order is message, file, row, column number, column name, sheet number, sheet
	 * name; callers must follow it because several adjacent parameters share a type.
	 */
	public static ValidateError create(String errorMessage, String excelName, Integer rowNo, 
			String columnNo, String columnName, Integer sheetNo, String sheetName){
		ValidateError validateError = new ValidateError();
		validateError.setColumnName(columnName);
		validateError.setColumnNo(columnNo);
		validateError.setErrorMessage(errorMessage);
		validateError.setExcelName(excelName);
		validateError.setRowNo(rowNo);
		validateError.setSheetNo(sheetNo);
		validateError.setSheetName(sheetName);
		return validateError;
	}
	

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}


	public Integer getSheetNo() {
		return sheetNo;
	}



	public void setSheetNo(Integer sheetNo) {
		this.sheetNo = sheetNo;
	}



	public String getColumnName() {
		return columnName;
	}



	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}



	public String getColumnNo() {
		return columnNo;
	}



	public void setColumnNo(String columnNo) {
		this.columnNo = columnNo;
	}



	public String getErrorMessage() {
		return errorMessage;
	}



	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}



	public String getExcelName() {
		return excelName;
	}



	public void setExcelName(String excelName) {
		this.excelName = excelName;
	}



	public Integer getRowNo() {
		return rowNo;
	}



	public void setRowNo(Integer rowNo) {
		this.rowNo = rowNo;
	}



	/**
	 * Sums the hash codes of the non-null fields that equals compares: excelName, sheetNo, rowNo
	 * and columnNo.
	 */
	@Override
	public int hashCode() {
		// An Integer's hash code equals its value, so rowNo 5 and sheetNo 2 with the other two
		// fields null give 7.
		int result = 0;
		if(this.rowNo != null){
			result += this.rowNo.hashCode();
		}
		if(this.columnNo != null){
			result += this.columnNo.hashCode();
		}
		if(this.excelName != null){
			result += this.excelName.hashCode();
		}
		if(this.sheetNo != null){
			result += this.sheetNo.hashCode();
		}
		return result;
	}
	
	@Override
	public boolean equals(Object obj){
		if (obj == null) {
			return false;
		} else if (this == obj) {
			return true;
		} else if (!(obj instanceof ValidateError)) {
			return false;
		} else {
			ValidateError compObj = (ValidateError)obj;
			// Each of this object's four key fields must be non-null and equal to the other
			// object's; sheetName, columnName and errorMessage play no part.
			if(this.getExcelName() != null 
					&& this.getExcelName().equals(compObj.getExcelName())
					&& this.getRowNo() != null
					&& this.getRowNo().equals(compObj.getRowNo())
					&& this.getColumnNo() != null
					&& this.getColumnNo().equals(compObj.getColumnNo())
					&& this.getSheetNo() != null
					&& this.getSheetNo().equals(compObj.getSheetNo())){
				return true;
			} else {
				return false;
			}
		}
	}
	
	@Override
	public String toString() {
		// Produces text such as [excelName:a.xls, sheetNo:1, rowNo:5, columnName:Name, columnNo:B,
		// errorMessage:...], and null fields print as null.
		StringBuilder str = new StringBuilder("[");
		str.append("excelName:" + this.excelName + ", ")
			.append("sheetNo:" + this.sheetNo + ", ")
			.append("rowNo:" + this.rowNo + ", ")
			.append("columnName:" + this.columnName + ", ")
			.append("columnNo:" + this.columnNo + ", ")
			.append("errorMessage:" + this.errorMessage + "]");
		return str.toString();
	}

}
