package com.dormelio.agent.ivr;

import static com.dormelio.agent.ivr.IvrAgentTest.api;
import static com.dormelio.agent.ivr.IvrAgentTest.line;
import static com.dormelio.agent.ivr.IvrAgentTest.startFlow;
import static com.dormelio.agent.ivr.IvrAgentTest.waitFlow;
import static com.dormelio.agent.ivr.IvrAgentTest.waitLine;
import static com.dormelio.agent.ivr.IvrAgentTest.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Conferences, multi-party talk, an agent's dial listener with the trunk call it leads to, and the channel util flow
 * that IvrClientApi.playVoice / recordVoice start: IvrAgentTest's programs and channels, with a call route (prefix 9,
 * one digit cut) saved on CMS before the IVR agent is started again to load it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IvrConfTrunkTest {
	static final Ret ret = new Ret();

	@BeforeClass
	public static void startWithARoute() throws Exception {
		IvrAgentTest.startEngineCmsAndIvr();
		Files.write(new File(work, "ivrres/voice/chinese/dialtone.wav").toPath(), new byte[160000]);
		PersistClientApi ps = new PersistClientApi();
		assertTrue(ps.connectServer().isRetSuccess());
		int h = ps.getHandle("bcacc", ret);
		for (Object po : new Object[] {new CmsRoute(1, 0, 0, "out", "trunk", 0, false, "", "", "", new byte[0], new byte[0]),
				new CmsRouteSelect(1, 1, 0, "9", 1, "", "")}) {
			ps.checkPoClassLoaded(h, po.getClass().getName(), ret);
			ps.updatePo(h, PoUpdateAction.Save, po, ret);
			assertTrue(ret.toString(), ret.isRetSuccess());
		}
		ps.freeHandle(h, ret);
		assertTrue(IvrAgentTest.cmsApi.reloadAllOnRemote().isRetSuccess());
		Programs.stop(IvrAgentTest.ivr);
		IvrAgentTest.ivr = Programs.start(work, "ivr", "com.dormelio.agent.ivr.IVR");
		Programs.waitOutput(work, "ivr", "ivr regProcess: Ret(0)", 60);
		assertTrue(api.reconnectServer().isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		IvrAgentTest.stopAll();
	}

	@Test
	public void a_conferenceIsCreatedJoinedSpokenInLeftAndFreed() throws Exception {
		Programs.Result r = Programs.run(work, "conf", 60, IvrAgentTest.RUNFLOW, new File("flows/ivr-conf.xml").getAbsolutePath(),
				"ownerChannel=T1", "member=A1");
		for (String act : new String[] {"Join", "Privilege", "Quit", "Free"})
			assertTrue(r.output, r.output.contains("ConfAct_" + act + "_Impl on ivr): runRet=success"));
		int id = Integer.parseInt(r.output.replaceAll("(?s).*updated: conferenceId=(\\d+).*", "$1"));
		assertTrue(id > 0);
		// 会议结束后不能再改成员的权限
		Ret x = api.setConfMemberSpeakable(id, "A1", true);
		assertTrue(x.toString(), !x.isRetSuccess() && x.toString().contains("not found"));
	}

	@Test
	public void b_multiTalkHoldsOneLineAndRedialsTheDroppedOne() throws Exception {
		String flow = new File("flows/ivr-multitalk.xml").getAbsolutePath();
		Process p = startFlow("multi", flow, "channel=T1", "autoConnectEnable=true", "maxTalkLen=10");
		try {
			waitLine("T1", "call=Alerting callTo=13900000001");
			assertEquals("ok", line("answer T1"));
			waitLine("T1", "call=Alerting callTo=13900000002 dtmfSent= held=true");
			assertEquals("ok", line("answer T1"));
			assertEquals("ok", line("hangup T1"));
			waitLine("T1", "call=Alerting callTo=13900000001");
			assertEquals("ok", line("answer T1"));
			waitFlow("multi", "TwActMultiTalk on ivr): runRet=timeout");
		} finally {
			Programs.stop(p);
		}
		// 不自动重连：对方挂机即结束
		p = startFlow("multi2", flow, "channel=T1");
		try {
			waitLine("T1", "call=Alerting");
			assertEquals("ok", line("answer T1"));
			waitFlow("multi2", "TwActWaitAnswer on ivr): runRet=remote-answered");
			assertEquals("ok", line("hangup T1"));
			waitFlow("multi2", "TwActMultiTalk on ivr): runRet=remote-hangup");
		} finally {
			Programs.stop(p);
		}
	}

	@Test
	public void c_agentDialsARoutePrefixAndIsPutThroughOnATrunk() throws Exception {
		String flow = new File("flows/ivr-trunk.xml").getAbsolutePath();
		Process p = startFlow("trunk", flow, "agent.channel=A0", "trunk.channel=T1");
		try {
			Thread.sleep(1500);
			assertEquals("ok", line("answer A0"));
			waitLine("A0", "played=" + work + "/ivrres/voice/chinese/dialtone.wav");
			assertEquals("ok", line("dtmf A0 9"));
			waitFlow("trunk", "IvrAct_DialListener_Impl on ivr): runRet=success");
			assertEquals("ok", line("dtmf A0 139"));
			waitLine("T1", "call=Alerting callTo=139 ");
			assertEquals("ok", line("dtmf A0 00000001"));
			waitLine("T1", "callTo=13900000001 ");
			assertEquals("ok", line("answer T1"));
			waitLine("T1", "connected=A0");
			assertEquals("ok", line("hangup T1"));
			String out = waitFlow("trunk", "node hangupAgent");
			assertTrue(out, out.contains("calledRange=2") && out.contains("locatedRouteName=out"));
			assertTrue(out, out.contains("TransCall_Impl on ivr): runRet=success") && out.contains("calledNum=13900000001"));
		} finally {
			Programs.stop(p);
			line("hangup A0");
		}
		// 没有号首为 8 的路由：内部号码，不呼出
		p = startFlow("internal", flow, "agent.channel=A1", "trunk.channel=T1");
		try {
			Thread.sleep(1500);
			assertEquals("ok", line("answer A1"));
			waitLine("A1", "dialtone.wav");
			assertEquals("ok", line("dtmf A1 8"));
			String out = waitFlow("internal", "node hangupAgent");
			assertTrue(out, out.contains("calledRange=1") && !out.contains("TransCall_Impl"));
		} finally {
			Programs.stop(p);
			line("hangup A1");
		}
	}

	@Test
	public void c_theEndKeyDialledAfterTheTrunkCallStartedIsNotSent() throws Exception {
		Process p = startFlow("endkey", new File("flows/ivr-trunk.xml").getAbsolutePath(), "agent.channel=A0", "trunk.channel=T1");
		try {
			Thread.sleep(1500);
			assertEquals("ok", line("answer A0"));
			waitLine("A0", "dialtone.wav");
			assertEquals("ok", line("dtmf A0 9"));
			waitFlow("endkey", "IvrAct_DialListener_Impl on ivr): runRet=success");
			assertEquals("ok", line("dtmf A0 139"));
			waitLine("T1", "call=Alerting callTo=139 ");
			assertEquals("ok", line("dtmf A0 00000001#"));
			waitLine("T1", "callTo=13900000001 ");
			assertEquals("ok", line("busy T1"));
			waitFlow("endkey", "node hangupAgent");
		} finally {
			Programs.stop(p);
			line("hangup A0");
		}
	}

	@Test
	public void d_voiceIsPlayedAndRecordedOnAChannelThroughTheUtilFlow() throws Exception {
		assertTrue(api.playVoice("T0", "welcome.wav").isRetSuccess());
		waitLine("T0", "played=" + work + "/ivrres/voice/chinese/welcome.wav");
		assertTrue(!api.playVoice("T0", "none.wav").isRetSuccess());
		File rec = new File(work, "rec/util.wav");
		assertTrue(api.recordVoice("T0", rec.getPath(), 1).isRetSuccess());
		for (int i = 0; i < 100 && rec.length() <= 44; i++)
			Thread.sleep(100);
		assertTrue(rec.length() > 44);
	}
}
