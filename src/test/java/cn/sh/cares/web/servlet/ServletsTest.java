/*
 * Writes two images, a text file and a GlobalConfig.properties into target/web/servlets, then
 * installs a context class loader that searches that folder first and reloads GlobalConfig so the
 * folder's default-thumbnail setting applies. Each test drives a servlet through get with mock
 * objects: the check-code servlet must write a JPEG and keep a code of its own choosing in the
 * session, the download servlet must serve only files under the upload folder, and the thumbnail
 * servlet must scale within its limits, fall back to the default image and refuse paths that climb
 * out. The original loader and configuration are restored after the class.
 */
package cn.sh.cares.web.servlet;

import static org.junit.Assert.*;

import cn.sh.cares.core.config.GlobalConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/**
 * The upload folder is the working directory (GlobalConfig default). The default thumbnail is
 * configured as an application does, by a GlobalConfig.properties at the root of a class path
 * (here a folder put before the test class path).
 */
public class ServletsTest {

	/**
	 * Relative to the working directory, so request paths such as "target/web/servlets/a.txt" lie
	 * under the upload folder.
	 */
	private static final File DIR = new File("target/web/servlets");
	private static ClassLoader original;

	@BeforeClass
	public static void configure() throws Exception {
		DIR.mkdirs();
		// The 8-pixel width marks the default image when it comes back as a fallback.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(DIR, "default.png"));
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", new File(DIR, "big.png"));
		Files.write(new File(DIR, "GlobalConfig.properties").toPath(), "cn.sh.cares.common.default_thumbnail_image_path=default.png".getBytes());
		Files.write(new File(DIR, "a.txt").toPath(), "hello".getBytes());
		original = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { DIR.toURI().toURL() }, original) {
			// findResource searches only this loader's folder, so its GlobalConfig.properties wins
			// over any copy on the parent class path; the default lookup would ask the parent
			// first.
			@Override
			public URL getResource(String name) {
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		});
		GlobalConfig.reload();
	}

	@AfterClass
	public static void restore() {
		Thread.currentThread().setContextClassLoader(original);
		// Rereads the configuration after the original loader is back so later classes see the
		// usual settings.
		GlobalConfig.reload();
	}

	private static MockHttpServletResponse get(HttpServlet servlet, MockServletConfig config, String name, String value) throws Exception {
		// A fresh servlet is initialised on every call, with an empty config when none is given.
		servlet.init(config != null ? config : new MockServletConfig());
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/s");
		request.setParameter(name, value);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		if (servlet instanceof CheckCodeServlet) {
			// The check code lives only in the session under this attribute, so it is copied into
			// a header for the test to read.
			response.setHeader("code", (String) request.getSession().getAttribute("___check_code"));
		}
		return response;
	}

	private static BufferedImage image(MockHttpServletResponse response) throws Exception {
		// ImageIO.read returns null when the body is not an image it can decode.
		return ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	@Test
	public void checkCodeWritesAJpegAndKeepsTheCodeInTheSession() throws Exception {
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("width", "120");
		config.addInitParameter("charCount", "5");
		config.addInitParameter("backgroundColor", "255, 255, 255");
		MockHttpServletResponse response = get(new CheckCodeServlet(), config, "seq", "");
		assertEquals("image/jpeg", response.getContentType());
		BufferedImage image = image(response);
		assertEquals(120, image.getWidth());
		// Only the width is configured; 23 is the height the servlet uses by default.
		assertEquals(23, image.getHeight());
		assertTrue(response.getHeader("code"), response.getHeader("code").matches("[2-9a-km-np-zA-HJ-NP-Z]{5}"));
		// the client cannot choose the code
		String code = get(new CheckCodeServlet(), config, "seq", "abcde").getHeader("code");
		assertTrue(code, code.matches("[2-9a-km-np-zA-HJ-NP-Z]{5}") && !"abcde".equals(code));
	}

	@Test
	public void downloadsOnlyFilesUnderTheUploadFolder() throws Exception {
		MockHttpServletResponse response = get(new DownloadServlet(), null, "filePath", "target/web/servlets/a.txt");
		assertEquals("hello", response.getContentAsString());
		// The header names the file without its folders.
		assertEquals("attachment; filename=a.txt", response.getHeader("Content-disposition"));
		File outside = File.createTempFile("web", ".txt");
		outside.deleteOnExit();
		// A path relative to the working directory that names an existing file outside the upload
		// folder; the servlet answers with a text message instead of the file.
		String relative = Paths.get(System.getProperty("user.dir")).relativize(outside.toPath()).toString();
		assertEquals("File is not found!", get(new DownloadServlet(), null, "filePath", relative).getContentAsString());
	}

	@Test
	public void thumbnailFitsTheLimitsAndFallsBackToTheDefaultImage() throws Exception {
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("maxWidth", "100");
		config.addInitParameter("maxHeight", "80");
		BufferedImage thumb = image(get(new ThumbnailServlet(), config, "filePath", "target/web/servlets/big.png"));
		assertEquals(100, thumb.getWidth());
		// 400 x 200 inside a 100 x 80 box scales by min(100/400, 80/200) = 0.25, giving 100 x 50.
		assertEquals(50, thumb.getHeight());
		BufferedImage fallback = image(get(new ThumbnailServlet(), config, "filePath", "target/web/servlets/none.png"));
		// A missing file falls back to the 8-pixel-wide default image named in GlobalConfig.
		assertEquals(8, fallback.getWidth());
		// A path that climbs out of the upload folder gets 404.
		assertEquals(HttpServletResponse.SC_NOT_FOUND, get(new ThumbnailServlet(), config, "filePath", "../x.png").getStatus());
	}
}
