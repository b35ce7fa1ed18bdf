/*
 * Hands out USSD ids from 1 to the configured maximum in round-robin order, each held until the
 * caller releases it with removeUssdId. getNextUssdId(maxWaitLen) retries every 100 ms until an id
 * is free or the wait, in seconds, runs out, and returns -1 on timeout or interrupt.
 */
package com.dormelio.agent.wfutil.ussd.sunfly;

import com.dormelio.agent.wfutil.WfUtilCfgBean;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

public class Ussd_IdPool {
	final static Log log = LogFactory.getLog();

	private static Ussd_IdPool inst = null;

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static Ussd_IdPool getInst() {
		if (inst == null){
			inst = new Ussd_IdPool();
		}
		return inst;
	}



	final AtomicInteger idPointer = new AtomicInteger(0);
	final Set<Integer> usingIdPointer = new ConcurrentSkipListSet<Integer>();

	final WfUtilCfgBean cfgBean;

	private Ussd_IdPool() {
		cfgBean = WfUtilCfgBean.getInst();
	}

	public int getNextUssdId(int maxWaitLen) {
		// Example: maxWaitLen 5 sets the deadline 5000 units of Timetool.nowTime ahead, which the
		// timeout log reports as 5s.
		long deadLine = Timetool.nowTime + maxWaitLen*1000;
		while (true){
			int i = getNextUssdId();
			if (i > 0){
				return i;
			}
			if (Timetool.nowTime > deadLine) {
				log.warn("getNextUssdId timeout: %ds. usingIdPointer.size=%d", maxWaitLen, usingIdPointer.size());
				return -1;
			}
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException ex) {
				// Restores the interrupt flag for the caller and gives up with the same -1 as a
				// timeout.
				Thread.currentThread().interrupt();
				return -1;
			}
		}
	}

	/**
	 * Checks at most maxUssdId candidates, starting after the last id issued and wrapping past the
	 * maximum to 1. Example: with maximum 3, pointer 3 and id 1 in use, the scan tries 1, then
	 * returns 2. It is synchronized so two callers cannot take the same id, and it returns -1 when
	 * every id is in use.
	 */
	private synchronized int getNextUssdId() {


		for (int i = 0; i < cfgBean.getMaxUssdId(); i++) {
			int id = idPointer.incrementAndGet();
			if (id > cfgBean.getMaxUssdId()) {
				id = 1;
				idPointer.set(id);
			}

			if (!usingIdPointer.contains(id)) {
				usingIdPointer.add(id);
				return id;
			}
		}
		return -1;
	}

	/**
	 * 需要调用方主动释放该id
	 * @param ussdId
	 */
	public void removeUssdId(int ussdId){
		// Removing an id that is not in use does nothing.
		usingIdPointer.remove(ussdId);
	}

}
