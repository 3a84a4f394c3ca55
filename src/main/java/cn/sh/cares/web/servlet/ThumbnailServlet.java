/*
 * Returns a scaled-down image of a file kept under the configured upload save path. init may
 * override the 200x200 bounds from init parameters. doGet builds the path from the filePath
 * request parameter and answers 404 when it resolves outside the save path. Otherwise it writes
 * the thumbnail produced by ThumbnailGenerator to the response.
 */
package cn.sh.cares.web.servlet;

import cn.sh.cares.core.config.GlobalConfig;
import cn.sh.cares.core.utils.RequestUtils;
import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.core.utils.ThumbnailGenerator;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 缩略图server，可以用作以缩略图展示图片等使用
 */
public class ThumbnailServlet extends HttpServlet {
	private static final long serialVersionUID = -1848284873225075381L;
	private int maxWidth = 200;
	private int maxHeight = 200;

	@Override
	public void init() throws ServletException {
		String sMaxWidth = getInitParameter("maxWidth");
		String sMaxHeight = getInitParameter("maxHeight");
		// Any non-empty value is parsed directly, so a non-numeric one makes init throw
		// NumberFormatException.
		if (StringUtils.hasText(sMaxWidth)) {
			maxWidth = Integer.parseInt(sMaxWidth);
		}
		if (StringUtils.hasText(sMaxHeight)) {
			maxHeight = Integer.parseInt(sMaxHeight);
		}
	}

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String filePath = getFilePath(request);
		// 只允许读取上传目录下的文件
		if (!isUnderUploadPath(filePath)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		OutputStream imageOutStream = null;
		try {
			imageOutStream = response.getOutputStream();
			// The bounds are passed height first, then width.
			new ThumbnailGenerator(filePath).output(imageOutStream,
					maxHeight, maxWidth);
		} finally {
			if (null != imageOutStream)
				try {
					imageOutStream.close();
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

	private boolean isUnderUploadPath(String filePath) throws IOException {
		String baseDir = new File(GlobalConfig.getDefaultUploadFileSavePath()
				+ "/").getCanonicalPath();
		// Adding the separator makes "/data/up/" the prefix, so a canonical path such as
		// "/data/upload2/x" is not taken as lying inside "/data/up".
		if (!baseDir.endsWith(File.separator)) {
			baseDir += File.separator;
		}
		return new File(filePath).getCanonicalPath().startsWith(baseDir);
	}

	String getFilePath(HttpServletRequest request) {
		return GlobalConfig.getDefaultUploadFileSavePath() + "/"
				+ RequestUtils.getStringParameter(request, "filePath");
	}

}
