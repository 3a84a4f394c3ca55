/*
 * Checks the static GlobalConfig values read from the test classpath. It then rewrites the root
 * GlobalConfig.properties, reloads it and asserts the new and derived values, and finally restores
 * the original bytes and reloads again. The second test drives PropertiesReader over an in-memory
 * Properties object, covering ${...} expansion, typed getters with defaults, comma-separated
 * arrays and sets, and an unclosed placeholder.
 */
package cn.sh.cares.core.config;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class GlobalConfigTest {

	@Test
	public void readsSettingsAndReloadsTheRootFile() throws Exception {
		assertEquals(20, GlobalConfig.getDefaultPageSize());
		assertTrue(Arrays.equals(new int[] { 10, 20, 50, 100 }, GlobalConfig.getPageSizeArray()));
		assertTrue(GlobalConfig.getTrueSet().contains("true") && GlobalConfig.getFalseSet().contains("false"));
		assertEquals("yyyy-MM-dd HH:mm:ss", GlobalConfig.getDefaultDateTimeFormat());
		assertTrue(GlobalConfig.getResourceNames().startsWith("framework_resources.FrameworkMessages.properties"));
		assertEquals("cn.sh.cares.web.pagination.ScrollWebPagination", GlobalConfig.getPaginationClassname());
		assertEquals(System.getProperty("user.dir"), GlobalConfig.getDefaultUploadFileSavePath());
		assertEquals("", GlobalConfig.getPropertyValue("no.such.key"));

		// The file is found through the classpath root, so the test writes into the compiled test
		// resources; its bytes are kept so they can be restored later.
		File rootFile = new File(new File(GlobalConfigTest.class.getResource("/").toURI()), "GlobalConfig.properties");
		byte[] testRoot = Files.readAllBytes(rootFile.toPath());
		Properties root = new Properties();
		root.setProperty("cn.sh.cares.common.pagination.default_pagesize", "35");
		root.setProperty("test.base", "/data");
		// The placeholder points at test.base in the same file, so after reload the path is
		// expected to be /data/uploads.
		root.setProperty("cn.sh.cares.common.defalult_upload_files_save_path", "${test.base}/uploads");
		FileOutputStream out = new FileOutputStream(rootFile);
		try {
			root.store(out, null);
		} finally {
			out.close();
		}
		try {
			GlobalConfig.reload();
			assertEquals(35, GlobalConfig.getDefaultPageSize());
			assertEquals("/data/uploads", GlobalConfig.getDefaultUploadFileSavePath());
			// The rewritten file sets no page range, yet 15 is expected, so this value does not
			// come from the file.
			assertEquals(15, GlobalConfig.getDefaultPageRange());
		} finally {
			Files.write(rootFile.toPath(), testRoot);
			GlobalConfig.reload();
		}
		assertEquals(20, GlobalConfig.getDefaultPageSize());
		// After the restore, a key that only the temporary file had gives an empty string rather
		// than null, so reload drops old keys.
		assertEquals("", GlobalConfig.getPropertyValue("test.base"));
	}

	@Test
	public void propertiesReaderGivesTypedValuesWithPlaceholders() {
		Properties p = new Properties();
		p.setProperty("host", "db1");
		p.setProperty("port", "1521");
		// db is set after url and still resolves, so placeholders are expanded when read, whatever
		// order the keys were set in.
		p.setProperty("url", "jdbc:oracle:thin:@${host}:${port}/${db}");
		p.setProperty("db", "orcl");
		p.setProperty("sizes", "5, 10,15");
		p.setProperty("flag", " TRUE ");
		p.setProperty("bad", "12a");
		p.setProperty("open", "${host");
		PropertiesReader reader = new PropertiesReader(p);
		assertEquals("jdbc:oracle:thin:@db1:1521/orcl", reader.getStringValue("url", null));
		assertEquals(1521, reader.getIntValue("port"));
		assertEquals(1521L, reader.getLongValue("port", 0));
		assertEquals(7, reader.getIntValue("bad", 7));
		assertEquals(7, reader.getIntValue("missing", 7));
		assertTrue(Arrays.equals(new int[] { 5, 10, 15 }, reader.getIntArrayValue("sizes")));
		assertEquals(3, reader.getStringSetValue("sizes").size());
		assertEquals(0, reader.getStringArrayValue("missing").length);
		assertTrue(reader.getBooleanValue("flag"));
		assertFalse(reader.getBooleanValue("missing"));
		assertEquals("db1:x", reader.getPropertyValue("missing", "${host}:x"));
		try {
			reader.getPropertyValue("open");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("", new PropertiesReader(null).getPropertyValue("host"));
	}
}
