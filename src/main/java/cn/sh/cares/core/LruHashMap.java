/*
 * A map with a fixed size limit that drops the least recently accessed entry once an insertion
 * pushes it past maxCapacity. It relies on LinkedHashMap's access ordering together with its
 * removeEldestEntry hook.
 */
package cn.sh.cares.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least Recently Used的基于{@link LinkedHashMap}的LRU数据结构
 */
public class LruHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1265372924642231936L;
	private final int maxCapacity;
	private static final float DEFAULT_LOAD_FACTOR = 0.75f;

	public LruHashMap(int maxCapacity, float loadFactor) {
		// Passing true selects access order, so each get moves the entry to the tail and the head
		// holds the least recently used entry.
		super(maxCapacity, loadFactor, true);
		this.maxCapacity = maxCapacity;
	}

	public LruHashMap(int maxCapacity) {
		this(maxCapacity, DEFAULT_LOAD_FACTOR);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// With maxCapacity 2, a third put brings size() to 3, which is greater than 2, so the head
		// entry is evicted.
		return size() > maxCapacity;
	}
}
