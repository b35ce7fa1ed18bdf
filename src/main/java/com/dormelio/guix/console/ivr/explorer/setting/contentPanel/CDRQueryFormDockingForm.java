/*
 * Builds a docked query screen with a search panel above a call-record table panel, using
 * BcaDockingForm to create, load and show the docking windows. The constructor's order matters:
 * the dock windows are created first, then createViews registers the two panels and sets the split
 * weights, and showViews runs only after they are loaded. The panel fields are initialized before
 * the constructor body runs, so createViews can already use them, and the search panel receives
 * this form as its owner.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.pub.gui.BcaDockingForm;
import com.dormelio.pub.gui.BcaDockingUnit;

import java.awt.BorderLayout;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.title.DockingWindowTitleProvider;

public class CDRQueryFormDockingForm extends BcaDockingForm implements DockingWindowTitleProvider {

    public CDRQueryFormDockingForm() {
        setLayout(new BorderLayout());
        super.doCreateDockWindows();
        createViews();
        super.showViews();
        bcaInit();
    }

    private void bcaInit() {
    }

    private void initComponents() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /*
     *定义窗口结构：上方为搜索面板，下方为列表面板***创建窗口
     */
    private void createViews() {
        // Each side gets one docking unit wrapping its panel with a title and the base class icon,
        // which is why each array has a single element.
        topDockUnit[0] = new BcaDockingUnit(getSearchPanel(), 0.5f, null, "搜索日志", super.getVIEW_ICON(), false);
        bottomDockUnit[0] = new BcaDockingUnit(getJtablePanel(), 0.3f, null, "日志列表", super.getVIEW_ICON(), false);

        super.setHorizontalLayout(0, 0.99f, 0);
        super.setVerticalLayout(0.3f, 0.7f);
        super.loadDockingForms(null, null, bottomDockUnit, topDockUnit);
    }
    private CDRQueryFormSearchPanel searchPanel = new CDRQueryFormSearchPanel(this);
    private CDRQueryFormJTablePanel jtablePanel = new CDRQueryFormJTablePanel();
    /**
     * The units keep the panels passed at construction, so replacing a panel through its setter
     * later does not change the docked view.
     */
    private BcaDockingUnit[] topDockUnit = new BcaDockingUnit[1];
    private BcaDockingUnit[] bottomDockUnit = new BcaDockingUnit[1];

    public String getTitle(DockingWindow dw) {
        return "fffffffff";
    }

    /**
     * @return the searchPanel
     */
    public CDRQueryFormSearchPanel getSearchPanel() {
        return searchPanel;
    }

    /**
     * @param searchPanel the searchPanel to set
     */
    public void setSearchPanel(CDRQueryFormSearchPanel searchPanel) {
        this.searchPanel = searchPanel;
    }

    /**
     * @return the jtablePanel
     */
    public CDRQueryFormJTablePanel getJtablePanel() {
        return jtablePanel;
    }

    /**
     * @param jtablePanel the jtablePanel to set
     */
    public void setJtablePanel(CDRQueryFormJTablePanel jtablePanel) {
        this.jtablePanel = jtablePanel;
    }
}
