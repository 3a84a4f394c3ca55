/*
 * Streams a file from the configured upload directory as an attachment download. execute() takes
 * the download name and relative path from request parameters and builds the root directory from
 * GlobalConfig. It opens the file only if the file lies inside that root, and exposes the name,
 * content type and stream through getters for the result to read.
 */
package cn.sh.cares.web.struts2.actions;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.utils.RequestUtils;
import cn.sh.cares.core.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class DownloadAction extends Struts2BaseAction {

	private static final long serialVersionUID = 6354288983376766261L;

	protected String contentType = "application/x-download";

	protected String fileName;

	protected InputStream stream;

	public String getContentType() {
		return contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public InputStream getStream() {
		return stream;
	}

	public String execute() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		fileName = RequestUtils.getStringParameter(request, "fileName");
		String filePath = RequestUtils.getStringParameter(request, "filePath", "");
		// An explicit fileName parameter wins; otherwise the name is taken from filePath by
		// StringUtils.getFilename. Either way it is URL-encoded in the web encoding before it goes
		// into the header.
		if (StringUtils.hasText(fileName)) {
			fileName = URLEncoder.encode(RequestUtils.getStringParameter(request, "fileName"), DEFAULT_WEB_ENCODING);
		} else {
			fileName = URLEncoder.encode(StringUtils.getFilename(filePath), DEFAULT_WEB_ENCODING);
		}
		ServletActionContext.getResponse().setHeader("Content-disposition", "attachment; filename=" + fileName);

		StringBuilder path = new StringBuilder(GlobalConfig.getDefaultUploadFileSavePath()).append("/");
		if (StringUtils.hasText(GlobalConfig.getDefaultUploadFileRootDirectoryName())) {
			path.append(GlobalConfig.getDefaultUploadFileRootDirectoryName()).append("/");
		}
		// 下载文件必须位于上传根目录之内
		String rootPath = new File(path.toString()).getCanonicalPath() + File.separator;
		File file = new File(path.append(filePath).toString());

		// Canonicalising the requested file resolves any .. segments, so a filePath that climbs
		// out of the root fails startsWith and gets the not-exists error instead of a stream.
		if (file.isFile() && file.exists() && file.getCanonicalPath().startsWith(rootPath)) {
			// The stream is left open here for whoever reads it through getStream().
			this.stream = new BufferedInputStream(new FileInputStream(file));
			return SUCCESS;
		} else {
			addActionError(getText("errors.uploadfile.notexists"));
			return ERROR;
		}
	}
}
