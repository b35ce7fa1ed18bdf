package com.dormelio.agent.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.shell.api.ShellClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.testutil.Programs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shell agent end to end: the engine stand-in and the agent run as processes in one working folder, flows
 * are run with the stand-in's RunFlow command, as the README shows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShellAgentTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static File work;
	static Process bwe, agent, logCreater;

	@BeforeClass
	public static void startEngineAndAgent() throws Exception {
		work = Files.createTempDirectory("shellagent").toFile();
		restartEngineAndAgent();
	}

	/** Ends the running engine and agent as kill does (their stores close), then starts them */
	static void restartEngineAndAgent() throws Exception {
		if (agent != null) {
			agent.destroy();
			bwe.destroy();
			agent.waitFor(30, TimeUnit.SECONDS);
			bwe.waitFor(30, TimeUnit.SECONDS);
		}
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		agent = Programs.start(work, "agent", "com.dormelio.agent.shell.Shell");
		Programs.waitBound("shell", 30);
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(logCreater, agent, bwe);
	}

	static Programs.Result runFlow(String name, String... args) throws Exception {
		return Programs.run(work, name, 60, RUNFLOW, args);
	}

	static String path(String file) {
		return new File(file).getAbsolutePath();
	}

	static File flow(String name, String xml) throws Exception {
		File f = new File(work, name + ".xml");
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void a_clientApiAnswersTheConfigBean() {
		ShellClientApi api = new ShellClientApi();
		assertTrue(api.connectServer().isRetSuccess());
		Ret ret = new Ret();
		assertNotNull(api.getCfgBean(ret));
		assertTrue(ret.toString(), ret.isRetSuccess());
	}

	@Test
	public void b_zipAndUnzipOneEntry() throws Exception {
		Programs.Result r = runFlow("zip", path("flows/shell-zip.xml"));
		assertTrue(r.output, r.output.contains("ShellAct_Ziptool on shell): runRet=success"));
		assertTrue(r.output, r.output.contains("ShellAct_Unziptool on shell): runRet=success"));
		assertArrayEquals(Files.readAllBytes(new File(work, "config/shell-config.xml").toPath()),
				Files.readAllBytes(new File(work, "log/shell-config.unzip.xml").toPath()));
	}

	@Test
	public void c_zipOfAMissingFileAndUnzipOfAMissingEntryFail() throws Exception {
		File f = flow("zipbad", "<flow label=\"zipbad\">"
				+ "<node name=\"zip\" agent=\"shell\" activity=\"com.dormelio.agent.shell.activity.ShellAct_Ziptool\">"
				+ "<prop name=\"sourceFile\" value=\"no-such-file\"/><prop name=\"destFile\" value=\"log/bad.zip\"/>"
				+ "<prop name=\"entryName\" value=\"x\"/><next ret=\"failure\" node=\"unzip\"/></node>"
				+ "<node name=\"unzip\" agent=\"shell\" activity=\"com.dormelio.agent.shell.activity.ShellAct_Unziptool\">"
				+ "<prop name=\"sourceFile\" value=\"log/shell-config.zip\"/><prop name=\"entryName\" value=\"nope\"/>"
				+ "<prop name=\"destFile\" value=\"log/nope.txt\"/></node></flow>");
		Programs.Result r = runFlow("zipbad", f.getPath());
		assertTrue(r.output, r.output.contains("runRet=failure, runInfo=java.io.FileNotFoundException: no-such-file"));
		assertTrue(r.output, r.output.contains("runRet=failure, runInfo=entry nope not found"));
	}

	@Test
	public void c_zipInAppendModeAddsAnEntryAndKeepsTheOldOnes() throws Exception {
		String zip = "<node name=\"%s\" agent=\"shell\" activity=\"com.dormelio.agent.shell.activity.ShellAct_Ziptool\">"
				+ "<prop name=\"sourceFile\" value=\"config/shell-config.xml\"/><prop name=\"destFile\" value=\"log/two.zip\"/>"
				+ "<prop name=\"entryName\" value=\"%s\"/><prop name=\"appendMode\" type=\"b\" value=\"%b\"/><next ret=\"success\" node=\"%s\"/></node>";
		String unzip = "<node name=\"%s\" agent=\"shell\" activity=\"com.dormelio.agent.shell.activity.ShellAct_Unziptool\">"
				+ "<prop name=\"sourceFile\" value=\"log/two.zip\"/><prop name=\"entryName\" value=\"%s\"/>"
				+ "<prop name=\"destFile\" value=\"log/two-%s.xml\"/>%s</node>";
		File f = flow("zipappend", "<flow label=\"zipappend\">" + String.format(zip, "zipA", "a", false, "zipB")
				+ String.format(zip, "zipB", "b", true, "unzipA") + String.format(unzip, "unzipA", "a", "a", "<next ret=\"success\" node=\"unzipB\"/>")
				+ String.format(unzip, "unzipB", "b", "b", "") + "</flow>");
		Programs.Result r = runFlow("zipappend", f.getPath());
		assertTrue(r.output, r.output.contains("node unzipA (com.dormelio.agent.shell.activity.ShellAct_Unziptool on shell): runRet=success"));
		assertTrue(r.output, r.output.contains("node unzipB (com.dormelio.agent.shell.activity.ShellAct_Unziptool on shell): runRet=success"));
	}

	@Test
	public void d_sampleActivityIsCancelledFromTheEngine() throws Exception {
		Programs.Result r = runFlow("sample", "-cancel", "2", path("flows/shell-sample.xml"));
		assertTrue(r.output, r.output.contains("ZxAct_Sample_Impl on shell): runRet=canceled"));
		assertTrue(r.output, r.output.contains("demoInfo=sample"));
	}

	@Test
	public void e_sqlLoaderWritesItsControlAndCommandFiles() throws Exception {
		File data = new File(work, "log/sqlldr/data");
		data.mkdirs();
		new File(data, "A01_20240101.txt").createNewFile();
		new File(data, "C03_20240101.txt").createNewFile();
		Programs.Result r = runFlow("sqlldr", path("flows/shell-sqlloader.xml"));
		// 命令文件由 "cmd.exe /c" 执行，这里没有 cmd.exe 和 Oracle 的 sqlldr
		assertTrue(r.output, r.output.contains("ShellAct_RailSqlLoader on shell): runRet=failure"));
		String ctl = new String(Files.readAllBytes(new File(work, "log/sqlldr/controlB-02.ctl").toPath()), StandardCharsets.UTF_8);
		assertEquals("load data\nappend\ninto table T_RAIL_B_02_202401\nfields terminated by \"|\"\n(f1,f2,f3)\n", ctl);
		String bat = new String(Files.readAllBytes(new File(work, "log/sqlldr/load_data20240101.bat").toPath()), StandardCharsets.UTF_8);
		assertEquals("sqlldr rail/rail@orcl control=log/sqlldr/controlA01.ctl data='log/sqlldr/data/A01_20240101.txt'\nexit\n", bat);

		r = runFlow("sqlldrbad", path("flows/shell-sqlloader.xml"), "load_dayStr=2024x");
		assertTrue(r.output, r.output.contains("ShellAct_RailSqlLoader on shell): runRet=failure"));
		assertFalse(new File(work, "log/sqlldr/load_data2024x.bat").exists());
	}

	static int picked(Programs.Result r) {
		Matcher m = Pattern.compile("logItemsPicked=(\\d+), pickedText=(.*)").matcher(r.output);
		assertTrue(r.output, r.output.contains("LogMonitor_Impl on shell): runRet=success") && m.find());
		assertFalse(m.group(2), m.group(2).contains("INFO") || m.group(2).contains("WARN"));
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void f_logMonitorPicksNewErrorLinesOfTheLogCreaterAndSavesThem() throws Exception {
		logCreater = Programs.start(work, "logcreater", "com.dormelio.agent.shell.logm.creater.Logm_LogCreaterApp", "/C");
		File log = new File(work, "log/LogCreater.log");
		for (int i = 0; i < 50 && !(log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("FATAL")); i++) {
			Thread.sleep(200);
		}
		int first = picked(runFlow("logm1", path("flows/shell-logm.xml")));
		assertTrue(first >= 2);
		Thread.sleep(1500);
		int second = picked(runFlow("logm2", path("flows/shell-logm.xml")));
		assertTrue(second >= 2);
		// 引擎和代理重启后流程号不变，仍从上次读到的行往下读
		restartEngineAndAgent();
		int third = picked(runFlow("logm3", path("flows/shell-logm.xml")));
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + work + "/data/bcaapp;AUTO_SERVER=TRUE", "sa", "");
				ResultSet rs = c.createStatement().executeQuery("select count(*), count(distinct LOG_ROW) from RM_LOG_PICK_REPORT")) {
			rs.next();
			assertEquals(first + second + third, rs.getInt(1));
			assertEquals(first + second + third, rs.getInt(2));
		}
	}

	@Test
	public void g_logMonitorByLevelPatternAndOnAMissingLogFile() throws Exception {
		String model = new String(Files.readAllBytes(new File("flows/shell-logm.xml").toPath()), StandardCharsets.UTF_8);
		File f = flow("logmpattern", model.replace("MidWord", "Pattern").replaceAll("<expr>(\\w+)</expr>", "<expr>.* $1 .*</expr>"));
		assertTrue(picked(runFlow("logmpattern", f.getPath())) >= 4);

		f = flow("logmbad", model.replace("<filePath>log</filePath>", "<filePath>nolog</filePath>"));
		Programs.Result r = runFlow("logmbad", f.getPath());
		assertTrue(r.output, r.output.contains("runRet=failure, runInfo=pickFaverateLogs_onFileLog failed on nolog/LogCreater.log: could not open file."));
	}
}
