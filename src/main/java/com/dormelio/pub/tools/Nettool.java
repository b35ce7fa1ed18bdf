package com.dormelio.pub.tools;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.RemoteObjectInvocationHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 网络工具：RMI注册表的查找与启动、本机地址、RMI套接字工厂。
 */
public class Nettool {
	static final Log log = LogFactory.getLog();
	/** RMI连接超时(毫秒) */
	static final int RMI_CONNECT_TIMEOUT = 10_000;

	/**
	 * 取得url（如 "//127.0.0.1:1099"）所指的RMI注册表；该端口上没有注册表在运行时，在本进程中创建一个。
	 * 失败返回null。
	 */
	public static Registry getRmiRegistry(String url) {
		String s = url.replaceFirst("^rmi:", "").replaceFirst("^//", "");
		if (s.indexOf('/') >= 0) {
			s = s.substring(0, s.indexOf('/'));
		}
		int colon = s.lastIndexOf(':');
		String host = colon < 0 ? s : s.substring(0, colon);
		int port = colon < 0 ? Registry.REGISTRY_PORT : Integer.parseInt(s.substring(colon + 1));
		try {
			Registry reg = LocateRegistry.getRegistry(host, port);
			reg.list();
			return reg;
		} catch (RemoteException ex) {
			log.info("no rmi registry at %s, creating one on port %d.", url, port);
		}
		try {
			return LocateRegistry.createRegistry(port);
		} catch (RemoteException ex) {
			log.error(String.format("getRmiRegistry(%s) error: %s", url, ex.toString()), ex);
			return null;
		}
	}

	/**
	 * wholeURL上已绑定且仍有应答的对象，说明appName已在运行：记日志后退出本进程。
	 * 绑定的对象已无应答（进程已退出）时照常返回，由调用者重新绑定。
	 */
	public static void findUrl_exitSysOnAlreadyReady(String wholeURL, String appName) {
		try {
			Remote r = Naming.lookup(wholeURL);
			if (Proxy.isProxyClass(r.getClass()) && Proxy.getInvocationHandler(r) instanceof RemoteObjectInvocationHandler) {
				// 以一个对方不认识的方法号探测：对方回应错误即在运行，连不上则为残留的绑定。
				try {
					((RemoteObjectInvocationHandler) Proxy.getInvocationHandler(r)).getRef()
							.invoke(r, Object.class.getMethod("hashCode"), null, 0L);
				} catch (ConnectException | ConnectIOException | NoSuchObjectException ex) {
					log.info("%s: stale binding <%s> ignored.", appName, wholeURL);
					return;
				} catch (Exception ex) {
					// 有应答
				}
			}
			log.fatal("%s is already running at <%s>. exit.", appName, wholeURL);
			System.exit(1);
		} catch (NotBoundException ex) {
			log.debug("%s: <%s> not bound yet.", appName, wholeURL);
		} catch (Exception ex) {
			log.error(String.format("findUrl_exitSysOnAlreadyReady(%s) error: %s", wholeURL, ex.toString()), ex);
		}
	}

	/** 本机IP地址；取不到时为 "127.0.0.1" */
	public static String getMyHostIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
			log.error(String.format("getMyHostIp error: %s", ex.toString()), ex);
			return "127.0.0.1";
		}
	}

	/** 安装带连接超时的RMI套接字工厂；已有工厂时不变 */
	public static synchronized void initSocketFactory() {
		if (RMISocketFactory.getSocketFactory() != null) {
			return;
		}
		try {
			RMISocketFactory.setSocketFactory(new RMISocketFactory() {
				public Socket createSocket(String host, int port) throws IOException {
					Socket socket = new Socket();
					socket.connect(new InetSocketAddress(host, port), RMI_CONNECT_TIMEOUT);
					return socket;
				}

				public ServerSocket createServerSocket(int port) throws IOException {
					return new ServerSocket(port);
				}
			});
		} catch (IOException ex) {
			log.error(String.format("initSocketFactory error: %s", ex.toString()), ex);
		}
	}

	/** 本机的外网IP：取url所指网页（如返回访问者IP的网页），其中的第一个IPv4地址；取不到时返回""，原因在ret中 */
	public static String getMyInternetIP(String url, Ret ret) {
		try {
			URLConnection c = new URL(url).openConnection();
			c.setConnectTimeout(RMI_CONNECT_TIMEOUT);
			c.setReadTimeout(RMI_CONNECT_TIMEOUT);
			String text;
			try (InputStream is = c.getInputStream()) {
				text = new String(is.readAllBytes());
			}
			Matcher m = Pattern.compile("\\b(\\d{1,3}(\\.\\d{1,3}){3})\\b").matcher(text);
			if (!m.find()) {
				ret.setFailure("no ip in response of %s", url);
				return "";
			}
			ret.setSuccess("");
			return m.group(1);
		} catch (Exception ex) {
			ret.setFailure("getMyInternetIP(%s) error: %s", url, ex.toString());
			return "";
		}
	}
}
