package com.dormelio.templ.pub;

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
}
