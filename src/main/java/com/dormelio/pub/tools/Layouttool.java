package com.dormelio.pub.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * 布局工具：求居中的窗口位置。
 */
public class Layouttool {

	/** 在屏幕上居中 */
	public static Rectangle getCenterBounds(int width, int height) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		return new Rectangle((screen.width - width) / 2, (screen.height - height) / 2, width, height);
	}

	public static Rectangle getCenterBounds(Dimension size) {
		return getCenterBounds(size.width, size.height);
	}

	/** 在 owner 上居中；owner 为 null 时在屏幕上居中 */
	public static Rectangle getCenterBounds(Component owner, int width, int height) {
		if (owner == null) return getCenterBounds(width, height);
		Rectangle b = owner.getBounds();
		return new Rectangle(b.x + (b.width - width) / 2, b.y + (b.height - height) / 2, width, height);
	}
}
