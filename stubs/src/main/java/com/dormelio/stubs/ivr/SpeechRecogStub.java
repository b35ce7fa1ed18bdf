package com.dormelio.stubs.ivr;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * 语音识别服务器的替身（代替 act/vrt 经 TCP 连接的识别服务器，IVR 设置 recognizer.voiceRecognizerIP/Port），
 * 协议同 act/vrt/VRI_Util：一行头 "BCASR|语言|任务号[|模型文本]"，一行语音字节数，语音（WAV）字节；回一行识别结果。
 * 识别交给 Debian 的 pocketsphinx（sox 先不加抖动地转为 16kHz 16位单声道，同一语音总得同一结果）；模型文本为以 '|' 或 ',' 分隔的候选词时，
 * 回结果中出现的第一个候选词，没有时回空行。
 * 用法：SpeechRecogStub [端口，缺省9097]
 */
public class SpeechRecogStub {
	static final Log log = LogFactory.getLog();

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 9097, 50, InetAddress.getLoopbackAddress());
		log.info("speech recognizer stand-in ready on %s", server.getLocalSocketAddress());
		while (true) {
			final Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	static void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			String[] head = readLine(in).split("\\|", 4);
			byte[] voice = new byte[Integer.parseInt(readLine(in).trim())];
			in.readFully(voice);
			String text = recognize(voice, head.length > 3 ? head[3] : "");
			log.info("recognized task %s: <%s>", head.length > 2 ? head[2] : "", text);
			sock.getOutputStream().write((text + "\n").getBytes(StandardCharsets.UTF_8));
			sock.getOutputStream().flush();
			in.read(new byte[16]);
		} catch (Exception ex) {
			log.error("recognize: %s", ex.toString());
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) throw new IOException("connection closed");
			b.write(c);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** pocketsphinx 的识别结果，按模型文本的候选词取一个 */
	static String recognize(byte[] voice, String modelText) throws Exception {
		File wav = File.createTempFile("voice", ".wav"), pcm = File.createTempFile("voice16k", ".wav");
		try {
			Files.write(wav.toPath(), voice);
			run("sox", "-D", wav.getPath(), "-r", "16000", "-c", "1", "-b", "16", pcm.getPath());
			String hyp = run("pocketsphinx_continuous", "-infile", pcm.getPath(), "-logfn", "/dev/null").trim().toLowerCase();
			if (modelText.trim().isEmpty()) {
				return hyp;
			}
			for (String word : modelText.split("[|,]")) {
				if (!word.trim().isEmpty() && (" " + hyp + " ").contains(" " + word.trim().toLowerCase() + " ")) {
					return word.trim();
				}
			}
			return "";
		} finally {
			wav.delete();
			pcm.delete();
		}
	}

	static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		byte[] out = p.getInputStream().readAllBytes();
		if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
			throw new IOException(cmd[0] + " failed");
		}
		return new String(out, StandardCharsets.UTF_8);
	}
}
