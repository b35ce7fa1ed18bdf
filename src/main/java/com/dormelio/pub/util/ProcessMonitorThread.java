package com.dormelio.pub.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 等待一个进程结束，结束后把finishedFlag置为true。
 */
public class ProcessMonitorThread extends Thread {
	final Process process;
	final AtomicBoolean finishedFlag;

	public ProcessMonitorThread(Process process, AtomicBoolean finishedFlag) {
		super("ProcessMonitor");
		setDaemon(true);
		this.process = process;
		this.finishedFlag = finishedFlag;
	}

	@Override
	public void run() {
		try {
			process.waitFor();
		} catch (InterruptedException ex) {
			return;
		}
		finishedFlag.set(true);
	}
}
