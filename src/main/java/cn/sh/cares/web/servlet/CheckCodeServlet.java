/*
 * Serves a random verification-code image and records the drawn code in the HTTP session under
 * "___check_code". init reads optional size, font, length and background settings from servlet
 * init parameters. doGet draws noise lines and the code characters onto an image and streams it as
 * JPEG, and doPost does the same. Characters are picked from a fixed 56-entry table that leaves
 * out easily confused glyphs.
 */
package cn.sh.cares.web.servlet;

import cn.sh.cares.core.utils.StringUtils;
import cn.sh.cares.core.utils.ThumbnailGenerator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 验证码生成
 */
public class CheckCodeServlet extends HttpServlet {
	private static final long serialVersionUID = -8916754283286915102L;
	private int width = 90;
	private int height = 23;
	private int charCount = 4;
	private Font font = new Font(null, Font.ITALIC, 19);
	private Color backgroundColor = Color.BLACK;
	/**
	 * Text colour pool; one entry is chosen per image and used for every character of the code.
	 */
	static Color[] colors = { Color.RED, new Color(0x29, 0x29, 0x29),
			new Color(0x0, 0x0, 0x29), new Color(0x29, 0x66, 0x29),
			new Color(0x99, 0x66, 0x99), new Color(0x66, 0x29, 0x0),
			new Color(0xCC, 0x29, 0x29), new Color(0x0, 0x29, 0x99),
			new Color(0x0, 0x66, 0x29) };
	// 其中去掉了0、1、o、l、O、I几个容易混淆的字符
	private static final char[] CHECK_CODE_CHARACTERS = new char[56];
	static {
		// Fills the table as 8 digits, 24 lowercase and 24 uppercase letters, exactly 56 entries,
		// so the array size has to match the exclusions.
		int index = 0;
		for (char i = '2'; i <= '9'; i++)
			CHECK_CODE_CHARACTERS[index++] = i;
		for (char i = 'a'; i <= 'z'; i++)
			if (i != 'o' && i != 'l')
				CHECK_CODE_CHARACTERS[index++] = i;
		for (char i = 'A'; i <= 'Z'; i++)
			if (i != 'O' && i != 'I')
				CHECK_CODE_CHARACTERS[index++] = i;
	}

	@Override
	public void init() throws ServletException {
		String pWidth = getInitParameter("width");
		String pHeight = getInitParameter("height");
		String fontSize = getInitParameter("fontSize");
		String strCharCount = getInitParameter("charCount");
		String strColor = getInitParameter("backgroundColor");
		// Numeric settings apply only when the value passes isDigit, so absent values keep the
		// defaults of 90x23 pixels, 4 characters and 19 point.
		if (StringUtils.isDigit(pWidth)) {
			width = Integer.parseInt(pWidth);
		}
		if (StringUtils.isDigit(pHeight)) {
			height = Integer.parseInt(pHeight);
		}
		if (StringUtils.isDigit(fontSize)) {
			font = font.deriveFont(Float.parseFloat(fontSize));
		}
		if (StringUtils.isDigit(strCharCount)) {
			charCount = Integer.parseInt(strCharCount);
		}
		if (StringUtils.hasText(strColor)) {
			// The tokens are read as red, green and blue; each must lie in 0..255 or the Color
			// constructor throws.
			String[] rgbs = StringUtils.tokenizeToStringArray(strColor.trim());
			backgroundColor = new Color(Integer.parseInt(rgbs[0]),
					Integer.parseInt(rgbs[1]), Integer.parseInt(rgbs[2]));
		}
	}

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		// 设置背景色
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, 0, width, height);
		// 干扰线颜色
		graphics.setColor(Color.PINK);
		Random random = new Random(System.nanoTime());
		// Each line starts at a random point inside the image and runs up to 11 pixels right and
		// down.
		int lineCount = 40; // 设置多少条线
		for (int i = 0; i < lineCount; i++) {
			int x = random.nextInt(width);
			int y = random.nextInt(height);
			int xl = random.nextInt(12);
			int yl = random.nextInt(12);
			graphics.drawLine(x, y, x + xl, y + yl); // 画线
		}
		// 字符颜色
		int colorCount = colors.length;
		int i = random.nextInt(colorCount);
		graphics.setColor(colors[i]);
		// 字体
		graphics.setFont(font);
		String seq = generateRandomSequence();
		seq = seq.trim();
		// Characters sit 21 pixels apart starting at x=6 on baseline 18; four characters land at
		// 6, 27, 48 and 69, and a fifth would start at 90, the right edge of the default width.
		for (i = 0; i < seq.length(); i++) {
			graphics.drawString(String.valueOf(seq.charAt(i)), 15 * i + 6
					* (i + 1), 18);
		}
		// reset discards anything already buffered so only the image and these headers are sent;
		// the no-cache headers make every request fetch a fresh code.
		response.reset();
		response.setContentType("image/jpeg");
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		OutputStream out = null;
		try {
			// The session is obtained before the body is written, while the headers can still
			// carry a new session cookie; the code is stored only once the image was written
			// without an exception.
			HttpSession session = request.getSession(true);
			out = response.getOutputStream();
			new ThumbnailGenerator(image, "jpg").output(out, height, width);
			session.setAttribute("___check_code", seq);
		} finally {
			if (null != out)
				try {
					out.close();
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

	private String generateRandomSequence() {
		return StringUtils.generateRandomSequence(CHECK_CODE_CHARACTERS, charCount);
	}
}
