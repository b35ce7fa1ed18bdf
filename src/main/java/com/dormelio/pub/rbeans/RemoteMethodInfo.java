package com.dormelio.pub.rbeans;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 远程传递的方法描述：方法名、返回类型和参数类型的类名。
 */
public class RemoteMethodInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String methodName;
	private final String returnType;
	private final String[] argsTypes;

	public RemoteMethodInfo(Method m) {
		this.methodName = m.getName();
		this.returnType = m.getReturnType().getName();
		Class<?>[] ps = m.getParameterTypes();
		this.argsTypes = new String[ps.length];
		for (int i = 0; i < ps.length; i++) {
			argsTypes[i] = ps[i].getName();
		}
	}

	public String[] getArgsTypes() {
		return argsTypes;
	}

	@Override
	public String toString() {
		return returnType + " " + methodName;
	}
}
