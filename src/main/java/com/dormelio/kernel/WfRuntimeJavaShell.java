package com.dormelio.kernel;

import com.dormelio.pub.tools.Timetool;

/**
 * 流程运行期的值转换：按变量的类型字符（同 WfPropUnit）把文本转成对应的值。
 */
public class WfRuntimeJavaShell {

	/** 's'/'o' 原文，'i' Integer，'l' Long，'b' Boolean，'f' Float，'d' Double，'t' Timestamp("yyyy-MM-dd HH:mm:ss")；数字不合法时抛 NumberFormatException */
	public static Object getObjectFromStringVal(String val, char varType) {
		if (val == null)
			return null;
		switch (varType) {
		case 'i':
			return Integer.valueOf(val.trim());
		case 'l':
			return Long.valueOf(val.trim());
		case 'b':
			return Boolean.valueOf(val.trim());
		case 'f':
			return Float.valueOf(val.trim());
		case 'd':
			return Double.valueOf(val.trim());
		case 't':
			return Timetool.getTimestamp(val);
		default:
			return val;
		}
	}
}
