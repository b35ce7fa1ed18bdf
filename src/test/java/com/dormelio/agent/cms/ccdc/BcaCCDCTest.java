package com.dormelio.agent.cms.ccdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.BcaCmsConfigBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.ccdc.api.local.CcdcClientApi;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj;
import com.dormelio.agent.cms.ccdc.sock.CcdcSockObj.CcdcSockAction;
import com.dormelio.agent.ivr.IvrConst.AcdState;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.pub.sock.BcaSockLink;
import com.dormelio.pub.sock.BcaSockPackage;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CCDC runs as a process beside the engine stand-in and CMS, as the README starts them; CDRs come from CMS's CDR
 * activity, states through CMS's CCDC client, and a socket client and SOAP calls reach it as softphones and web pages do.
 */
public class BcaCCDCTest {
	static final String CMS_NS = "http://www.bca.inc/ws/BcaccWebService";
	static File work;
	static Process bwe, cms, ccdc;
	static CcdcClientApi ccdcApi = new CcdcClientApi();

	@BeforeClass
	public static void startPrograms() throws Exception {
		work = Files.createTempDirectory("ccdc").toFile();
		new File(work, "config").mkdirs();
		Files.write(new File(work, "config/bcaccdc-config.xml").toPath(), ("<configuration><BasicSettings><sleepLenOnDistCdrInfo>500"
				+ "</sleepLenOnDistCdrInfo></BasicSettings><WebService><wsHost>127.0.0.1</wsHost></WebService></configuration>")
				.getBytes(StandardCharsets.UTF_8));
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		cms = Programs.start(work, "cms", "com.dormelio.agent.cms.BcaCms");
		Programs.waitBound("bcacms", 60);
		ccdc = Programs.start(work, "ccdc", BcaCCDC.class.getName());
		Programs.waitBound("bcaccdc", 60);
		assertTrue(ccdcApi.connectServer().isRetSuccess());
	}

	@AfterClass
	public static void stopPrograms() throws Exception {
		Programs.stop(ccdc, cms, bwe);
	}

	@Test
	public void socketClientGetsItsChannelAndAgentStatesAndTheConfigThenLaterChanges() throws Exception {
		ccdcApi.onAcdStateChange("1001", AcdState.Logoff, AcdState.Idle, "", "sales");
		ccdcApi.onChannelCallStateChange("CH01", "1001", "Talking");
		Thread.sleep(500);
		BcaSockLink link = new BcaSockLink(new Socket("127.0.0.1", 1572), () -> {});
		send(link, CcdcSockAction.RegChannel, "CH01");
		send(link, CcdcSockAction.RegAgent, "1001");
		send(link, CcdcSockAction.ConfigReq, "config");
		Map<CcdcSockAction, Object> got = receive(link, 3);
		assertEquals("Talking", got.get(CcdcSockAction.ChannelState));
		assertEquals(AcdState.Idle, got.get(CcdcSockAction.AgentState));
		assertTrue(got.get(CcdcSockAction.ConfigInfo) instanceof BcaCmsConfigBean);

		ccdcApi.onAcdStateChange("1001", AcdState.Idle, AcdState.Pause, "", "sales");
		assertEquals(AcdState.Pause, receive(link, 1).get(CcdcSockAction.AgentState));
		link.shutdown();
	}

	@Test
	public void aSocketClientGetsItsConfigWhileAWebHostIsRegistered() throws Exception {
		Process web = Programs.start(work, "web", "com.dormelio.stubs.stweb.STelWebHost");
		try {
			Programs.waitOutput(work, "web", "\nready", 30);
			BcaSockLink link = new BcaSockLink(new Socket("127.0.0.1", 1572), () -> {});
			send(link, CcdcSockAction.ConfigReq, "config");
			assertTrue(receive(link, 1).get(CcdcSockAction.ConfigInfo) instanceof BcaCmsConfigBean);
			link.shutdown();
		} finally {
			Programs.stop(web);
		}
	}

	@Test
	public void aSoftphoneThatDropsLeavesTheOtherChannelsRegistered() throws Exception {
		// CH02 comes before CH11 in the pool's channel map, so the handshake pass meets the broken link first
		BcaSockLink gone = new BcaSockLink(new Socket("127.0.0.1", 1572), () -> {});
		BcaSockLink kept = new BcaSockLink(new Socket("127.0.0.1", 1572), () -> {});
		send(gone, CcdcSockAction.RegChannel, "CH02");
		send(kept, CcdcSockAction.RegChannel, "CH11");
		receive(kept, 1);
		gone.shutdown();
		Thread.sleep(6000);
		ccdcApi.onChannelCallStateChange("CH11", "1011", "Ringing");
		assertEquals("Ringing", receive(kept, 1).get(CcdcSockAction.ChannelState));
		kept.shutdown();
	}

