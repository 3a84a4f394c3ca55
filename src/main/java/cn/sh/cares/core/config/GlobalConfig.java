/*
 * Reads GlobalConfig.properties once, when the class is initialized, and exposes typed static
 * getters for formats, encodings, pagination and paths, each with a built-in fallback where one is
 * given. Loading first reads the copy next to this class's package, then layers the copy at the
 * classpath root on top of it, and wraps the merged result in a PropertiesReader. Every getter
 * reads through that one static reader. reload() repeats the same load and replaces the reader, so
 * later calls see the new values.
 */
package cn.sh.cares.core.config;

import cn.sh.cares.core.utils.StringUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * 全局配置类
 * 
 */
public class GlobalConfig {

	/**
	 * The package-private constructor leaves only the static members for use outside the package.
	 */
	GlobalConfig(){
		
	}
	
	static Log logger = LogFactory.getLog(GlobalConfig.class);
	/**
	 * This reader is replaced as a whole on each init, and every getter reads whichever reader is
	 * current at the time of the call.
	 */
	static PropertiesReader propertiesReader;
	static{
		// The static block runs before the first access to any static getter, so propertiesReader
		// is set by the time a getter is called.
		init();
	}
	private static void init(){
		String configName = GlobalConfig.class.getSimpleName()+".properties";
		Properties initInfos = null ;
		try {
			// A ClassPathResource built with a class resolves the name relative to that class's
			// package directory.
			initInfos = PropertiesLoaderUtils.loadProperties(new ClassPathResource(configName,GlobalConfig.class));
			if (logger.isInfoEnabled())
				logger.info("Load " + configName + " from "+GlobalConfig.class.getPackage().getName());
		} catch (IOException ie) {
			if (logger.isErrorEnabled())
				logger.error("Read " + configName + " from classpath "+ GlobalConfig.class.getPackage().toString() + " error.",ie);
		}
		
		// If the package copy is missing, loading starts from empty Properties so that the root
		// copy can still supply values.
		if (initInfos == null) {
			initInfos = new Properties();
		}
		try {
			// putAll runs after the package copy is loaded, so any key that appears in both files
			// takes its value from the root-classpath file. A missing root file is logged only at
			// info level.
			initInfos.putAll(PropertiesLoaderUtils.loadProperties(new ClassPathResource(configName)));
			if(logger.isInfoEnabled())
				logger.info("Load " + configName + " from default classloader.");
		} catch (IOException e) {
			if(logger.isInfoEnabled())
				logger.info("Can not find  "+configName + " in default classloader.");
		}
		
		// If neither file loads, the reader wraps empty Properties, and every getter then returns
		// its built-in default or an empty string.
		propertiesReader = new PropertiesReader(initInfos);
	}
	
	public static void reload(){
		// Reloading re-reads both files and swaps in a new reader; values that callers already
		// fetched are not updated.
		init();
	}
	/**
	 * 获取属性配置文件中定义的默认中文编码
	 * 
	 */
	public static String getDefaultChineseEncoding() {
		return getPropertyValue("cn.sh.cares.common.default_chinese_encoding",
				"UTF-8");
	}

	/**
	 * 获取boolean型true与字符映射集合
	 * 
	 */
	public static Set<String> getTrueSet() {
		// The value is split on commas into an unmodifiable set, and a missing or blank key gives
		// an empty set.
		return propertiesReader
				.getStringSetValue("cn.sh.cares.common.default_true_set");
	}

	/**
	 * 获取boolean型false与字符映射集合
	 * 
	 */
	public static Set<String> getFalseSet() {
		return propertiesReader
				.getStringSetValue("cn.sh.cares.common.default_false_set");
	}

	/**
	 * 获取默认页大小
	 * 
	 */
	public static int getDefaultPageSize() {
		// If the value fails the digit check in PropertiesReader.getIntValue, or the key is
		// absent, the page size is 20.
		return propertiesReader.getIntValue(
				"cn.sh.cares.common.pagination.default_pagesize", 20);
	}

	/**
	 * 获取页大小数组
	 * 
	 */
	public static int[] getPageSizeArray() {
		// A missing key gives an empty array, while a token that is not numeric makes parsing
		// throw NumberFormatException.
		return propertiesReader
				.getIntArrayValue("cn.sh.cares.common.pagination.pagesize_list");
	}

