package com.dormelio.service;

import com.dormelio.templ.pub.AbstractSysApp;

/**
 * 服务进程的基类：先启动本地服务，再把远程对象发布到 RMI；主循环结束后反向停止。
 */
public abstract class AbstractService extends AbstractSysApp {

	public abstract boolean startService();

	public abstract boolean stopService();

	public abstract boolean startRmiServer();

	public abstract boolean stopRmiServer();
}
