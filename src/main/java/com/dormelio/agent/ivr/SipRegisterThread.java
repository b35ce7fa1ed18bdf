/*
 * Keeps the SIP devices handed to it, keyed by device name, and runs while the application is
 * running. It registers itself as a working thread and then wakes every two minutes to walk the
 * stored devices.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.ivr.dev.AbstractIvrDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * SIP登记线程，登记需要检查的SIP通道。
 */
public class SipRegisterThread extends Thread {

	final IvrWorkSpace ws;

	// key=ChannelName
	final Map<String, AbstractIvrDevice> sipChannels = new ConcurrentHashMap<String, AbstractIvrDevice>();

	SipRegisterThread(IvrWorkSpace ws) {
		super("SipRegisterThread");
		this.ws = ws;
	}

	public void putSipRequest(AbstractIvrDevice ch) {
		// A second device with the same name replaces the first one.
		this.sipChannels.put(ch.getName(), ch);
	}

	@Override
	public void run() {
		ws.appx.regWorkingThread("SipRegisterThread", this);

		while (ws.appx.isRunning()) {
			try {
				// An interrupt only cuts the sleep short, and the loop then checks isRunning
				// again.
				Thread.sleep(2 * 60 * 1000); // 2分钟
			} catch (InterruptedException e) {
			}

			for (AbstractIvrDevice dev : sipChannels.values()) {
				// 暂不处理
			}// end for
		}// end while
	}
}// class SipRegisterThread extends Thread
