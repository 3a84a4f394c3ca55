/*
 * Loads a source image from a file, path, URL or a given BufferedImage, and writes a scaled copy
 * that fits a maximum height and width. The loading constructors fall back to a default classpath
 * image, named in GlobalConfig, when the source is missing or cannot be read. The constructors and
 * init set the shared state, which holds the image, its stream and its format name. output then
 * reads that state, writes the new image in the source's format, and closes the source stream.
 */
package cn.sh.cares.core.utils;

import cn.sh.cares.core.config.GlobalConfig;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * 缩略图生成器
 * 
 *
 */
public class ThumbnailGenerator {

    /**
     * The decoded source image; output needs it to be non-null.
     */
    private BufferedImage bufImageIn;
    private InputStream imgInputStream;
    private String imgPostfix;

    /**
     * A path that is missing or not a regular file goes straight to the default image. If loading
     * the default image also fails, its IOException reaches the caller.
     */
    public ThumbnailGenerator(File file) throws IOException {
        if (file == null || !file.isFile() || !file.exists()) {
            initDefaultImageStream();
        } else {
            try {
                init(new FileInputStream(file), StringUtils.getFilenameExtension(file.getName()));
            } catch (IOException e) {
                initDefaultImageStream();
            }
        }
    }

    /**
     * Keeps no stream, so output has nothing to close. imgPostfix is handed to ImageIO.write as
     * the format name.
     */
    public ThumbnailGenerator(BufferedImage bufImageIn, String imgPostfix) throws IOException {
        this.bufImageIn = bufImageIn;
        this.imgPostfix = imgPostfix;
    }

    public ThumbnailGenerator(String absolutePath) throws IOException {
        this(new File(absolutePath));
    }

    /**
     * Opening or decoding the URL's stream falls back to the default image in the same way as the
     * File constructor.
     */
    public ThumbnailGenerator(URL url) throws IOException {
        try {
            init(url.openStream(), StringUtils.getFilenameExtension(url.getFile()));
        } catch (IOException e) {
            initDefaultImageStream();
        }
    }

    /**
     * 写入文件输出流
     * 
     * @param outputStream
     * @param maxHeight
     * @param maxWidth
     * @throws IOException
     */
    public void output(OutputStream outputStream, int maxHeight, int maxWidth) throws IOException {
        // The wrapper is never closed, only flushed, so the caller's stream stays open.
        outputStream = new BufferedOutputStream(outputStream);
        int oHeight = bufImageIn.getHeight();
        int oWidth = bufImageIn.getWidth();
        int lastHeight = maxHeight;
        int lastWidth = maxWidth;
        // Images that already fit are written at their own size and are never enlarged.
        if (oHeight <= maxHeight && oWidth <= maxWidth) {
            lastHeight = oHeight;
            lastWidth = oWidth;
        } else {
            // Scales on the side that overflows first, then rescales if the other side still
            // overflows. For example, source 300 high by 1200 wide with max 200×200: the height
            // gives scale 0.667, so 200 by 800; the width still overflows, so scale 0.25 gives 200
            // wide by 50 high. Rounding up with ceil keeps each side at least 1 pixel.
            if (oHeight > maxHeight) {
                double scale = maxHeight * 1.0 / oHeight;
                lastHeight = maxHeight;
                lastWidth = Double.valueOf(Math.ceil(oWidth * scale)).intValue();
                if (lastWidth > maxWidth) {
                    scale = maxWidth * 1.0 / lastWidth;
                    lastWidth = maxWidth;
                    lastHeight = Double.valueOf(Math.ceil(lastHeight * scale)).intValue();
                }
            } else if (oWidth > maxWidth) {
                double scale = maxWidth * 1.0 / oWidth;
                lastWidth = maxWidth;
                lastHeight = Double.valueOf(Math.ceil(oHeight * scale)).intValue();
                if (lastHeight > maxHeight) {
                    scale = maxHeight * 1.0 / lastHeight;
                    lastHeight = maxHeight;
                    lastWidth = Double.valueOf(Math.ceil(lastWidth * scale)).intValue();
                }
            }
        }
        // The copy is RGB with no alpha channel. A max height or width of zero or less gives a
        // size the BufferedImage constructor rejects with IllegalArgumentException.
        BufferedImage bufImageNew = new BufferedImage(lastWidth, lastHeight, BufferedImage.TYPE_INT_RGB);
        bufImageNew.getGraphics().drawImage(bufImageIn, 0, 0, lastWidth, lastHeight, null);
        try {
            ImageIO.write(bufImageNew, imgPostfix, outputStream);
            // Needed because the wrapper is not closed; without the flush, buffered bytes would
            // never reach the caller's stream.
            outputStream.flush();
        } finally {
            // Closes only the source stream, also when writing fails; outputStream is left open
            // for the caller.
            if (imgInputStream != null) {
                try {
                    imgInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 初始化
     * 
     * @param imageInputStream
     * @param imagePostfix
     * @throws IOException
     */
    void init(InputStream imageInputStream, String imagePostfix) throws IOException {
        // ImageIO.read returns null when no reader recognises the data; then the source is closed
        // and the default image and its extension are used. A source that fails to decode is
        // closed before the exception goes on to the caller's fallback.
        try {
            bufImageIn = ImageIO.read(new BufferedInputStream(imageInputStream));
        } catch (IOException e) {
            imageInputStream.close();
            throw e;
        }
        if (bufImageIn == null) {
            // The default stream itself is null when the default image resource is missing.
            if (imageInputStream != null) {
                imageInputStream.close();
            }
            imgInputStream = new BufferedInputStream(getDefaultImageStream());
            bufImageIn = ImageIO.read(imgInputStream);
            imgPostfix = getDefaultImagePostfix();
        } else {
            imgInputStream = imageInputStream;
            imgPostfix = imagePostfix;
        }
    }

    public static InputStream getDefaultImageStream() throws IOException {
        // getResourceAsStream returns null when the configured resource is not on the class path.
        return org.springframework.util.ClassUtils.getDefaultClassLoader().getResourceAsStream(GlobalConfig.getDefaultThumbnailImagePath());
    }

    public static String getDefaultImagePostfix() {
        // The extension of the configured default image path becomes the format name used to write
        // the default image.
        return StringUtils.getFilenameExtension(GlobalConfig.getDefaultThumbnailImagePath());
    }

    void initDefaultImageStream() throws IOException {
        init(getDefaultImageStream(), getDefaultImagePostfix());
    }

}
