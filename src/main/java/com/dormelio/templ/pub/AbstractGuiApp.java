package com.dormelio.templ.pub;

import com.dormelio.pub.tools.Layouttool;

import java.awt.Rectangle;

/**
 * 有窗口的应用（控制台、坐席端、设计器）的基类。
 */
public abstract class AbstractGuiApp extends AbstractApp {

	public AbstractGuiApp(boolean onApplet) {
		super(onApplet);
	}

	public static AbstractGuiApp getApp() {
		return (AbstractGuiApp) app;
	}

	@Override
	public boolean isGuiEnabled() {
		return true;
	}

	/** 在主窗口上居中的位置 */
	public Rectangle getCenterBounds(int width, int height) {
		return Layouttool.getCenterBounds(getMainFrame(), width, height);
	}
}
