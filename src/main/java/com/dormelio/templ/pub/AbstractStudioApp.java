package com.dormelio.templ.pub;

import com.dormelio.api.local.PersistClientApi;
import com.dormelio.pub.tools.Wftool;

/**
 * 流程设计器应用的基类。节点设计窗口和属性编辑方式是设计器装载的插件，经 getApp() 取得设计器。
 */
public abstract class AbstractStudioApp extends AbstractGuiApp {

	public AbstractStudioApp(boolean onApplet) {
		super(onApplet);
	}

	public static AbstractStudioApp getApp() {
		return (AbstractStudioApp) app;
	}

	/** 设计器的持久化客户端接口：挂接本进程的嵌入式持久化工作空间，库在第一次申请句柄时打开 */
	public PersistClientApi getPersistClientApi() {
		return Wftool.getEmbededPersistClientApi();
	}
}
