/*
 * Streams a file from the configured upload directory to the client. The request names the file by
 * its path relative to that directory, plus an optional display name and disposition. The path is
 * resolved under the save path and optional root folder, checked to stay inside it, and then
 * copied into the response.
 */
package cn.sh.cares.web.servlet;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.utils.RequestUtils;
import cn.sh.cares.core.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.FileCopyUtils;

/**
 * 下载服务，用户提供文件下载功能服务。需要在web.xml配置
 */
public class DownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 8359287793525826789L;

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String fileName = RequestUtils.getStringParameter(request, "fileName");
		String filePath = RequestUtils
				.getStringParameter(request, "filePath", "");
		// The display name falls back to the last segment of filePath, so "docs/a.pdf" gives
		// a.pdf; either way it is URL-encoded with the web encoding before going into the header.
		if (StringUtils.hasText(fileName)) {
			fileName = URLEncoder.encode(fileName,
					GlobalConfig.getDefaultWebEncoding());
		} else {
			fileName = URLEncoder.encode(StringUtils.getFilename(filePath),
					GlobalConfig.getDefaultWebEncoding());
		}
		StringBuilder path = new StringBuilder(GlobalConfig
				.getDefaultUploadFileSavePath()).append("/");
		if (StringUtils.hasText(GlobalConfig
				.getDefaultUploadFileRootDirectoryName())) {
			path.append(GlobalConfig.getDefaultUploadFileRootDirectoryName())
					.append("/");
		}
		String contentDisposition = RequestUtils.getStringParameter(request,
				"contentDisposition", "attachment");
		// Set before the output stream is taken so it goes out with the response headers.
		response.setHeader("Content-disposition", contentDisposition
				+ "; filename=" + fileName);
		InputStream inputStream = null;
		OutputStream outStream = null;
		try {
			outStream = new BufferedOutputStream(response.getOutputStream());
			// Canonical forms resolve ".." segments and links, so a filePath that climbs out of
			// the base directory fails the prefix check. The trailing separator stops a sibling
			// directory that shares the prefix from matching.
			String baseDir = new File(path.toString()).getCanonicalPath() + File.separator;
			File file = new File(path.append(filePath).toString());
			// 只允许下载上传目录下的文件
			if (!file.getCanonicalPath().startsWith(baseDir)
					|| !(file.isFile() && file.exists())) {
				// A missing or rejected file gets this plain text in the body rather than an error
				// status.
				outStream.write("File is not found!".getBytes());
				return;
			}
			inputStream = new BufferedInputStream(new FileInputStream(file));
			FileCopyUtils.copy(inputStream, outStream);
			outStream.flush();
		} finally {
			if (null != inputStream)
				try {
					inputStream.close();
				} catch (Exception e) {
					// Ignore
				}

			if (null != outStream)
				try {
					outStream.close();
				} catch (Exception e) {
					// Ignore
				}

		}
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
