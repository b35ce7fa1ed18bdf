package com.dormelio.pub.collections;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.pub.pif.I_DupKeyMap;

/**
 * 2个单键Map的组合Map。两个Map的类型由构造参数指定（如 ConcurrentHashMap、TreeMap），可随RMI传递。
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DupKeyMap<K1, K2, V extends I_DupKey<K1, K2>> implements I_DupKeyMap<K1, K2, V>, Serializable {
	private static final long serialVersionUID = 1L;

	final String mapName;
	private final Map<K1, V> mapByK1;
	private final Map<K2, V> mapByK2;

	public DupKeyMap(Class<? extends Map> mapClass) throws Exception {
		this("", mapClass);
	}

	public DupKeyMap(String mapName, Class<? extends Map> mapClass) throws Exception {
		this.mapName = mapName;
		this.mapByK1 = mapClass.getDeclaredConstructor().newInstance();
		this.mapByK2 = mapClass.getDeclaredConstructor().newInstance();
	}

	/** capacity 为每个Map的初始容量 */
	public DupKeyMap(Class<? extends Map> mapClass, int capacity) throws Exception {
		this.mapName = "";
		this.mapByK1 = mapClass.getConstructor(int.class).newInstance(capacity);
		this.mapByK2 = mapClass.getConstructor(int.class).newInstance(capacity);
	}

	@Override
	public synchronized void put(V v) {
		V old = mapByK1.put(v.getK1(), v);
		if (old != null) {
			mapByK2.remove(old.getK2(), old);
		}
		mapByK2.put(v.getK2(), v);
	}

	@Override
	public synchronized void putAll(I_DupKeyMap<K1, K2, V> m) {
		for (V v : m.values()) {
			put(v);
		}
	}

	@Override
	public synchronized void remove(V v) {
		mapByK1.remove(v.getK1(), v);
		mapByK2.remove(v.getK2(), v);
	}

	@Override
	public synchronized V removeByK1(K1 k1) {
		V v = mapByK1.remove(k1);
		if (v != null) {
			mapByK2.remove(v.getK2(), v);
		}
		return v;
	}

	@Override
	public synchronized V removeByK2(K2 k2) {
		V v = mapByK2.remove(k2);
		if (v != null) {
			mapByK1.remove(v.getK1(), v);
		}
		return v;
	}

	@Override
	public V getByK1(K1 k1) {
		return mapByK1.get(k1);
	}

	@Override
	public V getByK2(K2 k2) {
		return mapByK2.get(k2);
	}

	@Override
	public boolean containsK1(K1 k1) {
		return mapByK1.containsKey(k1);
	}

	@Override
	public boolean containsK2(K2 k2) {
		return mapByK2.containsKey(k2);
	}

	@Override
	public Map<K1, V> getMapByK1() {
		return mapByK1;
	}

	@Override
	public Map<K2, V> getMapByK2() {
		return mapByK2;
	}

	@Override
	public Collection<V> values() {
		return mapByK1.values();
	}

	@Override
	public int size() {
		return mapByK1.size();
	}

	@Override
	public synchronized void clear() {
		mapByK1.clear();
		mapByK2.clear();
	}

	@Override
	public String toString() {
		return String.format("DupKeyMap<%s>%s", mapName, mapByK1.values());
	}
}
