package com.dormelio.kernel.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进程内按名字的流水号（如录音任务号 "rec"），从 1 开始，不持久保存。
 */
public class BcaLocalSerialPool {
	private static final ConcurrentMap<String, AtomicInteger> serials = new ConcurrentHashMap<String, AtomicInteger>();

	public static int getNextSerial(String name) {
		return serials.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
	}
}
