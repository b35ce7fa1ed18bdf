/*
 * Process-wide singleton that tracks fax channels by name in three collections: an idle queue, a
 * map of fax channels in use to the IVR channel holding each one, and a blocked queue. The blocked
 * queue is only counted and cleared here. Channels move from idle to in use through
 * borrowFaxChannel and back through returnChannel.
 */
package com.dormelio.agent.ivr;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SynwayFaxChannelPool {
	static final Log log = LogFactory.getLog();

	private static final SynwayFaxChannelPool inst = new SynwayFaxChannelPool();

	public static SynwayFaxChannelPool getInst() {
		return inst;
	}

	// 空闲
	private final Queue<String> idleFaxChannels = new ConcurrentLinkedQueue<String>();
	// 占用中。key=faxChannelName, value=ivrChannelName。根据fax插入的ivr通道名查找
	private final Map<String, String> usingFaxChannels = new ConcurrentHashMap<String, String>();
	// 阻塞，未使用。
	private final Queue<String> blockedFaxChannels = new ConcurrentLinkedQueue<String>();

	private SynwayFaxChannelPool() {
		super();
	}

	@Override
	public String toString() {
		return String.format("SynwayFaxChannelPool:idle=%d,using=%d,blocked=%d", this.idleFaxChannels.size(),
				this.usingFaxChannels.size(), this.blockedFaxChannels.size());
	}

	/**
	 * 清空 FaxChannelPool
	 */
	public void clear() {
		this.idleFaxChannels.clear();
		this.usingFaxChannels.clear();
		this.blockedFaxChannels.clear();
	}

	/**
	 * 登记可用FAX通道
	 */
	public synchronized void addFaxChannel(String faxChName) {
		// The synchronized contains check keeps a name from being queued twice, even when a
		// channel is returned twice or re-registered.
		if (!this.idleFaxChannels.contains(faxChName)) {
			this.idleFaxChannels.add(faxChName);
		}
	}

	public String listFaxChannels() {
		StringBuilder sb = new StringBuilder();
		sb.append("idle fax:" + idleFaxChannels);
		sb.append("; using fax:" + usingFaxChannels);
		return sb.toString();
	}

	/**
	 * 使用FAX通道。如果无通道可用，返回null
	 * 
	 * @return FAX通道名
	 */
	public synchronized String borrowFaxChannel(String ivrCh) {
		// Borrowing is FIFO. poll gives null on an empty queue, and then nothing is recorded as in
		// use.
		String faxCh = idleFaxChannels.poll();

		if (faxCh != null)
			usingFaxChannels.put(faxCh, ivrCh);

		return faxCh;
	}

	/**
	 * 归还FAX通道
	 * 
	 * @param faxChName FAX通道名
	 */
	public synchronized void returnChannel(String faxChName) {
		// Removing an unknown name does nothing, so returning a channel that was never borrowed
		// just adds it to the idle queue. A returned channel goes to the tail, so channels take
		// turns.
		usingFaxChannels.remove(faxChName);
		addFaxChannel(faxChName);
	}

	// 打印一些运行期间的统计信息
	public void logRuntimeInfo() {
		if (SGlobal.daemonEnable)
			log.debug("SynwayFaxChannelPool: idleFaxChannels:%d, usingFaxChannels:%s", idleFaxChannels.size(), usingFaxChannels.size());
	}
}
