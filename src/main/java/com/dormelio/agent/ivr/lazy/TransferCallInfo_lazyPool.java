/*
 * Keeps CallerOrigMap beans for a fixed span after registration so that a later lookup by
 * extension phone can recover the original caller. Each bean is held in two maps guarded by one
 * lock: a hash map by extension for lookups, and a tree map keyed by its deadline for expiry. The
 * class is a singleton Thread; once started, its run loop wakes every 500 ms while the IVR app
 * reports running, and evicts every bean whose deadline Timetool.nowTime has passed.
 */
package com.dormelio.agent.ivr.lazy;

import com.dormelio.agent.ivr.IVR;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransferCallInfo_lazyPool extends Thread {
	static Log log = LogFactory.getLog();

	private TransferCallInfo_lazyPool() {
	};

	private final static TransferCallInfo_lazyPool inst = new TransferCallInfo_lazyPool();

	public static TransferCallInfo_lazyPool getInst() {
		return inst;
	}

	final Map<String, CallerOrigMap> mapByExtPhone = new HashMap<String, CallerOrigMap>();
	/**
	 * Keys are unique deadlines, so firstKey is always the next bean due to expire.
	 */
	final TreeMap<Long, CallerOrigMap> mapByDestroyTime = new TreeMap<Long, CallerOrigMap>();
	final Lock lock = new ReentrantLock();

	public void regTransferCallInfo(CallerOrigMap b) {
		lock.lock();
		// Registering the same extension again replaces the lookup entry, but the older bean stays
		// in the deadline map until it expires on its own.
		mapByExtPhone.put(b.getExtPhone(), b);

		// destroy times are map keys, so shift until the key is unique
		long deadLine = Timetool.nowTime + 120000;
		while (mapByDestroyTime.containsKey(deadLine))
			deadLine++;
		b.setDestroyTime(deadLine);
		mapByDestroyTime.put(deadLine, b);
		lock.unlock();
		log.debug("regTransferCallInfo:%s at:%s", b, Toolfunc.getCallStack());
	}

	public CallerOrigMap findTransferCallInfoBean(String extPhone) {
		lock.lock();
		try {
			return mapByExtPhone.get(extPhone);
		} finally {
			lock.unlock();
		}
	}

	public void run() {
		IVR app = IVR.getApp();
		while (app.isRunning()) {
			try {
				Thread.sleep(500);
				// An interrupt only cuts the sleep short; the loop goes on checking isRunning and
				// sweeping.
				clearRegOvertime();
			} catch (InterruptedException ex) {
			}
		}
	}

	private void clearRegOvertime() {
		lock.lock();
		try {
			Long fkey;
			while (true) {
				if (mapByDestroyTime.isEmpty())
					break;
				fkey = mapByDestroyTime.firstKey();
				// Stops at the first deadline not yet passed; every later key is larger, so
				// nothing after it is due. A key equal to nowTime is kept for one more sweep.
				if (Timetool.nowTime <= fkey)
					break;
				CallerOrigMap bean = mapByDestroyTime.remove(fkey);
				if (bean != null) {
					// The identity check stops an expiring older bean from removing a newer
					// registration for the same extension, which would otherwise vanish early.
					if (mapByExtPhone.get(bean.getExtPhone()) == bean)
						mapByExtPhone.remove(bean.getExtPhone());
					log.debug("clearRegOvertime:%s. new poolsize=%d,%d", bean, mapByExtPhone.size(), mapByDestroyTime.size());
				}

			}
		} catch (Exception ex) {
		} finally {
			lock.unlock();
		}
	}
}
