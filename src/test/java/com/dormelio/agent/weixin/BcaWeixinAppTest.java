package com.dormelio.agent.weixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.weixin.api.BcaWeixinClientApi;
import com.dormelio.agent.weixin.api.I_wxgateUtils;
import com.dormelio.agent.weixin.bo.WxMessageLogBo;
import com.dormelio.agent.weixin.bo.WxTemplateInfoBo;
import com.dormelio.agent.weixin.model.WxDynHtmlModel;
import com.dormelio.agent.weixin.po.WxEnpMapReq;
import com.dormelio.agent.weixin.po.WxEnpReg;
import com.dormelio.agent.weixin.po.WxMessageLog;
import com.dormelio.agent.weixin.po.WxOpenidEnpMap;
import com.dormelio.agent.weixin.session.WxSession;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.WfSessionManager;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.service.ps.PoUpdateQueue;
import com.dormelio.stubs.bwe.I_BweStub;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.Naming;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The weixin agent end to end: the engine stand-in, the WeChat stand-in (API and gateway) and the agent run as
 * processes in one working folder; the store bcawx holds the README's demo rows (flows/weixin-demo.sql), users'
 * messages come through the stand-in's /stub/send, flows are run with RunFlow, as the README shows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BcaWeixinAppTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static final String STUB = "http://127.0.0.1:8480";
	static File work;
	static Process bwe, wxstub, agent;
	static WfSessionManager sm;
	static BcaWeixinClientApi api = new BcaWeixinClientApi();

	@BeforeClass
	public static void startAll() throws Exception {
		work = Files.createTempDirectory("bcaweixin").toFile();
		new File(work, "flows").mkdirs();
		for (File f : new File("flows").listFiles((d, n) -> n.startsWith("weixin-"))) {
			Files.copy(f.toPath(), new File(work, "flows/" + f.getName()).toPath());
		}
		copyTree(new File("config"), new File(work, "config"));
		Files.copy(new File("README.md").toPath(), new File(work, "README.md").toPath());
		String url = "jdbc:h2:" + work + "/data/bcawx;MODE=Oracle;AUTO_SERVER=TRUE";
		File args = new File(work, "config/bcawx-hibernate.properties");
		Files.write(args.toPath(), ("hibernate.connection.driver_class=org.h2.Driver\nhibernate.connection.url=" + url
				+ "\nhibernate.connection.username=sa\nhibernate.dialect=org.hibernate.dialect.H2Dialect\nhibernate.hbm2ddl.auto=update\n")
				.getBytes(StandardCharsets.UTF_8));
		sm = WfSessionManager.getWfSessionManager(BcaWeixinWorkspace.wxalias);
		StringBuffer err = new StringBuffer();
		assertTrue(err.toString(), sm.checkPoClassLoaded(new BcaWxDAO().getOpClasses(), err)
				&& sm.openSessionFactory(WfSessionManager.loadHibernateArgs(BcaWeixinWorkspace.wxalias, args.getPath(), err), err));
		RunScript.execute(url, "sa", "", new File(work, "flows/weixin-demo.sql").getPath(), StandardCharsets.UTF_8, false);

		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", "flows");
		Programs.waitBound("bwe", 30);
		wxstub = Programs.start(work, "wxstub", "com.dormelio.stubs.weixin.WxApiStub", "gh_demo");
		Programs.waitBound("bcawx-web", 30);
		agent = Programs.start(work, "agent", "com.dormelio.agent.weixin.BcaWeixinApp");
		Programs.waitBound("WxGateUtils", 60);
		assertTrue(api.connectServer().isRetSuccess());
	}

	static void copyTree(File from, File to) throws Exception {
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory()) copyTree(f, new File(to, f.getName()));
			else Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(agent, wxstub, bwe);
	}

	/** 用户 from 给公众号 to 发的消息（参数为微信消息XML的元素），回答为代理的回复 */
	static String send(String from, String to, String... kv) throws Exception {
		StringBuilder q = new StringBuilder(STUB + "/stub/send?FromUserName=" + from + "&ToUserName=" + to);
		for (int i = 0; i < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		return get(q.toString());
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String runFlow(String flow, String... vars) throws Exception {
		String[] args = new String[vars.length + 1];
		args[0] = flow;
		System.arraycopy(vars, 0, args, 1, vars.length);
		Programs.Result r = Programs.run(work, flow, 60, RUNFLOW, args);
		assertEquals(r.output, 0, r.exitCode);
		return r.output;
	}

	static String sent() throws Exception {
		return get(STUB + "/stub/sent?touser=u1");
	}

	@Test
	public void a_agentLoadsItsEnterprisesAndSendsWithTheGatewaysToken() throws Exception {
		assertTrue(send("u1", "gh_demo", "MsgType", "text", "Content", "价格").contains("<![CDATA[价格请见官网]]>"));
		String out = runFlow("weixin-kefu", "wx.userOpenId=u1");
		assertTrue(out, out.contains("WxAct_CustServiceMsg_Impl on bcaweixin): runRet=success"));
		assertTrue(sent().contains("\"content\":\"客服消息：您的订单已发货\""));
		// 代理用的是启动时从网关取得的 token：微信替身没有回过 40001
		assertFalse(Programs.output(work, "wxstub").contains("40001"));
	}

	@Test
	public void b_messagesStartTheirMappedFlowsOrGetFixedReplies() throws Exception {
		final String flowReply = "<![CDATA[您好，这里是演示企业的流程回复。]]>";
		assertTrue(send("u1", "gh_demo", "MsgType", "text", "Content", "xyz").contains("<![CDATA[请发送 hello 试试]]>"));
		assertTrue(send("u1", "gh_demo", "MsgType", "text", "Content", "Hi there").contains(flowReply));
		assertTrue(send("u1", "gh_demo", "MsgType", "event", "Event", "CLICK", "EventKey", "KEY_ABOUT").contains("演示企业，欢迎光临"));
		assertTrue(send("u1", "gh_demo", "MsgType", "event", "Event", "CLICK", "EventKey", "KEY_FLOW").contains(flowReply));
		assertTrue(send("u2", "gh_demo", "MsgType", "event", "Event", "subscribe").contains(flowReply));
	}

	@Test
	public void b_aReplyPostedBeforeTheWaitIsReturnedAtOnce() {
		// 流程的回复先于等待到达（回复节点很快时）
		WxSession session = new WxSession("u1", null, null, null, 0);
		WxMessageLogBo reply = new WxMessageLogBo("", new WxMessageLog(1L));
		session.sendReply("gh_demo", "u1", reply);
		long start = System.currentTimeMillis();
		assertSame(reply, session.waitBweReply(4500));
		assertTrue(System.currentTimeMillis() - start < 1000);
	}

	@Test
	public void c_unknownAccountIsNotRegisteredButMayAskForAMapping() throws Exception {
		assertTrue(send("u9", "gh_new", "MsgType", "text", "Content", "hello").contains("企业未登记:gh_new"));
		assertTrue(send("u9", "gh_new", "MsgType", "text", "Content", "HxhkWeixinOpidMap demo pw1").contains("gh_new->demo"));
		List<WxEnpMapReq> reqs = sm.hqlQuery("from " + WxEnpMapReq.class.getName(), null, -1, new Ret());
		assertEquals(1, reqs.size());
		assertEquals("u9", reqs.get(0).getUserOpenid());
		assertEquals("pw1", reqs.get(0).getTempPwd());
	}

	@Test
	public void d_waitMsgHandsTheNextMessageToTheFlow() throws Exception {
		assertTrue(send("u3", "gh_demo", "MsgType", "text", "Content", "wait").contains("请回复一句话"));
		Thread.sleep(500);
		assertTrue(send("u3", "gh_demo", "MsgType", "text", "Content", "下一句").contains("<![CDATA[下一句]]>"));
	}

	@Test
	public void e_newsReplyTurnsSqlRowsIntoArticles() throws Exception {
		String r = send("u4", "gh_demo", "MsgType", "text", "Content", "news");
		assertTrue(r, r.contains("<ArticleCount>2</ArticleCount>"));
		assertTrue(r, r.contains("<Title><![CDATA[流程回复]]></Title>"));
	}

	@Test
	public void f_userInfoAndTheLastReportedLocation() throws Exception {
		String out = runFlow("weixin-userinfo", "wx.userOpenId=u1");
		assertTrue(out, out.contains("runRet=success") && out.contains("nickname=u1, subscribe=true"));
		out = runFlow("weixin-location", "wx.userOpenId=u1");
		assertTrue(out, out.contains("runRet=failure, runInfo=location not reg"));
		assertEquals("", send("u1", "gh_demo", "MsgType", "event", "Event", "LOCATION", "Latitude", "23.1", "Longitude", "113.2",
				"Precision", "30"));
		out = runFlow("weixin-location", "wx.userOpenId=u1");
		assertTrue(out, out.contains("runRet=success") && out.contains("latitude=23.1, longitude=113.2"));
	}

	@Test
	public void g_qrCodeRefreshesTheTokenOnceButCustomerServiceReportsTheExpiry() throws Exception {
		get(STUB + "/stub/expire");
		String out = runFlow("weixin-qrc", "wx.userOpenId=u1");
		assertTrue(out, out.contains("runRet=success") && out.contains("ticketUrl=" + STUB + "/cgi-bin/showqrcode?ticket="));
		get(STUB + "/stub/expire");
		out = runFlow("weixin-kefu", "wx.userOpenId=u1");
		assertTrue(out, out.contains("runRet=failure, runInfo=42001:access_token expired"));
		// 网关换发 token 并以 putTokens 交给代理
		assertTrue(get(STUB + "/stub/tokens").contains("Ret(0)"));
		out = runFlow("weixin-kefu", "wx.userOpenId=u1");
		assertTrue(out, out.contains("runRet=success"));
		// 别处取了新 token，代理的 token 失效（40001）：刷新后重试
		get(STUB + "/cgi-bin/token?grant_type=client_credential&appid=gh_demo");
		I_wxgateUtils utils = (I_wxgateUtils) Naming.lookup("//127.0.0.1:1099/WxGateUtils");
		SRDU rdu = utils.generateQR_SCENE("gh_demo", 't', 300, 7);
		assertTrue(rdu.toString(), rdu.isRetSuccess());
		byte[] png = (byte[]) rdu.getRetObject();
		assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
		// 企业未登记时没有 ticket：失败
		out = runFlow("weixin-qrc", "wx.enpCode=nobody");
		assertTrue(out, out.contains("runRet=failure"));
	}

	@Test
	public void h_mediaIsUploadedAndDownloadedAgain() throws Exception {
		String out = runFlow("weixin-media", "filetype=video");
		assertTrue(out, out.contains("WxAct_UpFile_Impl on bcaweixin): runRet=success"));
		assertTrue(out, out.contains("WxAct_DownFile_Impl on bcaweixin): runRet=success"));
		assertArrayEquals(Files.readAllBytes(new File("README.md").toPath()),
				Files.readAllBytes(new File(work, "data/weixin/README.md").toPath()));
	}

	@Test
	public void i_templateMessageTakesItsArgsFromVariablesOrDefaults() throws Exception {
		String out = runFlow("weixin-templmsg", "wx.userOpenId=u1");
		assertTrue(out, out.contains("runRet=success"));
		String s = sent();
		assertTrue(s, s.contains("\"template_id\":\"TM0001\"") && s.contains("\"first\":{\"value\":\"您的订单已发货\"")
				&& s.contains("\"keyword1\":{\"value\":\"A001\"") && s.contains("\"remark\":{\"value\":\"谢谢惠顾\""));
	}

	@Test
	public void j_webMenuPageAndItsKey() throws Exception {
		Ret ret = new Ret();
		int instId = api.createDynHtmlSession(WxConst.ImType.wx, "gh_demo", "u1", "weixin-webmenu", "", ret);
		assertTrue(ret.toString(), instId > 0);
		WxDynHtmlModel page = api.getDynHtlmlResponse(WxConst.ImType.wx, "gh_demo", "u1", ret);
		assertTrue(ret.toString(), page != null && page.getMainHtmlSrc().contains("<a href=\"order?user=u1\">我的订单</a>"));
		assertTrue(page.getMainHtmlSrc(), page.getMainHtmlSrc().contains("<a href=\"help.html\">帮助</a>"));
		assertTrue(api.postDynHtlmKey(WxConst.ImType.wx, "gh_demo", "u1", "order", "", new Properties()).isRetSuccess());
		I_BweStub engine = (I_BweStub) Naming.lookup("//127.0.0.1:1099/bwe");
		for (int i = 0; i < 50 && !(Boolean) ((Object[]) engine.getRunLog(instId, 0).getRetObject())[1]; i++) {
			Thread.sleep(200);
		}
		String log = ((Object[]) engine.getRunLog(instId, 0).getRetObject())[0].toString();
		assertTrue(log, log.contains("runRet=success") && log.contains("inputKey=order"));
	}

	@Test
	public void k_adminCallsReloadEnterprisesMappingsTokensAndTemplates() throws Exception {
		WxEnpReg enp = new WxEnpReg("demo2");
		enp.setEnpName("第二企业");
		enp.setMsgReplyType("Text");
		enp.setDefaultReplyContent("第二企业的回复");
		PoUpdateQueue q = new PoUpdateQueue();
		q.add(PoUpdateAction.Save, enp);
		q.add(PoUpdateAction.Save, new WxOpenidEnpMap("gh_two", "demo2", "第二企业", null, true));
		Ret ret = new Ret();
		sm.updatePojos(q, ret);
		assertTrue(ret.toString(), ret.isRetSuccess());
		assertTrue(send("u1", "gh_two", "MsgType", "text", "Content", "hi").contains("企业未登记:gh_two"));
		assertTrue(api.reloadEnp("demo2").isRetSuccess());
		assertTrue(api.reloadOpenidMap("gh_two").isRetSuccess());
		assertTrue(send("u1", "gh_two", "MsgType", "text", "Content", "hi").contains("第二企业的回复"));
		// 停用的映射重新装载后不再转发
		q = new PoUpdateQueue();
		q.add(PoUpdateAction.Update, new WxOpenidEnpMap("gh_two", "demo2", "第二企业", null, false));
		sm.updatePojos(q, ret);
		assertTrue(api.reloadOpenidMap("gh_two").isRetSuccess());
		assertTrue(send("u1", "gh_two", "MsgType", "text", "Content", "hi").contains("企业未登记:gh_two"));

		assertTrue(api.createBcaFlowByTemplate("weixin-reply", "weixin-reply2", "copy").isRetSuccess());
		assertTrue(new File(work, "flows/weixin-reply2.xml").isFile());
		assertTrue(api.putTokens(Map.of("gh_two", "token2")).isRetSuccess());
		List<WxTemplateInfoBo> templates = api.getMsgTemplateList("demo", ret);
		assertEquals(1, templates.size());
		assertEquals("发货通知", templates.get(0).po.getTemplateTitle());
		assertEquals(2, templates.get(0).menus.size());
	}

	@Test
	public void l_afterTheAgentRestartsTheGatewayHandsTheFirstMessageToTheNewOne() throws Exception {
		Programs.stop(agent);
		agent = Programs.start(work, "agent2", "com.dormelio.agent.weixin.BcaWeixinApp");
		String out = Programs.waitOutput(work, "agent2", "has been started", 60);
		assertTrue(out, out.contains("has been started"));
		assertTrue(send("u1", "gh_demo", "MsgType", "text", "Content", "价格").contains("<![CDATA[价格请见官网]]>"));
	}
}
