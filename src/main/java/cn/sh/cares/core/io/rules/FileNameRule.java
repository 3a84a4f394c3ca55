package cn.sh.cares.core.io.rules;

/**
 * 文件名规则
 */
public interface FileNameRule {

	/**
	 * @param uploadFileName 上传文件的原文件名(不含后缀)
	 * @return 保存的文件名(不含后缀)
	 */
	String fileName(String uploadFileName);
}
