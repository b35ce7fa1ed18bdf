/*
 * Pool of named resource channels grouped by DSP id: each DSP has a queue of idle names, and a
 * shared map records which IVR channel holds each borrowed name. preferedDspID follows the DSP
 * with the most idle channels: adds may raise it at once, and optimize recomputes it, run by
 * KeygoePoolOptimizer when timeToOptimize has passed. Borrowing moves a name from a queue into the
 * using map and brings the next optimize forward; returning reverses this. Queue and map changes
 * in add, borrow and optimize happen under one lock.
 */
package com.dormelio.agent.ivr.dev.keygoe.pool;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ResChannelPool {
	/**
	 * Subclasses may replace this logger, as KeygoeConfResPool does.
	 */
	protected Log log = LogFactory.getLog();
	public final String poolName;
	protected final Lock lock = new ReentrantLock();	
	protected final Map<Integer, Queue<String>> idleResChannels = new ConcurrentHashMap<Integer, Queue<String>>(); // DSP ID=1 --- voxCh=dxxxB1C1
	protected final Map<String, String> usingResChannels = new ConcurrentHashMap<String, String>(); // voxChName=dxxxB1C1  ---  ivrCh(柜口)
	protected final Queue<String> blockedResChannels = new ConcurrentLinkedQueue<String>();
	
	private int preferedDspID = 0;
	public ResChannelPool(String poolName) {
		this.poolName = poolName;
		// Registration lets the optimizer thread poll this pool; starting timeToOptimize at now
		// makes its first pass run optimize.
		KeygoePoolOptimizer.getInst().add(this);
		timeToOptimize = Timetool.nowTime;
	}
	public void clear() {
		lock.lock();
		idleResChannels.clear();;
		usingResChannels.clear();
		blockedResChannels.clear();
		lock.unlock();
		// Brings optimize forward to the next pass, since preferedDspID is not reset here.
		engageOptimize(0);
	}
	protected void addResChannel(String voxChName, int dspID) {
		lock.lock();
		Queue<String> q = idleResChannels.get(dspID);
		if(q == null) {
			q = new ConcurrentLinkedQueue<String>();
			idleResChannels.put(dspID, q);
		}
		// A name already queued for this DSP is ignored, so it appears at most once there.
		if(!q.contains(voxChName)) {
			q.add(voxChName);
			// E.g. DSP 1 preferred with 3 idles; adding a fourth to DSP 2 switches to 2, but a
			// third would not; with no preferred queue the count is 0, so the first add wins.
			if(q.size() > getCurPreferedIdles()) {
				preferedDspID = dspID;
			}
		}
		lock.unlock();
	}
	protected String listResChannels() {
		return "idle res:" + idleResChannels + "; using res:" + usingResChannels;
	}
	
	protected String borrowResChannel(String ivrCh, int dspId) {
		String resCh = null;
		lock.lock();
		try {
			Queue<String> q = idleResChannels.get(dspId);
			if(q == null) {
				// Null also comes back when the queue runs empty or an exception ends the loop.
				return null;
			}
			for(;;) {
				if(q.isEmpty()) break;
				resCh = q.poll();
				if(resCh == null) continue;
				// A name still recorded as in use is dropped from the queue rather than requeued,
				// and the loop tries the next one.
				if(this.usingResChannels.containsKey(resCh)) {
					log.warn("borrowResChannel error：usingResChannels[%s]=%s. ivrCh(%s)借出时通道再次出现，本次将从队列中丢弃。是资源重用错误！", resCh, this.usingResChannels.get(resCh), ivrCh);
					resCh = null;
					continue; // 到for的下一轮
				}
				this.usingResChannels.put(resCh, ivrCh);
				break;
			}
		} catch (Exception ex) {
		} finally {
			lock.unlock();
		}
		// Borrowing shrinks a queue, so preferedDspID is rechecked within 2 seconds.
		engageOptimize(2000);
		return resCh;
	}
	protected void returnResChannel(String voxChName, int dspID) {
		// Ownership is cleared before the name is requeued; addResChannel may then make this DSP
		// preferred.
		usingResChannels.remove(voxChName);
		addResChannel(voxChName, dspID);
	}
	public void logRuntimeInfo() {
		if(SGlobal.daemonEnable) {
			log.debug("idleResChannels:%d, usingResChannels:%s", idleResChannels.size(), usingResChannels.size());
		}
	}
	/**
	 * Reflects the last add or optimize; borrows do not change it.
	 */
	public int getMaxIdleDspID() {
		return this.preferedDspID;
	}
	private int getCurPreferedIdles() {
		Queue<String> q = this.idleResChannels.get(preferedDspID);
		// 0 when the preferred DSP has no queue, including the initial id 0.
		return (q==null) ? 0 : q.size();
	}
	public void optimize() {
		lock.lock();
		int dspId = 0;
		int idles = 0;
		for(Map.Entry<Integer, Queue<String>> e:idleResChannels.entrySet()) {
			// On ties the first entry seen is kept, and iteration order of this map is not fixed;
			// when every queue is empty dspId stays 0.
			if(e.getValue().size() > idles) {	// 必须大于 而不是大于等于
				idles = e.getValue().size();
				dspId = e.getKey();
			}
		}
		preferedDspID = dspId;   // 找有空闲通道的、且空闲数最大的DSP
		lock.unlock();
		if(SGlobal.traceLogEnable) log.debug("resChPool <%s> preferedDspID is optimized to :%d", poolName, preferedDspID);
		// Next routine pass in 60 seconds unless engageOptimize brings it earlier.
		timeToOptimize = Timetool.nowTime + 60000L;
	}
	long timeToOptimize;
	public void engageOptimize(int timeLater_ms) {
		long egageTime = Timetool.nowTime + timeLater_ms;
		// Only moves the time earlier: with now 10000 and timeToOptimize 70000,
		// engageOptimize(2000) gives 12000, and a later engageOptimize(5000) leaves 12000.
		if(timeToOptimize > egageTime)
			timeToOptimize = egageTime;
	}
	/*
	 *  输入参数可以为：1、一个或多个DSP，pool有返回此DSP上空闲通道数量最多的一个返回其ID；0、如果参数中指定的所有DSP都没有空闲通道，返回0。
	 * */
	public int findMostIdleResDSP(Integer... dispIdList) {
		// DSPs with no queue are skipped and ties go to the earlier argument: for ids 1, 2, 3 with
		// 2, 5, 5 idles the result is 2.
		int targetDSP = 0;
		int currentSize = 0;
		Queue<String> q;
		for(Integer dspID:dispIdList) {
			q =  this.idleResChannels.get(dspID);
			if(q != null) {
				if(q.size() > currentSize) {
					targetDSP = dspID;
					currentSize= q.size();
				}
			}
		}
		return targetDSP;
	}
	public int getIdleSize(int dspID) {
		Queue<String> q =  this.idleResChannels.get(dspID);
		// -1 tells a DSP never added apart from one whose queue is empty, which gives 0.
		return (q==null) ? -1 : q.size();
	}
	public String getResDesc(int dspID) {
		// The using count covers all DSPs, not only dspID.
		return String.format("idles:%d,using:%d", getIdleSize(dspID), usingResChannels.size());
	}
}
