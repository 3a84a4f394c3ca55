/*
 * Supplies the upload root directory name configured in GlobalConfig and returns it unchanged as a
 * path piece.
 */
package cn.sh.cares.core.io.rules.support;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.io.rules.FilePathRule;

/**
 * 获取上传文件的根目录规则
 * 
 * 
 */
public class RootFilePathRule implements FilePathRule {

	@Override
	public String getFilePath() {
		return GlobalConfig.getDefaultUploadFileRootDirectoryName();
	}
}
