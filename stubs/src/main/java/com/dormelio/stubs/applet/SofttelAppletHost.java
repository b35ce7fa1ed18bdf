package com.dormelio.stubs.applet;

import com.dormelio.guix.console.ivr.applet.SofttelApplet;

import javax.swing.JFrame;

/**
 * 浏览器的 applet 插件的替身（代替在网页中运行 SofttelApplet 的浏览器）：在一个窗口中创建 applet，调 init、start，
 * 再如网页脚本那样调它：连接 CTI 服务器、签入、置闲，等到来电振铃时应答；座席不再是 Working（对方挂机）后
 * destroy（签出）并退出。applet 要网页执行的脚本（振铃、状态等通知）印为 "js: 脚本"，每一步的结果印为一行。
 * 用法：SofttelAppletHost [CTI服务器 [本机IP [工号 [密码]]]]，缺省 //127.0.0.1:1099 127.0.0.1 2601 1234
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
			while (!applet.agentRingDetect())
				Thread.sleep(500);
			System.out.println("ring: " + applet.getCallingNumber());
			System.out.println("agentAnswer: " + applet.agentAnswer());
			while ("Working".equals(applet.agentGetAcdStatus(loginId, password)))
				Thread.sleep(500);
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
