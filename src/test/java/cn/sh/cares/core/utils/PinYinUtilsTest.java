/*
 * Checks PinYinUtils: each Chinese character maps to its readings, other characters pass through
 * unchanged, a character with several readings returns all of them, and blank or null input gives
 * an empty list.
 */
package cn.sh.cares.core.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PinYinUtilsTest {

	@Test
	public void turnsChineseIntoPinyin() {
		assertEquals(Arrays.asList("zhong", "guo", "A", "1"), PinYinUtils.toPinYinOfFirst("中国A1"));
		assertEquals("lv", PinYinUtils.toPinYin('绿')[0]);
		List<String> readings = Arrays.asList(PinYinUtils.toPinYin('长'));
		assertTrue(readings.contains("chang") && readings.contains("zhang"));
		List<String[]> all = PinYinUtils.toPinYin("上海");
		assertEquals(2, all.size());
		assertEquals("shang", all.get(0)[0]);
		assertTrue(PinYinUtils.toPinYin(" ").isEmpty());
		assertTrue(PinYinUtils.toPinYinOfFirst(null).isEmpty());
	}
}
