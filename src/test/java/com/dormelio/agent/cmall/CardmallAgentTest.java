package com.dormelio.agent.cmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.cmall.api.CmagentClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.rmi.Naming;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The cmall agent end to end: the engine stand-in, the recharge server stand-in and the agent run as processes,
 * flows are run with RunFlow, as the README shows. Orders are appended to the server's order file as the tests go.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CardmallAgentTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static final String AGENT = "com.dormelio.agent.cmall.CardmallAgent";
	static File work, orders, results;
	static Process bwe, server, agent;

	@BeforeClass
	public static void startEngineAndServer() throws Exception {
		work = Files.createTempDirectory("cmagent").toFile();
		orders = new File(work, "orders.txt");
		results = new File(work, "results.txt");
		writeConfig(work, "secret1");
		writeConfig(new File(work, "bad"), "wrong");
		server = Programs.start(work, "server", "com.dormelio.stubs.cmall.CmallServerStub", "18082", "demo_user:secret1",
				orders.getPath(), results.getPath());
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
	}

	static void writeConfig(File dir, String pwd) throws Exception {
		new File(dir, "config").mkdirs();
		Files.write(new File(dir, "config/cmagent-config.xml").toPath(), ("<configuration><cmall><chgServerAddr>127.0.0.1:18082"
				+ "</chgServerAddr><ghs>demo_user</ghs><pwd>" + pwd + "</pwd></cmall></configuration>").getBytes(StandardCharsets.UTF_8));
	}

	static void addOrder(String line) throws Exception {
		Files.write(orders.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static Programs.Result runFlow(String name, String flow) throws Exception {
		Programs.Result r = Programs.run(work, name, 90, RUNFLOW, "-t", "80", new File(flow).getAbsolutePath());
		assertEquals(r.output, 0, r.exitCode);
		return r;
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(agent, server, bwe);
	}

	@Test
	public void a_wrongSupplierPasswordIsRefusedAndNoOrderComes() throws Exception {
		Process bad = Programs.start(new File(work, "bad"), "agent", AGENT);
		Programs.waitBound("cmagent", 30);
		Programs.Result r = Programs.run(work, "runbad", 60, RUNFLOW, new File("flows/cmall-getorder.xml").getAbsolutePath());
		bad.destroyForcibly().waitFor();
		Naming.unbind("//127.0.0.1:1099/cmagent");
		assertTrue(r.output, r.output.contains("CmAct_GetOrder_Impl on cmagent): runRet=ResultEmpty"));
		assertTrue(Programs.waitOutput(work, "server", "login refused: supplier demo_user", 10).contains("login refused: supplier demo_user"));
		assertTrue(Programs.waitOutput(new File(work, "bad"), "agent", "供货商demo_user登录充值服务器被拒绝", 10).contains("供货商demo_user登录充值服务器被拒绝"));
	}

	@Test
	public void b_agentStartsAndItsClientApiAnswers() throws Exception {
		agent = Programs.start(work, "agent", AGENT);
		Programs.waitBound("cmagent", 30);
		CmagentClientApi api = new CmagentClientApi();
		assertTrue(api.connectServer().isRetSuccess());
		assertNotNull(api.getRemoteTimestamp(new Ret()));
	}

	@Test
	public void c_getOrderReturnsTheNextOrderAndCommitReportsSuccess() throws Exception {
		addOrder("A001,13800000001,50,C0001,P0001,dx,1");
		Programs.Result r = runFlow("run1", "flows/cmall-getorder.xml");
		assertTrue(r.output, r.output.contains("phoneNumber=13800000001, vorderID=A001, cardNumber=C0001, faceVal=50.0, cardCipher=P0001"));
		assertTrue(r.output, r.output.contains("CmAct_CommitOrder_Impl on cmagent): runRet=success"));
		assertTrue(new String(Files.readAllBytes(results.toPath()), StandardCharsets.UTF_8).startsWith("A001,1,"));
	}

	@Test
	public void d_returnedOrderIsFetchedAgainAndFailureIsReported() throws Exception {
		addOrder("B002,13800000002,100,C0002,P0002,lt,1");
		Programs.Result r = runFlow("run2", "flows/cmall-returnorder.xml");
		assertTrue(r.output, r.output.contains("runInfo=success roll back order:B002."));
		assertTrue(r.output, r.output.substring(r.output.indexOf("node getAgain")).contains("vorderID=B002"));
		assertTrue(new String(Files.readAllBytes(results.toPath()), StandardCharsets.UTF_8).contains("B002,0,"));
	}

	@Test
	public void e_noOrderWithinTheWaitGivesResultEmpty() throws Exception {
		Programs.Result r = runFlow("run3", "flows/cmall-getorder.xml");
		assertTrue(r.output, r.output.contains("CmAct_GetOrder_Impl on cmagent): runRet=ResultEmpty"));
		assertTrue(r.output, !r.output.contains("commitOrder"));
	}
}
