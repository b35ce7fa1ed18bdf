/*
 * Starts CSTA signalling for one channel group. It loads AvayaBoard and points OrigCallInfoProxy
 * at the main IVR URL. Then each channel of the group gets a fresh AvayaCstaChannel wrapped in a
 * channel proxy, and the proxy is installed as that channel's signalling delegate. stopDelegate
 * does nothing.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.rt.AbstractSignallingDelegate;
import com.dormelio.agent.ivr.rt.IvrChannelRt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AvayaSignallingDelegater_4_LineSideE1 extends AbstractSignallingDelegate {
	final Map<String,AvayaCstaChannel> chID_illegal_channel_map = new ConcurrentHashMap<String,AvayaCstaChannel>();
	@Override
	protected synchronized boolean startDelegate() {
		AvayaBoard inst = AvayaBoard.getInst();
		if (inst == null) {
			inst = new AvayaBoard();
		}
		inst.load();

		OrigCallInfoProxy.getInst().locateCstaIvr(delegateReg.getMainIvrUrl());

		// Only channels whose group id equals this group's id are bound. The monitor is restarted
		// before the proxy is installed, so each start gives the channel a new CSTA session.
		for (IvrChannelRt chrt : grpRt.getChannels().values()) {
			if (chrt.getPojo().getIvrChGrpId() == grpRt.getPojo()
					.getIvrChGrpId()) {
				// 本次启动重新生成, 新的对像, 新的会话.

				AvayaCstaChannel cstaChannel = new AvayaCstaChannel();
				cstaChannel.setCh(chrt.getChRuntime());

				cstaChannel.restartMonitor();

				AvayaSignallingDelegater_ChannelProxy delegator = new AvayaSignallingDelegater_ChannelProxy(
						cstaChannel, chrt.getChRuntime().getChDevice(), this);
				chrt.getChRuntime().setSignallingDelegate(this, delegator);
				log.info(
						"ch<%s> setSignallingDelegate to AvayaCstaChannel:%x",
						new Object[] { chrt.getChannelName(),
								cstaChannel.hashCode() });

			}
		}

		return true;

	}

	@Override
	protected void stopDelegate() {
	}
	

}
