package com.dormelio.agent.shell.ftp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormelio.testutil.Programs;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shell agent's FTP activities against Debian's pyftpdlib on 127.0.0.1, run as flow nodes through the
 * engine stand-in: passive without the connection pool, then active with the pool, then the listing saved into
 * the agent's embedded database.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FtpActTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static File work, ftpRoot;
	static int port;
	static Process ftpd, bwe, shell;

	@BeforeClass
	public static void startServers() throws Exception {
		work = Files.createTempDirectory("shellftp").toFile();
		ftpRoot = new File(work, "ftproot");
		new File(ftpRoot, "data").mkdirs();
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ftpd = new ProcessBuilder("/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", "" + port, "-u", "bca",
				"-P", "secret", "-w", "-d", ftpRoot.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(work, "ftpd.out")).start();
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		for (int i = 0;; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception ex) {
				if (i > 50) throw ex;
				Thread.sleep(200);
			}
		}
		Programs.waitBound("bwe", 30);
		startShell(new File(work, "nopool"), "false");
	}

	/** Starts the shell agent in dir with Ftp.ftpPoolEnable as given, stopping the one before. */
	static void startShell(File dir, String ftpPoolEnable) throws Exception {
		if (shell != null) shell.destroyForcibly().waitFor();
		new File(dir, "config").mkdirs();
		new File(dir, "data").mkdirs();
		Files.write(new File(dir, "config/shell-config.xml").toPath(), ("<configuration><Ftp><ftpPoolEnable>" + ftpPoolEnable
				+ "</ftpPoolEnable></Ftp></configuration>").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "data/ftp-up.txt").toPath(), ("sent from " + dir.getName()).getBytes(StandardCharsets.UTF_8));
		shell = Programs.start(dir, "shell", "com.dormelio.agent.shell.Shell");
		for (int i = 0; !Programs.output(dir, "shell").contains("shell has been started."); i++) {
			if (i > 100) throw new AssertionError(Programs.output(dir, "shell"));
			Thread.sleep(300);
		}
	}

	@AfterClass
	public static void stopAll() {
		for (Process p : new Process[] { shell, bwe, ftpd }) {
			if (p != null) p.destroyForcibly();
		}
	}

	static Programs.Result runFlow(String name, String flow, String... vars) throws Exception {
		String[] args = new String[vars.length + 3];
		args[0] = flow;
		args[1] = "port=" + port;
		args[2] = "password=secret";
		System.arraycopy(vars, 0, args, 3, vars.length);
		return Programs.run(work, name, 60, RUNFLOW, args);
	}

	static void assertTransferFlow(File dir, String connectMode) throws Exception {
		Programs.Result r = runFlow("run-" + dir.getName(), new File("flows/shell-ftp-transfer.xml").getAbsolutePath(),
				"connectMode=" + connectMode);
		assertEquals(r.output, 0, r.exitCode);
		assertFalse(r.output, r.output.contains("runRet=failure"));
		assertTrue(r.output, r.output.contains("FtpClose_Impl on shell): runRet=success"));
		assertTrue(r.output, r.output.contains("filesList=ftp-a.txt"));
		assertTrue(r.output, r.output.contains("response=" + new File(dir, "data/ftp-up.txt").length()));
		assertTrue(r.output, r.output.contains("successFiles=1, failureFiles=0"));
		assertEquals("sent from " + dir.getName(), new String(Files.readAllBytes(new File(dir, "data/ftp-down.txt").toPath()),
				StandardCharsets.UTF_8));
		assertFalse(new File(ftpRoot, "data/ftp-a.txt").exists());
	}

	@Test
	public void a_passiveTransferWithoutPool() throws Exception {
		assertTransferFlow(new File(work, "nopool"), "2");
		String out = Programs.output(new File(work, "nopool"), "shell");
		assertTrue(out, out.contains("FtpAct_Remove_Impl, bean=com.dormelio.agent.shell.ftp.logbeans.FtpAct_Remove_LogBean"));
	}

	@Test
	public void b_wrongPasswordFailsWithTheServersReason() throws Exception {
		Programs.Result r = runFlow("badpass", new File("flows/shell-ftp-transfer.xml").getAbsolutePath(), "password=wrong");
		assertTrue(r.output, r.output.contains("FtpOpen_Impl on shell): runRet=failure, runInfo=com.enterprisedt.net.ftp.FTPException: Authentication failed."));
		assertFalse(r.output, r.output.contains("FtpSend_Impl"));
	}

	@Test
	public void c_emptyRemoteFileNameFails() throws Exception {
		File flow = new File(work, "empty-remote.xml");
		String open = new String(Files.readAllBytes(new File("flows/shell-ftp-transfer.xml").toPath()), StandardCharsets.UTF_8);
		open = open.substring(0, open.indexOf("<node name=\"send\""));
		Files.write(flow.toPath(), (open.replace("node=\"send\"", "node=\"recv\"") + "<node name=\"recv\" agent=\"shell\""
				+ " activity=\"com.dormelio.agent.shell.ftp.act.FtpRecv_Impl\"><prop name=\"remoteFileName\" value=\"\"/>"
				+ "<prop name=\"localFileName\" value=\"x.txt\"/></node></flow>").getBytes(StandardCharsets.UTF_8));
		Programs.Result r = runFlow("emptyremote", flow.getAbsolutePath());
		assertTrue(r.output, r.output.contains("FtpRecv_Impl on shell): runRet=failure, runInfo=downFile failure: ->x.txt"));
	}

	@Test
	public void d_activeTransferWithPool() throws Exception {
		File dir = new File(work, "pool");
		startShell(dir, "true");
		assertTransferFlow(dir, "1");
		Programs.Result r = runFlow("poolbadpass", new File("flows/shell-ftp-transfer.xml").getAbsolutePath(), "password=wrong");
		assertTrue(r.output, r.output.contains("FtpOpen_Impl on shell): runRet=failure, runInfo=com.enterprisedt.net.ftp.FTPException: Authentication failed."));
	}

	@Test
	public void e_listingSavedToDatabaseTwice() throws Exception {
		for (String f : new String[] { "a.txt", "b.txt", "x.log" }) Files.write(new File(ftpRoot, "data/" + f).toPath(), f.getBytes());
		String flow = new File("flows/shell-ftp-todb.xml").getAbsolutePath();
		Programs.Result r = runFlow("todb1", flow);
		assertTrue(r.output, r.output.contains("updated: saveBatchId=1, filesCount=2"));
		assertTrue(r.output, r.output.contains("updated: newFiles=2, fileNames="));
		Files.write(new File(ftpRoot, "data/c.txt").toPath(), "c".getBytes());
		r = runFlow("todb2", flow);
		assertTrue(r.output, r.output.contains("updated: saveBatchId=2, filesCount=3"));
		assertTrue(r.output, r.output.contains("updated: newFiles=3, fileNames=") && r.output.contains("c.txt"));
		assertTrue(r.output, r.output.contains("FtpClose_Impl on shell): runRet=success"));
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + new File(work, "pool/data/bca").getAbsolutePath()
				+ ";MODE=Oracle;AUTO_SERVER=TRUE", "sa", "")) {
			ResultSet rs = c.createStatement().executeQuery("select count(*), sum(case when scan_batch_id=2 then 1 else 0 end),"
					+ " (select count(*) from DSS_FTP_FILE_SNAPSHOT where HFILENAME in ('a.txt','b.txt','c.txt')) from FTP_FILE_SCAN");
			rs.next();
			assertEquals("5 3 3", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3));
		}
	}
}
