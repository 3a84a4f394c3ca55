/*
 * Exercises the static helpers that create files under a composite path rule and turn upload DTOs
 * into file items. The target/web/gen rule is shared by every test. fileItems drops null entries
 * and uploads whose file does not exist. It copies each kept file to the rule's folder under a
 * name built by the name rule, and fills the item from the DTO.
 */
package cn.sh.cares.web.upload;

import static org.junit.Assert.*;

import cn.sh.cares.core.io.rules.CompositeFilePathRule;
import cn.sh.cares.core.io.rules.support.DefaultCompositeFilePathRule;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Upload folder is the working directory (GlobalConfig default); files go under target/web. */
public class FileUploaderTest {

	/**
	 * Resolves relative to the working directory, so the generated files end up under
	 * target/web/gen.
	 */
	private static final CompositeFilePathRule DIR = new DefaultCompositeFilePathRule().addPathRule(() -> "target/web/gen");

	@Test
	public void generateAddsThePostfixWithOrWithoutDot() throws Exception {
		assertEquals("a.png", FileUploader.generate(DIR, "a", ".png").getName());
		// A postfix with or without its leading dot gives the same ".png" name, and a null postfix
		// gives no extension.
		assertEquals("b.png", FileUploader.generate(DIR, "b", "png").getName());
		assertEquals("c", FileUploader.generate(DIR, "c", null).getName());
		// The three-argument generate creates the file and its folder on disk.
		assertTrue(new File("target/web/gen/a.png").isFile());
	}

	@Test(expected = FileNotFoundException.class)
	public void generateWithoutAutoCreateNeedsTheDirectory() throws Exception {
		// With false as the last argument and a folder that does not exist, generate throws
		// FileNotFoundException.
		FileUploader.generate(new DefaultCompositeFilePathRule().addPathRule(() -> "target/web/none"), "x", "txt", false);
	}

	@Test
	public void invalidUploadsAreSkippedAndTheNameRuleGetsTheNameWithoutExtension() throws Exception {
		File tmp = File.createTempFile("web", ".tmp");
		tmp.deleteOnExit();
		// Five bytes of content, checked below as the item size.
		Files.write(tmp.toPath(), "hello".getBytes());
		UploadFileDto ok = dto(tmp, "notes.v2.txt"), missing = dto(new File("target/web/missing"), "m.txt");
		// The null entry and the DTO pointing at a missing file are skipped, leaving one item. The
		// name rule is given "notes.v2", cut at the last dot only, and ".txt" is added back to
		// give "N-notes.v2.txt".
		FileItem[] items = FileUploader.fileItems(DIR, n -> "N-" + n, Arrays.asList(null, missing, ok));
		assertEquals(1, items.length);
		FileItem item = items[0];
		// The relative path is the rule's folder joined with the save name.
		assertEquals("target/web/gen/N-notes.v2.txt", item.getRelativePath());
		assertEquals("N-notes.v2.txt", item.getSaveName());
		assertEquals(new File("target/web/gen/N-notes.v2.txt").getAbsolutePath(), new File(item.getAbsolutePath()).getAbsolutePath());
		assertEquals("hello", new String(Files.readAllBytes(new File(item.getAbsolutePath()).toPath())));
		assertEquals(5, item.getSize());
		// The original name, content type and description come unchanged from the DTO.
		assertEquals("notes.v2.txt", item.getOriginalName());
		assertEquals("text/plain", item.getContentType());
		assertEquals("d", item.getDescription());
		// The single-DTO helper returns null for an upload whose file is missing.
		assertNull(FileUploader.fileItem(DIR, n -> n, missing));
	}

	private static UploadFileDto dto(File file, String name) {
		UploadFileDto dto = new UploadFileDto();
		dto.setFile(file);
		dto.setFileFileName(name);
		dto.setFileContentType("text/plain");
		dto.setDescription("d");
		return dto;
	}
}
