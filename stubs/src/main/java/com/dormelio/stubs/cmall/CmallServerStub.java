package com.dormelio.stubs.cmall;

import com.dormelio.agent.cmall.act.regclient.MSG;
import com.dormelio.agent.cmall.act.regclient.RSAUtils;
import com.dormelio.agent.cmall.act.regclient.RechargeStatus;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 充值订单服务器的替身（代替 cmall 代理经 cmall.chgServerAddr 连接的充值服务器），协议同 act/regclient：
 * 在 127.0.0.1:端口 上接受连接，先发出本服务器公钥(模和指数)；登录(供货商和密码以该公钥加密，附客户端公钥)
 * 相符时回会话号(2个long)，否则回1字节0并断开；重登录按会话号回 1 或 -1。
 * 收到心跳时原样回复，并把订单文件中尚未发出的订单推给该连接(卡密以客户端公钥加密)；
 * 收到充值结果时记入结果文件(订单号,状态,状态说明)并回执。
 * 用法：CmallServerStub &lt;端口&gt; &lt;供货商:密码&gt; &lt;订单文件&gt; &lt;结果文件&gt;
 * 订单文件每行一个订单：订单号,充值号码,面额,卡号,卡密,运营商,充值类型；运行中追加的行在下一次心跳时发出。
 */
public class CmallServerStub {
	static final Log log = LogFactory.getLog();
	static final RSAUtils rsa = new RSAUtils();
	static final KeyPair key = rsa.createNewKey();
	static final Map<UUID, RSAPublicKey> sessions = new ConcurrentHashMap<UUID, RSAPublicKey>();
	static String supplier, password;
	static File orders, results;
	/** 订单文件中已发出的行数 */
	static int handedOut = 0;
	static int requestIds = 0;

	public static void main(String[] args) throws Exception {
		String[] account = args[1].split(":", 2);
		supplier = account[0];
		password = account[1];
		orders = new File(args[2]);
		results = new File(args[3]);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		log.info("cmall server stand-in ready on %s, supplier %s, orders <%s>, results <%s>.",
				server.getLocalSocketAddress(), supplier, orders.getAbsolutePath(), results.getAbsolutePath());
		while (true) {
			final Socket s = server.accept();
			new Thread(() -> serve(s), "cmall-" + s.getPort()).start();
		}
	}

	static void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			RSAPublicKey pub = (RSAPublicKey) key.getPublic();
			out.writeUTF(rsa.getRSAMouldHexString(pub));
			out.writeUTF(rsa.getRSAExpHexString(pub));
			out.flush();
			byte version = in.readByte();
			RSAPublicKey client = in.readByte() == 0 ? login(in, out) : relogin(in, out);
			out.flush();
			if (client == null) return;
			while (true) {
				byte[] body = new byte[in.readInt()];
				in.readByte();
				in.readFully(body);
				if (body.length == 0) {
					out.write(MSG.ALIVE_PACK);
					pushOrders(out, version, client);
					out.flush();
					continue;
				}
				DataInputStream msg = new DataInputStream(new ByteArrayInputStream(body, 3, body.length - 3));
				int requestID = msg.readInt();
				if (body[2] == 0x11) {
					log.info("order push %d acknowledged: %d", requestID, msg.readByte());
				} else if (body[2] == 0x12) {
					String serial = msg.readUTF();
					byte status = msg.readByte();
					String line = String.format("%s,%d,%s%n", serial, status,
							status >= 0 && status < RechargeStatus.STATUS_TITLE.length ? RechargeStatus.STATUS_TITLE[status] : "");
					Files.write(results.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
					log.info("result: %s", line.trim());
					send(out, version, (byte) 0x12, requestID, status);
				} else if (body[2] == 0x01) {
					log.info("supplier logged off.");
					return;
				}
			}
		} catch (EOFException e) {
			log.info("connection %s closed.", s.getRemoteSocketAddress());
		} catch (Exception e) {
			log.error(e.toString(), e);
		}
	}

	/** 登录：相符时回会话号并返回客户端公钥，否则回1字节0并返回 null */
	static RSAPublicKey login(DataInputStream in, DataOutputStream out) throws IOException {
		RSAPrivateKey priv = (RSAPrivateKey) key.getPrivate();
		String code = rsa.decryptString(priv, in.readUTF());
		String pass = rsa.decryptString(priv, in.readUTF());
		RSAPublicKey client = rsa.getRSAPublidKey(in.readUTF(), in.readUTF());
		if (!supplier.equals(code) || !password.equals(pass)) {
			log.warn("login refused: supplier %s, wrong supplier or password.", code);
			out.write(0);
			return null;
		}
		UUID session = UUID.randomUUID();
		sessions.put(session, client);
		out.writeLong(session.getMostSignificantBits());
		out.writeLong(session.getLeastSignificantBits());
		log.info("supplier %s logged in, session %s.", code, session);
		return client;
	}

	static RSAPublicKey relogin(DataInputStream in, DataOutputStream out) throws IOException {
		UUID session = new UUID(in.readLong(), in.readLong());
		RSAPublicKey client = sessions.get(session);
		out.writeInt(client == null ? -1 : 1);
		log.info("relogin with session %s: %s", session, client == null ? "refused" : "ok");
		return client;
	}

	/** 发出订单文件中尚未发出的订单 */
	static synchronized void pushOrders(DataOutputStream out, byte version, RSAPublicKey client) throws IOException {
		List<String> lines = orders.isFile() ? Files.readAllLines(orders.toPath(), StandardCharsets.UTF_8) : List.of();
		for (; handedOut < lines.size(); handedOut++) {
			String[] f = lines.get(handedOut).trim().split(",");
			if (f.length < 7) continue;
			log.info("push order %s: %s, face value %s.", f[0], f[1], f[2]);
			send(out, version, (byte) 0x11, ++requestIds, (byte) 1, f[0], f[1], f[5], f[6], Double.parseDouble(f[2]), f[3],
					rsa.encryptString(client, f[4]));
		}
	}

	/** 发出一个带头的包：长度、标志1、包类型1、版本、功能号、请求号、内容 */
	static void send(DataOutputStream out, byte version, byte funcid, int requestID, Object... content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.write(new byte[] { 1, version, funcid });
		d.writeInt(requestID);
		for (Object o : content) {
			if (o instanceof String) d.writeUTF((String) o);
			else if (o instanceof Double) d.writeDouble((Double) o);
			else d.writeByte((Byte) o);
		}
		out.writeInt(bytes.size());
		out.writeByte(1);
		out.write(bytes.toByteArray());
		out.flush();
	}
}
