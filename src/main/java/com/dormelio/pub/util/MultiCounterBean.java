package com.dormelio.pub.util;

import java.util.Map;
import java.util.TreeMap;

import com.dormelio.tools.log.Log;

/**
 * 一组按名字计数的计数器(如正在执行的各类操作数)，计数有变化时才打印。
 */
public class MultiCounterBean {
	final public String name;
	private final Map<String, Integer> counters = new TreeMap<String, Integer>();
	private boolean changed = false;

	public MultiCounterBean(String name) {
		this.name = name;
	}

	public synchronized void incCntr(String cntrName) {
		add(cntrName, 1);
	}

	public synchronized void decCntr(String cntrName) {
		add(cntrName, -1);
	}

	private void add(String cntrName, int delta) {
		Integer v = counters.get(cntrName);
		counters.put(cntrName, (v == null ? 0 : v) + delta);
		changed = true;
	}

	/** 自上次打印以来有变化时打印全部计数 */
	public synchronized void printInfoAtNecessary(Log log) {
		if (!changed) return;
		changed = false;
		log.info("%s counters: %s", name, counters);
	}
}
