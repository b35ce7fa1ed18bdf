package com.dormelio.agent.ivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.testutil.Programs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The IVR agent as the README starts it, with the engine stand-in and CMS: its channels (trunks T0, T1 and agent
 * lines A0, A1 on the line device stand-in) are administered on CMS; calls are driven through the line device's
 * control port, the flows run with RunFlow.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IvrAgentTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static File work;
	static Process bwe, cms, ivr, listen, recognizer;
	static final IvrClientApi api = new IvrClientApi();
	static final BcaCmsClientApi cmsApi = new BcaCmsClientApi();
	static final Ret ret = new Ret();

	@BeforeClass
	public static void startEngineCmsAndIvr() throws Exception {
		work = Files.createTempDirectory("ivr").toFile();
		File voice = new File(work, "ivrres/voice/chinese");
		voice.mkdirs();
		for (String v : new String[] {"welcome", "menu", "error", "digits", "bye"})
			Files.write(new File(voice, v + ".wav").toPath(), new byte[2400]);
		new File(work, "config").mkdirs();
		Files.write(new File(work, "config/ivr-config.xml").toPath(), ("<configuration><tts><ttsImplClass>"
				+ "com.dormelio.agent.ivr.tts.impl.TTS_impl_jTTS</ttsImplClass><ttsThreads>1</ttsThreads><jTTS><VoiceID>en</VoiceID>"
				+ "</jTTS></tts></configuration>").getBytes(StandardCharsets.UTF_8));
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		cms = Programs.start(work, "cms", "com.dormelio.agent.cms.BcaCms");
		Programs.waitBound("bcacms", 60);
		assertTrue(cmsApi.connectServer().isRetSuccess());
		int host = cmsApi.getNextId(IvrHostRt.class.getName(), ret), grp = cmsApi.getNextId(IvrChannelGrpRt.class.getName(), ret);
		int board = cmsApi.getNextId(IvrBoardRt.class.getName(), ret);
		save(new IvrHostRt(new IvrHost(host, "ivr", "127.0.0.1", 1099, "host1", 0, new byte[0])));
		save(new IvrChannelGrpRt(new IvrChannelGrp(host, grp, 0, "line", new byte[0], "org.bca.ivr.ichlisten")));
		save(new IvrBoardRt(new IvrBoard(board, "line", "voiceDevice", "line", "com.dormelio.stubs.ivr.LineBoard",
				"com.dormelio.stubs.ivr.LineDevice", true)));
		String[][] chs = {{"T0", "true", "Ss7Mix", ""}, {"T1", "true", "Cas", "95556"}, {"A0", "false", "Extension", "8001"},
				{"A1", "false", "Extension", "8002"}};
		for (int i = 0; i < chs.length; i++)
			save(new IvrChannelRt(new IvrChannel(cmsApi.getNextId(IvrChannelRt.class.getName(), ret), board, host, grp,
					chs[i][0], i, 50, Boolean.parseBoolean(chs[i][1]), chs[i][2], 1, "", chs[i][3], 0, "", "", new byte[0],
					new byte[0], "", true)));
		PersistClientApi ps = new PersistClientApi();
		assertTrue(ps.connectServer().isRetSuccess());
		int h = ps.getHandle("bcacc", ret);
		ps.checkPoClassLoaded(h, CmsMovableNumRange.class.getName(), ret);
		ps.updatePo(h, PoUpdateAction.Save, new CmsMovableNumRange(8000, 99999, new byte[0]), ret);
		ps.freeHandle(h, ret);
		assertTrue(cmsApi.reloadAllOnRemote().isRetSuccess());
		ivr = Programs.start(work, "ivr", "com.dormelio.agent.ivr.IVR");
		Programs.waitOutput(work, "ivr", "ivr regProcess: Ret(0)", 60);
		assertTrue(api.reconnectServer().isRetSuccess());
	}

	static void save(I_HasPojo<?> rt) {
		Ret r = cmsApi.saveIvrResObj_toRemote(rt, PoUpdateAction.Save);
		assertTrue(rt + ": " + r, r.isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(recognizer, listen, ivr, cms, bwe);
	}

	/** 一个线路控制命令的回复 */
	public static String line(String command) throws Exception {
		try (Socket s = new Socket("127.0.0.1", 7070);
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
			out.println(command);
			return in.readLine();
		}
	}

	/** 等到通道状态含 text */
	public static String waitLine(String channel, String text) throws Exception {
		String state = "";
		for (int i = 0; i < 150 && !(state = line("state " + channel)).contains(text); i++)
			Thread.sleep(100);
		assertTrue(state, state.contains(text));
		return state;
	}

	/** 等坐席线 ch 上通话的节点运行：流程把线记为 Talking 后起通话，通话开始时清掉此前的中断与接管 */
	public static void waitTalk(BcaCmsClientApi cms, String ch) throws Exception {
		for (int i = 0; i < 100 && !"Talking".equals(cms.getCallState(ch, ret)); i++)
			Thread.sleep(100);
		assertEquals("Talking", cms.getCallState(ch, ret));
		Thread.sleep(1000);
	}

	static Process startFlow(String name, String flow, String... vars) throws Exception {
		List<String> args = new ArrayList<String>();
		args.add("-t");
		args.add("60");
		args.add(flow);
		for (String v : vars) args.add(v);
		return Programs.start(work, name, RUNFLOW, args.toArray(new String[0]));
	}

	static String waitFlow(String name, String text) throws Exception {
		String out = Programs.waitOutput(work, name, text, 30);
		assertTrue(out, out.contains(text));
		return out;
	}

	@Test
	public void a_startsWithItsChannelsAndAnswersStateSeizeAndAdmin() throws Exception {
		assertEquals("A0 A1 T0 T1", line("list"));
		assertEquals(4, api.getChannelStates(ret).size());
		assertTrue(api.getKnownApis(ret).contains("ByVirtualApi"));
		assertTrue(api.getIvrWorkThreadsInfo().getInfoString().contains("actLoadingThreads=0"));
		assertTrue(api.seizeChannel("T1", "test").isRetSuccess());
		assertTrue(api.getChannelState("T1", ret).channelSeizedFlag);
		assertEquals("test", api.getChannelSeizer("T1").getRetObject());
		assertTrue(!api.seizeChannel("T1", "other").isRetSuccess());
		assertTrue(api.unseizeChannel("T1", "test").isRetSuccess());
		assertTrue(!api.getChannelState("T1", ret).channelSeizedFlag);
		List<IvrBoard> boards = new ArrayList<IvrBoard>();
		List<IvrChannel> channels = new ArrayList<IvrChannel>();
		Ret r = api.getAllPhysicChannels("ByVirtualApi", null, 1, 8001, "127.0.0.100", boards, channels,
				new ArrayList<IvrChannelGrp>(), new ArrayList<>(), new ArrayList<>(), false);
		assertTrue(r.toString(), r.isRetSuccess());
		assertEquals("com.dormelio.agent.ivr.dev.virtual.VirtualBoard", boards.get(0).getCardClass());
		assertEquals(1024, channels.size());
	}

	@Test
	public void b_incomingCallsAreAnsweredPlayedMenuDigitsRecordedAndHungUp() throws Exception {
		listen = startFlow("listen", "org.bca.ivr.ichlisten", "channel=T0");
		Thread.sleep(1500);
		assertEquals("ok", line("ring T0 13800000001 95555"));
		waitLine("T0", "played=" + work + "/ivrres/voice/chinese/menu.wav");
		assertEquals("ok", line("dtmf T0 1"));
		waitLine("T0", "digits.wav");
		assertEquals("ok", line("dtmf T0 1234#"));
		String rec = waitLine("T0", "record=" + work).replaceAll(".* record=(\\S+) .*", "$1");
		assertEquals("ok", line("dtmf T0 #"));
		// 挂机后线路不留这次呼叫的号码、放音和录音
		assertTrue(waitLine("T0", "hook=OnHook").contains("caller= called= ") && line("state T0").contains("played= record= "));
		String out = waitFlow("listen", "TwActHangup");
		assertTrue(out, out.contains("updated: dtmfString=1234") && out.contains("rfilename=" + rec));
		assertTrue(new File(rec).length() > 44);

		// 按错键三次：道别后挂机
		assertEquals("ok", line("ring T0 13800000002 95555"));
		waitLine("T0", "hook=OffHook");
		waitLine("T0", "menu.wav");
		for (int i = 0; i < 3; i++) {
			assertEquals("ok", line("dtmf T0 9"));
			Thread.sleep(1000);
		}
		waitFlow("listen", "runInfo=dial validate error");
		waitLine("T0", "hook=OnHook");

		// 主叫在菜单中挂机
		assertEquals("ok", line("ring T0 13800000003 95555"));
		waitLine("T0", "hook=OffHook");
		waitLine("T0", "menu.wav");
		assertEquals("ok", line("hangup T0"));
		waitFlow("listen", "runRet=remote-hangup");
		waitLine("T0", "hook=OnHook");
	}

	@Test
	public void c_seizeSoftEventsDynamicNumberSubjectPropsAndLineChange() throws Exception {
		Process flow = startFlow("channel", new File("flows/ivr-channel.xml").getAbsolutePath(), "channel=A1");
		try {
			waitFlow("channel", "Ivr_LoadIvrSubjProp_Impl on ivr): runRet=success");
			assertTrue(api.getChannelState("A1", ret).channelSeizedFlag);
			assertTrue(!api.seizeChannel("A1", "other").isRetSuccess());
			assertEquals("ok", line("answer A1"));
			String out = waitFlow("channel", "IvrAct_ChUnseize_Impl on ivr): runRet=success");
			assertTrue(out, out.contains("IvrAct_WaitEvent_Impl on ivr): runRet=EventComming"));
			assertTrue(out, out.contains("lineRealValue=1"));
			assertEquals("A1", cmsApi.getChannelByPhoneNumber("95001", ret));
			assertTrue(!api.getChannelState("A1", ret).channelSeizedFlag);
		} finally {
			Programs.stop(flow);
			line("hangup A1");
		}
	}

	@Test
	public void d_outgoingCallsAnsweredAndTransferredBusyOrUnanswered() throws Exception {
		String flow = new File("flows/ivr-call.xml").getAbsolutePath();
		Process p = startFlow("call", flow, "channel=T1", "calledNum=13900000001");
		try {
			waitLine("T1", "call=Alerting callTo=13900000001");
			assertEquals("ok", line("answer T1"));
			assertTrue(waitLine("T1", "callTo=8002").contains("dtmfSent=8# "));
			assertEquals("ok", line("answer T1"));
			String out = waitFlow("call", "TwActHangup on ivr)");
			assertTrue(out, out.contains("TwActWaitAnswer on ivr): runRet=remote-answered"));
			assertTrue(out, out.contains("IvrAct_TransferCall_Impl on ivr): runRet=success"));
			assertTrue(waitLine("T1", "hook=OnHook").contains("callTo= dtmfSent= ") && line("state T1").contains("transfer= "));
		} finally {
			Programs.stop(p);
		}
		p = startFlow("busy", flow, "channel=T1", "calledNum=13900000002");
		try {
			waitLine("T1", "call=Alerting");
			assertEquals("ok", line("busy T1"));
			waitFlow("busy", "TwActCall on ivr): runRet=remote-busy");
		} finally {
			Programs.stop(p);
		}
		// 分机线拨号呼出后等接听超时
		p = startFlow("noanswer", flow, "channel=A0", "calledNum=13900000003", "waitLen=1");
		try {
			waitLine("A0", "dtmfSent=13900000003");
			waitFlow("noanswer", "TwActWaitAnswer on ivr): runRet=timeout");
		} finally {
			Programs.stop(p);
		}
	}

	@Test
	public void e_callIsPutThroughToAnAgentHeldFlashedTalkedAndDisconnected() throws Exception {
		Process p = startFlow("talk", new File("flows/ivr-talk.xml").getAbsolutePath(), "trunk.channel=T1", "agent.channel=A1");
		try {
			Thread.sleep(1500);
			assertEquals("ok", line("ring T1 13800000001 95556"));
			waitLine("A1", "phone=ringing:13800000001");
			assertEquals("ok", line("answer A1"));
			waitLine("T1", "connected=A1");
			waitFlow("talk", "TwActSlap on ivr): runRet=success");
			assertTrue(line("state A1").contains("flashes=1"));
			assertEquals("ok", line("flash T1"));
			waitFlow("talk", "runRet=SlapDetected");
			assertEquals("ok", line("hangup T1"));
			String out = waitFlow("talk", "node hangupAgent");
			assertTrue(out, out.contains("TwActTalk on ivr): runRet=remote-hangup"));
			assertTrue(out, out.contains("TwActHoldCall on ivr): runRet=success") && out.contains("TwActUnHoldCall on ivr): runRet=success"));
			assertTrue(out, out.contains("TwActDisConnect on ivr): runRet=success"));
			assertTrue(line("state T1").contains("connected= "));
		} finally {
			Programs.stop(p);
		}
	}

	@Test
	public void f_textIsSpokenToAFileAndRecognizedAmongTheModelWords() throws Exception {
		recognizer = Programs.start(work, "recognizer", "com.dormelio.stubs.ivr.SpeechRecogStub");
		Programs.waitOutput(work, "recognizer", "ready", 20);
		String flow = new File("flows/ivr-speech.xml").getAbsolutePath();
		Programs.Result r = Programs.run(work, "speech", 60, RUNFLOW, flow, "channel=A0", "text=two", "voiceFileName=" + work + "/two.wav", "modelText=yes|two|three");
		assertTrue(r.output, r.output.contains("IvrAct_TTS_Impl on ivr): runRet=success"));
		assertTrue(r.output, r.output.contains("IvrAct_VoiceRecog_Impl on ivr): runRet=success") && r.output.contains("updated: text=two"));
		r = Programs.run(work, "speech2", 60, RUNFLOW, flow, "channel=A0", "text=no", "voiceFileName=" + work + "/no.wav", "modelText=yes");
		assertTrue(r.output, r.output.contains("updated: text=未知内容"));
		Programs.stop(recognizer);
		r = Programs.run(work, "speech3", 60, RUNFLOW, flow, "channel=A0", "text=yes", "voiceFileName=" + work + "/yes.wav");
		assertTrue(r.output, r.output.contains("IvrAct_VoiceRecog_Impl on ivr): runRet=timeout"));
	}

	@Test
	public void g_faxIsReceivedFromTheCallerAndSentBack() throws Exception {
		new File(work, "ivrres/fax/send").mkdirs();
		Files.write(new File(work, "ivrres/fax/send/fax.tif").toPath(), new byte[5000]);
		File remote = new File(work, "remote.tif");
		Files.write(remote.toPath(), "II*remote fax".getBytes(StandardCharsets.US_ASCII));
		Process p = startFlow("fax", new File("flows/ivr-fax.xml").getAbsolutePath(), "channel=T1");
		try {
			Thread.sleep(1500);
			assertEquals("ok", line("ring T1 13800000001 95556"));
			waitLine("T1", "hook=OffHook");
			assertEquals("ok", line("fax T1 " + remote));
			waitLine("T1", "fax=ivrres/fax/send/fax.tif");
			String out = waitFlow("fax", "TwActHangup on ivr)");
			assertTrue(out, out.contains("IvrAct_SendFax_Impl on ivr): runRet=success"));
			String received = out.replaceAll("(?s).*rfaxFile=(\\S+).*", "$1");
			assertEquals("II*remote fax", new String(Files.readAllBytes(new File(work, received).toPath()), StandardCharsets.US_ASCII));
			assertTrue(line("state T1").endsWith(" fax="));
		} finally {
			Programs.stop(p);
		}
	}

	@Test
	public void h_aLineStateListWrittenWithSpacesIsWaitedFor() throws Exception {
		File flow = new File(work, "wait.xml");
		Files.write(flow.toPath(), ("<flow label=\"wait\"><subject name=\"line\"><prop name=\"channel\" value=\"\"/></subject>"
				+ "<node name=\"offhook\" agent=\"ivr\" activity=\"com.dormelio.agent.ivr.act.IvrAct_WaitLineChange_Impl\" subject=\"line\">"
				+ "<prop name=\"waitLineChangeType\" value=\"PStateWait\"/><prop name=\"gateValue\" value=\"2, 1\"/></node></flow>")
				.getBytes(StandardCharsets.UTF_8));
		Process p = startFlow("wait", flow.getAbsolutePath(), "channel=A1");
		try {
			Thread.sleep(1500);
			assertEquals("ok", line("answer A1"));
			waitFlow("wait", "IvrAct_WaitLineChange_Impl on ivr): runRet=success");
		} finally {
			Programs.stop(p);
			line("hangup A1");
		}
	}

	@Test
	public void i_playStopsOnAnyOneOfItsStopKeys() throws Exception {
		Files.write(new File(work, "ivrres/voice/chinese/long.wav").toPath(), new byte[160000]);
		File flow = new File(work, "play.xml");
		Files.write(flow.toPath(), ("<flow label=\"play\"><subject name=\"line\"><prop name=\"channel\" value=\"\"/></subject>"
				+ "<node name=\"play\" agent=\"ivr\" activity=\"com.dormelio.agent.ivr.activity.tw.TwActPlay\" subject=\"line\">"
				+ "<prop name=\"enterVoice\" value=\"long.wav\"/><prop name=\"synMode\" value=\"Sync\"/><prop name=\"stopPlayKeys\" value=\"12\"/>"
				+ "</node></flow>").getBytes(StandardCharsets.UTF_8));
		assertEquals("ok", line("answer A1"));
		Process p = startFlow("play", flow.getAbsolutePath(), "channel=A1");
		try {
			waitLine("A1", "long.wav");
			assertEquals("ok", line("dtmf A1 2"));
			waitFlow("play", "TwActPlay on ivr): runRet=breaked");
		} finally {
			Programs.stop(p);
			line("hangup A1");
		}
	}

	@Test
	public void j_filesAreDeletedOnlyInsideTheIvrFolders() throws Exception {
		File rec = new File(work, "ivrres/voice/rec/old.wav"), other = new File(work, "other.wav");
		Files.write(rec.toPath(), new byte[44]);
		Files.write(other.toPath(), new byte[44]);
		assertTrue(cmsApi.deleteFileOnIVR("T0", rec.getPath(), false).isRetSuccess());
		assertTrue(!rec.exists());
		assertTrue(!cmsApi.deleteFileOnIVR("T0", other.getPath(), false).isRetSuccess());
		assertTrue(other.exists());
	}
}
