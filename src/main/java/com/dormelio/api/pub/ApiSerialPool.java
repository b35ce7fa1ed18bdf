package com.dormelio.api.pub;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 远程接口调用流水号：每次调用取一个本进程内递增的流水号，用于日志中对应调用和返回。
 */
public class ApiSerialPool {
	private static final ApiSerialPool inst = new ApiSerialPool();

	private final AtomicLong transientSerial = new AtomicLong();

	public static ApiSerialPool getInst() {
		return inst;
	}

	/** 取下一个流水号（不持久保存，进程重启后从 1 开始） */
	public long getTransientApiSerial() {
		return transientSerial.incrementAndGet();
	}
}
