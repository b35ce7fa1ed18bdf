package com.dormelio.pub.rbeans;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 远程传递的类描述：类名和它的公共方法。
 */
public class RemoteClassInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String className;
	private final RemoteMethodInfo[] methodInfos;

	public RemoteClassInfo(Class<?> c) {
		this.className = c.getName();
		Method[] ms = c.getMethods();
		this.methodInfos = new RemoteMethodInfo[ms.length];
		for (int i = 0; i < ms.length; i++) {
			methodInfos[i] = new RemoteMethodInfo(ms[i]);
		}
	}

	public RemoteMethodInfo[] getMethodInfos() {
		return methodInfos;
	}

	@Override
	public String toString() {
		return String.format("%s (%d methods)", className, methodInfos.length);
	}
}
