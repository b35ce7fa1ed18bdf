package com.dormelio.agent.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.cms.cdr.plugin.BcaCDRSaver_forXGX;
import com.dormelio.agent.ivr.po.AcdAuser;
import com.dormelio.agent.ivr.po.AcdGroup;
import com.dormelio.agent.ivr.po.AcdSrhGrp;
import com.dormelio.agent.ivr.po.AcdSrhGrpMember;
import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.agent.ivr.po.CmsChRouMap;
import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrHost;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsChRouMapRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.db.C3p0_onBca;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The CMS agent as the README starts it, with the engine stand-in, on an empty store: its resources are
 * administered over BcaCmsClientApi, its activities run as flow nodes with RunFlow; the IVR agent (the project's
 * virtual board) seizes trunks and listener flags, the fmt service formats faxes; then CMS restarts on the store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BcaCmsTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow", CMS = "com.dormelio.agent.cms.BcaCms";
	static File work;
	static Process bwe, cms, ivr, fmt;
	static final BcaCmsClientApi api = new BcaCmsClientApi();
	static final Ret ret = new Ret();

	@BeforeClass
	public static void startEngineAndCms() throws Exception {
		work = Files.createTempDirectory("bcacms").toFile();
		new File(work, "config").mkdirs();
		Files.write(new File(work, "config/bca-cms-config.xml").toPath(), ("<configuration><RecordPolicy><rootDir>"
				+ work + "/voice/</rootDir></RecordPolicy><Fax><FmtConverter>com.dormelio.agent.fmt.tiff.TiffPrinter_Client"
				+ "</FmtConverter></Fax></configuration>").getBytes(StandardCharsets.UTF_8));
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		cms = Programs.start(work, "cms", CMS);
		Programs.waitBound("bcacms", 60);
		assertTrue(api.connectServer().isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(ivr, fmt, cms, bwe);
	}

	static String runFlow(String flow, String... vars) throws Exception {
		String[] args = new String[vars.length + 3];
		args[0] = "-t";
		args[1] = "50";
		args[2] = new File("flows/" + flow + ".xml").getAbsolutePath();
		System.arraycopy(vars, 0, args, 3, vars.length);
		Programs.Result r = Programs.run(work, flow, 60, RUNFLOW, args);
		assertEquals(r.output, 0, r.exitCode);
		return r.output;
	}

	static String query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + work + "/data/bcacc;MODE=Oracle;AUTO_SERVER=TRUE", "sa", "");
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? "," : ";");
			return sb.toString();
		}
	}

	static int id(Class<?> c) {
		return api.getNextId(c.getName(), ret);
	}

	static void save(I_HasPojo<?> rt) {
		Ret r = api.saveIvrResObj_toRemote(rt, PoUpdateAction.Save);
		assertTrue(rt + ": " + r, r.isRetSuccess());
	}

	@Test
	public void a_startsOnAnEmptyStoreBindsRegistersAndAddsTheKnownGlobalVars() throws Exception {
		String out = Programs.waitOutput(work, "cms", "bcacms has been started.", 30);
		assertTrue(out, out.contains("bcacms regProcess: Ret(0)"));
		assertEquals("16;", query("select count(*) from CMS_GLOBAL_VARS"));
	}

	@Test
	public void b_resourcesAdministeredOverTheClientApiAreReadBackAfterAReload() throws Exception {
		int host = id(IvrHostRt.class), grp = id(IvrChannelGrpRt.class), board = id(IvrBoardRt.class);
		save(new IvrHostRt(new IvrHost(host, "ivr", "127.0.0.1", 1099, "host1", 0, new byte[0])));
		save(new IvrChannelGrpRt(new IvrChannelGrp(host, grp, 0, "grp1", new byte[0], "")));
		save(new IvrBoardRt(new IvrBoard(board, "vb", "voiceDevice", "extension", "com.dormelio.agent.ivr.dev.virtual.VirtualBoard",
				"com.dormelio.agent.ivr.dev.virtual.VirtualDevice", true)));
		int ch = id(IvrChannelRt.class), trunk = id(IvrChannelRt.class);
		save(new IvrChannelRt(new IvrChannel(ch, board, host, grp, "CH01", 1, 100, false, "Extension", 1, "", "8001", 0, "", "",
				new byte[0], new byte[0], "", false)));
		save(new IvrChannelRt(new IvrChannel(trunk, board, host, grp, "TK01", 2, 100, true, "Cas", 1, "", "55501001", 0, "", "",
				new byte[0], new byte[0], "", false)));
		int acd = id(AcdGroupRt.class), user = id(AcdAuserRt.class), srh = id(AcdSrhGrpRt.class), rou = id(CmsRouteRt.class);
		save(new AcdGroupRt(new AcdGroup(acd, 0, "sales", new byte[0], "800", 10, "", new byte[0], "", 0, "")));
		save(new AcdAuserRt(new AcdAuser(user, "1001", "Tom", "1234", 10f, "", new byte[0], new byte[0], true)));
		save(new AcdUserGrpMapRt(new AcdUserGrpMap(user, acd, 1f, false, "")));
		save(new AcdSrhGrpRt(new AcdSrhGrp(srh, 0, "hunt", new byte[0], "600", false)));
		save(new AcdSrhGrpMemberRt(new AcdSrhGrpMember(srh, "8001", 1, 1f)));
		// 新路由不经重新装载就映射中继通道
		save(new CmsRouteRt(new CmsRoute(rou, 0, 0, "PSTN", "", 0, false, "", "", "", new byte[0], new byte[0])));
		save(new CmsChRouMapRt(new CmsChRouMap(rou, trunk, 1, 1f)));
		assertTrue(api.saveProp_Remote(new IvrSetting("pbx", "outDialLeading", "9", new byte[0])).isRetSuccess());
		PersistClientApi ps = new PersistClientApi();
		assertTrue(ps.connectServer().isRetSuccess());
		int h = ps.getHandle("bcacc", ret);
		ps.checkPoClassLoaded(h, CmsRouteSelect.class.getName(), ret);
		ps.updatePo(h, PoUpdateAction.Save, new CmsRouteSelect(1, rou, 0, "0", 1, "", "long distance"), ret);
		assertTrue(ret.toString(), ret.isRetSuccess());
		ps.freeHandle(h, ret);
		// 运行中加入的搜寻组不经重新装载即可按号码找到
		assertTrue(runFlow("cms-decode", "calledNumber=600").contains("numberResType=SrhGroup, numberResName=hunt"));

		assertTrue(api.reloadAllOnRemote().isRetSuccess());
		assertEquals("grp1", api.getIvrHosts(ret).getByK1(host).getChGrps().getByK1(grp).getPojo().getIvrChGrpName());
		assertEquals("vb", api.getIvrBoardss(ret).getByK1(board).getPojo().getBoardName());
		assertEquals("8001", api.getIvrChannels(ret).getByK2("CH01").getAphoneNumber());
		assertEquals("800", api.getAcdGroups(ret).getByK2("sales").getPojo().getPhoneNumber());
		assertEquals("Tom", api.getAcdAUsers(ret).getByK2("1001").getPojo().getAcdUserName());
		assertTrue(api.getAcdUserGrpMaps(acd, ret).containsKey(user));
		assertTrue(api.getSrhGrpChannelMap(srh, ret).containsKey("8001"));
		assertTrue(api.getCallRoutes(ret).getByK2("PSTN").getMappedChannels().containsKey(trunk));
		assertEquals(rou, api.getDefaultRouteSelectMaps(ret).get("0").getRouteId());
		assertEquals("9", api.getIvrSettings(ret).get("pbx").get("outDialLeading").getParaVal());
	}

	@Test
	public void c_numbersDecodeToTheirResourcesAndUnknownOnesFail() throws Exception {
		String out = runFlow("cms-decode", "calledNumber=800");
		assertTrue(out, out.contains("numberResType=AcdGroup, numberResName=sales"));
		out = runFlow("cms-decode", "calledNumber=600");
		assertTrue(out, out.contains("numberResType=SrhGroup, numberResName=hunt"));
		out = runFlow("cms-decode", "calledNumber=555");
		assertTrue(out, out.contains("runRet=failure, runInfo=unknown phone number:555/555"));
		// 搜寻组改号：新号码找到它，旧号码不再找到
		AcdSrhGrpRt hunt = api.getSrhGroups(ret).getByK2("hunt");
		hunt.getPojo().setPhoneNumber("601");
		assertTrue(api.saveIvrResObj_toRemote(hunt, PoUpdateAction.Update).isRetSuccess());
		out = runFlow("cms-decode", "calledNumber=601");
		assertTrue(out, out.contains("numberResType=SrhGroup, numberResName=hunt"));
		out = runFlow("cms-decode", "calledNumber=600");
		assertTrue(out, out.contains("runRet=failure, runInfo=unknown phone number:600/600"));
	}

	@Test
	public void d_routeIsLocatedAndATrunkSeizedOnTheIvrAndFreed() throws Exception {
		ivr = Programs.start(work, "ivr", "com.dormelio.agent.ivr.IVR");
		Programs.waitOutput(work, "ivr", "ivr regProcess: Ret(0)", 60);
		String out = runFlow("cms-trunk", "calledNumber=013800000001");
		assertTrue(out, out.contains("locatedRouteName=PSTN, autoAddPrefix=, autoTruncLen=1"));
		assertTrue(out, out.contains("Rou_TrunkReq_Impl on bcacms): runRet=success"));
		assertTrue(out, out.contains("channel=TK01, extNumber=55501001, trunk.ownerId=rou@PSTN"));
		assertTrue(out, out.contains("Rou_FreeTrunk_Impl on bcacms): runRet=success"));
		out = runFlow("cms-trunk", "calledNumber=13800000001");
		assertTrue(out, out.contains("CmsAct_LocateRoute_Impl on bcacms): runRet=failure, runInfo=unknown phone number:13800000001"));
	}

	@Test
	public void e_listenerInstanceIsCreatedInTheEngineAndShutDownOnTheIvr() throws Exception {
		// 通道监听流程在 CH01 上等振铃，监听实例一直在
		String out = runFlow("cms-listener", "channelName=CH01", "actType=Create", "flowName=org.bca.ivr.ichlisten");
		assertTrue(out, out.contains("runRet=success") && out.contains("instId="));
		out = runFlow("cms-listener", "channelName=CH01", "actType=Shutdown");
		assertTrue(out, out.contains("runRet=success, runInfo=ShutdownOrdered:CH01"));
	}

	@Test
	public void f_statesMessagesAndCommands() throws Exception {
		String out = runFlow("cms-state", "channel=CH01", "loginId=1001");
		assertTrue(out, out.contains("updated: phoneNumber=8001, agentId=, agentState="));
		assertTrue(out, out.contains("updated: channel=, phoneNumber=, agentState=Logoff"));
		out = runFlow("cms-message", "msgWord=RemoteAnswered");
		assertTrue(out, out.contains("CmsAct_Message_Impl on bcacms): runRet=success"));
		out = runFlow("cms-message", "msgWord=Nothing");
		assertTrue(out, out.contains("runRet=failure, runInfo=java.lang.IllegalArgumentException"));
		assertTrue(String.valueOf(api.cms.runCommand(new String[] {"help"}).getRetObject()).contains("viewSipBridge"));
		assertTrue(String.valueOf(api.cms.runCommand(new String[] {"viewSipBridge"}).getRetObject()).startsWith("SipBridge list:"));
	}

	@Test
	public void g_cdrIsSavedAndFoundAsAMissedCall() throws Exception {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String out = runFlow("cms-cdr", "callerNumber=13800000001", "ocalled=8001", "callStartTime=" + now, "callEndTime=" + now);
		assertTrue(out, out.contains("CmsAct_CDR_Impl on bcacms): runRet=success"));
		assertTrue(out, out.contains("targetHFileName=" + work + "/voice/"));
		String serial = out.replaceAll("(?s).*updated: callSerial=(\\d+).*", "$1");
		for (int i = 0; i < 50 && query("select CALLER_NUMBER from TF_CDR").isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("13800000001,2;", query("select CALLER_NUMBER, COMM_RESULT from TF_CDR where CALL_SERIAL=" + serial));
		out = runFlow("cms-misscall", "remotePhoneNumber=8001");
		assertTrue(out, out.contains("cdrSerial=" + serial + ", extPhone=13800000001"));
		out = runFlow("cms-misscall", "remotePhoneNumber=8001", "serialPointer=" + serial);
		assertTrue(out, out.contains("runRet=ResultEmpty"));
		// 同一号码的第二次漏话：答最新的一次
		out = runFlow("cms-cdr", "callerNumber=13800000002", "ocalled=8001", "callStartTime=" + now, "callEndTime=" + now);
		String latest = out.replaceAll("(?s).*updated: callSerial=(\\d+).*", "$1");
		for (int i = 0; i < 50 && query("select CALL_SERIAL from TF_CDR where CALL_SERIAL=" + latest).isEmpty(); i++)
			Thread.sleep(100);
		out = runFlow("cms-misscall", "remotePhoneNumber=8001", "includeTalkCdrs=true");
		assertTrue(out, out.contains("cdrSerial=" + latest + ", extPhone=13800000002"));
	}

	@Test
	public void g_xgxSaverKeepsTheCdrsOfAFailedBatchForItsNextSave() throws Exception {
		BcaCDRSaver_forXGX saver = new BcaCDRSaver_forXGX();
		Properties p = new Properties();
		p.setProperty("c3p0.jdbcUrl", "jdbc:h2:mem:xgx;DB_CLOSE_DELAY=-1");
		C3p0_onBca.getC3p0(saver.alias).load(p);
		saver.init();
		String cols = "call_serial,call_type,caller_number,called_number,ocalled_number,call_start_time,talk_start_time,call_end_time,acd_login_id,acd_grp_name,";
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:xgx")) {
			c.createStatement().execute("create table xgx_call_cdr (" + (cols
					+ "acd_result,queue_time_len,talk_time_len,answer_wait_len,hangup_side,call_date,IS_FWD_CALL").replace(",", " varchar(64),") + " varchar(64))");
			TfCdr cdr = new TfCdr();
			cdr.setCallSerial(7);
			cdr.setCallStartTime(new Timestamp(System.currentTimeMillis()));
			cdr.setCallEndTime(cdr.getCallStartTime());
			cdr.setRecFilename("7.wav");
			Queue<TfCdr> queue = new ConcurrentLinkedQueue<>(Collections.singleton(cdr));
			// xgx_call_record_log is missing, so the batch fails: its CDR stays queued for the next save
			saver.saveQueueCDR(queue);
			assertEquals(1, queue.size());
			c.createStatement().execute("create table xgx_call_record_log (" + (cols + "rec_filename,call_month").replace(",", " varchar(64),") + " varchar(64))");
			saver.saveQueueCDR(queue);
			ResultSet rs = c.createStatement().executeQuery("select a.call_serial, b.rec_filename from xgx_call_cdr a, xgx_call_record_log b");
			assertTrue(rs.next());
			assertEquals("7,7.wav", rs.getString(1) + "," + rs.getString(2));
		}
	}

	@Test
	public void h_faxOrderIsAppendedUpdatedByStateNameAndFormattedThroughTheFmtService() throws Exception {
		fmt = Programs.start(work, "fmt", "com.dormelio.agent.fmt.FmtService");
		Programs.waitBound("bcafmt", 30);
		File doc = new File(work, "doc.ps");
		Files.write(doc.toPath(), "%!PS\nshowpage\n".getBytes(StandardCharsets.US_ASCII));
		String out = runFlow("cms-fax", "called=55501234", "faxFileName=" + doc, "srcFileName=" + doc, "tiffFileName=" + work + "/doc.tif");
		assertTrue(out, out.contains("FaxAct_AppendSendOrder_Impl on bcacms): runRet=success"));
		// 转换库拒绝许可，fmt 服务的转换答 SM_NOT_INIT
		assertTrue(out, out.contains("FaxAct_Formatter_Impl on bcacms): runRet=failure, runInfo=ConvertDoc err:SM_NOT_INIT(-11)"));
		assertEquals("1,55501234,Waiting;", query("select FAX_SEND_SERIAL, CALLED, FAX_STATE from CMS_FAX_SEND_ORDER"));
		out = runFlow("cms-faxupdate", "faxSendSerial=1", "faxState=2", "sendIvrChannel=CH01");
		assertTrue(out, out.contains("runRet=success"));
		assertEquals("Finished,CH01;", query("select FAX_STATE, SEND_IVR_CHANNEL from CMS_FAX_SEND_ORDER where SEND_TIME is not null"));
		// 传真卡的库不在：加标题的节点以 failure 结束，带上原因
		File title = new File(work, "fax-title.xml");
		Files.write(title.toPath(), ("<flow label=\"fax title\"><node name=\"title\" agent=\"bcacms\""
				+ " activity=\"com.dormelio.agent.cms.fax.act.FaxAct_SetTitle_Impl\"/></flow>").getBytes(StandardCharsets.UTF_8));
		out = Programs.run(work, "title", 60, RUNFLOW, "-t", "30", title.getPath()).output;
		assertTrue(out, out.contains("FaxAct_SetTitle_Impl on bcacms): runRet=failure, runInfo=java.lang.UnsatisfiedLinkError"));
		// 业务日志记下这一节点，带上注册得到的解释器号
		assertTrue(Programs.output(work, "cms").matches("(?s).*blog - parser=[1-9]\\d*,[^\n]*n:1\\.title,.*"));
	}

	@Test
	public void z_stopsCleanlyAndRestartsOnTheStoredResourcesAndSerials() throws Exception {
		new File(work, "status/bcacms.shutdown").createNewFile();
		assertTrue(cms.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, cms.exitValue());
		assertTrue(Programs.output(work, "cms").contains("bcacms unregProcess: Ret(0)"));
		new File(work, "status/bcacms.shutdown").delete();
		cms = Programs.start(work, "cms2", CMS);
		Programs.waitOutput(work, "cms2", "bcacms has been started.", 60);
		assertTrue(api.connectServer().isRetSuccess());
		assertEquals("800", api.getAcdGroups(ret).getByK2("sales").getPojo().getPhoneNumber());
		assertTrue(api.getCallRoutes(ret).getByK2("PSTN").getMappedChannels().size() == 1);
		String out = runFlow("cms-decode", "calledNumber=1001");
		assertTrue(out, out.contains("numberResType=AcdUser, numberResName=1001"));
		// 订单号接着库中已有的分配
		runFlow("cms-fax", "called=55509999", "faxFileName=x.ps");
		assertEquals("2,55509999;", query("select FAX_SEND_SERIAL, CALLED from CMS_FAX_SEND_ORDER where FAX_SEND_SERIAL>1"));
	}
}
