package com.dormelio.agent.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.demo.api.DemoClientApi;
import com.dormelio.api.pub.Ret;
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
 * The demo agent end to end: the engine stand-in and the agent run as processes, flows are run with the
 * stand-in's RunFlow command, as the README shows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoAgentTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static File work;
	static Process bwe, agent;

	@BeforeClass
	public static void startEngineAndAgent() throws Exception {
		work = Files.createTempDirectory("demoagent").toFile();
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		agent = Programs.start(work, "agent", "com.dormelio.agent.demo.DemoAgent");
		Programs.waitBound("demoagent", 30);
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(agent, bwe);
	}

	@Test
	public void a_act01FlowCommitsSuccess() throws Exception {
		Programs.Result r = Programs.run(work, "run01", 60, RUNFLOW, new File("flows/demo01.xml").getAbsolutePath());
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output, r.output.contains("DemoAct01 on demoagent): runRet=success"));
	}

	@Test
	public void b_act002ReadsItsVariablesAndModel() throws Exception {
		Programs.Result r = Programs.run(work, "run002", 60, RUNFLOW, new File("flows/demo002.xml").getAbsolutePath(),
				"intProp01=7", "intProp02=3", "strProp01=hello");
		assertEquals(r.output, 0, r.exitCode);
		assertTrue(r.output, r.output.contains("runRet=success"));
		assertTrue(r.output, r.output.contains("read: intProp01=7, intProp02=3, strProp01=hello"));
	}

	@Test
	public void c_act002CancelledFromTheEngineCommitsCanceled() throws Exception {
		Programs.Result r = Programs.run(work, "cancel002", 60, RUNFLOW, "-cancel", "2",
				new File("flows/demo002.xml").getAbsolutePath());
		assertTrue(r.output, r.output.contains("DemoAct002_Impl on demoagent): runRet=canceled"));
	}

	@Test
	public void d_unknownActivityClassCommitsFailure() throws Exception {
		File flow = new File(work, "bad.xml");
		Files.write(flow.toPath(), ("<flow label=\"bad\"><node name=\"n1\" agent=\"demoagent\""
				+ " activity=\"com.dormelio.agent.demo.act.NoSuchAct\"/></flow>").getBytes(StandardCharsets.UTF_8));
		Programs.Result r = Programs.run(work, "runbad", 60, RUNFLOW, flow.getAbsolutePath());
		assertTrue(r.output, r.output.contains("runRet=failure"));
		assertTrue(r.output, r.output.contains("NoSuchAct"));
	}

	@Test
	public void e_clientApiReachesTheAgent() throws Exception {
		DemoClientApi api = new DemoClientApi();
		assertTrue(api.connectServer().isRetSuccess());
		assertNotNull(api.getRemoteTimestamp(new Ret()));
	}

	@Test
	public void f_agentStopsOnItsShutdownFlag() throws Exception {
		new File(work, "status/demoagent.shutdown").createNewFile();
		assertTrue(agent.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, agent.exitValue());
		assertTrue(Programs.output(work, "agent").contains("demoagent unregProcess: Ret(0)"));
	}

	@Test
	public void g_agentWithoutEngineLogsFatalAndExits() throws Exception {
		File alone = new File(work, "alone");
		new File(alone, "config").mkdirs();
		Files.write(new File(alone, "config/pub-config.xml").toPath(), ("<configuration><ActiveServerHost>"
				+ "<bca-bwe>//127.0.0.1:1098</bca-bwe></ActiveServerHost></configuration>").getBytes(StandardCharsets.UTF_8));
		Programs.Result r = Programs.run(alone, "agent", 60, "com.dormelio.agent.demo.DemoAgent");
		assertTrue(r.output, r.output.contains("FATAL") && r.output.contains("demoagent cannot work"));
	}
}
