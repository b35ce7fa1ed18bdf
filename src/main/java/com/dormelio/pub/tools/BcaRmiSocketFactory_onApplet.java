package com.dormelio.pub.tools;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 小程序端的RMI套接字工厂：连接服务器时按IP映射表改换目标地址（如内网地址换为网关地址），
 * 并以服务器所见的本机地址发布本端的回调对象。
 */
public class BcaRmiSocketFactory_onApplet extends RMISocketFactory {
	static final Log log = LogFactory.getLog();
	private static final BcaRmiSocketFactory_onApplet inst = new BcaRmiSocketFactory_onApplet();

	private final Map<String, String> ipMap = new ConcurrentHashMap<String, String>();

	public static BcaRmiSocketFactory_onApplet getInst() {
		return inst;
	}

	public void addIpMap(String srcIP, String destIP) {
		ipMap.put(srcIP, destIP);
	}

	/** 映射后的地址；没有映射时为srcIP本身 */
	public String getIpMap(String srcIP) {
		return ipMap.getOrDefault(srcIP, srcIP);
	}

	/** 服务器所见的本机地址，用作本端导出对象的地址 */
	public void setMyIpAtServer(String myIpAtServer) {
		log.info("myIpAtServer:%s", myIpAtServer);
		System.setProperty("java.rmi.server.hostname", myIpAtServer);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return new Socket(getIpMap(host), port);
	}

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(port);
	}

}
