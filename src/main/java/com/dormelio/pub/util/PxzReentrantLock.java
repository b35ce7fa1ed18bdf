package com.dormelio.pub.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 带名字的ReentrantLock：SGlobal.lockLogEnable 打开时记录每次加锁、解锁及调用位置；
 * tryLockX 等待过久时记录锁名和持有线程后继续等待。
 */
public class PxzReentrantLock extends ReentrantLock {
	private static final long serialVersionUID = 1L;
	static Log log = LogFactory.getLog();
	/** tryLockX 记录告警前等待的毫秒数 */
	static final long WARN_WAIT_MS = 5000;

	final public String lockName;

	public PxzReentrantLock(String lockName) {
		this.lockName = lockName;
	}

	@Override
	public void lock() {
		super.lock();
		if (SGlobal.lockLogEnable) {
			log.debug("%s.lock(hold=%d) at %s", lockName, getHoldCount(), Toolfunc.getCallStack());
		}
	}

	@Override
	public void unlock() {
		if (SGlobal.lockLogEnable) {
			log.debug("%s.unlock(hold=%d) at %s", lockName, getHoldCount(), Toolfunc.getCallStack());
		}
		super.unlock();
	}

	/** 与lock相同，返回时一定已持有锁；WARN_WAIT_MS内未得到时记录告警 */
	public void tryLockX() {
		try {
			if (tryLock(WARN_WAIT_MS, TimeUnit.MILLISECONDS)) {
				return;
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		log.warn("%s: not locked in %d ms, held by %s, at %s", lockName, WARN_WAIT_MS, getOwner(), Toolfunc.getCallStack());
		lock();
	}
}
