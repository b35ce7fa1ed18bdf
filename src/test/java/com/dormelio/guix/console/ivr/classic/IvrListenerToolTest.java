package com.dormelio.guix.console.ivr.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.IvrAgentTest;
import com.dormelio.api.pub.Ret;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * IvrListenerCfg, run as its own program, writes the listener layout that IvrListenerTool reads: the
 * 16 agent channels enabled, the 120 trunk channels disabled. IvrListenerTool, with CMS and IVR as IvrAgentTest
 * starts them, creates and shuts down the listener instances of the enabled groups of that file through CMS; without
 * the file it writes and uses its initial layout.
 */
public class IvrListenerToolTest {
	static final String TOOL = "com.dormelio.guix.console.ivr.classic.IvrListenerTool";
	static final BcaCmsClientApi cmsApi = new BcaCmsClientApi();
	static final Ret ret = new Ret();

	@BeforeClass
	public static void startEngineCmsAndIvr() throws Exception {
		IvrAgentTest.startEngineCmsAndIvr();
		assertTrue(cmsApi.connectServer().isRetSuccess());
	}

	@AfterClass
	public static void stopAll() throws Exception {
		IvrAgentTest.stopAll();
	}

	@Test
	public void cfgWritesTheListenerLayout() throws Exception {
		File work = Files.createTempDirectory("ivrlistener").toFile();
		assertEquals(0, Programs.run(work, "cfg", 60, "com.dormelio.guix.console.ivr.classic.IvrListenerCfg").exitCode);
		XMLConfiguration cfg = new XMLConfiguration(new File(work, "config/ivr-listener-config.xml"));
		assertEquals(16, cfg.getString("Instance.AgentListener.channelNames").split(";").length);
		assertTrue(cfg.getBoolean("Instance.AgentListener.enabled"));
		assertEquals(120, cfg.getString("Instance.TrunkListener.channelNames").split(";").length);
		assertFalse(cfg.getBoolean("Instance.TrunkListener.enabled"));
	}

	@Test
	public void toolWithoutItsFileWritesAndReadsTheInitialLayout() throws Exception {
		File work = Files.createTempDirectory("ivrlistener").toFile();
		Programs.Result r = Programs.run(work, "fresh", 60, TOOL, "/act:CreateListener");
		assertTrue(r.output, r.output.contains("IvrChannelRt not found:twuin_000") && r.output.contains("success=0, failure=1"));
		XMLConfiguration cfg = new XMLConfiguration(new File(work, "config/ivr-listener-config.xml"));
		assertTrue(cfg.getBoolean("Instance.AgentListener.enabled"));
		assertFalse(cfg.getBoolean("Instance.TrunkListener.enabled"));
	}

	@Test
	public void toolCreatesAndShutsDownTheListenersOfTheEnabledGroups() throws Exception {
		File work = Files.createTempDirectory("ivrlistener").toFile();
		new File(work, "config").mkdirs();
		Files.write(new File(work, "config/ivr-listener-config.xml").toPath(), ("<configuration><Instance><Trunks><flowName>"
				+ "org.bca.ivr.ichlisten</flowName><channelNames>T0;T9</channelNames></Trunks><Agents><flowName>org.bca.ivr.ichlisten"
				+ "</flowName><channelNames>A0</channelNames><enabled>false</enabled></Agents></Instance></configuration>")
				.getBytes(StandardCharsets.UTF_8));
		Programs.Result r = Programs.run(work, "create", 60, TOOL, "/act:CreateListener");
		assertTrue(r.output, r.output.contains("CreateListener finished. success=1, failure=1"));
		assertTrue(cmsApi.getCallListenerInstId("T0", ret) > 0);
		assertEquals(-1, cmsApi.getCallListenerInstId("A0", ret));
		r = Programs.run(work, "shutdown", 60, TOOL, "/act:ShutdownListener");
		assertTrue(r.output, r.output.contains("ShutdownListener finished. success=1, failure=1"));
		for (int i = 0; i < 100 && cmsApi.getCallListenerInstId("T0", ret) != -1; i++)
			Thread.sleep(200);
		assertEquals(-1, cmsApi.getCallListenerInstId("T0", ret));
	}
}
