package com.dormelio.guix.console.ivr.softtel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.api.I_SoftTelStateListner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The listeners that a caller of the soft phone registers each hear every call state change; answering in the SIP
 * tool mode before a phone is linked fails with its reason.
 */
public class BcaSoftTelToolTest {

	@Test
	public void everyRegisteredListenerHearsTheCallState() {
		BcaSoftTelTool tool = new BcaSoftTelTool(null, BcaSoftTelTool.BridgeType.BridgeLogic);
		List<String> heard = new ArrayList<String>();
		tool.addSoftTelInfoResponser(listener("a", heard));
		tool.addSoftTelInfoResponser(listener("b", heard));
		tool.onCallStateChanged("Talking");
		assertEquals(2, heard.size());
		assertTrue(heard.contains("a:Talking") && heard.contains("b:Talking"));
	}

	@Test
	public void answeringInSipToolModeBeforeAPhoneIsLinkedFailsWithItsReason() {
		BcaSoftTelTool tool = new BcaSoftTelTool(null, BcaSoftTelTool.BridgeType.BridgeLogic);
		tool.initSoftTel_bySipPhone("//127.0.0.1:1099", "127.0.0.1", 0);
		assertFalse(tool.agentAnswer());
		assertEquals("bcaSipPhone null", tool.getLastInfo());
	}

	private static I_SoftTelStateListner listener(final String name, final List<String> heard) {
		return new I_SoftTelStateListner() {
			public void ring(long callSerial, String callerId, String calledId, String channel) {}
			public void stopRing() {}
			public void showAcdState(String status) {}
			public void showCallState(String status) {
				heard.add(name + ":" + status);
			}
			public void showAcdQueueSizes(String groupState) {}
			public void showPostProces(int second) {}
		};
	}
}
