package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.tools.Wftool;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

/**
 * 一条路由的成员通道：列出映射到路由的通道及其状态，可删除映射；通道拖到资源树的路由上即加入。
 */
public class RouteForm extends JPanel {

    final IvrExplorerDockForm ivrExplorerDockForm;
    final RouteMembersTableModel tableModel = new RouteMembersTableModel(null);
    final JTableWorkPanel<?> tableWorkPanel = new JTableWorkPanel<>(tableModel, false, false);
    final JLabel routeLabel = new JLabel();

    public RouteForm(IvrExplorerDockForm ivrExplorerDockForm) {
        super(new BorderLayout());
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        JToolBar toolBar = new JToolBar();
        JButton refreshButton = new JButton();
        Wftool.setToolButtonIcon(refreshButton, "refresh.gif", "刷新", "重新装载路由成员");
        refreshButton.addActionListener(e -> tableModel.loadAllDatas());
        JButton stateButton = new JButton("状态");
        stateButton.addActionListener(e -> tableModel.refreshMemberState());
        JButton deleteButton = new JButton();
        Wftool.setToolButtonIcon(deleteButton, "delete.gif", "删除", "删除选中通道的映射");
        deleteButton.addActionListener(e -> tableWorkPanel.deleteSelectedRows());
        toolBar.add(refreshButton);
        toolBar.add(stateButton);
        toolBar.add(deleteButton);
        toolBar.addSeparator();
        toolBar.add(routeLabel);
        add(toolBar, BorderLayout.NORTH);
        TableColumn column = tableWorkPanel.getJtable().getColumn(0);
        column.setMinWidth(0);
        column.setMaxWidth(0);
        add(tableWorkPanel, BorderLayout.CENTER);
    }

    public void setDoType(String doType) {
    }

    /** 显示路由并从资源池重新装载它的成员 */
    public void rebind(CmsRouteRt rt) {
        tableModel.rrt = rt;
        routeLabel.setText(String.format("路由: %s (ID %d)", rt.getPojo().getRouteName(), rt.getK1()));
        tableModel.loadAllDatas();
    }

    /** 用已刷新的路由对象重列成员 */
    public void doReloadTable(CmsRouteRt rt) {
        tableModel.rrt = rt;
        tableModel.refreshTable(rt);
    }
}
