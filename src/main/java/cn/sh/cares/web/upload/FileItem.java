/*
 * Mutable record of an uploaded file after it has been stored: its content type, stored and
 * original names, absolute and relative paths, size and a free-text description. The setters store
 * values unchecked, and nothing keeps the paths and names consistent with each other.
 */
package cn.sh.cares.web.upload;

/**
 * 上传后保存的文件项
 */
public class FileItem {

	private String contentType;
	private String absolutePath;
	private String saveName;
	private String originalName;
	/**
	 * A long, so sizes beyond the int range fit.
	 */
	private long size;
	private String relativePath;
	private String description;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
