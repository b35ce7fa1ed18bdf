package com.dormelio.stubs.ivr;

import com.dormelio.agent.ivr.dev.virtual.VirtualBoard;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.BcaXmlConfiguration;
import com.dormelio.pub.tools.Toolfunc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.ConfigurationException;

/**
 * 电话线路设备的替身（代替语音板卡）：IvrBoard 行的板卡类 com.dormelio.stubs.ivr.LineBoard、设备类
 * com.dormelio.stubs.ivr.LineDevice 时选用。板卡在装载时打开控制口：127.0.0.1 上 config/ivr-line.xml 的
 * Line.controlPort 端口（缺省 7070），每行一个命令，回一行（ok、error 说明或状态）：
 * <pre>
 * ring 通道 主叫 被叫     外线来电振铃
 * dtmf 通道 按键串        对方按键
 * hangup 通道            对方（或坐席话机）挂机
 * answer 通道            对方接听呼出的电话，或坐席话机摘机
 * busy 通道              呼出遇忙
 * flash 通道             对方拍叉簧
 * say 通道 语音文件       对方说话：此后的录音写入该文件的内容
 * fax 通道 传真文件       对方发来传真（收传真时写入）
 * state 通道             通道状态
 * list                   所有通道
 * </pre>
 */
public class LineBoard extends VirtualBoard {
	/** 通道名 -> 设备 */
	static final Map<String, LineDevice> devices = new ConcurrentHashMap<String, LineDevice>();
	private static ServerSocket server;

	@Override
	public Ret load() {
		Ret ret = super.load();
		synchronized (LineBoard.class) {
			if (server == null) {
				try {
					LineConfig cfg = new LineConfig();
					try {
						cfg.loadConfig();
					} catch (ConfigurationException ex) {
						cfg.writeInitialConfig();
					}
					server = new ServerSocket(cfg.port, 50, InetAddress.getLoopbackAddress());
					Thread t = new Thread(this::acceptLoop, "LineControl");
					t.setDaemon(true);
					t.start();
					log.info("line device control on %s", server.getLocalSocketAddress());
				} catch (Exception ex) {
					log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
					return Ret.getFailureRet("line control: " + ex);
				}
			}
		}
		return ret;
	}

	private void acceptLoop() {
		while (true) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "LineControl-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (Exception ex) {
				log.error("line control accept: %s", ex.toString());
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket sock = s;
				BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(sock.getOutputStream(), true)) {
			String line;
			while ((line = in.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					out.println(command(line.trim().split("\\s+")));
				}
			}
		} catch (Exception ex) {
			log.debug("line control connection: %s", ex.toString());
		}
	}

	/** 执行一个控制命令，返回回复行 */
	static String command(String[] a) {
		if (a[0].equals("list")) {
			return String.join(" ", new TreeMap<String, LineDevice>(devices).keySet());
		}
		LineDevice d = a.length > 1 ? devices.get(a[1]) : null;
		if (d == null) {
			return "error unknown channel";
		}
		try {
			switch (a[0]) {
				case "ring":
					return d.remoteRing(a[2], a.length > 3 ? a[3] : "");
				case "dtmf":
					return d.remoteDtmf(a[2]);
				case "hangup":
					return d.remoteHangup();
				case "answer":
					return d.remoteAnswer();
				case "busy":
					return d.remoteBusy();
				case "flash":
					return d.remoteFlash();
				case "say":
					return d.remoteSay(a[2]);
				case "fax":
					return d.remoteFax(a[2]);
				case "state":
					return d.state();
				default:
					return "error unknown command";
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			return "error missing argument";
		}
	}

	/** 线路设备的设置：config/ivr-line.xml */
	static class LineConfig extends BcaXmlConfiguration {
		int port;

		LineConfig() throws Exception {
			super("ivr-line.xml");
		}

		@Override
		protected boolean loadConfigEx() {
			port = getInt("Line.controlPort", 7070);
			return true;
		}

		@Override
		protected void prepareSave() {
		}
	}
}
