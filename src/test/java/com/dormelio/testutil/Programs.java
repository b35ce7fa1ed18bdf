package com.dormelio.testutil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the platform's programs as the README does (their main class on the build's classpath, RMI on
 * 127.0.0.1), each in its own working folder, with the output in a file.
 */
public class Programs {
	public static Process start(File dir, String name, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("--add-opens");
		cmd.add("java.base/java.lang=ALL-UNNAMED");
		cmd.add("-Djava.rmi.server.hostname=127.0.0.1");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		for (String a : args) cmd.add(a);
		dir.mkdirs();
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, name + ".out")).start();
	}

	/** Ends the programs and waits until they are gone, so that the next test class finds the registry port free. */
	public static void stop(Process... ps) throws InterruptedException {
		for (Process p : ps)
			if (p != null) p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
	}

	/** Runs a program to its end; answers its exit code and output. */
	public static Result run(File dir, String name, int timeoutSeconds, String mainClass, String... args) throws Exception {
		Process p = start(dir, name, mainClass, args);
		if (!p.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError(name + " did not end within " + timeoutSeconds + " s:\n" + output(dir, name));
		}
		return new Result(p.exitValue(), output(dir, name));
	}

	public static String output(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name + ".out").toPath()), StandardCharsets.UTF_8);
	}

	/** Waits until a program's output holds the text; answers the output. */
	public static String waitOutput(File dir, String name, String text, int timeoutSeconds) throws Exception {
		long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
		String out;
		while (!(out = output(dir, name)).contains(text) && System.currentTimeMillis() < end)
			Thread.sleep(200);
		return out;
	}

	/** Waits until an RMI name is bound in the registry of this machine. */
	public static void waitBound(String rmiName, int timeoutSeconds) throws Exception {
		long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
		while (true) {
			try {
				Naming.lookup("//127.0.0.1:1099/" + rmiName);
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw new AssertionError(rmiName + " not bound: " + e);
				Thread.sleep(300);
			}
		}
	}

	public static class Result {
		public final int exitCode;
		public final String output;

		Result(int exitCode, String output) {
			this.exitCode = exitCode;
			this.output = output;
		}
	}
}
