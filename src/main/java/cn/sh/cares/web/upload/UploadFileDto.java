/*
 * Carries one uploaded file as bound from the request: the temporary file, its content type, the
 * client's file name, and a description.
 */
package cn.sh.cares.web.upload;

import cn.sh.cares.bean.dto.BaseDto;

import java.io.File;

/**
 * 上传文件对象，属性名按Struts2的上传命名(file, fileContentType, fileFileName)
 */
public class UploadFileDto extends BaseDto {

	private static final long serialVersionUID = 2960423312536784301L;

	private File file;
	private String fileContentType;
	private String fileFileName;
	private String description;

	/** 上传的临时文件存在时为true **/
	public boolean isValidFile() {
		// File.isFile is false for a directory or for a file that no longer exists, so a temporary
		// file that was already removed counts as invalid.
		return file != null && file.isFile();
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
