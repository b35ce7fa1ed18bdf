package com.dormelio.pub.tools;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.sf.json.JSONObject;

import com.dormelio.api.pub.Ret;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 常用工具函数：调用栈与调用位置、数组与集合的列表文本、字节数组、休眠与延迟退出等。
 */
public class Toolfunc {
	private static final Log log = LogFactory.getLog();
	private static final Random random = new Random();

	/** 调用本类方法的方法之上第 depth 层起的 count 个栈帧，depth 为 0 时是调用本类方法的方法本身 */
	private static List<StackTraceElement> stack(int depth, int count) {
		return StackWalker.getInstance().walk(s -> s.skip(depth + 2L).limit(count)
				.map(StackWalker.StackFrame::toStackTraceElement).collect(Collectors.toList()));
	}

	private static String name(List<StackTraceElement> frames) {
		return frames.isEmpty() ? "" : frames.get(0).getClassName() + "." + frames.get(0).getMethodName();
	}

	private static String join(List<StackTraceElement> frames) {
		return frames.stream().map(String::valueOf).collect(Collectors.joining(" <- "));
	}

	/** 异常发生的位置，即栈的第一帧 */
	public static String getCallLocation(StackTraceElement[] trace) {
		return trace == null || trace.length == 0 ? "" : trace[0].toString();
	}

	/** 当前方法的调用者们（不含当前方法），单行文本 */
	public static String getCallStack() {
		return join(stack(1, 6));
	}

	/** 从当前方法起第 start 层开始的 count 个栈帧 */
	public static String getCallStack(int start, int count) {
		return join(stack(start, count));
	}

	/** 当前方法的全部调用者 */
	public static String getCallStack2() {
		return join(stack(1, Integer.MAX_VALUE));
	}

