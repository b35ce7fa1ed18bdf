package com.dormelio.pub.util;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 流程变量集合：变量名 -> WfPropUnit(值和类型)。在代理和引擎之间经RMI传递。
 */
public class WfProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, WfPropUnit> units = new LinkedHashMap<String, WfPropUnit>();

	/** 按值的类型推定类型字符后保存 */
	public void setProp(String key, Object value) {
		char t = value instanceof String ? 's' : value instanceof Integer ? 'i' : value instanceof Long ? 'l'
				: value instanceof Boolean ? 'b' : value instanceof Float ? 'f' : value instanceof Double ? 'd'
				: value instanceof Date ? 't' : value == null ? 's' : 'o';
		setProp(key, value, t);
	}

	public void setProp(String key, Object value, char varType) {
		units.put(key, new WfPropUnit(value, varType));
	}

	public WfPropUnit getPropUnit(String key) {
		return units.get(key);
	}

	public Object getPropVal(String key) {
		WfPropUnit u = units.get(key);
		return u == null ? null : u.value;
	}

	/** 不存在或值为null时返回"" */
	public String getPropValAsString(String key) {
		Object v = getPropVal(key);
		return v == null ? "" : v.toString();
	}

	/** 不存在或值为null时返回null */
	public String getPropValAsString_null(String key) {
		Object v = getPropVal(key);
		return v == null ? null : v.toString();
	}

	public int getPropValAsInt(String key) {
		return getPropValAsInt(key, 0);
	}

	/** 不存在或无法解析时返回defaultValue */
	public int getPropValAsInt(String key, int defaultValue) {
		return (int) getPropValAsLong(key, defaultValue);
	}

	public long getPropValAsLong(String key) {
		return getPropValAsLong(key, 0L);
	}

	private long getPropValAsLong(String key, long defaultValue) {
		Object v = getPropVal(key);
		if (v instanceof Number) return ((Number) v).longValue();
		try {
			return v == null ? defaultValue : Long.parseLong(v.toString().trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	public boolean getPropValAsBoolean(String key) {
		return getPropValAsBoolean(key, false);
	}

	/** 不存在或为空时返回defaultValue；"true"(不分大小写)、"1"或非0数值为true */
	public boolean getPropValAsBoolean(String key, boolean defaultValue) {
		Object v = getPropVal(key);
		if (v instanceof Boolean) return (Boolean) v;
		if (v instanceof Number) return ((Number) v).doubleValue() != 0;
		String s = v == null ? "" : v.toString().trim();
		if (s.length() == 0) return defaultValue;
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	public boolean containsKey(String key) {
		return units.containsKey(key);
	}

	/** 全部变量名，按加入的次序 */
	public Set<String> keySet() {
		return units.keySet();
	}

	public WfPropUnit remove(String key) {
		return units.remove(key);
	}

	/** 复制src的全部变量，同名的覆盖 */
	public void copyFrom(WfProperties src) {
		units.putAll(src.units);
	}
}
