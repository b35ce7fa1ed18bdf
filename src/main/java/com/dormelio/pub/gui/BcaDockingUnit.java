package com.dormelio.pub.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.View;

/**
 * 停靠窗口中的一个视图：内容面板、在所在区域中所占的比例、标题和图标。
 */
public class BcaDockingUnit {
	private final View view;
	private final float weight;

	/**
	 * @param titleBarComponent 放在标题栏上的组件，可为 null
	 * @param closeEnabled 视图能否被关闭
	 */
	public BcaDockingUnit(Component content, float weight, JComponent titleBarComponent, String title,
			Icon icon, boolean closeEnabled) {
		this.view = new View(title, icon, content);
		this.weight = weight;
		if (titleBarComponent != null) {
			view.getCustomTitleBarComponents().add(titleBarComponent);
		}
		view.getWindowProperties().setCloseEnabled(closeEnabled);
	}

	public DockingWindow getDockingWindow() {
		return view;
	}

	public float getWeight() {
		return weight;
	}
}