	/** 栈帧 start 至 end（不含）的文本，每帧一行 */
	public static String getCallStackText(StackTraceElement[] trace, int start, int end) {
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(0, start); trace != null && i < Math.min(end, trace.length); i++) {
			sb.append("\n\tat ").append(trace[i]);
		}
		return sb.toString();
	}

	/** 当前方法的全名：类名.方法名 */
	public static String getCurrentFunctionName() {
		return name(stack(0, 1));
	}

	/** 调用当前方法的方法全名：类名.方法名 */
	public static String getUpFunctionName() {
		return name(stack(1, 1));
	}

	/** 当前语句在源文件中的行号 */
	public static int getLineNumberInSource() {
		List<StackTraceElement> f = stack(0, 1);
		return f.isEmpty() ? -1 : f.get(0).getLineNumber();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** 等待 delay_ms 毫秒后以 status 结束进程 */
	public static void SystemDelayExit(long delay_ms, int status) {
		log.info("system exit(%d) in %d ms at: %s", status, delay_ms, getCallStack());
		sleep(delay_ms);
		System.exit(status);
	}

	/** 关闭流等资源，null 和关闭时的异常都被忽略 */
	public static void closeX(AutoCloseable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception ex) {
			log.debug("closeX %s : %s", c, ex.toString());
		}
	}

	/** null 时为空串 */
	public static String toStringX(Object o) {
		return o == null ? "" : o.toString();
	}

	/** a、b 都为 null 时返回 nullEquals，一个为 null 时返回 false */
	public static boolean isObjectEquals(Object a, Object b, boolean nullEquals) {
		if (a == null || b == null) return a == b && nullEquals;
		return a.equals(b);
	}

	public static boolean isObjectInList(Object o, Object... list) {
		return Arrays.asList(list).contains(o);
	}

	public static String listArray(Object[] a, String sep) {
		return a == null ? "" : listArray(Arrays.asList(a), sep);
	}

	public static String listArray(Collection<?> c, String sep) {
		return c == null ? "" : c.stream().map(String::valueOf).collect(Collectors.joining(sep));
	}

	/** 二维数组：行间用 sep，行内用逗号 */
	public static String listArray2(Object[][] a, String sep) {
		return a == null ? "" : Arrays.stream(a).map(row -> listArray(row, ",")).collect(Collectors.joining(sep));
	}

	public static String listCollection(Collection<?> c, String sep) {
		return listArray(c, sep);
	}

	public static String listIntArray(int[] a) {
		return a == null ? "" : Arrays.stream(a).mapToObj(String::valueOf).collect(Collectors.joining(","));
	}

	/** 字节的十六进制列表；zeroEnd 时只列出第一个 0 之前的字节 */
	public static String listByteArray(byte[] b, boolean zeroEnd) {
		if (b == null) return "";
		int len = zeroEnd ? getZeroEndBytesLen(b) : b.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(i == 0 ? "" : " ").append(String.format("%02X", b[i]));
		}
		return sb.toString();
	}

	public static int getArraySize(Object[] a) {
		return a == null ? 0 : a.length;
	}

	/** 值在数组中的下标，没有时为 -1 */
	public static int getIdxFromArray(int v, int[] a) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] == v) return i;
		}
		return -1;
	}

	/** 以 0 结尾的字节串的长度，没有 0 时为数组长度 */
	public static int getZeroEndBytesLen(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			if (b[i] == 0) return i;
		}
		return b.length;
	}

	public static void fillByteArray(byte[] b, byte v) {
		Arrays.fill(b, v);
	}

	/** 字符串的字节（平台默认字符集）后加一个 0，供 C 接口使用 */
	public static byte[] getBytesWithAdd0(String s) {
		return Arrays.copyOf(s.getBytes(), s.getBytes().length + 1);
	}

	/** 字符串的首字符，空串或 null 时为 def */
	public static char get1stCharFromString(String s, char def) {
		return s == null || s.isEmpty() ? def : s.charAt(0);
	}

	/** s 中 lastUnit 之后、myUnit 之前的文字；lastUnit 为空或找不到时从头开始，找不到 myUnit 时为空串 */
	public static String getSubstringByUnit(String s, String lastUnit, String myUnit) {
		int start = lastUnit.isEmpty() ? -1 : s.indexOf(lastUnit);
		start = start < 0 ? 0 : start + lastUnit.length();
		int end = s.indexOf(myUnit, start);
		return end < 0 ? "" : s.substring(start, end);
	}

	public static Random random() {
		return random;
	}

	/** json 文本转为 JSONObject，无法解析时为 null */
	public static JSONObject jsonFromObject(Object o) {
		try {
			return JSONObject.fromObject(o);
		} catch (RuntimeException ex) {
			log.error("jsonFromObject(%s) : %s", o, ex.toString());
			return null;
		}
	}

	/** 不能转为 JSON 对象时返回 null，原因在 r 中 */
	public static JSONObject jsonFromObject(Object o, Ret r) {
		try {
			return JSONObject.fromObject(o);
		} catch (RuntimeException ex) {
			r.setFailure("jsonFromObject: %s", ex);
			return null;
		}
	}

	public static String getRmiUrl(String hostIp, int port, String serviceName) {
		return String.format("//%s:%d/%s", hostIp, port, serviceName);
	}

	/** 类文件所在的资源位置 */
	public static URL getResource(String className) {
		return Toolfunc.class.getClassLoader().getResource(className.replace('.', '/') + ".class");
	}

	private static boolean comPortsListed = false;

	/** 首次调用时列出系统中的串口（javax.comm），顺带验证串口库是否可用；串口库不在类路径上时记错误日志 */
	public static synchronized void listComPortsOnFirstTime() {
		if (comPortsListed) {
			return;
		}
		comPortsListed = true;
		try {
			java.util.Enumeration<?> ports = (java.util.Enumeration<?>) Class.forName("javax.comm.CommPortIdentifier").getMethod("getPortIdentifiers").invoke(null);
			while (ports.hasMoreElements()) {
				Object port = ports.nextElement();
				log.info("com port: %s", port.getClass().getMethod("getName").invoke(port));
			}
		} catch (Exception ex) {
			log.error("javax.comm not ready: %s", ex.toString());
		}
	}
}
