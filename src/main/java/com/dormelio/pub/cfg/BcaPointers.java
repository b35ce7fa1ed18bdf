package com.dormelio.pub.cfg;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 进程内按名字共享的计数指针（如 "ftp" 连接次数）。
 */
public class BcaPointers {
	private static final BcaPointers inst = new BcaPointers();
	private final ConcurrentMap<String, AtomicLong> longPointers = new ConcurrentHashMap<String, AtomicLong>();

	public static BcaPointers getInst() {
		return inst;
	}

	/** 不存在时 createIfAbsent 为 true 则建一个(初值0)，否则返回 null */
	public AtomicLong getLongPointer(String name, boolean createIfAbsent) {
		return createIfAbsent ? longPointers.computeIfAbsent(name, k -> new AtomicLong()) : longPointers.get(name);
	}
}
