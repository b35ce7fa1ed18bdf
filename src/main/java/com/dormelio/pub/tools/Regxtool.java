package com.dormelio.pub.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 正则表达式工具。
 */
public class Regxtool {
	private static final Log log = LogFactory.getLog();

	/** 编译正则表达式，不合法时返回 null，logError 时记下错误 */
	public static Pattern compileRegularX(String regx, boolean ignoreCase, boolean logError) {
		try {
			return Pattern.compile(regx, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		} catch (PatternSyntaxException ex) {
			if (logError) log.error("compileRegularX(%s) : %s", regx, ex.getMessage());
			return null;
		}
	}

	/** 编译以 sep 分隔的多个正则表达式，空项和不合法的项被略过 */
	public static List<Pattern> compileRegulars(String regxs, String sep, boolean ignoreCase, boolean logError) {
		List<Pattern> list = new ArrayList<Pattern>();
		for (String s : regxs == null ? new String[0] : regxs.split(Pattern.quote(sep))) {
			Pattern p = s.trim().isEmpty() ? null : compileRegularX(s.trim(), ignoreCase, logError);
			if (p != null) list.add(p);
		}
		return list;
	}

	/** 以分号分隔的多个正则表达式 */
	public static List<Pattern> compileMultiRegularX2(String regxs, boolean ignoreCase, boolean logError) {
		return compileRegulars(regxs, ";", ignoreCase, logError);
	}

	/** s 整个匹配其中任一表达式时为 true；没有表达式时都算匹配 */
	public static boolean isStringMatch(String s, List<Pattern> patterns) {
		if (patterns == null || patterns.isEmpty()) return true;
		for (Pattern p : patterns) {
			if (p.matcher(s).matches()) return true;
		}
		return false;
	}
}
