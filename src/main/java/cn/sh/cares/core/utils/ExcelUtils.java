/*
 * Turns a zero-based column number into its Excel letters through POI's CellReference; e.g. 25
 * gives Z and 27 gives AB.
 */
package cn.sh.cares.core.utils;

import org.apache.poi.ss.util.CellReference;

/**
 * Excel工具类
 * 
 */
public abstract class ExcelUtils {

	/**
	 * 将从0开始的列号转为Excel列名，如0为A，26为AA
	 */
	public static String convertColumnNo(int columnNo) {
		return CellReference.convertNumToColString(columnNo);
	}
}
