package com.dormelio.guix.console.ivr.softtel;

import static com.dormelio.agent.ivr.IvrAgentTest.line;
import static com.dormelio.agent.ivr.IvrAgentTest.waitLine;
import static com.dormelio.agent.ivr.IvrAgentTest.waitTalk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.api.I_SoftTelStateListner;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.cstel.CtiCallToolBarForm;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.util.WfNativeInfo;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.testutil.Programs;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The softphone as its forms drive it (BcaSoftTelTool), the agent desk's toolbar and the applet in its host stand-in,
 * with the engine stand-in, CMS, CCDC and IVR as the README starts them: agent 2601 works on the line A0 that is bound
 * to this machine's address, supervisor 2602 on A1; the lines' listener instances run flows/ivr-acd-agent.xml, calls
 * come in on T0 (flows/ivr-acd.xml) and go out on T1. A message box the toolbar opens shows up as a HeadlessException.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoftTelAgentTest {
	static {
		System.setProperty("java.awt.headless", "true");
	}
	static File work;
	static Process bwe, cms, ccdc, ivr;
	static final BcaCmsClientApi cmsApi = new BcaCmsClientApi();
	static final Ret ret = new Ret();
	static final String myIp = WfNativeInfo.getInstance().getMyIpAddr();
	static final List<String> heard = new CopyOnWriteArrayList<String>();
	static BcaSoftTelTool agent, supervisor;

	@BeforeClass
	public static void startProgramsAndAdministerTheLines() throws Exception {
		work = Files.createTempDirectory("softtel").toFile();
		new File(work, "config").mkdirs();
		Files.write(new File(work, "config/bcaccdc-config.xml").toPath(),
				"<configuration><WebService><wsHost>127.0.0.1</wsHost></WebService></configuration>".getBytes(StandardCharsets.UTF_8));
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		cms = Programs.start(work, "cms", "com.dormelio.agent.cms.BcaCms");
		Programs.waitBound("bcacms", 60);
		ccdc = Programs.start(work, "ccdc", "com.dormelio.agent.cms.ccdc.BcaCCDC");
		Programs.waitBound("bcaccdc", 60);
		assertTrue(cmsApi.connectServer().isRetSuccess());
		int host = id(IvrHostRt.class), grp = id(IvrChannelGrpRt.class), board = id(IvrBoardRt.class);
		save(new IvrHostRt(new IvrHost(host, "ivr", "127.0.0.1", 1099, "host1", 0, new byte[0])));
		save(new IvrChannelGrpRt(new IvrChannelGrp(host, grp, 0, "line", new byte[0], "org.bca.ivr.ichlisten")));
		save(new IvrBoardRt(new IvrBoard(board, "line", "voiceDevice", "line", "com.dormelio.stubs.ivr.LineBoard",
				"com.dormelio.stubs.ivr.LineDevice", true)));
		String[][] chs = {{"T0", "true", "Ss7Mix", "", ""}, {"T1", "true", "Cas", "95556", ""}, {"A0", "false", "Extension", "8001", myIp},
				{"A1", "false", "Extension", "8002", "127.0.0.2"}};
		int[] ids = new int[chs.length];
		for (int i = 0; i < chs.length; i++)
			save(new IvrChannelRt(new IvrChannel(ids[i] = id(IvrChannelRt.class), board, host, grp, chs[i][0], i, 50,
					Boolean.parseBoolean(chs[i][1]), chs[i][2], 1, chs[i][4], chs[i][3], 0, "", "", new byte[0], new byte[0], "", true)));
		int acd = id(AcdGroupRt.class), rou = id(CmsRouteRt.class);
		save(new AcdGroupRt(new AcdGroup(acd, 0, "sales", new byte[0], "800", 0, "", new byte[0], "", 0, "")));
		save(new CmsRouteRt(new CmsRoute(rou, 0, 0, "PSTN", "", 0, false, "", "", "", new byte[0], new byte[0])));
		save(new CmsChRouMapRt(new CmsChRouMap(rou, ids[1], 1, 1f)));
		PersistClientApi ps = new PersistClientApi();
		assertTrue(ps.connectServer().isRetSuccess());
		int h = ps.getHandle("bcacc", ret);
		ps.checkPoClassLoaded(h, CmsMovableNumRange.class.getName(), ret);
		ps.updatePo(h, PoUpdateAction.Save, new CmsMovableNumRange(8000, 99999, new byte[0]), ret);
		ps.checkPoClassLoaded(h, CmsRouteSelect.class.getName(), ret);
		ps.updatePo(h, PoUpdateAction.Save, new CmsRouteSelect(1, rou, 0, "0", 1, "", "long distance"), ret);
		ps.checkPoClassLoaded(h, AcdAuser.class.getName(), ret);
		ps.checkPoClassLoaded(h, AcdUserGrpMap.class.getName(), ret);
		for (String[] u : new String[][] {{"2601", "false"}, {"2602", "true"}}) {
			int user = id(AcdAuserRt.class);
			ps.updatePo(h, PoUpdateAction.Save, new AcdAuser(user, u[0], "u" + u[0], "1234", 1f, "", new byte[0], new byte[0], true), ret);
			ps.updatePo(h, PoUpdateAction.Save, new AcdUserGrpMap(user, acd, 1f, Boolean.parseBoolean(u[1]), ""), ret);
		}
		ps.freeHandle(h, ret);
		assertTrue(cmsApi.reloadAllOnRemote().isRetSuccess());
		ivr = Programs.start(work, "ivr", "com.dormelio.agent.ivr.IVR");
		Programs.waitOutput(work, "ivr", "ivr regProcess: Ret(0)", 60);
		for (String ch : new String[] {"A0", "A1"})
			assertTrue(cmsApi.createLineListenerInstance("ivr-acd-agent", ch, false, new int[1]).isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		for (BcaSoftTelTool t : new BcaSoftTelTool[] {agent, supervisor})
			if (t != null) t.disConnect();
		Programs.stop(ivr, ccdc, cms, bwe);
	}

	static int id(Class<?> c) {
		return cmsApi.getNextId(c.getName(), ret);
	}

	static void save(I_HasPojo<?> rt) {
		Ret r = cmsApi.saveIvrResObj_toRemote(rt, PoUpdateAction.Save);
		assertTrue(rt + ": " + r, r.isRetSuccess());
	}

	/** 软电话连接 CMS 和 CCDC，以 ip 绑定其通道；它的通知记入 heard */
	static BcaSoftTelTool connect(String ip) {
		BcaSoftTelTool t = new BcaSoftTelTool(null, BcaSoftTelTool.BridgeType.OrigChannel);
		t.setCcdcSockLinkEnable(true);
		t.addSoftTelInfoResponser(new I_SoftTelStateListner() {
			public void ring(long callSerial, String callerId, String calledId, String channel) {
				heard.add("ring:" + callerId);
			}
			public void stopRing() {}
			public void showAcdState(String status) {
				heard.add("acd:" + status);
			}
			public void showCallState(String status) {
				heard.add("call:" + status);
			}
			public void showAcdQueueSizes(String groupState) {}
			public void showPostProces(int second) {}
		});
		t.initSoftTel("//127.0.0.1:1099", ip, 1099);
		assertTrue(t.getLastInfo(), t.connect());
		return t;
	}

	static void waitHeard(String s) throws Exception {
		for (int i = 0; i < 100 && !heard.contains(s); i++)
			Thread.sleep(100);
		assertTrue(heard.toString(), heard.contains(s));
		heard.clear();
	}

	static String state(String loginId) {
		return String.valueOf(cmsApi.getAcdAUsers(ret).getByK2(loginId).getAcdState());
	}

	static Process incomingCall() throws Exception {
		Process p = Programs.start(work, "acd", "com.dormelio.stubs.bwe.RunFlow", "-t", "60", new File("flows/ivr-acd.xml").getAbsolutePath(),
				"trunk.channel=T0");
		Thread.sleep(1500);
		assertEquals("ok", line("ring T0 13800000001 800"));
		return p;
	}

	@Test
	public void a_agentLogsInOnTheLineOfItsAddressAndCcdcPushesItsStates() throws Exception {
		agent = connect(myIp);
		assertEquals("A0", agent.getMyChannelName());
		assertFalse(agent.agentLogin("2601", "9999"));
		assertEquals("pass error.", agent.getLastInfo());
		assertTrue(agent.getLastInfo(), agent.agentLogin("2601", "1234"));
		waitHeard("acd:Pause");
		assertTrue(agent.agentSetReady());
		waitHeard("acd:Idle");
		assertTrue(agent.agentSetPause());
		waitHeard("acd:Pause");
		assertTrue(agent.agentSetReady());
	}

	@Test
	public void b_ringingCallIsAnsweredHeldConferencedAndTransferred() throws Exception {
		Process call = incomingCall();
		try {
			waitHeard("ring:13800000001");
			assertEquals(-1, agent.holdLine());
			assertEquals("座席未处于通话状态，不能转移。", agent.getLastInfo());
			assertTrue(agent.getLastInfo(), agent.agentAnswer());
			waitLine("T0", "connected=A0");
			// 流程接通两线后经 Ivrtools 把坐席通道的通话状态记为 Talking
			waitHeard("call:Talking");
			long serial = agent.callSerial;
			assertEquals(serial, agent.holdLine());
			Programs.waitOutput(work, "acd", "TwActHoldCall on ivr): runRet=success", 30);
			assertTrue(agent.activateCall(serial));
			Programs.waitOutput(work, "acd", "TwActUnHoldCall on ivr): runRet=success", 30);
			String sid = agent.createConference(false, "");
			assertEquals(Long.toString(serial), sid);
			// CMS 所持的会议号，及会议注册的字段
			assertEquals(sid, agent.getSysConferenceList());
			String props = agent.getConferenceProperties(sid);
			assertTrue(props, props.contains("callSerial=" + sid) && props.contains("chairChannel=A0"));
			// 邀请流程振铃被邀分机 8002（A1），应答后把它加入会议并记为成员
			assertTrue(agent.getLastInfo(), agent.inviteToConference(sid, "8002", true));
			waitLine("A1", "phone=ringing");
			assertEquals("[T0]", members(sid));
			assertEquals("ok", line("answer A1"));
			waitMember(sid, "A1");
			// 外线号码经路由在中继 T1 上呼出：遇忙时挂机并把中继还给路由，不记成员；再邀请时接听后入会
			assertTrue(agent.inviteToConference(sid, "013900000003", true));
			waitLine("T1", "call=Alerting callTo=13900000003");
			assertEquals("ok", line("busy T1"));
			waitLine("T1", "call=null");
			assertEquals(IvrConst.ConfMemState.Failure, cmsApi.getConfMemberBean(serial, "num_013900000003", ret).getState());
			assertTrue(agent.inviteToConference(sid, "013900000003", true));
			waitLine("T1", "call=Alerting callTo=13900000003");
			assertEquals("ok", line("answer T1"));
			waitMember(sid, "T1");
			assertEquals("[A1, T0, T1]", members(sid));
			assertEquals(IvrConst.ConfMemState.Conf, cmsApi.getConfMemberBean(serial, "A1", ret).getState());
			assertTrue(agent.closeConference(sid));
			assertEquals("ok", line("hangup A1"));
			assertEquals("ok", line("hangup T1"));
			assertFalse(agent.callForward("", true));
			assertTrue(agent.getLastInfo(), agent.callForward("8002", true));
			waitLine("A0", "transfer=8002");
			assertEquals("ok", line("hangup T0"));
			Programs.waitOutput(work, "acd", " ended.", 30);
			assertEquals("Idle", state("2601"));
			waitHeard("call:Idle");
		} finally {
			Programs.stop(call);
		}
	}

	/** 会议的成员通道，按名排序；号码占位的被邀者不算 */
	static String members(String sid) {
		List<String> m = new ArrayList<String>();
		for (String x : agent.getConferenceMembers(sid).split(","))
			if (!x.isEmpty() && !x.startsWith("num_")) m.add(x);
		Collections.sort(m);
		return m.toString();
	}

	static void waitMember(String sid, String channel) throws Exception {
		for (int i = 0; i < 100 && !members(sid).contains(channel); i++)
			Thread.sleep(100);
		assertTrue(members(sid), members(sid).contains(channel));
	}

	@Test
	public void c_agentDialsOutOnATrunkOfTheRouteAfterTheCalloutPauseAndHangsUpBothSides() throws Exception {
		assertEquals(-2, agent.agentCall("013900000001", "", false, ""));
		Thread.sleep(3000);
		long serial = agent.agentCall("013900000001", "", false, "");
		assertTrue(agent.getLastInfo(), serial > 0);
		waitHeard("ring:013900000001");
		assertTrue(agent.agentAnswer());
		waitLine("T1", "call=Alerting callTo=13900000001");
		assertEquals("ok", line("answer T1"));
		waitLine("T1", "connected=A0");
		waitTalk(cmsApi, "A0");
		// 坐席挂断也挂断中继，监听流程释放中继和坐席
		assertTrue(agent.agentHangup());
		waitLine("T1", "hook=OnHook");
		waitHeard("acd:Idle");
	}

	@Test
	public void d_supervisorMonitorsItsGroupAndListensToTheAgent() throws Exception {
		assertEquals("", agent.getMyMonitorableGroups());
		supervisor = connect("127.0.0.2");
		assertEquals("A1", supervisor.getMyChannelName());
		assertTrue(supervisor.agentLogin("2602", "1234"));
		assertEquals("sales", supervisor.getMyMonitorableGroups());
		assertEquals("2601;2602", supervisor.getAcdGrpMembers("sales"));
		assertTrue(supervisor.listenToChannel("A0", false, false));
		assertTrue(line("state A1").contains("connected=A0"));
		assertTrue(supervisor.stopListen());
		assertFalse(line("state A1").contains("connected=A0"));
		assertTrue(supervisor.agentLogoff());
		assertTrue(agent.agentLogoff());
		waitHeard("acd:Logoff");
		assertEquals("Logoff", state("2601"));
		supervisor.disConnect();
		agent.disConnect();
	}

	@Test
	public void e_agentDeskToolbarWorksThePhoneOfThisMachine() throws Exception {
		// CMS 在停止振铃约 2.5 秒后才去掉呼出时的振铃
		for (int i = 0; i < 50 && cmsApi.agentRingDetect("A0", ret) != null; i++)
			Thread.sleep(100);
		CtiCallToolBarForm bar = new CtiCallToolBarForm();
		Method wfinit = CtiCallToolBarForm.class.getDeclaredMethod("wfinit", String.class, WfNativeInfo.class);
		wfinit.setAccessible(true);
		wfinit.invoke(bar, "//127.0.0.1:1099", WfNativeInfo.getInstance());
		Field f = CtiCallToolBarForm.class.getDeclaredField("tool");
		f.setAccessible(true);
		agent = (BcaSoftTelTool) f.get(bar);
		assertEquals("A0", agent.getMyChannelName());
		assertTrue(agent.agentLogin("2601", "1234"));
		assertFalse(press(bar, "置闲"));
		assertEquals("Idle", state("2601"));
		assertFalse(press(bar, "置忙"));
		assertEquals("Pause", state("2601"));
		// 没有来电时应答失败，弹出原因
		assertTrue(press(bar, "应答"));
		assertFalse(press(bar, "登出"));
		assertEquals("Logoff", state("2601"));
		agent.disConnect();
	}

	/** 按下 bar 上的按钮；答它是否弹出了消息框 */
	static boolean press(Container bar, String text) {
		AbstractButton b = button(bar, text);
		try {
			b.doClick();
			return false;
		} catch (HeadlessException e) {
			return true;
		}
	}

	static AbstractButton button(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText())) return (AbstractButton) x;
			if (x instanceof Container && button((Container) x, text) != null) return button((Container) x, text);
		}
		return null;
	}

	@Test
	public void f_appletInItsHostStandInLogsInAndTakesACall() throws Exception {
		Assume.assumeTrue("no display", System.getenv("DISPLAY") != null);
		Process host = Programs.start(work, "applet", "com.dormelio.stubs.applet.SofttelAppletHost", "//127.0.0.1:1099", myIp, "2601", "1234");
		Process call = null;
		try {
			String out = Programs.waitOutput(work, "applet", "agentSetReady: true", 60);
			assertTrue(out, out.contains("connect: true channel=A0") && out.contains("agentLogin: true"));
			call = incomingCall();
			out = Programs.waitOutput(work, "applet", "agentAnswer: true", 30);
			assertTrue(out, out.contains("ring: 13800000001") && out.contains("js: ring("));
			waitLine("T0", "connected=A0");
			assertEquals("ok", line("hangup T0"));
			out = Programs.waitOutput(work, "applet", "destroyed: Logoff", 30);
			assertTrue(out, out.contains("destroyed: Logoff"));
		} finally {
			Programs.stop(call, host);
		}
	}

	@Test
	public void g_consoleSoftphoneFormRingsOnceAndAnswers() throws Exception {
		// 软电话窗口（控制台与 applet 所用）：连接时输出远程对象，振铃与状态另由 CCDC 经 socket 推送
		final List<Long> rings = new CopyOnWriteArrayList<Long>();
		BcaSoftTelForm form = new BcaSoftTelForm(true) {
			public void ring(long ringId, IvrConst.RingBusinessType bizType, int seatNo, String called, String caller, boolean isIncoming) {
				rings.add(ringId);
			}
		};
		form.getMyIpAddrField().setText(myIp);
		agent = form.getTool();
		press(form, "连接");
		assertTrue(agent.getLastInfo(), agent.agentLogin("2601", "1234") && agent.agentSetReady());
		Process call = incomingCall();
		try {
			for (int i = 0; i < 100 && rings.isEmpty(); i++)
				Thread.sleep(100);
			assertTrue(agent.agentAnswer());
			waitLine("T0", "connected=A0");
			// CMS 停止振铃后仍为轮询者留着振铃约 2.5 秒，接起的来电不再振铃
			Thread.sleep(4000);
			assertEquals(1, rings.size());
			assertEquals("ok", line("hangup T0"));
		} finally {
			Programs.stop(call);
			agent.agentLogoff();
			agent.disConnect();
		}
	}

	/** 坐席 2601 在本机的 A0 签入置闲，接起排队的来电（13800000001） */
	static Process answeredCall() throws Exception {
		agent = connect(myIp);
		assertTrue(agent.agentLogin("2601", "1234") && agent.agentSetReady());
		Process call = incomingCall();
		waitHeard("ring:13800000001");
		assertTrue(agent.agentAnswer());
		waitLine("T0", "connected=A0");
		return call;
	}

	/** 排队的来电向 CMS 登记了自己（序号、实例、中继、号码）：坐席通话中软电话对呼叫的调用找到它 */
	@Test
	public void h_queuedCallIsKnownToCmsWhileTheAgentTalks() throws Exception {
		Files.write(new File(work, "ivrres/voice/chinese/welcome.wav").toPath(), new byte[16000]);
		Process call = answeredCall();
		try {
			long serial = agent.callSerial;
			assertEquals("T0", agent.getActiveCallProp(serial, "callerChannel"));
			assertEquals("13800000001 800", agent.getActiveCallProp(serial, "callerNumber") + " " + agent.getActiveCallProp(serial, "calledNumber"));
			assertTrue(agent.playDtmf("12"));
			waitLine("T0", "dtmfSent=12");
			assertEquals("OK", agent.playVoice("welcome.wav"));
			assertEquals("OK", agent.stopPlay());
			assertEquals("OK", agent.answerOnTrunk(serial, "T0", false));
			agent.setKeyRecStart(0);
			agent.setKeyRecEnd(0);
			assertEquals("keyRecStart not set", cmsApi.setKeyRecEnd(serial, 0).getInfoString());
			assertEquals("ok", line("hangup T0"));
			assertTrue(Programs.waitOutput(work, "acd", " ended.", 30).contains("node destroy"));
		} finally {
			Programs.stop(call);
			agent.agentLogoff();
			agent.disConnect();
		}
	}

	/** 坐席线振铃时（Ring，带呼叫序号）别的线代接：CMS 在代接线上摘机，来电与它通话，A0 的坐席释放；不在振铃的线不能代接 */
	@Test
	public void h_ringingAgentLineIsPickedUpByAnotherLine() throws Exception {
		agent = connect(myIp);
		supervisor = connect("127.0.0.2");
		assertTrue(agent.agentLogin("2601", "1234") && agent.agentSetReady() && supervisor.agentLogin("2602", "1234"));
		assertEquals(-1, supervisor.pickupRing("A0"));
		Process call = Programs.start(work, "acd2", "com.dormelio.stubs.bwe.RunFlow", "-t", "60",
				new File("flows/ivr-acd.xml").getAbsolutePath(), "trunk.channel=T0");
		try {
			Thread.sleep(1500);
			assertEquals("ok", line("ring T0 13800000002 800"));
			waitHeard("ring:13800000002");
			long serial = agent.callSerial;
			assertEquals(serial, supervisor.agentConference("A0", false));
			assertTrue(supervisor.stopAgentConference());
			assertEquals(serial, supervisor.pickupRing("A0"));
			waitLine("T0", "connected=A1");
			assertEquals("Idle", state("2601"));
			assertEquals("T0", supervisor.getActiveCallProp(serial, "callerChannel"));
			waitTalk(cmsApi, "A1");
			assertTrue(supervisor.agentHangup());
			assertTrue(Programs.waitOutput(work, "acd2", " ended.", 30).contains(" ended."));
		} finally {
			Programs.stop(call);
			supervisor.agentLogoff();
			agent.agentLogoff();
			supervisor.disConnect();
			agent.disConnect();
		}
	}

	@Test
	public void i_supervisorTakesOverTheTalkAndTheReleasedAgentTakesTheNextCaller() throws Exception {
		Process call = answeredCall(), second = null;
		supervisor = connect("127.0.0.2");
		try {
			assertTrue(supervisor.agentLogin("2602", "1234"));
			waitTalk(cmsApi, "A0");
			// 接管：主叫改接监控者的通道，坐席通道挂机，坐席释放后接下一个来电
			assertTrue(supervisor.takeOverTalk("A0"));
			waitLine("T0", "connected=A1");
			second = Programs.start(work, "acd2", "com.dormelio.stubs.bwe.RunFlow", "-t", "60", new File("flows/ivr-acd.xml").getAbsolutePath(),
					"trunk.channel=T1");
			Thread.sleep(1500);
			assertEquals("ok", line("ring T1 13800000002 800"));
			waitHeard("ring:13800000002");
			assertTrue(agent.agentAnswer());
			waitLine("T1", "connected=A0");
			assertTrue(line("state T0").contains("connected=A1"));
			// 接管者挂机：中继上的通话见到中断，流程挂断中继
			assertTrue(supervisor.agentHangup());
			assertTrue(Programs.waitOutput(work, "acd", " ended.", 30).contains(" ended."));
			waitLine("T0", "hook=OnHook");
			assertEquals("ok", line("hangup T1"));
			assertTrue(Programs.waitOutput(work, "acd2", " ended.", 30).contains(" ended."));
		} finally {
			Programs.stop(call, second);
			supervisor.agentLogoff();
			agent.agentLogoff();
			supervisor.disConnect();
			agent.disConnect();
		}
	}

	@Test
	public void j_forcedHangupOfATalkingTrunkEndsItsFlowAndFreesTrunkAndAgent() throws Exception {
		Process call = answeredCall();
		try {
			// 强拆如板卡上断开的线路：中继上的通话结束，流程释放坐席并挂断中继
			assertTrue(agent.hangupChannel("T0"));
			String out = Programs.waitOutput(work, "acd", " ended.", 30);
			assertTrue(out, out.contains("node talk (com.dormelio.agent.ivr.activity.tw.TwActTalk on ivr): runRet=remote-hangup") && out.contains(" ended."));
			assertEquals("Idle", state("2601"));
		} finally {
			Programs.stop(call);
		}
		for (String called : new String[] {"13900000001", "13900000002"}) {
			Thread.sleep(3000);
			assertTrue(agent.getLastInfo(), agent.agentCall("0" + called, "", false, "") > 0);
			waitHeard("ring:0" + called);
			assertTrue(agent.agentAnswer());
			// 前一次呼出强拆后中继已还给路由
			waitLine("T1", "call=Alerting callTo=" + called);
			assertEquals("ok", line("answer T1"));
			waitLine("T1", "connected=A0");
			heard.clear();
			assertTrue(agent.hangupChannel("T1"));
			waitHeard("acd:Idle");
		}
		assertTrue(agent.agentLogoff());
		agent.disConnect();
	}

	@Test
	public void k_agentLineListenerTakesFlowMessagesAndTellsCmsWhenTheCalloutIsAnswered() throws Exception {
		agent = connect(myIp);
		assertTrue(agent.agentLogin("2601", "1234") && agent.agentSetReady());
		// 监听流程从 startMsgResp 起一条路径，收下 message 和 parameters
		assertTrue(agent.getLastInfo(), agent.sendFlowMessage("hello", "a=1"));
		assertEquals("", agent.getLastInfo());
		long serial = agent.agentCall("013900000001", "", true, "");
		assertTrue(agent.getLastInfo(), serial > 0);
		assertTrue(agent.agentAnswer());
		waitLine("T1", "call=Alerting callTo=13900000001");
		assertEquals("ok", line("answer T1"));
		waitLine("T1", "connected=A0");
		// 对方接听后流程告知 CMS（RemoteAnswered），才有录音文件名；未接听的呼叫仍为 ""
		assertTrue(agent.getRecordFileName(serial).endsWith(".wav"));
		waitTalk(cmsApi, "A0");
		assertTrue(agent.agentHangup());
		waitLine("T1", "hook=OnHook");
		waitHeard("acd:Idle");
		Thread.sleep(3000);
		serial = agent.agentCall("013900000002", "", true, "");
		assertTrue(agent.getLastInfo(), serial > 0);
		assertTrue(agent.agentAnswer());
		waitLine("T1", "call=Alerting callTo=13900000002");
		assertEquals("", agent.getRecordFileName(serial));
		heard.clear();
		assertEquals("ok", line("busy T1"));
		waitLine("T1", "hook=OnHook");
		waitHeard("acd:Idle");
		assertTrue(agent.agentLogoff());
		agent.disConnect();
		// 没有监听实例的通道：CMS 找不到其实例，消息被拒
		supervisor = connect("127.0.0.2");
		assertTrue(cmsApi.killLineListenerInstance("A1", true).isRetSuccess());
		try {
			assertFalse(supervisor.sendFlowMessage("hello", "a=1"));
			assertEquals("node <startMsgResp> of instance -1 not found.", supervisor.getLastInfo());
		} finally {
			assertTrue(cmsApi.createLineListenerInstance("ivr-acd-agent", "A1", false, new int[1]).isRetSuccess());
			supervisor.disConnect();
		}
	}

	/**
	 * playVoice2 启动 CMS 的放音流程（flows/org.bca.ivr.sub.CallAndPlay.xml）：它在软电话所指的空闲 IVR 路由
	 * （CSTA.freeIvrRouName，缺省 FreeIVR，此处含中继 T1）上呼叫会议拨号前缀加本分机，接听后从 startpoint 秒处放音，
	 * 放完挂机并还线；stopPlayVoice2 挂断放音的线路，提前结束；无人应答时挂机还线
	 */
	@Test
	public void l_playVoice2CallsOnTheFreeIvrRoutePlaysFromTheStartPointAndStops() throws Exception {
		int rou = Collections.max(cmsApi.getCallRoutes(ret).getMapByK1().keySet()) + 1;
		save(new CmsRouteRt(new CmsRoute(rou, 0, 0, "FreeIVR", "", 0, false, "", "", "", new byte[0], new byte[0])));
		save(new CmsChRouMapRt(new CmsChRouMap(rou, cmsApi.getIvrChannels(ret).getByK2("T1").getK1(), 1, 1f)));
		cmsApi.reloadRoute(rou, ret);
		File shortVoice = new File(work, "short.wav"), longVoice = new File(work, "long.wav");
		Files.write(shortVoice.toPath(), new byte[16000]);
		Files.write(longVoice.toPath(), new byte[480000]);
		agent = connect(myIp);
		assertTrue(agent.agentLogin("2601", "1234"));
		try {
			assertTrue(agent.getLastInfo(), agent.playVoice2(shortVoice.getPath(), 1));
			waitLine("T1", "call=Alerting callTo=*718001");
			assertEquals("ok", line("answer T1"));
			waitLine("T1", "played=" + shortVoice + "@8000");
			waitPlayEnded(rou);
			assertTrue(agent.playVoice2(longVoice.getPath(), 0));
			waitLine("T1", "call=Alerting");
			assertEquals("ok", line("answer T1"));
			waitLine("T1", "played=" + longVoice);
			assertTrue(agent.stopPlayVoice2());
			waitPlayEnded(rou);
			assertTrue(agent.playVoice2(shortVoice.getPath(), 0));
			waitLine("T1", "call=Alerting");
			assertEquals("ok", line("busy T1"));
			waitPlayEnded(rou);
		} finally {
			agent.agentLogoff();
			agent.disConnect();
		}
	}

	/** 放音流程结束：中继挂机，还给路由 rou */
	static void waitPlayEnded(int rou) throws Exception {
		for (int i = 0; i < 100 && cmsApi.isInstanceAlive(agent.myPlayVoice2InstID, ret); i++)
			Thread.sleep(100);
		assertFalse(cmsApi.isInstanceAlive(agent.myPlayVoice2InstID, ret));
		assertTrue(line("state T1").contains("hook=OnHook"));
		assertEquals(0, cmsApi.getDynRouteState(rou, ret).seizeChannels);
	}
}
