package com.dormelio.agent.cmall.act.regclient;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** Orders pushed by the recharge server as MsgHelper receives them in reads of any size. */
public class MsgHelperTest {

	static byte[] orderPacket(String serial) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(body);
		d.write(new byte[] { 1, 1, 0x11 });
		d.writeInt(7);
		d.writeByte(1);
		for (String s : new String[] { serial, "13800000001", "dx", "1" }) d.writeUTF(s);
		d.writeDouble(50);
		d.writeUTF("C0001");
		d.writeUTF("00ff");
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream p = new DataOutputStream(packet);
		p.writeInt(body.size());
		p.writeByte(1);
		p.write(body.toByteArray());
		return packet.toByteArray();
	}

	@Test
	public void packetSplitAcrossReadsIsJoinedAndARepeatedOrderDropped() throws Exception {
		MsgHelper helper = new MsgHelper(new ConnectHelper("demo_user", "pwd", "127.0.0.1:1"), new byte[] { 1, 1 });
		byte[] a = orderPacket("A001");
		assertEquals(0, helper.actionMsg(Arrays.copyOf(a, 20)).length);
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		rest.write(a, 20, a.length - 20);
		rest.write(MSG.ALIVE_PACK);
		rest.write(a);
		rest.write(orderPacket("B002"));
		MSG[] msgs = helper.actionMsg(rest.toByteArray());
		assertEquals(3, msgs.length);
		assertEquals("A001", ((MSGVO) msgs[0].msgObj).getOrderSerial());
		assertEquals(0, msgs[1].funcid);
		assertEquals("B002", ((MSGVO) msgs[2].msgObj).getOrderSerial());
		assertEquals(1, msgs[2].failID);
	}
}
