package com.dormelio.pub.templates;

import com.dormelio.pub.tools.Ooptool;

import java.lang.reflect.Field;

/**
 * 运行期流程的基类：流程的主体是 AbstractSubject 的子类对象，主体的变量是它的字段，按名字读写。
 */
public abstract class AbstractRuntimeFlow {

	/** 流程中的主体，subjectCode 为主体编码 */
	public abstract static class AbstractSubject {
		public String subjectCode;
	}

	/** 主体的变量值；找不到时在 errInfo 中说明并返回 null */
	public Object getObjFieldValEx(AbstractSubject subject, String varName, StringBuffer errInfo) {
		return Ooptool.getGlobalField(subject, varName, errInfo);
	}

	/** 给主体的变量赋值；找不到或赋不了值时在 errInfo 中说明 */
	public void setObjFieldValEx(AbstractSubject subject, String varName, Object val, StringBuffer errInfo) {
		for (Class<?> c = subject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(varName);
				f.setAccessible(true);
				f.set(subject, val);
				return;
			} catch (NoSuchFieldException ex) {
				continue;
			} catch (Exception ex) {
				errInfo.append(ex.toString());
				return;
			}
		}
		errInfo.append(String.format("field %s not found in %s", varName, subject.getClass().getName()));
	}
}
