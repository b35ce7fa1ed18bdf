package com.dormelio.guix.console.ivr.simu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.IvrCmsAcdTest;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.stubs.bwe.I_BweStub;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console's call simulator with CMS and IVR as IvrCmsAcdTest starts them (agent line A0 with its listener, the
 * route PSTN on trunk T1): the form, in a console process of its own, logs agent 1001 in on the line bound to this
 * host's address, places calls through the route and, once stopped, logs the agent off.
 */
public class SoftTelMultiCallTestFormTest {
	static final BcaCmsClientApi cmsApi = new BcaCmsClientApi();
	static final BweClientApi bwe = new BweClientApi();
	static final Ret ret = new Ret();

	/** CMS 和 IVR 如 IvrCmsAcdTest，坐席线 A0 绑定本机（坐席电脑）的地址 */
	@BeforeClass
	public static void startEngineCmsAndIvr() throws Exception {
		IvrCmsAcdTest.startEngineCmsAndIvr();
		assertTrue(cmsApi.connectServer().isRetSuccess());
		IvrChannelRt a0 = cmsApi.getIvrChannelsByPhoneNumber(ret).get("8001");
		a0.getPojo().setAhostIp(Nettool.getMyHostIp());
		assertTrue(cmsApi.saveIvrResObj_toRemote(a0, PoUpdateAction.Update).isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		IvrCmsAcdTest.stopAll();
	}

	@Test
	public void placesCallsThroughTheRouteUntilStoppedThenLogsOff() throws Exception {
		File work = Files.createTempDirectory("simu").toFile();
		Process simu = Programs.start(work, "simu", SoftTelMultiCallTestFormTest.class.getName(), "8001", "013900000001");
		try {
			// 两次呼出（每次先占用坐席线），第一次经路由占用中继拨出
			String log = "";
			for (int i = 0; i < 300 && log.split("IvrAct_ChSeize_Impl on ivr\\): runRet=success", -1).length < 3; i++) {
				Thread.sleep(200);
				log = listenerLog();
			}
			assertTrue(log, log.split("IvrAct_ChSeize_Impl on ivr\\): runRet=success", -1).length >= 3);
			assertTrue(log, log.contains("Rou_TrunkReq_Impl on bcacms): runRet=success") && log.contains("trunk.ownerId=rou@PSTN"));
			simu.getOutputStream().write('\n');
			simu.getOutputStream().flush();
			String state = "";
			for (int i = 0; i < 100 && !(state = String.valueOf(cmsApi.getAcdAUsers(ret).getByK2("1001").getAcdState())).equals("Logoff"); i++)
				Thread.sleep(200);
			assertEquals(Programs.output(work, "simu"), "Logoff", state);
		} finally {
			Programs.stop(simu);
		}
	}

	/** 坐席线 A0 监听实例的节点记录 */
	@SuppressWarnings("unchecked")
	static String listenerLog() throws Exception {
		if (!bwe.isReady()) assertTrue(bwe.connectServer().isRetSuccess());
		int inst = cmsApi.getCallListenerInstId("A0", ret);
		return String.join("\n", (List<String>) ((Object[]) ((I_BweStub) bwe.getWfRemote()).getRunLog(inst, 0).getRetObject())[0]);
	}

	/** 控制台用户：打开呼叫模拟器（无界面），填一个座席、其绑定电话和被叫号码，按开始；标准输入一行后按停止 */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		new IvrConsoleApp(false);
		SoftTelMultiCallTestForm form = new SoftTelMultiCallTestForm();
		((JTextField) field(form, "bindSipUrlsField")).setText(args[0]);
		((JTextField) field(form, "calledNumberField")).setText(args[1]);
		((AbstractButton) field(form, "startButton")).doClick();
		new InputStreamReader(System.in).read();
		((AbstractButton) field(form, "stopButton")).doClick();
		System.out.println("stopped");
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
