package com.dormelio.pub.sock;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 对象流的Socket服务端：接受连接，每个连接一条 BcaSockLink，收到的对象交给监听者。
 */
public class BcaSocketServer {
	static final Log log = LogFactory.getLog();
	private final ServerSocket serverSocket;
	private I_SockObjectListener sockObjListener;

	/** 立即绑定端口 */
	public BcaSocketServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
	}

	public void setSockObjListener(I_SockObjectListener sockObjListener) {
		this.sockObjListener = sockObjListener;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** 在后台线程中接受连接 */
	public void startServer() {
		Thread t = new Thread(this::acceptLoop, "BcaSocketServer:" + getPort());
		t.setDaemon(true);
		t.start();
		log.info("BcaSocketServer started on port %d", getPort());
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				BcaSockLink link = new BcaSockLink(socket, null, sockObjListener);
				log.info("BcaSocketServer accepted %s", link);
			} catch (IOException ex) {
				log.error("BcaSocketServer accept err", ex);
			}
		}
	}
}
