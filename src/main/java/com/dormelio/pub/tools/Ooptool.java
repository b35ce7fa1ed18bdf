package com.dormelio.pub.tools;

import java.lang.reflect.Field;

/**
 * 面向对象(反射)工具。
 */
public class Ooptool {

	/** 取对象的字段值，字段可以是本类或任一父类的、任意访问级别的；找不到或取不到时在 errInfo 中说明并返回 null */
	public static Object getGlobalField(Object obj, String fieldName, StringBuffer errInfo) {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException ex) {
				continue;
			} catch (IllegalAccessException ex) {
				errInfo.append(ex.toString());
				return null;
			}
		}
		errInfo.append(String.format("field %s not found in %s", fieldName, obj.getClass().getName()));
		return null;
	}
}
