package com.dormelio.pub.pif;

/**
 * 注册在命令空间中的命令。
 */
public interface I_BcaCmd {

	void init();
}
