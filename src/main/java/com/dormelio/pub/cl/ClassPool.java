package com.dormelio.pub.cl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 按类名装载类并创建实例（设备驱动、算法、活动等的实现类由配置给出类名）。装载过的类缓存在池中。
 */
public class ClassPool {
	static final Log log = LogFactory.getLog();
	private static final ClassPool inst = new ClassPool();

	final Map<String, Class<?>> classes = new ConcurrentHashMap<String, Class<?>>();

	private ClassPool() {
		for (Class<?> c : new Class<?>[] { boolean.class, byte.class, char.class, short.class, int.class,
				long.class, float.class, double.class }) {
			classes.put(c.getName(), c);
		}
	}

	public static ClassPool getClassPool() {
		return inst;
	}

	/** 找不到时返回 null，原因追加到 errInfo */
	public Class<?> getClass(String className, StringBuffer errInfo) {
		try {
			Class<?> c = classes.get(className);
			if (c == null) {
				c = Class.forName(className.trim());
				classes.put(className, c);
			}
			return c;
		} catch (Throwable ex) {
			errInfo.append(String.format("class <%s> not found: %s", className, ex));
			return null;
		}
	}

	public Object getNewInstance(String className, StringBuffer errInfo) {
		return getNewInstance(className, errInfo, log);
	}

	/** 用无参构造创建实例；失败时返回 null，原因追加到 errInfo 并写入 log */
	public Object getNewInstance(String className, StringBuffer errInfo, Log log) {
		Class<?> c = getClass(className, errInfo);
		if (c == null) {
			log.error("getNewInstance(%s) failure: %s", className, errInfo);
			return null;
		}
		try {
			return c.getDeclaredConstructor().newInstance();
		} catch (Throwable ex) {
			errInfo.append(String.format("new instance of <%s> failure: %s", className, ex));
			log.error(errInfo.toString(), ex);
			return null;
		}
	}
}
