/*
 * Adds uploaded-file handling on top of the paginating base. getUploadFile(index) grows the
 * uploadFiles list on demand so any index can be bound before earlier ones exist. uploadFileItems
 * hands that list to FileUploader with path and name rules, date-based by default.
 * outputImageBytes writes raw image bytes straight to the response.
 */
package cn.sh.cares.web.struts2.actions;

import cn.sh.cares.core.io.rules.FileNameRule;
import cn.sh.cares.core.io.rules.FilePathRule;
import cn.sh.cares.core.io.rules.support.DateFilePathRule;
import cn.sh.cares.core.io.rules.support.DateTimeFileNameRule;
import cn.sh.cares.core.utils.ThumbnailGenerator;
import cn.sh.cares.web.upload.FileItem;
import cn.sh.cares.web.upload.FileUploader;
import cn.sh.cares.web.upload.UploadFileDto;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts2.ServletActionContext;
import org.springframework.util.FileCopyUtils;

@SuppressWarnings("unchecked")
public class UploadAction extends PaginationableAction {

	private static final long serialVersionUID = -1957190247233692535L;

	protected List<UploadFileDto> uploadFiles = new ArrayList<UploadFileDto>();
	
	public void setUploadFiles(List<UploadFileDto> uploadFiles) {
		this.uploadFiles = uploadFiles;
	}

	public List<UploadFileDto> getUploadFiles() {
		return uploadFiles;
	}
	
	public UploadFileDto getUploadFile(int index) {
		int size = uploadFiles.size();
		// The list grows until the index is valid before get. With an empty list and index 2, the
		// loop runs for i = -1, 0 and 1, adding three placeholders so that get(2) succeeds. When
		// index equals size, one placeholder is appended.
		if (index > size) {
			for (int i = size - 1; i < index; i++) {
				uploadFiles.add(new UploadFileDto());
			}
		} else if (index > size - 1) {
			uploadFiles.add(new UploadFileDto());
		}
		return uploadFiles.get(index);
	}

	protected void outputImageBytes(byte[] image) throws Exception {
		if (image == null) {
			// A null image is replaced by the default image bytes from ThumbnailGenerator, so a
			// body is always written.
			image = FileCopyUtils.copyToByteArray(ThumbnailGenerator.getDefaultImageStream());
		}
		OutputStream out = null;
		try {
			ServletActionContext.getResponse().setContentType("image/*");
			out = ServletActionContext.getResponse().getOutputStream();
			out.write(image);
			out.flush();
		} finally {
			// The response output stream is closed here, so nothing more can be written to the
			// response after this call.
			if (out != null)
				out.close();
		}
	}
	
	/**
	 * 上传文件.
	 * 
	 * @param filePathRules
	 * @param fileNameRule
	 * @return
	 * @throws Exception
	 */
	protected FileItem[] uploadFileItems(FilePathRule[] filePathRules, FileNameRule fileNameRule)
			throws Exception {
		return FileUploader.fileItems(filePathRules, fileNameRule, getUploadFiles());
	}
	
	/**
	 * 按日期路径和日期时间文件名上传文件.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected FileItem[] uploadFileItems() throws Exception {
		// The defaults are a single DateFilePathRule for the directory and a DateTimeFileNameRule
		// for the stored name.
		return uploadFileItems(new FilePathRule[] { new DateFilePathRule() }, new DateTimeFileNameRule());
	}
}
