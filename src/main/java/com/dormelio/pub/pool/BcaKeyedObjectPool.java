package com.dormelio.pub.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * 按键分组的对象池（commons-pool）。每个键另有一份私有属性表，供该键的对象工厂读取连接参数等。
 */
public class BcaKeyedObjectPool extends GenericKeyedObjectPool<Object, Object> {

	private final Map<Object, Map<String, Object>> privateProperties = new ConcurrentHashMap<Object, Map<String, Object>>();

	/** 键的私有属性表，首次取时创建 */
	public Map<String, Object> getPrivateProperties(Object key) {
		return privateProperties.computeIfAbsent(key, k -> new ConcurrentHashMap<String, Object>());
	}
}
