package com.dormelio.agent.shell.activity.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.dormelio.testutil.Programs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shell agent's HTTP activities as flow nodes through the engine stand-in, against a small HTTP server on
 * 127.0.0.1 that answers form posts with what it received and serves a file.
 */
public class HttpActTest {
	static final String RUNFLOW = "com.dormelio.stubs.bwe.RunFlow";
	static File work;
	static HttpServer http;
	static String root;
	static final byte[] fileBytes = new byte[300000];
	static Process bwe, shell;

	@BeforeClass
	public static void startServers() throws Exception {
		work = Files.createTempDirectory("shellhttp").toFile();
		new Random(7).nextBytes(fileBytes);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/form", ex -> {
			ex.getResponseHeaders().add("Set-Cookie", "sid=s1");
			answer(ex, ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		});
		http.createContext("/page", ex -> answer(ex, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
				+ " cookie=" + ex.getRequestHeaders().getFirst("Cookie")));
		http.createContext("/file.bin", ex -> {
			ex.getResponseHeaders().set("Content-Length", "" + fileBytes.length);
			boolean head = ex.getRequestMethod().equals("HEAD");
			ex.sendResponseHeaders(200, head ? -1 : fileBytes.length);
			if (!head) ex.getResponseBody().write(fileBytes);
			ex.close();
		});
		http.createContext("/nolength.bin", ex -> {
			boolean head = ex.getRequestMethod().equals("HEAD");
			ex.sendResponseHeaders(200, head ? -1 : 0);
			if (!head) ex.getResponseBody().write(fileBytes);
			ex.close();
		});
		http.start();
		root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		bwe = Programs.start(work, "bwe", "com.dormelio.stubs.bwe.BweStub", new File("flows").getAbsolutePath());
		Programs.waitBound("bwe", 30);
		shell = Programs.start(new File(work, "shell"), "shell", "com.dormelio.agent.shell.Shell");
		Programs.waitBound("shell", 30);
	}

	static void answer(HttpExchange ex, String text) throws java.io.IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	@AfterClass
	public static void stopAll() {
		if (shell != null) shell.destroyForcibly();
		if (bwe != null) bwe.destroyForcibly();
		if (http != null) http.stop(0);
	}

	@Test
	public void formPostThenGetInOneSession() throws Exception {
		Programs.Result r = Programs.run(work, "form", 60, RUNFLOW, new File("flows/shell-http-form.xml").getAbsolutePath(),
				"rootAddress=" + root, "userName=zhang");
		assertTrue(r.output, r.output.contains("updated: statusCode=200, htmlSource=POST user=zhang&lang=zh"));
		assertTrue(r.output, r.output.contains("updated: statusCode=200, htmlSource=GET q=zhang cookie=sid=s1"));
		assertTrue(r.output, r.output.contains("ShellAct_HttpClose on shell): runRet=success"));
	}

	@Test
	public void missingPageFailsWithItsStatus() throws Exception {
		Programs.Result r = Programs.run(work, "missing", 60, RUNFLOW, new File("flows/shell-http-form.xml").getAbsolutePath(),
				"rootAddress=" + root + "nothing/");
		assertTrue(r.output, r.output.contains("ShellAct_HttpForm on shell): runRet=failure, runInfo=404"));
	}

	@Test
	public void downloadWritesTheWholeFile() throws Exception {
		File local = new File(work, "down.bin");
		Programs.Result r = Programs.run(work, "down", 60, RUNFLOW, new File("flows/shell-http-download.xml").getAbsolutePath(),
				"httpURL=" + root + "file.bin", "localFileName=" + local.getAbsolutePath());
		assertTrue(r.output, r.output.contains("runRet=success"));
		assertTrue(r.output, r.output.contains("fileSize=" + fileBytes.length));
		assertArrayEquals(fileBytes, Files.readAllBytes(local.toPath()));
	}

	@Test
	public void downloadWithoutALengthFails() throws Exception {
		Programs.Result r = Programs.run(work, "nolength", 60, RUNFLOW, new File("flows/shell-http-download.xml").getAbsolutePath(),
				"httpURL=" + root + "nolength.bin", "localFileName=" + new File(work, "nolength.bin").getAbsolutePath());
		assertTrue(r.output, r.output.contains("runRet=failure, runInfo=java.io.IOException: Content-Length missing"));
	}
}
