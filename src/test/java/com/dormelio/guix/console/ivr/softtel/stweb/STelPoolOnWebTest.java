package com.dormelio.guix.console.ivr.softtel.stweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.simu.SoftTelMultiCallTestFormTest;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The softphone pool of the web agents in the web host stand-in, with CMS and IVR as SoftTelMultiCallTestFormTest
 * starts them and CCDC: the pool registers with CCDC, a web phone bound to the agent line of its browser's address
 * logs in, hears its states pushed by CCDC, goes ready and is closed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class STelPoolOnWebTest {
	static final BcaCmsClientApi cmsApi = new BcaCmsClientApi();
	static final Ret ret = new Ret();
	static File work;
	static Process ccdc;

	@BeforeClass
	public static void startEngineCmsIvrAndCcdc() throws Exception {
		SoftTelMultiCallTestFormTest.startEngineCmsAndIvr();
		work = Files.createTempDirectory("stweb").toFile();
		ccdc = Programs.start(work, "ccdc", "com.dormelio.agent.cms.ccdc.BcaCCDC");
		Programs.waitBound("bcaccdc", 60);
		assertTrue(cmsApi.connectServer().isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(ccdc);
		SoftTelMultiCallTestFormTest.stopAll();
	}

	@Test
	public void webPhoneLogsInHearsItsStatesFromCcdcGoesReadyAndIsClosed() throws Exception {
		Process web = Programs.start(work, "web", "com.dormelio.stubs.stweb.STelWebHost");
		try {
			Programs.waitOutput(work, "web", "\nready", 30);
			assertTrue(Programs.output(work, "ccdc").contains("/ccdcweb001):Ret(0)"));
			request(web, "reg 8001 " + Nettool.getMyHostIp(), "js 8001: acdStateNotify('')");
			request(web, "8001 agentLogin 1001 bad", "\nfalse pass error.");
			request(web, "8001 agentLogin 1001 1234", "js 8001: acdStateNotify('Pause')");
			request(web, "8001 agentSetReady", "js 8001: acdStateNotify('Idle')");
			assertEquals("Idle", String.valueOf(cmsApi.getAcdAUsers(ret).getByK2("1001").getAcdState()));
			request(web, "8001 getMyChannelName", "\nA0 ");
			request(web, "close 8001", "js 8001: acdStateNotify('Logoff')");
			request(web, "quit", "");
			assertTrue(web.waitFor(30, TimeUnit.SECONDS));
			assertTrue(Programs.waitOutput(work, "ccdc", "onBcaccWebStopped", 10).contains("/ccdcweb001)...removed"));
		} finally {
			Programs.stop(web);
		}
	}

	@Test
	public void webPhoneRunsAnAgentScriptOnceWhenTheAgentsLoginIdIsItsBindingPhone() throws Exception {
		AcdAuser u = new AcdAuser(cmsApi.getNextId(AcdAuserRt.class.getName(), ret), "8001", "Ann", "1234", 1f, "", new byte[0], new byte[0], true);
		assertTrue(cmsApi.saveIvrResObj_toRemote(new AcdAuserRt(u), PoUpdateAction.Save).isRetSuccess());
		Process web = Programs.start(work, "web", "com.dormelio.stubs.stweb.STelWebHost");
		try {
			Programs.waitOutput(work, "web", "\nready", 30);
			request(web, "reg 8001 " + Nettool.getMyHostIp(), "js 8001: acdStateNotify('')");
			request(web, "8001 agentLogin 8001 1234", "js 8001: acdStateNotify('Pause')");
			cmsApi.evalAgentJS("8001", "hello()", ret);
			assertTrue(ret.toString(), ret.isRetSuccess());
			request(web, "8001 getMyChannelName", "\nA0 ");
			assertEquals(1, Programs.output(work, "web").split("js 8001: hello\\(\\)", -1).length - 1);
		} finally {
			Programs.stop(web);
		}
	}

	@Test
	public void whileAWebHostRunsASecondOneBindsAnotherName() throws Exception {
		Process first = Programs.start(work, "web1", "com.dormelio.stubs.stweb.STelWebHost");
		Process second = null;
		try {
			Programs.waitOutput(work, "web1", "\nready", 30);
			second = Programs.start(work, "web2", "com.dormelio.stubs.stweb.STelWebHost");
			Programs.waitOutput(work, "web2", "\nready", 30);
			assertNotEquals(boundName("web1"), boundName("web2"));
		} finally {
			Programs.stop(first, second);
		}
	}

	/** Web 主机绑定的 ccdcwebNNN */
	static String boundName(String web) throws Exception {
		String out = Programs.output(work, web);
		int i = out.indexOf("/ccdcweb", out.indexOf("绑定成功"));
		return out.substring(i, i + 11);
	}

	/** 一个网页请求；等到 Web 主机的输出中出现 text */
	static void request(Process web, String line, String text) throws Exception {
		web.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
		web.getOutputStream().flush();
		String out = Programs.waitOutput(work, "web", text, 30);
		assertTrue(out, out.contains(text));
	}
}
