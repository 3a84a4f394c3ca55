package cn.sh.cares.core.io.rules;

/**
 * 文件路径规则
 */
public interface FilePathRule {

	/** @return 相对于上传目录的文件路径 **/
	String getFilePath();
}
