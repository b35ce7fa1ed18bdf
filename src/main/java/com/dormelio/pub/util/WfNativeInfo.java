package com.dormelio.pub.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 本机信息：本机IP地址，取不到时为 127.0.0.1。
 */
public class WfNativeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final WfNativeInfo instance = new WfNativeInfo();

	private final String myIpAddr;

	private WfNativeInfo() {
		String ip;
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {
			ip = "127.0.0.1";
		}
		myIpAddr = ip;
	}

	public static WfNativeInfo getInstance() {
		return instance;
	}

	public String getMyIpAddr() {
		return myIpAddr;
	}
}
