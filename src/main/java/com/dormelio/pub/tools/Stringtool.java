package com.dormelio.pub.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 字符串工具：判空、截取、查找、拆分、拼接与掩码。
 */
public class Stringtool {
	private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	/** 异常栈的前 n 帧 */
	public static String printStackTrace(StackTraceElement[] trace, int n) {
		return Toolfunc.getCallStackText(trace, 0, n);
	}

	/** 去掉末尾的 n 个字符（如拼接时多出的分隔符），不足 n 个时清空 */
	public static void reduceLength(StringBuffer sb, int n) {
		sb.setLength(Math.max(0, sb.length() - n));
	}

	public static void reduceLength(StringBuilder sb, int n) {
		sb.setLength(Math.max(0, sb.length() - n));
	}

	/** 超过 len 时截到 len 个字符 */
	public static void trimToLen(StringBuffer sb, int len) {
		if (sb.length() > len) sb.setLength(len);
	}

	public static boolean isStringEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** trim 时只有空白的串也算空 */
	public static boolean isStringEmpty(String s, boolean trim) {
		return s == null || (trim ? s.trim() : s).isEmpty();
	}

	public static boolean isStringNotEmpty(String s) {
		return !isStringEmpty(s);
	}

	public static boolean isAnyStringEmpty(String... ss) {
		return Arrays.stream(ss).anyMatch(Stringtool::isStringEmpty);
	}

	public static boolean isStringsNotEmpty(String... ss) {
		return !isAnyStringEmpty(ss);
	}

	public static boolean isDigitString(String s) {
		return s != null && s.matches("\\d+");
	}

	/** 含有非 ASCII 字符（如汉字）时为 true */
	public static boolean isStringHasWideChar(String s) {
		return s.chars().anyMatch(c -> c > 0x7f);
	}

	/** null 时为 def */
	public static String getString(String s, String def) {
		return s == null ? def : s;
	}

	public static boolean isStringInList(String s, String... list) {
		return Arrays.asList(list).contains(s);
	}

	public static boolean isStringInList_ncase(String s, String... list) {
		return isStringArrayContains(list, s, true);
	}

	public static boolean isStringArrayContains(String[] a, String s, boolean ignoreCase) {
		return Arrays.stream(a).anyMatch(x -> ignoreCase ? x != null && x.equalsIgnoreCase(s) : x == null ? s == null : x.equals(s));
	}

