package com.dormelio.pub.pif;

import java.util.Collection;
import java.util.Map;

/**
 * 双键Map：两个单键Map的组合，值可按 K1 或 K2 存取。
 */
public interface I_DupKeyMap<K1, K2, V extends I_DupKey<K1, K2>> {

	/** 按值的两个键同时放入 */
	void put(V v);

	void putAll(I_DupKeyMap<K1, K2, V> m);

	/** 只移除仍指向此值的键 */
	void remove(V v);

	V removeByK1(K1 k1);

	V removeByK2(K2 k2);

	V getByK1(K1 k1);

	V getByK2(K2 k2);

	boolean containsK1(K1 k1);

	boolean containsK2(K2 k2);

	/** 按K1索引的Map本身（非副本） */
	Map<K1, V> getMapByK1();

	/** 按K2索引的Map本身（非副本） */
	Map<K2, V> getMapByK2();

	Collection<V> values();

	int size();

	void clear();
}
