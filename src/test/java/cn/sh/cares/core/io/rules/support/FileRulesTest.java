/*
 * Checks that DefaultCompositeFilePathRule joins its rules' paths in order. Each piece ends with
 * exactly one slash, null rules are skipped, and an optional comparator reorders the rules. It
 * also checks that the two file-name rules ignore their argument and give distinct names of a
 * fixed shape.
 */
package cn.sh.cares.core.io.rules.support;

import static org.junit.Assert.*;

import cn.sh.cares.core.io.rules.FilePathRule;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.junit.Test;

public class FileRulesTest {

	@Test
	public void compositeJoinsThePiecesInOrderWithOneSlash() {
		FilePathRule up = () -> "up", a = () -> "a/", b = () -> "b";
		assertEquals("", new DefaultCompositeFilePathRule().getFilePath());
		assertEquals("up/a/b/", new DefaultCompositeFilePathRule().addPathRules(new FilePathRule[] { up, null, a }).addPathRule(b).getFilePath());
		Comparator<FilePathRule> reverse = (x, y) -> y.getFilePath().compareTo(x.getFilePath());
		assertEquals("up/b/a/", new DefaultCompositeFilePathRule(reverse).addPathRule(a).addPathRule(up).addPathRule(b).getFilePath());
		// A leading slash is kept; only the trailing slashes are normalized, so "/up" plus "b"
		// gives "/up/b/".
		assertEquals("/up/b/", new DefaultCompositeFilePathRule().addPathRule(() -> "/up").addPathRule(b).getFilePath());
		assertEquals("up/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "/",
				new DefaultCompositeFilePathRule().addPathRule(up).addPathRule(new DateFilePathRule()).getFilePath());
	}

	@Test
	public void nameRulesIgnoreTheUploadNameAndDiffer() {
		String uuid = new UUIDFileNameRule().fileName("x");
		assertTrue(uuid, uuid.matches("F_[0-9a-f-]{36}"));
		assertNotEquals(uuid, new UUIDFileNameRule().fileName("x"));
		String time = new DateTimeFileNameRule().fileName("x");
		// The expected shape is F, then thirteen digits, then twenty letters or digits.
		assertTrue(time, time.matches("F\\d{13}[0-9a-zA-Z]{20}"));
		assertNotEquals(time, new DateTimeFileNameRule().fileName("x"));
	}
}
