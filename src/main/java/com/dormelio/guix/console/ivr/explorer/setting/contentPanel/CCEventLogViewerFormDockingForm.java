/*
 * Arranges the event-log search panel above the log table inside a docking form. The constructor
 * runs the base window creation first. createViews then fills one top and one bottom docking unit
 * and hands them to the base class. Only after that are the views shown.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.pub.gui.BcaDockingForm;
import com.dormelio.pub.gui.BcaDockingUnit;

public class CCEventLogViewerFormDockingForm extends BcaDockingForm implements
		net.infonode.docking.title.DockingWindowTitleProvider {

	public CCEventLogViewerFormDockingForm() {
		this.setLayout(new java.awt.BorderLayout());
		super.doCreateDockWindows();
		this.createViews();
		super.showViews();
		this.bcaInit();
	}

	private void bcaInit() {

	}

	private void initComponents() {

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));
	}

	private void createViews() {
		// Both panels already exist, because field initializers run before the constructor body
		// that calls this method. Each unit holds one view: the search panel weighted 0.5 and the
		// table 0.3.
		topDockUnit[0] = new BcaDockingUnit(this.getSearchPanel(), 0.5f, null, "搜索日志",
				super.getVIEW_ICON(), false);
		bottomDockUnit[0] = new BcaDockingUnit(this.getJtablePanel(), 0.3f, null, "日志列表",
				super.getVIEW_ICON(), false);
		super.setHorizontalLayout(0.0f, 0.99f, 0f);
		super.setVerticalLayout(0.3f, 0.7f);
		// The first two slots are passed null, and the bottom units are passed before the top
		// ones.
		super.loadDockingForms(null, null, bottomDockUnit, topDockUnit);
	}

	/**
	 * Returns the same fixed text for any window.
	 */
	public String getTitle(net.infonode.docking.DockingWindow window) {
		return "fffffffff";
	}

	// Variables declaration - do not modify
	private CCEventLogViewerFormSearchPanel searchPanel = new CCEventLogViewerFormSearchPanel(this);

	public CCEventLogViewerFormSearchPanel getSearchPanel() {
		return searchPanel;
	}

	public void setSearchPanel(CCEventLogViewerFormSearchPanel searchPanel) {
		this.searchPanel = searchPanel;
	}

	private CCEventLogViewerFormJTablePanel jtablePanel = new CCEventLogViewerFormJTablePanel();

	public CCEventLogViewerFormJTablePanel getJtablePanel() {
		return jtablePanel;
	}

	public void setJtablePanel(CCEventLogViewerFormJTablePanel jtablePanel) {
		this.jtablePanel = jtablePanel;
	}

	/**
	 * One-element arrays that createViews fills, one docking unit each.
	 */
	private BcaDockingUnit[] topDockUnit = new BcaDockingUnit[1];

	private BcaDockingUnit[] bottomDockUnit = new BcaDockingUnit[1];

}
