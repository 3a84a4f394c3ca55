/*
 * Produces a stored file name that ignores the uploaded name, so it carries no extension: "F",
 * then the current epoch milliseconds, then the result of generateNumberLetterSequence(20).
 */
package cn.sh.cares.core.io.rules.support;

import cn.sh.cares.core.io.rules.FileNameRule;
import cn.sh.cares.core.utils.StringUtils;

import java.util.Date;

/**
 * 以日期和时间和随机
 * 
 * 
 */
public class DateTimeFileNameRule implements FileNameRule {
	@Override
	public String fileName(String uploadFileName) {
		StringBuilder timeFileName = new StringBuilder("F");
		// The millisecond timestamp alone can repeat within one millisecond, so the random suffix
		// is what separates names made at the same moment.
		timeFileName.append(new Date().getTime()).append(StringUtils.generateNumberLetterSequence(20));
		return timeFileName.toString();
	}
}
