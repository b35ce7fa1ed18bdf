package com.dormelio.stubs.applet;

import com.dormelio.guix.console.ivr.applet.SofttelApplet;
import com.dormelio.stubs.stweb.STelWebHost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JFrame;

/**
 * 浏览器的 applet 插件的替身（代替在网页中运行 SofttelApplet 的浏览器）：在一个窗口中创建 applet，调 init、start，
 * 再如网页脚本那样调它：连接 CTI 服务器、签入、置闲，等到来电振铃时应答；座席不再是 Working（对方挂机）后
 * destroy（签出）并退出。applet 要网页执行的脚本（振铃、状态等通知）印为 "js: 脚本"，每一步的结果印为一行。
 * 第五个参数为 "-" 时，置闲后不等来电，而按标准输入的每一行调用 applet 的一个方法（"方法名 参数..."，参数为字符串、
 * 数字或 true/false，"" 为空串），印 "方法名: 结果 lastInfo"；输入结束或 "quit" 时 destroy 并退出。
 * 用法：SofttelAppletHost [CTI服务器 [本机IP [工号 [密码 [-]]]]]，缺省 //127.0.0.1:1099 127.0.0.1 2601 1234
 */
public class SofttelAppletHost {
	public static void main(String[] args) throws Exception {
		String cms = arg(args, 0, "//127.0.0.1:1099"), ip = arg(args, 1, "127.0.0.1");
		String loginId = arg(args, 2, "2601"), password = arg(args, 3, "1234");
		SofttelApplet applet = new SofttelApplet() {
			// 网页：执行 applet 交来的脚本
			@Override
			public Object evalJS(String bindingPhone, String script) {
				System.out.println("js: " + script);
				return null;
			}
		};
		JFrame frame = new JFrame("SofttelApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(900, 600);
		applet.init();
		applet.start();
		frame.setVisible(true);
		System.out.println("initSoftTel: " + applet.initSoftTel(cms, ip, 1099));
		System.out.println("connect: " + applet.connect() + " channel=" + applet.getMyChannelName());
		boolean login = applet.agentLogin(loginId, password);
		System.out.println("agentLogin: " + login + " " + applet.getLastInfo());
		if (login) {
			System.out.println("agentSetReady: " + applet.agentSetReady());
			if ("-".equals(arg(args, 4, ""))) {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
					String[] w = line.trim().split("\\s+");
					try {
						System.out.println(w[0] + ": " + STelWebHost.call(applet, w[0], Arrays.copyOfRange(w, 1, w.length)));
					} catch (Exception ex) {
						System.out.println(w[0] + ": error " + (ex.getCause() != null ? ex.getCause() : ex));
					}
				}
			} else {
				while (!applet.agentRingDetect())
					Thread.sleep(500);
				System.out.println("ring: " + applet.getCallingNumber());
				System.out.println("agentAnswer: " + applet.agentAnswer());
				while ("Working".equals(applet.agentGetAcdStatus(loginId, password)))
					Thread.sleep(500);
			}
		}
		applet.stop();
		applet.destroy();
		System.out.println("destroyed: " + applet.agentGetAcdStatus(loginId, password));
		System.exit(0);
	}

	static String arg(String[] args, int i, String def) {
		return args.length > i ? args[i] : def;
	}
}
