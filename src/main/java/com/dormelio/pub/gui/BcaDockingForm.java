package com.dormelio.pub.gui;

import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.wfconst.Const;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.View;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;

/**
 * InfoNode 停靠窗体：左、中、右三列，中列下方可再分出底部区域。子类依次调用
 * doCreateDockWindows、setHorizontalLayout/setVerticalLayout、loadDockingForms、showViews。
 */
public class BcaDockingForm extends JPanel {
	private static final Icon VIEW_ICON = Wftool.getIcon("view.gif", Const.WfIconType.Util);
	private final ViewMap viewMap = new ViewMap();
	private RootWindow rootWindow;
	private float leftWeight, columnWeight, rightWeight, centerWeight, bottomWeight;

	public void doCreateDockWindows() {
		rootWindow = DockingUtil.createRootWindow(viewMap, true);
	}

	public void showViews() {
		add(rootWindow, BorderLayout.CENTER);
	}

	public RootWindow getRootWindow() {
		return rootWindow;
	}

	public Icon getVIEW_ICON() {
		return VIEW_ICON;
	}

	/** 左、中、右三列的宽度比例 */
	public void setHorizontalLayout(float left, float center, float right) {
		leftWeight = left;
		columnWeight = center;
		rightWeight = right;
	}

	/** 中列上部与底部区域的高度比例 */
	public void setVerticalLayout(float center, float bottom) {
		centerWeight = center;
		bottomWeight = bottom;
	}

	/**
	 * 把各区域的视图放进窗体；为 null 的区域不出现。一个区域内的多个视图按各自的比例排列。
	 */
	public void loadDockingForms(BcaDockingUnit[] left, BcaDockingUnit[] right, BcaDockingUnit[] bottom,
			BcaDockingUnit[] center) {
		List<DockingWindow> rows = new ArrayList<>();
		List<Float> rowWeights = new ArrayList<>();
		addArea(rows, rowWeights, center, centerWeight, false);
		addArea(rows, rowWeights, bottom, bottomWeight, true);
		List<DockingWindow> cols = new ArrayList<>();
		List<Float> colWeights = new ArrayList<>();
		addArea(cols, colWeights, left, leftWeight, false);
		if (!rows.isEmpty()) {
			cols.add(split(false, rows, rowWeights, 0));
			colWeights.add(columnWeight);
		}
		addArea(cols, colWeights, right, rightWeight, false);
		rootWindow.setWindow(split(true, cols, colWeights, 0));
	}

	private void addArea(List<DockingWindow> ws, List<Float> weights, BcaDockingUnit[] units, float weight,
			boolean horizontal) {
		if (units == null) {
			return;
		}
		List<DockingWindow> views = new ArrayList<>();
		List<Float> viewWeights = new ArrayList<>();
		for (BcaDockingUnit u : units) {
			viewMap.addView(viewMap.getViewCount(), (View) u.getDockingWindow());
			views.add(u.getDockingWindow());
			viewWeights.add(u.getWeight());
		}
		ws.add(split(horizontal, views, viewWeights, 0));
		weights.add(weight);
	}

	/** 从 from 起的窗口依次分割，每个窗口占其比例在剩余比例中的份额 */
	private static DockingWindow split(boolean horizontal, List<DockingWindow> ws, List<Float> weights, int from) {
		if (from == ws.size() - 1) {
			return ws.get(from);
		}
		float rest = 0;
		for (int i = from; i < weights.size(); i++) {
			rest += weights.get(i);
		}
		return new SplitWindow(horizontal, weights.get(from) / rest, ws.get(from),
				split(horizontal, ws, weights, from + 1));
	}
}
