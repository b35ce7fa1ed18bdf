package com.dormelio.pub.tools;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 数值工具：容错的数值与布尔解析、随机数、ID 指针等。
 */
public class Numtool {
	private static final Log log = LogFactory.getLog();

	private static String text(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	/** 用 parser 解析 o 的文本，无法解析时为 def */
	private static <T> T parse(Object o, Function<String, T> parser, T def) {
		try {
			return parser.apply(text(o));
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	/** 无法解析时为 0 */
	public static int parseInt(Object o) {
		return parseInt(o, 0);
	}

	/** 数字对象取其整数值，文本按十进制解析，无法解析时为 def */
	public static int parseInt(Object o, int def) {
		return o instanceof Number ? ((Number) o).intValue() : parse(o, Integer::parseInt, def);
	}

	/** 无法解析时为 def，超出 [min,max] 时取边界值 */
	public static int parseInt(String s, int min, int max, int def) {
		return Math.max(min, Math.min(max, parseInt(s, def)));
	}

	/** 按 Integer.decode 解析(可带 0x 前缀)，无法解析时为 def */
	public static int decodeInt(String s, int def) {
		return parse(s, Integer::decode, def);
	}

	public static long parseLong(Object o) {
		return parseLong(o, 0L);
	}

	public static long parseLong(Object o, long def) {
		return o instanceof Number ? ((Number) o).longValue() : parse(o, Long::parseLong, def);
	}

	public static float parseFloat(String s, float def) {
		return parse(s, Float::parseFloat, def);
	}

	/** 无法解析时为 def，超出 [min,max] 时取边界值 */
	public static float parseFloat(String s, float min, float max, float def) {
		return Math.max(min, Math.min(max, parseFloat(s, def)));
	}

	public static double parseDouble(String s) {
		return parseDouble(s, 0.0);
	}

	public static double parseDouble(String s, double def) {
		return parse(s, Double::parseDouble, def);
	}

	/** Boolean 取其值，文本只有 "true"（不分大小写）为 true */
	public static boolean parseBoolean(Object o) {
		return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(text(o));
	}

	/** 同 parseBoolean，另外 "1"、"yes"、"y"、"on" 也为 true */
	public static boolean parseBooleanEx(Object o) {
		return parseBoolean(o) || Arrays.asList("1", "yes", "y", "on").contains(text(o).toLowerCase());
	}

	/** [low, low+range) 中的随机整数，range 不大于 0 时为 low */
	public static int nextRandom(int low, int range) {
		return range <= 0 ? low : low + ThreadLocalRandom.current().nextInt(range);
	}

	public static long nextRandom(long low, long range) {
		return range <= 0 ? low : low + ThreadLocalRandom.current().nextLong(range);
	}

	public static double nextRandom(double low, double range) {
		return low + ThreadLocalRandom.current().nextDouble() * range;
	}

	/** 以 rate (0-1) 的概率为 true */
	public static boolean nextRandomBoolean(float rate) {
		return ThreadLocalRandom.current().nextFloat() < rate;
	}

	public static boolean isNumberInArray(int v, int[] a) {
		return a != null && Arrays.stream(a).anyMatch(x -> x == v);
	}

	/** 把 ID 指针推进到不小于 usedId，保证以后分配的 ID 不与已有的重复 */
	public static void fixPointer(AtomicInteger pointer, int usedId) {
		pointer.accumulateAndGet(usedId, Math::max);
	}

	/** 把对象所有可写的数值属性置为 0 */
	public static void clearNumberProperties(Object bean) {
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
				Method w = pd.getWriteMethod();
				Class<?> t = pd.getPropertyType();
				Object zero = t == null ? null : t == int.class || t == Integer.class ? (Object) 0
						: t == long.class || t == Long.class ? (Object) 0L
						: t == double.class || t == Double.class ? (Object) 0.0
						: t == float.class || t == Float.class ? (Object) 0.0f
						: t == short.class || t == Short.class ? (Object) (short) 0
						: t == byte.class || t == Byte.class ? (Object) (byte) 0 : null;
				if (w != null && zero != null) w.invoke(bean, zero);
			}
		} catch (Exception ex) {
			log.error("clearNumberProperties(%s) : %s", bean, ex.toString());
		}
	}
}
