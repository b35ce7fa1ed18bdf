package com.dormelio.pub.tools;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * Java序列化工具：由字节数组还原对象。
 */
public class Serialtool {
	static final Log log = LogFactory.getLog();

	/** 反序列化；失败时记日志并返回null */
	public static Object popObject(byte[] bytes) {
		try (ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return is.readObject();
		} catch (Exception ex) {
			log.error(String.format("popObject error: %s", ex.toString()), ex);
			return null;
		}
	}
}
