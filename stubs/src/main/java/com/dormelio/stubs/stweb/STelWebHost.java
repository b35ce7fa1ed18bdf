package com.dormelio.stubs.stweb;

import com.dormelio.agent.cms.api.I_SoftTelTool;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.guix.console.ivr.softtel.stweb.STelPoolOnWeb;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 网页软电话所在的 Web 主机的替身（代替以 STelPoolOnWeb 为网页座席服务的 Web 应用）：启动话机池（绑定 ccdcwebNNN，
 * 向 CCDC 登记），再按标准输入的每一行做一个网页请求，回一行结果：
 * "reg 绑定电话 座席IP"（regMyBindingPhone；话机要网页执行的脚本，如 CCDC 推来的状态，印为 "js 绑定电话: 脚本"）、
 * "close 绑定电话"（closeSoftTel），
 * 或 "绑定电话 方法名 参数..."：调用该话机的 I_SoftTelTool 方法（网页脚本调用的方法，参数为字符串、数字或 true/false）。
 * 输入结束或 "quit" 时停止服务（向 CCDC 注销）并退出。
 * 用法：STelWebHost [CTI服务器 [CCDC服务器]]，缺省 //127.0.0.1:1099
 */
public class STelWebHost {
	public static void main(String[] args) throws Exception {
		STelPoolOnWeb pool = STelPoolOnWeb.getInst();
		pool.setCtiServers(args.length > 0 ? args[0] : "//127.0.0.1:1099", args.length > 1 ? args[1] : "");
		pool.startService();
		System.out.println("ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] w = line.trim().split("\\s+");
			try {
				System.out.println(request(pool, w));
			} catch (Exception ex) {
				System.out.println("error: " + ex);
			}
		}
		pool.stopService();
		System.exit(0);
	}

	static Object request(STelPoolOnWeb pool, String[] w) throws Exception {
		if (w[0].equals("reg")) {
			String r = pool.regMyBindingPhone(w[1], w[2]);
			pool.getSTelTool(w[1]).setJsImpl((page, js) -> {
				System.out.println("js " + page + ": " + js);
				return null;
			});
			return r;
		}
		if (w[0].equals("close")) return pool.closeSoftTel(w[1]);
		BcaSoftTelTool tool = pool.getSTelTool(w[0]);
		if (tool == null) return "no phone " + w[0];
		return call(tool, w[1], Arrays.copyOfRange(w, 2, w.length));
	}

	/** 网页脚本调用话机的一个 I_SoftTelTool 方法（参数 "" 为空串）；答结果与 lastInfo */
	public static String call(I_SoftTelTool tool, String name, String[] a) throws Exception {
		for (Method m : I_SoftTelTool.class.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == a.length) {
				Object[] p = new Object[a.length];
				for (int i = 0; i < a.length; i++) {
					Class<?> t = m.getParameterTypes()[i];
					p[i] = t == boolean.class ? Boolean.valueOf(a[i]) : t == int.class ? Integer.valueOf(a[i])
							: t == long.class ? Long.valueOf(a[i]) : a[i].equals("\"\"") ? "" : a[i];
				}
				return m.invoke(tool, p) + " " + tool.getLastInfo();
			}
		}
		return "no method " + name + "/" + a.length;
	}
}
