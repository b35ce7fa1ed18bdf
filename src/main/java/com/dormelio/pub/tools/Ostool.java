package com.dormelio.pub.tools;

import com.dormelio.api.pub.I_ProcessCallback;
import com.dormelio.tools.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * 运行外部命令：在 dir 中执行 cmd，逐行把标准输出和错误输出交给回调并记入 info；
 * 超过 maxRunLen_ms 毫秒时中止进程。
 */
public class Ostool {

	/**
	 * @param async 为 true 时在后台线程中运行并立即返回
	 */
	public static void runShell(boolean async, String dir, long maxRunLen_ms, I_ProcessCallback cb, StringBuffer info,
			Log log, String[] cmd) {
		Runnable r = () -> {
			try {
				log.info("runShell in %s: %s", dir, String.join(" ", cmd));
				Process p = new ProcessBuilder(cmd).directory(new File(dir)).start();
				Thread err = readLines(p.getErrorStream(), s -> {
					info.append(s).append('\n');
					cb.onErrorStream(s);
				});
				Thread out = readLines(p.getInputStream(), s -> {
					info.append(s).append('\n');
					cb.onInputStream(s);
				});
				if (p.waitFor(maxRunLen_ms, TimeUnit.MILLISECONDS)) {
					out.join();
					err.join();
					cb.onProcessFinish(info.toString(), p.exitValue());
				} else {
					p.destroyForcibly();
					cb.onProcessAbort(info.toString());
				}
			} catch (Exception ex) {
				cb.onRunningException(ex);
			}
		};
		if (async) {
			new Thread(r, "runShell").start();
		} else {
			r.run();
		}
	}

	private static Thread readLines(InputStream in, Consumer<String> lineAct) {
		Thread t = new Thread(() -> {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
				for (String s = br.readLine(); s != null; s = br.readLine()) {
					lineAct.accept(s);
				}
			} catch (Exception ex) {
				lineAct.accept(ex.toString());
			}
		});
		t.start();
		return t;
	}
}
