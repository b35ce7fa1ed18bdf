package com.dormelio.pub.util;

/**
 * 字符串键值对，如路径和文件名。
 */
public class StringEntry extends Entry<String, String> {

	public StringEntry(String key, String val) {
		super(key, val);
	}

	public String getKey() {
		return getK();
	}

	public String getVal() {
		return getV();
	}
}
