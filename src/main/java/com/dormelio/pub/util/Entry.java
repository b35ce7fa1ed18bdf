package com.dormelio.pub.util;

/**
 * 键值对。
 */
public class Entry<K, V> {
	private final K k;
	private final V v;

	public Entry(K k, V v) {
		this.k = k;
		this.v = v;
	}

	public K getK() {
		return k;
	}

	public V getV() {
		return v;
	}
}