	/**
	 * 获取默认页码区域个数
	 * 
	 */
	public static int getDefaultPageRange() {
		return propertiesReader.getIntValue(
				"cn.sh.cares.common.pagination.default_pagerange", 15);
	}
	
	/**
	 * 默认日期年月格式
	 */
	public static String getDefaultDateYearMonthFormat(){
		return getPropertyValue("cn.sh.cares.common.format.default_date_year_month_format","yyyy-MM");
	}
	/**
	 * 获取默认日期格式
	 * 
	 */
	public static String getDefaultDateFormat() {
		return getPropertyValue("cn.sh.cares.common.format.default_date_format",
				"yyyy-MM-dd");
	}

	/**
	 * 获取默认日期时间格式
	 * 
	 */
	public static String getDefaultDateTimeFormat() {
		return getPropertyValue(
				"cn.sh.cares.common.format.default_datetime_format",
				"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 获取默认时间格式
	 * 
	 */
	public static String getDefaultTimeFormat() {
		return getPropertyValue("cn.sh.cares.common.format.default_time_format",
				"HH:mm:ss");
	}

	/**
	 * 获取小数的默认格式
	 * 
	 */
	public static String getDefaultDecimalFormat() {
		return getPropertyValue(
				"cn.sh.cares.common.format.default_decimal_format", "##,##0.00");
	}

	/**
	 * 获取正整数的默认格式
	 * 
	 */
	public static String getDefaultIntegerFormat() {
		return getPropertyValue(
				"cn.sh.cares.common.format.default_integer_format", "##,###");
	}

	/**
	 * 获取默认的web编码
	 * 
	 */
	public static String getDefaultWebEncoding() {
		return getPropertyValue("cn.sh.cares.common.default_web_encoding",
				"UTF-8");
	}

	/**
	 * 上传文件默认保存路径
	 * 
	 */
	public static String getDefaultUploadFileSavePath() {
		// The fallback is the JVM working directory, taken from the user.dir system property.
		return getPropertyValue(
				"cn.sh.cares.common.defalult_upload_files_save_path",
				System.getProperty("user.dir"));
	}

	/**
	 * 上传文件默认保存根目录名
	 * 
	 */
	public static String getDefaultUploadFileRootDirectoryName() {
		return StringUtils.replaceNullString(getPropertyValue("cn.sh.cares.common.defalult_upload_files_root_directory_name"));
	}

	/**
	 * 获取项目路径名
	 * 
	 */
	public static String getProjectAbsolutePath() {
		return StringUtils.replaceNullString(getPropertyValue("cn.sh.cares.common.default_project_absolute_path"));
	}

	/**
	 * 缩略图默认存放路径
	 * 
	 */
	public static String getDefaultThumbnailImagePath() {
		// This returns an empty string, rather than null, when the key is absent.
		return getPropertyValue("cn.sh.cares.common.default_thumbnail_image_path");
	}

	/**
	 * 国际化资源文件名集合
	 * 
	 */
	public static String getResourceNames() {
		return getPropertyValue("cn.sh.cares.common.resource_names");
	}

	/**
	 * 获取默认分页处理类名
	 * 
	 */
	public static String getPaginationClassname() {
		return getPropertyValue("cn.sh.cares.common.pagination.classname");
	}

	/**
	 * 获取Excel单元格的类型不正确时的错误消息模板
	 * 
	 */
	public static String getExcelInvalidCellTypeMessage() {
		return getPropertyValue("cn.sh.cares.common.excel.invalid_cell_type");
	}

	/**
	 * 获取Excel单元格的值不合法时的错误消息模板
	 * 
	 */
	public static String getExcelInvalidCellValueMessage() {
		return getPropertyValue("cn.sh.cares.common.excel.invalid_cell_value");
	}

	/**
	 * 获取默认Locale类
	 * 
	 */
	public static Locale getDefaultLocale() {
		return StringUtils.parseLocaleString(getPropertyValue("cn.sh.cares.common.default_locale"));
	}
	/**
	 * 获取属性值，如果属性不存在，则返回默认值
	 */
	public static String getPropertyValue(String key, String defaultValue){
		// The default applies only when the key is absent. A key that is present but empty returns
		// the empty value, and any ${...} placeholders in the value are expanded first.
		return propertiesReader.getPropertyValue(key, defaultValue);
	}
	
	/**
	 * 获取属性值，如果不存在或者值为空则返回空字符串
	 */
	public static String getPropertyValue(String key){
		return propertiesReader.getPropertyValue(key);
	}
}
