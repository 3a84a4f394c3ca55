/*
 * Builds a relative directory path from the current date as zero-padded year, month and day joined
 * by "/", with no leading or trailing slash.
 */
package cn.sh.cares.core.io.rules.support;

import cn.sh.cares.core.io.rules.FilePathRule;
import cn.sh.cares.core.utils.DateUtils;

import java.util.Date;

/**
 * 创建 年/月/日 的文件路径规则
 * 
 * 
 */
public class DateFilePathRule implements FilePathRule{

	@Override
	public String getFilePath() {
		// A single Date feeds all three parts, so the year, month and day cannot come from
		// different instants, for example around midnight.
		Date currentTime = new Date();
		StringBuilder dateDirectory = new StringBuilder("");
		dateDirectory.append(DateUtils.formatDate(currentTime, "yyyy")).append("/")
				.append(DateUtils.formatDate(currentTime, "MM")).append("/")
				.append(DateUtils.formatDate(currentTime, "dd"));
		return dateDirectory.toString();
	}

}