	/** 第一个匹配通配符 wildcard（* 表示任意字符）的元素，没有时为 null */
	public static String findStringFromArray(String[] a, String wildcard, boolean ignoreCase) {
		String regx = Arrays.stream(wildcard.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
		Pattern p = Pattern.compile(regx, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		return a == null ? null : Arrays.stream(a).filter(x -> x != null && p.matcher(x).matches()).findFirst().orElse(null);
	}

	public static String getStringFromArray(String[] a, int idx, String def) {
		return a == null || idx < 0 || idx >= a.length || a[idx] == null ? def : a[idx];
	}

	public static String getAllStringsInArray(Object[] a, String sep) {
		return Toolfunc.listArray(a, sep);
	}

	public static String getAllStringsInList(Collection<?> c, String sep) {
		return Toolfunc.listArray(c, sep);
	}

	/** 左边最多 len 个字符，null 时为 null */
	public static String getLeftSubstr(String s, int len) {
		return s == null || s.length() <= len ? s : s.substring(0, len);
	}

	public static String leftSubstr(String s, int len) {
		return getLeftSubstr(s, len);
	}

	/** 右边最多 len 个字符，null 时为 null */
	public static String getRightSubstr(String s, int len) {
		return s == null || s.length() <= len ? s : s.substring(s.length() - len);
	}

	/** 下标超出范围时取到边界的 substring */
	public static String substringX(String s, int start, int end) {
		int b = Math.max(0, Math.min(start, s.length()));
		return s.substring(b, Math.max(b, Math.min(end, s.length())));
	}

	/** 去掉开头的 n 个字符 */
	public static String removeLeadingString(String s, int n) {
		return s == null || n <= 0 ? s : s.substring(Math.min(n, s.length()));
	}

	/** 去掉末尾的 n 个字符 */
	public static String removeTrailingString(String s, int n) {
		return s == null || n <= 0 ? s : s.substring(0, Math.max(0, s.length() - n));
	}

	/** 从 from 起，begin 与其后第一个 end 之间的文字；找不到时为 null */
	public static String findSubStr(String s, int from, String begin, String end) {
		int b = s == null ? -1 : s.indexOf(begin, from);
		int e = b < 0 ? -1 : s.indexOf(end, b + begin.length());
		return e < 0 ? null : s.substring(b + begin.length(), e);
	}

	/** 最后一个 sep 之后的文字，没有 sep 时为整个串 */
	public static String findLastSubStr(String s, String sep) {
		int i = s.lastIndexOf(sep);
		return i < 0 ? s : s.substring(i + sep.length());
	}

	/** 任一字符第一次出现的位置，都没有时为 -1 */
	public static int findFirstChar(String s, char[] chars) {
		for (int i = 0; i < s.length(); i++) {
			for (char c : chars) {
				if (s.charAt(i) == c) return i;
			}
		}
		return -1;
	}

	public static int countChars(String s, char c) {
		return (int) s.chars().filter(x -> x == c).count();
	}

	/** 只保留数字；firstGroupOnly 时只取第一段连续的数字 */
	public static String keepOnlyDigit(String s, boolean firstGroupOnly) {
		if (s == null) return "";
		if (!firstGroupOnly) return s.replaceAll("\\D", "");
		Matcher m = Pattern.compile("\\d+").matcher(s);
		return m.find() ? m.group() : "";
	}

	/** n 个字符 c */
	public static String getFixCharString(char c, int n) {
		char[] cs = new char[Math.max(0, n)];
		Arrays.fill(cs, c);
		return new String(cs);
	}

	/** 把号码等的中间三分之一换成 symbol，如 13812345678 成为 138*****678 */
	public static String getHideSymbolStr(String s, char symbol) {
		if (s == null) return null;
		int keep = s.length() / 3;
		return s.substring(0, keep) + getFixCharString(symbol, s.length() - 2 * keep) + s.substring(s.length() - keep);
	}

	/** 把文件名中不允许的字符 \ / : * ? " < > | 换成下划线 */
	public static String maskCharsToFilenameFormat(String s) {
		return maskCharsToFilenameFormat(s, "_");
	}

	public static String maskCharsToFilenameFormat(String s, String replacement) {
		return s.replaceAll("[\\\\/:*?\"<>|]", Matcher.quoteReplacement(replacement));
	}

	/** 按空白拆分命令行，双引号括起的部分算一个参数 */
	public static String[] splitCommandToArgs(String cmd) {
		List<String> args = new ArrayList<String>();
		Matcher m = ARG.matcher(cmd == null ? "" : cmd);
		while (m.find()) {
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return args.toArray(new String[0]);
	}

	/** 按 sep 拆分，trim 时去掉各项两端空白，skipEmpty 时略去空项；s 为 null 时为 null */
	public static List<String> splitStringToList(String s, String sep, boolean trim, boolean skipEmpty) {
		if (s == null) return null;
		List<String> list = new ArrayList<String>();
		for (String x : s.split(Pattern.quote(sep))) {
			x = trim ? x.trim() : x;
			if (!skipEmpty || !x.isEmpty()) list.add(x);
		}
		return list;
	}

	/** "k1=v1,k2=v2" 形式（分隔符可为 , ; &amp;）的条件串转为 Map，值两端的引号被去掉 */
	public static Map<String, String> getCriteriaMapFromString(String criteria) {
		Map<String, String> map = new HashMap<String, String>();
		for (String kv : (criteria == null ? "" : criteria).split("[,;&]")) {
			int i = kv.indexOf('=');
			if (i > 0) map.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim().replaceAll("^['\"]|['\"]$", ""));
		}
		return map;
	}

	/** 把 s 按 fromCharset 编码的字节以 toCharset 重新解码；字符集不支持时返回 s */
	public static String convertEncoding(String s, String fromCharset, String toCharset) {
		try {
			return new String(s.getBytes(fromCharset), toCharset);
		} catch (Exception ex) {
			return s;
		}
	}
}
