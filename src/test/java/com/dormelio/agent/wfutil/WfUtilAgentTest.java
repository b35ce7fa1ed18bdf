package com.dormelio.agent.wfutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dormelio.agent.wfutil.api.WfUtilClientApi;
import com.dormelio.agent.wfutil.pub.FileMonitorInfo;
import com.dormelio.agent.wfutil.wsc.GreeterServer;
import com.dormelio.api.pub.Ret;
import com.dormelio.testutil.Programs;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The wfutil agent end to end: the engine, SMS-service and USSD-gateway stand-ins and the agent run as processes,
 * mail goes through Debian's SMTP (aiosmtpd into a Maildir, dovecot's submission service with login in front of it)
 * and POP3 (dovecot) servers, flows are run with the stand-in's RunFlow command, as the README shows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WfUtilAgentTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static File work, mailDir;
	static Process bwe, agent, sms, ussd, smtp, dovecot;
	static int smtpPort, submissionPort, pop3Port, ussdPort;

	@BeforeClass
	public static void startServersAndAgent() throws Exception {
		work = Files.createTempDirectory("wfutil").toFile();
		smtpPort = freePort();
		submissionPort = freePort();
		pop3Port = freePort();
		ussdPort = freePort();
		// started first, before other programs take ephemeral ports that could be the one just freed
		ussd = Programs.start(work, "ussd", "com.dormelio.stubs.ussd.UssdGatewayStub", Integer.toString(ussdPort));
		write("config/wfutil-config.xml", "<configuration><Mail><mailRecvSleepLen>500</mailRecvSleepLen></Mail><ussd><g41>"
				+ "<serverUri>http://127.0.0.1:" + ussdPort + "/dialogicwebservice/signaling/ussd</serverUri></g41></ussd></configuration>");
		write("config/templates/1/1/1", new String(Files.readAllBytes(new File("config/templates/1/1/1").toPath()), StandardCharsets.UTF_8));
		startMailServers();
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		sms = Programs.start(work, "sms", "com.dormelio.stubs.sms.SmsServiceStub");
		agent = Programs.start(work, "agent", "com.dormelio.agent.wfutil.BcaUtil");
		Programs.waitBound("wfutil", 30);
		Programs.waitBound("sms", 30);
	}

	/** aiosmtpd delivers into a Maildir that dovecot serves by POP3; dovecot's submission service checks the login and relays to aiosmtpd. */
	static void startMailServers() throws Exception {
		mailDir = new File(work, "mailsrv");
		for (String d : new String[] { "Maildir/new", "Maildir/cur", "Maildir/tmp" })
			new File(mailDir, d).mkdirs();
		// dovecot reads the passwords as its own user and serves the mails as nobody
		for (String d : new String[] { "..", ".", "Maildir", "Maildir/new", "Maildir/cur", "Maildir/tmp" })
			Files.setPosixFilePermissions(new File(mailDir, d).toPath(), PosixFilePermissions.fromString("rwxrwxrwx"));
		String m = mailDir.getAbsolutePath();
		Files.write(new File(mailDir, "passwd").toPath(), "bca:{PLAIN}secret::::::\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(mailDir, "dovecot.conf").toPath(), String.join("\n", "protocols = pop3 submission",
				"listen = 127.0.0.1", "base_dir = " + m + "/run", "state_dir = " + m + "/state", "log_path = " + m + "/dovecot.log",
				"ssl = no", "disable_plaintext_auth = no", "auth_mechanisms = plain login", "hostname = localhost",
				"mail_location = maildir:" + m + "/Maildir", "pop3_uidl_format = %08Xu%08Xv",
				"submission_relay_host = 127.0.0.1", "submission_relay_port = " + smtpPort, "submission_relay_trusted = yes",
				"passdb {", "driver = passwd-file", "args = scheme=PLAIN " + m + "/passwd", "}",
				"userdb {", "driver = static", "args = uid=nobody gid=nogroup home=" + m + "/Maildir", "}",
				"service pop3-login {", "inet_listener pop3 {", "port = " + pop3Port, "}", "}",
				"service submission-login {", "inet_listener submission {", "port = " + submissionPort, "}", "}", "")
				.getBytes(StandardCharsets.UTF_8));
		smtp = new ProcessBuilder("/usr/bin/python3", "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:" + smtpPort, "-c",
				"aiosmtpd.handlers.Mailbox", m + "/Maildir").redirectErrorStream(true).redirectOutput(new File(mailDir, "smtp.out")).start();
		dovecot = new ProcessBuilder("/usr/sbin/dovecot", "-F", "-c", m + "/dovecot.conf").redirectErrorStream(true)
				.redirectOutput(new File(mailDir, "dovecot.out")).start();
	}

	@AfterClass
	public static void stopAll() throws Exception {
		Programs.stop(agent, sms, ussd, bwe, smtp, dovecot);
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static File write(String name, String text) throws Exception {
		File f = new File(work, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	static String runFlow(String name, String... args) throws Exception {
		int opts = args.length > 0 && args[0].startsWith("-") ? 2 : 0;
		String[] a = new String[args.length + 1];
		System.arraycopy(args, 0, a, 0, opts);
		a[opts] = new File("flows/" + name + ".xml").getAbsolutePath();
		System.arraycopy(args, opts, a, opts + 1, args.length - opts);
		Programs.Result r = Programs.run(work, name, 90, RUNFLOW, a);
		assertEquals(r.output, 0, r.exitCode);
		return r.output;
	}

	static Connection db(String name) throws Exception {
		return DriverManager.getConnection("jdbc:h2:" + work.getAbsolutePath() + "/data/" + name + ";MODE=Oracle;AUTO_SERVER=TRUE", "sa", "");
	}

	static int count(String name, String sql) throws Exception {
		try (Connection c = db(name); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	static void input(Process p, String line) throws Exception {
		OutputStream os = p.getOutputStream();
		os.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		os.flush();
	}

	@Test
	public void a_agentAnswersItsClientApi() throws Exception {
		WfUtilClientApi api = new WfUtilClientApi();
		assertTrue(api.connectServer().isRetSuccess());
		Ret ret = new Ret();
		assertTrue(api.runShellCommand("echo wfutil-here", ret).contains("wfutil-here"));
		assertNotNull(api.getRemoteClassInfo(BcaUtil.class.getName(), ret));
		Map<Integer, FileMonitorInfo> monitors = new HashMap<Integer, FileMonitorInfo>();
		assertEquals(0, api.getFileMonitorList(monitors, new StringBuffer()));
		assertEquals("./wsc", api.getWscStub_defaultPkg(ret));
	}

	@Test
	public void b_sendsHtmlMailWithAttachmentThroughAnSmtpLogin() throws Exception {
		File att = write("report.txt", "attached report");
		String out = runFlow("wfutil-sendmail", "smtpPort=" + submissionPort, "validate=true", "username=bca", "password=secret",
				"to=bca@localhost", "mailSubject=report one", "content=<b>see attachment</b>", "htmlFormat=true",
				"attachFiles=" + att.getAbsolutePath());
		assertTrue(out, out.contains("runRet=success"));
	}

	@Test
	public void c_wrongSmtpPasswordOrEmptyRecipientFails() throws Exception {
		String out = runFlow("wfutil-sendmail", "smtpPort=" + submissionPort, "validate=true", "username=bca", "password=wrong");
		assertTrue(out, out.contains("runRet=failure, runInfo=javax.mail.AuthenticationFailedException"));
		out = runFlow("wfutil-sendmail", "smtpPort=" + smtpPort, "to=");
		assertTrue(out, out.contains("runRet=failure") && out.contains("No recipient addresses"));
	}

	/** The mail accounts (a second enabled one with a wrong password) are added to the agent's store and read when the agent
	 * starts again; each mail is stored once. */
	@Test
	public void d_receivesPolledMailsOldestFirst() throws Exception {
		try (Connection c = db("bca")) {
			c.createStatement().execute("insert into MAIL_ACCOUNT(ACCOUNT_NAME,EMAIL_ADDR,SENDER_NAME,POP3_ID,PASSWORD,POP3_SERVER,"
					+ "POP3_PORT,SMTP_SERVER,SMTP_PORT,VALID_ENABLE_ON_SMTP,SEND_BACKUP_ENABLE,RECV_INTERVAL,USE_PROXY_ENABLE,PROXY_PORT,"
					+ "MAIL_DELETE_ENABLE,WORK_ENABLE) values('bca','bca@localhost','BCA','bca','secret','127.0.0.1'," + pop3Port
					+ ",'127.0.0.1'," + submissionPort + ",true,false,0,false,0,false,true),('other','other@localhost','Other','bca','wrong',"
					+ "'127.0.0.1'," + pop3Port + ",'127.0.0.1'," + submissionPort + ",true,false,0,false,0,false,true)");
		}
		new File(work, "status/wfutil.shutdown").createNewFile();
		assertTrue(agent.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, agent.exitValue());
		new File(work, "status/wfutil.shutdown").delete();
		agent = Programs.start(work, "agent2", "com.dormelio.agent.wfutil.BcaUtil");
		for (int i = 0; i < 60 && !Programs.output(work, "agent2").contains("wfutil has been started."); i++)
			Thread.sleep(500);

		assertTrue(runFlow("wfutil-sendmail", "mailAccountName=bca", "mailSubject=second").contains("runRet=success"));
		for (int i = 0; i < 60 && count("bca", "select count(*) from MAIL_RECV_BOX") < 2; i++)
			Thread.sleep(500);

		String out = runFlow("wfutil-recvmail", "senderPattern=*bca@localhost*");
		assertTrue(out, out.contains("runRet=success") && out.contains("mailSubject=report one"));
		String attach = out.replaceFirst("(?s).*attachFiles=([^,\n]*).*", "$1");
		assertEquals("attached report", new String(Files.readAllBytes(new File(work, attach).toPath()), StandardCharsets.UTF_8));
		out = runFlow("wfutil-recvmail");
		assertTrue(out, out.contains("runRet=success") && out.contains("mailSubject=second"));
		out = runFlow("wfutil-recvmail");
		assertTrue(out, out.contains("runRet=ResultEmpty"));
	}

	/** With deletion on, a mail to more recipients than MAIL_RECV_BOX holds is not stored, so it stays on the POP3 server. */
	@Test
	public void da_mailThatCannotBeStoredStaysOnTheServer() throws Exception {
		try (Connection c = db("bca")) {
			c.createStatement().execute("update MAIL_ACCOUNT set MAIL_DELETE_ENABLE=true where ACCOUNT_NAME='bca'");
		}
		new File(work, "status/wfutil.shutdown").createNewFile();
		assertTrue(agent.waitFor(30, TimeUnit.SECONDS));
		new File(work, "status/wfutil.shutdown").delete();
		agent = Programs.start(work, "agent3", "com.dormelio.agent.wfutil.BcaUtil");
		Programs.waitOutput(work, "agent3", "wfutil has been started.", 30);

		StringBuilder to = new StringBuilder("user0@localhost");
		for (int i = 1; i < 250; i++)
			to.append(",\r\n user").append(i).append("@localhost");
		Files.write(new File(mailDir, "Maildir/new/big.localhost").toPath(), ("From: bca@localhost\r\nTo: " + to
				+ "\r\nSubject: to all\r\nMessage-ID: <big@localhost>\r\n\r\nhello all\r\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(runFlow("wfutil-sendmail", "mailAccountName=bca", "mailSubject=third").contains("runRet=success"));
		for (int i = 0; i < 60 && count("bca", "select count(*) from MAIL_RECV_BOX where SUBJECT='third'") == 0; i++)
			Thread.sleep(500);
		Thread.sleep(1000);
		assertEquals(0, count("bca", "select count(*) from MAIL_RECV_BOX where SUBJECT='to all'"));
		String[] kept = new File(mailDir, "Maildir/cur").list((d, n) -> n.startsWith("big.localhost"));
		assertEquals(1, kept.length + new File(mailDir, "Maildir/new").list((d, n) -> n.startsWith("big.localhost")).length);
	}

	@Test
	public void e_sendsSmsThroughItsSqlTemplateAndReceivesFromTheSmsService() throws Exception {
		assertTrue(runFlow("wfutil-sendsms", "called=13800000001,13800000002", "content=it's me").contains("runRet=success"));
		assertEquals(2, count("sms", "select count(*) from SMS_SEND where CONTENT='it''s me'"));
		assertTrue(runFlow("wfutil-sendsms", "called=").contains("runRet=failure, runInfo=calledList is empty"));

		input(sms, "1 13900000009 10086 hello agent");
		String out = runFlow("wfutil-recvsms");
		assertTrue(out, out.contains("runRet=success") && out.contains("caller=13900000009, called=10086, content=hello agent"));
		assertTrue(runFlow("wfutil-recvsms", "waitLen=1").contains("runRet=timeout"));
	}

	@Test
	public void f_ussdMenuAnswersThePressedKey() throws Exception {
		input(ussd, "8613800000001 2");
		String out = runFlow("wfutil-ussd");
		assertTrue(out, out.contains("runRet=success") && out.contains("receivedKey=2"));
		out = runFlow("wfutil-ussd", "maxWaitLen=1");
		assertTrue(out, out.contains("runRet=failure") && out.contains("no key in 1 s"));
	}

	@Test
	public void g_webServiceClientOpensInvokesChecksAndCloses() throws Exception {
		String url = "http://127.0.0.1:" + freePort() + "/greeter";
		Endpoint ep = Endpoint.publish(url, new GreeterServer());
		try {
			String out = runFlow("wfutil-wsc", "wsURL=" + url + "?wsdl", "who=bob");
			String blog = new String(Files.readAllBytes(new File(work, "log/wfutil.log").toPath()), StandardCharsets.UTF_8);
			for (String node : new String[] { "open", "invoke", "chkLink", "close" }) {
				assertTrue(out, out.contains("node " + node + " (com.dormelio.agent.wfutil.wsc.act.WsAct_"));
				// each node's business-log record
				assertTrue(blog, blog.contains("." + node + ",s:ws1,act="));
			}
			assertEquals(out, 4, out.split("runRet=success").length - 1);
			assertTrue(out, out.contains("greeting=Hello bob"));
		} finally {
			ep.stop();
		}
	}

	@Test
	public void h_textCommandLineAndInternetIp() throws Exception {
		String out = runFlow("wfutil-text", "-cancel", "3", "who=bob");
		assertTrue(out, out.contains("createdText=Hello bob from template 1/1/1"));
		assertTrue(out, out.contains("TextCreator2_Impl on wfutil): runRet=canceled"));

		out = runFlow("wfutil-cli");
		assertTrue(out, out.contains("runRet=success") && out.contains("verbose=true, count=5, who=alice, what=report"));
		assertTrue(runFlow("wfutil-cli", "cmdText=stop now").contains("runRet=failure, runInfo=主命令不同"));

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] b = ("your address: " + ex.getRemoteAddress().getAddress().getHostAddress()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		try {
			out = runFlow("wfutil-myip", "url=http://127.0.0.1:" + http.getAddress().getPort() + "/");
			assertTrue(out, out.contains("runRet=success") && out.contains("myWanIP=127.0.0.1"));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void i_emptyActivityCommitsSuccess() throws Exception {
		File flow = write("flows/wfutil-act01.xml", "<flow label=\"act01\"><node name=\"act01\" agent=\"wfutil\" "
				+ "activity=\"com.dormelio.agent.wfutil.activity.WfUtilAct01\"/></flow>");
		Programs.Result r = Programs.run(work, "act01", 30, RUNFLOW, "-t", "5", flow.getAbsolutePath());
		assertTrue(r.output, r.exitCode == 0 && r.output.contains("runRet=success"));
	}

	@Test
	public void j_ussdPushWritesItsBusinessLog() throws Exception {
		File flow = write("flows/wfutil-push.xml", "<flow label=\"push\"><var name=\"phoneNumber\" type=\"s\" value=\"13800000001\"/>"
				+ "<var name=\"message\" type=\"s\" value=\"hi\"/><node name=\"push\" agent=\"wfutil\" "
				+ "activity=\"com.dormelio.agent.wfutil.ussd.act.UssdPushMsg_Impl\"/></flow>");
		Programs.Result r = Programs.run(work, "push", 30, RUNFLOW, flow.getAbsolutePath());
		String blog = new String(Files.readAllBytes(new File(work, "log/wfutil.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(r.output + blog, blog.contains(".push,s:,act="));
	}
}
