/*
 * Holds enums shared across modules; VALIDITY has exactly two constants, VALID and INVALID.
 */
package cn.sh.cares.core.enums;

/**
 * 公共枚举
 * 
 */
public abstract class CommonEnums {

	/**
	 * 有效性
	 */
	public enum VALIDITY {
		VALID, INVALID
	}
}
