package com.dormelio.templ.pub;

/**
 * 运行态属性变化的监听者：属性登记时及其值改变时被调用。
 */
public interface I_RuntimePropChangeListener {
	void onPropChange(String prop, Object val);
}
