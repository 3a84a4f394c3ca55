/*
 * Configuration bean for one imported Excel column: the field it fills, its label, whether it is
 * disabled, which validators apply, and bounds on value and length. It holds no logic; the setters
 * store values unchecked, and the code that reads the bean decides what each setting means.
 */
package cn.sh.cares.data.input.excel.config;

import java.math.BigDecimal;

/**
 * One column of an Excel import: the form field it fills and its validation settings.
 */
public class ColumnElement {
	private String field;
	private String label;
	private boolean disabled;
	/**
	 * Comma-separated validator bean names.
	 */
	private String validators;
	private boolean truncateDecimal;
	private boolean forceToString;
	/**
	 * The numeric bounds are BigDecimal, so limits with decimals are held exactly; both stay null
	 * until set.
	 */
	private BigDecimal maxValue;
	private BigDecimal minValue;
	/**
	 * Integer rather than int, so an unset length limit stays null and is distinguishable from 0.
	 */
	private Integer maxLength;
	private Integer minLength;
	/**
	 * Both include flags start as true, while every other boolean in the class starts as false.
	 */
	private boolean includeMaxValue = true;
	private boolean includeMinValue = true;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getValidators() {
		return validators;
	}

	public void setValidators(String validators) {
		this.validators = validators;
	}

	public boolean isTruncateDecimal() {
		return truncateDecimal;
	}

	public void setTruncateDecimal(boolean truncateDecimal) {
		this.truncateDecimal = truncateDecimal;
	}

	public boolean isForceToString() {
		return forceToString;
	}

	public void setForceToString(boolean forceToString) {
		this.forceToString = forceToString;
	}

	public BigDecimal getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(BigDecimal maxValue) {
		this.maxValue = maxValue;
	}

	public BigDecimal getMinValue() {
		return minValue;
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public boolean isIncludeMaxValue() {
		return includeMaxValue;
	}

	public void setIncludeMaxValue(boolean includeMaxValue) {
		this.includeMaxValue = includeMaxValue;
	}

	public boolean isIncludeMinValue() {
		return includeMinValue;
	}

	public void setIncludeMinValue(boolean includeMinValue) {
		this.includeMinValue = includeMinValue;
	}

	@Override
	public String toString() {
		// Lists all twelve fields in declaration order.
		return "[field:" + field + ", label:" + label + ", disabled:" + disabled + ", validators:" + validators
				+ ", truncateDecimal:" + truncateDecimal + ", forceToString:" + forceToString + ", maxValue:" + maxValue
				+ ", minValue:" + minValue + ", maxLength:" + maxLength + ", minLength:" + minLength
				+ ", includeMaxValue:" + includeMaxValue + ", includeMinValue:" + includeMinValue + "]";
	}
}
