/*
 * Insertion-ordered map (accessOrder is false) that drops its eldest entry once a put brings the
 * size up to mMaxCapacity.
 */
package com.qihoo.miop;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageCache<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private static final float DEFAULT_LOAD_FACTOR = 0.75f;
	private static final int DEFAULT_INIT_CAPACITY = 10;
	private int mMaxCapacity;

	/**
	 * 按插入顺序缓存最近收到的消息，超出容量时移除最早的条目，初始化默认参数0.75<br>
	 * 当mMaxCapacity=0,缓存关闭
	 * 
	 * @param maxCapacity
	 */
	public MessageCache(int maxCapacity) {
		super(DEFAULT_INIT_CAPACITY, DEFAULT_LOAD_FACTOR, false);
		this.mMaxCapacity = maxCapacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// The map runs this check after the new entry is inserted. With mMaxCapacity 3, the third
		// put makes size 3, the eldest is removed, and 2 entries remain. With 0 or 1, every put is
		// removed at once.
		return size() >= mMaxCapacity;
	}
}
