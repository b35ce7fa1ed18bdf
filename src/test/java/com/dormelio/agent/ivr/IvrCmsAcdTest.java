package com.dormelio.agent.ivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdSrhGrp;
import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.stubs.bwe.I_BweStub;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * ACD and agent jobs of the IVR agent with CMS, as the README starts them: agent 1001 logs in on the agent line A0
 * (line device stand-in) whose listener instance runs flows/ivr-acd-agent.xml; calls queue from the trunks T0 and T1
 * (flows/ivr-acd.xml); the agent desk's calls go through BcaCmsClientApi.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IvrCmsAcdTest {
	static File work;
	static final IvrClientApi api = IvrAgentTest.api;
	static final BcaCmsClientApi cmsApi = IvrAgentTest.cmsApi;
	static final Ret ret = IvrAgentTest.ret;
	static int agentListener;

	@BeforeClass
	public static void startEngineCmsAndIvr() throws Exception {
		IvrAgentTest.startEngineCmsAndIvr();
		work = IvrAgentTest.work;
		int acd = id(AcdGroupRt.class), user = id(AcdAuserRt.class), srh = id(AcdSrhGrpRt.class), rou = id(CmsRouteRt.class);
		IvrAgentTest.save(new AcdSrhGrpRt(new AcdSrhGrp(srh, 0, "hunt", new byte[0], "600", false)));
		IvrAgentTest.save(new AcdSrhGrpMemberRt(new AcdSrhGrpMember(srh, "8002", 1, 1f)));
		IvrAgentTest.save(new CmsRouteRt(new CmsRoute(rou, 0, 0, "PSTN", "", 0, false, "", "", "", new byte[0], new byte[0])));
		IvrAgentTest.save(new CmsChRouMapRt(new CmsChRouMap(rou, cmsApi.getIvrChannels(ret).getByK2("T1").getK1(), 1, 1f)));
		PersistClientApi ps = new PersistClientApi();
		assertTrue(ps.connectServer().isRetSuccess());
		int h = ps.getHandle("bcacc", ret);
		ps.checkPoClassLoaded(h, CmsRouteSelect.class.getName(), ret);
		ps.updatePo(h, PoUpdateAction.Save, new CmsRouteSelect(1, rou, 0, "0", 1, "", "long distance"), ret);
		ps.freeHandle(h, ret);
		assertTrue(cmsApi.reloadAllOnRemote().isRetSuccess());
		// ACD 组和坐席加在运行中的 CMS 上，不经重新装载即可用
		IvrAgentTest.save(new AcdGroupRt(new AcdGroup(acd, 0, "sales", new byte[0], "800", 0, "", new byte[0], "", 0, "")));
		IvrAgentTest.save(new AcdAuserRt(new AcdAuser(user, "1001", "Tom", "1234", 1f, "", new byte[0], new byte[0], true)));
		IvrAgentTest.save(new AcdUserGrpMapRt(new AcdUserGrpMap(user, acd, 1f, false, "")));
		int[] inst = new int[1];
		Ret r = cmsApi.createLineListenerInstance("ivr-acd-agent", "A0", false, inst);
		assertTrue(r.toString(), r.isRetSuccess());
		agentListener = inst[0];
	}

	static int id(Class<?> c) {
		return cmsApi.getNextId(c.getName(), ret);
	}

	@AfterClass
	public static void stopAll() throws Exception {
		IvrAgentTest.stopAll();
	}

	static String state(String loginId) {
		return String.valueOf(cmsApi.getAcdAUsers(ret).getByK2(loginId).getAcdState());
	}

	/** 坐席通道监听实例的节点记录 */
	@SuppressWarnings("unchecked")
	static String listenerLog() throws Exception {
		BweClientApi bwe = new BweClientApi();
		assertTrue(bwe.connectServer().isRetSuccess());
		return String.join("\n", (List<String>) ((Object[]) ((I_BweStub) bwe.getWfRemote()).getRunLog(agentListener, 0).getRetObject())[0]);
	}

	static String waitListener(String text) throws Exception {
		String log = "";
		for (int i = 0; i < 150 && !(log = listenerLog()).contains(text); i++)
			Thread.sleep(200);
		assertTrue(log, log.contains(text));
		return log;
	}

	static CmsRingBean waitRing(String channel) throws Exception {
		CmsRingBean b = null;
		for (int i = 0; i < 150 && (b = cmsApi.agentRingDetect(channel, ret)) == null; i++)
			Thread.sleep(100);
		assertTrue(channel + " not ringing", b != null);
		return b;
	}

	@Test
	public void a_agentLogsInGoesReadyAndPausedAndLogsOff() throws Exception {
		assertEquals("pass error.", cmsApi.agentLogin("1001", "bad", "A0", "", true, "test").getInfoString());
		Ret r = cmsApi.agentLogin("1001", "1234", "A0", "", true, "test");
		assertTrue(r.toString(), r.isRetSuccess());
		assertEquals("Pause", state("1001"));
		waitListener("agentState=Pause");
		assertTrue(cmsApi.agentSetReady("1001").isRetSuccess());
		assertEquals("Idle", state("1001"));
		assertTrue(cmsApi.agentSetPause("1001", "rest").isRetSuccess());
		assertEquals("Pause", state("1001"));
		r = cmsApi.agentLogoff("1001", "A0", "test");
		assertTrue(r.toString(), r.isRetSuccess());
		assertEquals("Logoff", state("1001"));
		waitListener("agentState=Logoff");
	}

	@Test
	public void b_queuedCallIsAssignedToTheReadyAgentHeldAndEndedByTheCaller() throws Exception {
		assertTrue(cmsApi.agentLogin("1001", "1234", "A0", "", true, "test").isRetSuccess());
		assertTrue(cmsApi.agentSetReady("1001").isRetSuccess());
		Process call = IvrAgentTest.startFlow("acd", new File("flows/ivr-acd.xml").getAbsolutePath(), "trunk.channel=T0");
		try {
			Thread.sleep(1500);
			assertEquals("ok", IvrAgentTest.line("ring T0 13800000001 800"));
			CmsRingBean ring = waitRing("A0");
			assertEquals("Working", state("1001"));
			assertTrue(cmsApi.agentOffhook("A0").isRetSuccess());
			IvrAgentTest.waitLine("T0", "connected=A0");
			long serial = ring.getCallSerial();
			assertTrue(cmsApi.holdLine("T0", serial).isRetSuccess());
			IvrAgentTest.waitFlow("acd", "TwActHoldCall on ivr): runRet=success");
			assertTrue(cmsApi.fireChannelEvent("A0", "EventType_Hold", "ActivateHoldCall", "", serial).isRetSuccess());
			IvrAgentTest.waitFlow("acd", "TwActUnHoldCall on ivr): runRet=success");
			// 班长监听，再三方通话（坐席会议）；会议
			assertEquals(0L, cmsApi.channelListen("A1", "T0", false, false, ret));
			assertTrue(IvrAgentTest.line("state A1").contains("connected=T0"));
			assertTrue(cmsApi.stopVoiceListen("A1").isRetSuccess());
			assertTrue(IvrAgentTest.line("state A1").contains("connected= "));
			assertEquals(0L, cmsApi.channelListen("A1", "T0", true, false, ret));
			assertTrue(cmsApi.stopVoiceListen("A1").isRetSuccess());
			ConfReg_onCms conf = cmsApi.createConference(serial, "T0", false, "", ret);
			assertTrue(ret.toString(), conf != null);
			assertEquals(1, cmsApi.getConferenceMembers(serial, ret).size());
			assertTrue(cmsApi.closeConference(serial).isRetSuccess());
			// 转接
			assertTrue(cmsApi.callForward("A0", serial, "8002", true).isRetSuccess());
			assertTrue(IvrAgentTest.line("state A0").contains("transfer=8002"));
			assertEquals("ok", IvrAgentTest.line("hangup T0"));
			String out = IvrAgentTest.waitFlow("acd", " ended.");
			assertTrue(out, out.contains("AcdUserReq_Impl on bcacms): runRet=success") && out.contains("updated: loginId=1001"));
			assertTrue(out, out.contains("TwActTalk on ivr): runRet=HoldDetected") && out.contains("AcdUserFree_Impl on bcacms): runRet=success"));
			assertEquals("Idle", state("1001"));
		} finally {
			Programs.stop(call);
		}
	}

	@Test
	public void c_callsAreRefusedWhileTheAgentPausesAndAQueuedCallerWhoHangsUpIsCancelled() throws Exception {
		String flow = new File("flows/ivr-acd.xml").getAbsolutePath();
		assertTrue(cmsApi.agentSetPause("1001", "rest").isRetSuccess());
		Process refused = IvrAgentTest.startFlow("refused", flow, "trunk.channel=T1");
		Process first = null, queued = null;
		try {
			Thread.sleep(1500);
			assertEquals("ok", IvrAgentTest.line("ring T1 13800000002 800"));
			String out = IvrAgentTest.waitFlow("refused", " ended.");
			assertTrue(out, out.contains("AcdUserReq_Impl on bcacms): runRet=failure") && out.contains("errCode=ZeroCapacity"));
			// 坐席忙于第一个呼叫时第二个呼叫排队，主叫挂机后撤销
			assertTrue(cmsApi.agentSetReady("1001").isRetSuccess());
			first = IvrAgentTest.startFlow("first", flow, "trunk.channel=T0");
			queued = IvrAgentTest.startFlow("queued", flow, "trunk.channel=T1");
			Thread.sleep(1500);
			assertEquals("ok", IvrAgentTest.line("ring T0 13800000001 800"));
			waitRing("A0");
			assertEquals("ok", IvrAgentTest.line("ring T1 13800000003 800"));
			IvrAgentTest.waitLine("T1", "hook=OffHook");
			assertEquals("ok", IvrAgentTest.line("hangup T1"));
			out = IvrAgentTest.waitFlow("queued", " ended.");
			assertTrue(out, out.contains("AcdUserReq_Impl on bcacms): runRet=canceled") && out.contains("AcdAct_CancelReq_Impl on bcacms): runRet=success"));
			assertTrue(cmsApi.agentOffhook("A0").isRetSuccess());
			IvrAgentTest.waitLine("T0", "connected=A0");
			IvrAgentTest.waitTalk(cmsApi, "A0");
			// 坐席挂机（坐席台的挂断）：主叫的通话结束，其流程挂断中继
			assertTrue(cmsApi.agentOnhook("A0", "test").isRetSuccess());
			out = Programs.waitOutput(work, "first", " ended.", 5);
			assertTrue(out, out.contains(" ended.") && out.contains("TwActTalk on ivr): runRet=BreakDetected"));
			IvrAgentTest.waitLine("T0", "hook=OnHook");
			assertEquals("Idle", state("1001"));
		} finally {
			Programs.stop(refused, first, queued);
		}
	}

	@Test
	public void d_agentCallRingsTheAgentTakesATrunkOfTheRouteDialsOutAndIsKnownToCmsUntilItEnds() throws Exception {
		long serial = cmsApi.agentCall("A0", "", "013900000001", "95555", "1001", "", false, "", "", ret);
		assertTrue(ret.toString(), serial > 0);
		assertEquals("Working", state("1001"));
		waitRing("A0");
		assertTrue(cmsApi.agentOffhook("A0").isRetSuccess());
		IvrAgentTest.waitLine("T1", "call=Alerting callTo=13900000001");
		assertEquals("ok", IvrAgentTest.line("answer T1"));
		IvrAgentTest.waitLine("T1", "connected=A0");
		// 呼出登记在 CMS：中继与号码；结束时监听实例与呼叫的映射移除，呼叫撤销
		assertEquals("T1", cmsApi.getActiveCallProp(serial, "calledChannel", ret));
		assertEquals("95555 013900000001", cmsApi.getActiveCallProp(serial, "callerNumber", ret) + " " + cmsApi.getActiveCallProp(serial, "calledNumber", ret));
		assertEquals(serial, cmsApi.locateCallSerialByInst(agentListener));
		assertEquals("ok", IvrAgentTest.line("hangup T1"));
		String log = waitListener("Ivrtools.removeInstCallMap on ): runRet=success");
		assertEquals(-1, cmsApi.locateCallSerialByInst(agentListener));
		assertEquals(null, cmsApi.getActiveCallProp(serial, "calledChannel", ret));
		assertTrue(log, log.contains("Rou_TrunkReq_Impl on bcacms): runRet=success") && log.contains("trunk.ownerId=rou@PSTN"));
		assertTrue(log, log.contains("Rou_FreeTrunk_Impl on bcacms): runRet=success"));
		assertEquals("Idle", state("1001"));
		assertTrue(!api.getChannelState("T1", ret).channelSeizedFlag);
	}

	@Test
	public void e_searchGroupRequestSeizesAndRingsAFreeExtensionOrFailsWhenItIsTaken() throws Exception {
		String flow = new File("flows/ivr-srhgrp.xml").getAbsolutePath();
		Process p = IvrAgentTest.startFlow("srh", flow);
		try {
			IvrAgentTest.waitLine("A1", "phone=ringing:13800000001");
			assertEquals("chd@hunt", api.getChannelSeizer("A1").getRetObject());
			assertEquals("ok", IvrAgentTest.line("answer A1"));
			String out = IvrAgentTest.waitFlow("srh", " ended.");
			assertTrue(out, out.contains("IvrAct_RingAgent_Impl on ivr): runRet=OffHook") && out.contains("ChdAct_ChFree on bcacms): runRet=success"));
			assertTrue(!api.getChannelState("A1", ret).channelSeizedFlag);
		} finally {
			Programs.stop(p);
			IvrAgentTest.line("hangup A1");
		}
		assertTrue(api.seizeChannel("A1", "test").isRetSuccess());
		Programs.Result r = Programs.run(work, "srh2", 60, IvrAgentTest.RUNFLOW, flow);
		assertTrue(r.output, r.output.contains("ChdAct_ChRequest on bcacms): runRet=failure"));
		assertTrue(api.unseizeChannel("A1", "test").isRetSuccess());
	}

	@Test
	public void f_trunkRequestOnARouteWhoseTrunkIsTakenFailsAfterItsMaxWait() throws Exception {
		// 路由唯一的中继被别处占用：申请等满 maxWaitLen（4 秒）后以 Timeout 失败；基准是不等待的同一流程
		String flow = new File("flows/cms-trunk.xml").getAbsolutePath();
		assertTrue(api.seizeChannel("T1", "test").isRetSuccess());
		try {
			long t = System.currentTimeMillis();
			Programs.run(work, "trunk0", 60, IvrAgentTest.RUNFLOW, flow, "calledNumber=013900000001", "maxWaitLen=0");
			long base = System.currentTimeMillis() - t;
			t = System.currentTimeMillis();
			Programs.Result r = Programs.run(work, "trunk4", 60, IvrAgentTest.RUNFLOW, flow, "calledNumber=013900000001", "maxWaitLen=4");
			long waited = System.currentTimeMillis() - t - base;
			assertTrue(r.output, r.output.contains("Rou_TrunkReq_Impl on bcacms): runRet=failure") && r.output.contains("errCode=Timeout"));
			assertTrue("waited " + waited + " ms", waited < 12000);
		} finally {
			assertTrue(api.unseizeChannel("T1", "test").isRetSuccess());
		}
	}
}