	@Test
	public void aSocketClientThatSendsAClassOutsideTheProtocolIsDropped() throws Exception {
		BcaSockLink link = new BcaSockLink(new Socket("127.0.0.1", 1572), () -> {});
		BcaSockPackage p = new BcaSockPackage();
		p.setSockCommand(BcaSockPackage.OBJECT);
		p.setSockObj(new CcdcSockObj("test", CcdcSockAction.RegChannel, "CH21", new java.awt.Point(1, 2)));
		link.writeObject(p, new AtomicBoolean());
		for (long end = System.currentTimeMillis() + 10000; link.isReady() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertFalse(link.isReady());
	}

	@Test
	public void soapOperationsAnswerFromCmsAndTheSoftphoneServiceHandsOutHandles() throws Exception {
		BcaCmsClientApi cmsApi = new BcaCmsClientApi();
		assertTrue(cmsApi.connectServer().isRetSuccess());
		AcdGroup grp = new AcdGroup(71);
		grp.setAcdGrpName("grp71");
		assertTrue(cmsApi.savePojo(grp, PoUpdateAction.Save).isRetSuccess());
		AcdAuser user = new AcdAuser(7101);
		user.setAcdLoginId("7101");
		user.setAcdUserName("王五");
		user.setActiveFlag(true);
		assertTrue(cmsApi.savePojo(user, PoUpdateAction.Save).isRetSuccess());

		assertEquals("true", soap("BcsCmsWS", CMS_NS, "reloadAllOrgnizations", ""));
		assertTrue(soap("BcsCmsWS", CMS_NS, "getAcdGrpNames", "").contains("grp71"));
		assertTrue(soap("BcsCmsWS", CMS_NS, "getAUserList", "").contains("7101"));
		assertEquals("0", soap("BcsCmsWS", CMS_NS, "getAcdGrpQueueSize", "<arg0>grp71</arg0>"));
		assertEquals("true", soap("BcsCmsWS", CMS_NS, "reloadAUser", "<arg0>7101</arg0>"));
		assertEquals("true", soap("BcsCmsWS", CMS_NS, "reloadAUserByLoginId", "<arg0>7101</arg0>"));

		int handle = Integer.parseInt(soap("BcaSTelWS", "http://ws.vendor.example/ws/SoftTel", "getHandle", ""));
		assertTrue(handle > 0);
	}

	@Test
	public void cdrsOfOneHourAddUpInTheFactTables() throws Exception {
		String flow = new File("flows/ccdc-cdr.xml").getAbsolutePath();
		assertTrue(Programs.run(work, "cdr1", 60, "com.dormelio.stubs.bwe.RunFlow", flow).output.contains("runRet=success"));
		Thread.sleep(2500);
		assertTrue(Programs.run(work, "cdr2", 60, "com.dormelio.stubs.bwe.RunFlow", flow, "callSerial=5002",
				"talkStartTime=2024-03-05 10:00:30").output.contains("runRet=success"));
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + work + "/data/bcacc;MODE=Oracle;AUTO_SERVER=TRUE", "sa", "")) {
			// 三个事实表由 CCDC 的三个后台线程各按自己的间隔累加：等它们都追上，最多20秒（TF_CDR 由 CMS 保存，见 BcaCmsTest）
			for (int i = 0; i < 80; i++, Thread.sleep(250)) {
				try {
					if ("2,60 2,60 2,60".equals(facts(c)))
						break;
				} catch (AssertionError notYet) {
				}
			}
			assertEquals("2,60 2,60 2,60", facts(c));
		}
	}

	/** Calls and talk length of the test's hour in TF_GENERAL_FACT, TF_ACDGRP_FACT and TF_AUSER_FACT */
	static String facts(Connection c) throws Exception {
		return row(c, "select I_CALLS, I_ACD_TALK_LEN from TF_GENERAL_FACT where DIM_YYYY=? and DIM_HH=?", 2024, 10) + " "
				+ row(c, "select CALLIN_TIMES, CALL_IN_TALK_LEN from TF_ACDGRP_FACT where ACD_GRP_NAME_4_FACT=?", "sales") + " "
				+ row(c, "select I_CALLS, I_TALK_LEN from TF_AUSER_FACT where ACD_LOGIN_ID=? and DIM_YYYY=?", "1001", 2024);
	}

	@Test
	public void testProgramsRunAgainstTheRunningServices() throws Exception {
		Programs.Result r = Programs.run(work, "testccdc", 60, "com.dormelio.agent.cms.ccdc.test.TestCCDC", "-debugLogEnable");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output, r.output.contains("bca-ccdc connection ready") && r.output.contains("AbstractAgent : file:"));
		r = Programs.run(work, "testcms", 60, "com.dormelio.agent.cms.test.TestCmsClientApi");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output, r.output.contains("BcaCmsClientApi connection ready") && !r.output.contains("ERROR"));
		assertTrue(r.output, r.output.contains("getAcdGrpQueueSizes:"));
	}

	static String row(Connection c, String sql, Object... params) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
		ResultSet rs = st.executeQuery();
		assertTrue(sql, rs.next());
		return rs.getString(1) + "," + rs.getString(2);
	}

	static void send(BcaSockLink link, CcdcSockAction action, String key) {
		BcaSockPackage p = new BcaSockPackage();
		p.setSockCommand(BcaSockPackage.OBJECT);
		p.setSockObj(new CcdcSockObj("test", action, key, null));
		link.writeObject(p, new AtomicBoolean());
	}

	/** The first n objects that arrive within 10 s, by their action */
	static Map<CcdcSockAction, Object> receive(BcaSockLink link, int n) throws Exception {
		Map<CcdcSockAction, Object> got = new HashMap<CcdcSockAction, Object>();
		for (long end = System.currentTimeMillis() + 10000; got.size() < n && System.currentTimeMillis() < end;) {
			BcaSockPackage p = link.readObject(new AtomicBoolean());
			if (p == null) {
				Thread.sleep(50);
			} else if (p.getSockCommand() == BcaSockPackage.OBJECT) {
				CcdcSockObj o = (CcdcSockObj) p.getSockObj();
				got.put(o.sockAction, o.val);
			}
		}
		return got;
	}

	/** Calls an RPC operation and answers the text of its return element */
	static String soap(String service, String ns, String op, String args) throws Exception {
		HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:1573/" + service).openConnection();
		h.setDoOutput(true);
		h.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		h.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = h.getOutputStream()) {
			out.write(String.format("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><ns:%s xmlns:ns=\"%s\">%s</ns:%s>"
					+ "</S:Body></S:Envelope>", op, ns, args, op).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = h.getInputStream()) {
			String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return s.replaceAll("(?s).*<return>(.*)</return>.*", "$1");
		}
	}
}
