/*
 * With a limit of two, reading a leaves b as the least recently used entry, so adding c evicts b.
 */
package cn.sh.cares.core;

import static org.junit.Assert.*;

import org.junit.Test;

public class LruHashMapTest {

	@Test
	public void dropsLeastRecentlyUsedPastLimit() {
		LruHashMap<String, Integer> map = new LruHashMap<String, Integer>(2);
		map.put("a", 1);
		map.put("b", 2);
		map.get("a");
		map.put("c", 3);
		assertEquals(2, map.size());
		assertFalse(map.containsKey("b"));
		assertTrue(map.containsKey("a") && map.containsKey("c"));
	}
}
