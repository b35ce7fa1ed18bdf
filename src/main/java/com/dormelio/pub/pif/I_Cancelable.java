package com.dormelio.pub.pif;

/**
 * 可取消的运行过程。
 */
public interface I_Cancelable {

	/** 请求取消正在进行的过程 */
	boolean cancelRunning();

	/** 是否已请求取消 */
	boolean isCancelFlag();
}
