package com.dormelio.pub.sock;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 一条Socket链路上的对象流：每端一个对象输出流写包，一个读线程读包。
 * 服务端的链路把收到的对象交给监听者；客户端的链路把收到的包排队，由 readObject 逐个取出。
 * 链路断开（不是 shutdown 引起）时通知持有者重新连接。
 */
public class BcaSockLink {
	static final Log log = LogFactory.getLog();
	/** 客户端发送问候的间隔 */
	static final long HELLO_INTERVAL_MS = 5000;
	/** 链路上只读入本项目的类和 java.lang、java.util 的类，其他类的包使链路断开 */
	static final ObjectInputFilter PACKAGE_FILTER = ObjectInputFilter.Config.createFilter("com.dormelio.**;java.lang.*;java.util.*;!*");

	final Socket socket;
	final I_hasBcaSockLink owner;
	final I_SockObjectListener listener;
	private final ObjectOutputStream out;
	private final Queue<BcaSockPackage> inQueue = new ConcurrentLinkedQueue<BcaSockPackage>();
	private volatile boolean broken = false;
	private volatile boolean shutdownFlag = false;

	/** 下次发送问候的时间 (ms) */
	public volatile long orderedTime_4_sendHello;
	/** 心跳期限 (ms)：到此时仍未收到任何包，客户端重连 */
	public volatile long orderedTime_4_sockHeartBeatDeadLine;

	/** 客户端链路 */
	public BcaSockLink(Socket socket, I_hasBcaSockLink owner) throws IOException {
		this(socket, owner, null);
	}

	/** 服务端链路：收到的对象交给 listener */
	BcaSockLink(Socket socket, I_hasBcaSockLink owner, I_SockObjectListener listener) throws IOException {
		this.socket = socket;
		this.owner = owner;
		this.listener = listener;
		this.out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		orderedTime_4_sendHello = System.currentTimeMillis();
		setOrderedTime_4_sockHeartBeatDeadLine(60000);
		Thread t = new Thread(this::readLoop, "BcaSockLink" + socket.getRemoteSocketAddress());
		t.setDaemon(true);
		t.start();
	}

	private void readLoop() {
		try (ObjectInputStream in = new ObjectInputStream(socket.getInputStream())) {
			in.setObjectInputFilter(PACKAGE_FILTER);
			while (true) {
				BcaSockPackage pack = (BcaSockPackage) in.readObject();
				if (listener == null) {
					inQueue.add(pack);
				} else if (pack.getSockCommand() == BcaSockPackage.OBJECT) {
					listener.onSockObj(this, pack.getSockObj());
				}
			}
		} catch (Exception ex) {
			if (!shutdownFlag) {
				log.warn("%s read err", this, ex);
			}
		}
		onBroken();
	}

	private synchronized void onBroken() {
		if (broken) {
			return;
		}
		broken = true;
		try {
			socket.close();
		} catch (IOException ex) {
		}
		BcaSockPackage pack = new BcaSockPackage();
		pack.setSockCommand(BcaSockPackage.BROKEN);
		inQueue.add(pack);
		if (!shutdownFlag && owner != null) {
			owner.prepareRelink();
		}
	}

	/** 写出一个包；链路已断或写失败时置 brokenFlag */
	public void writeObject(BcaSockPackage pack, AtomicBoolean brokenFlag) {
		if (broken) {
			brokenFlag.set(true);
			return;
		}
		try {
			synchronized (out) {
				out.writeObject(pack);
				out.reset();
				out.flush();
			}
		} catch (IOException ex) {
			log.warn("%s write err", this, ex);
			brokenFlag.set(true);
			onBroken();
		}
	}

	/** 取出一个已收到的包；没有时返回 null */
	public BcaSockPackage readObject(AtomicBoolean brokenFlag) {
		BcaSockPackage pack = inQueue.poll();
		if (pack == null && broken) {
			brokenFlag.set(true);
		}
		return pack;
	}

	/** 客户端问候服务端，并排定下次问候的时间 */
	public void sendHello(AtomicBoolean brokenFlag) {
		orderedTime_4_sendHello = System.currentTimeMillis() + HELLO_INTERVAL_MS;
		writeCommand(BcaSockPackage.HELLO, brokenFlag);
	}

	/** 服务端应答客户端，客户端收到后延长心跳期限 */
	public void sendReply(AtomicBoolean brokenFlag) {
		writeCommand(BcaSockPackage.REPLY, brokenFlag);
	}

	private void writeCommand(int command, AtomicBoolean brokenFlag) {
		BcaSockPackage pack = new BcaSockPackage();
		pack.setSockCommand(command);
		writeObject(pack, brokenFlag);
	}

	/** 心跳期限定为从现在起 len_ms 之后 */
	public void setOrderedTime_4_sockHeartBeatDeadLine(long len_ms) {
		orderedTime_4_sockHeartBeatDeadLine = System.currentTimeMillis() + len_ms;
	}

	public boolean isReady() {
		return !broken && !shutdownFlag;
	}

	/** 主动关闭链路，不通知持有者重连 */
	public void shutdown() {
		shutdownFlag = true;
		try {
			socket.close();
		} catch (IOException ex) {
		}
	}

	/** 对端的IP地址 */
	public String getIpAddr() {
		return socket.getInetAddress().getHostAddress();
	}

	@Override
	public String toString() {
		return String.format("BcaSockLink{%s%s}", socket.getRemoteSocketAddress(), broken ? ",broken" : "");
	}
}
