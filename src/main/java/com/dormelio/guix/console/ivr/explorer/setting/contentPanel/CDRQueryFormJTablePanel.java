/*
 * Shows call records in a table with a row editor docked on its east side and a right-click menu
 * for deletion. Each row carries its CmsCallLog bean in column 0, which is hidden by giving it
 * zero width. A left click reads that bean and hands it, with its row, to the editor in Edit mode,
 * and the delete item asks the table model to remove the selected row's bean. The model, work
 * panel and editor are field-initialized before the constructor runs wfinit, which wires the
 * listener, layout and editor.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsCallLog;
import com.dormelio.guix.console.ivr.explorer.setting.model.CDRQueryFormTableModel;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class CDRQueryFormJTablePanel extends JPanel {

    public CDRQueryFormJTablePanel() {
        initComponents();
        wfinit();
    }

    private void initComponents() {

        setLayout(new java.awt.BorderLayout());
    }
    private void wfinit() {
        hiddenAListOfJTable(getTableWorkPanel());
        // A right click selects the clicked row, then rebuilds and shows the popup menu. A left
        // single click, when the table has rows, loads the selected row into the editor in Edit mode.
        MouseListener ml = new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 1) {
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        // rowAtPoint returns -1 below the last row; the selection is then left
                        // unchanged, but the menu still opens.
                        int clickedRow = getTableWorkPanel().getJtable().rowAtPoint(e.getPoint());
                        if (clickedRow >= 0) {
                            getTableWorkPanel().getJtable().setRowSelectionInterval(clickedRow, clickedRow);
                        }
                        setTableMenu(getTableWorkPanel().getJtable());
                        Component c = e.getComponent();
                        // 弹出式菜单的显示位置依赖于鼠标点击事件
                        popup.show(c, e.getX(), e.getY());
                    } else if (getTableWorkPanel().getJtable().getModel().getRowCount() > 0) {
                        int xNum = 0;
                        int yNum = 0;
                        xNum = getTableWorkPanel().getJtable().getSelectedRow();
                        yNum = getTableWorkPanel().getJtable().getSelectedColumn();
                        // Column 0 holds the bean itself, so the selected row's value can be cast
                        // straight to CmsCallLog.
                        CmsCallLog value = (CmsCallLog) getTableWorkPanel().getJtable().getValueAt(xNum, 0);
                        setAttributeForSubPanel(xNum, value, "Edit");
                    }
                }
            }
        };
        getTableWorkPanel().getJtable().addMouseListener(ml);
        // set 窗口布局
        getTableWorkPanel().setMainLayoutType(2, 260);
        // 显示数据窗口
        this.add(getTableWorkPanel(), BorderLayout.CENTER);
        // 加载行编辑器
        ep.setTableDataHandler(tableModel);
        // The editor is given the same model that backs the table before it is attached on the
        // east side.
        getTableWorkPanel().addRowEditPanel("internalPhoneLensFormEP", ep, BorderLayout.EAST);
    }

    // 将第一列宽度设为0以隐藏该列
    private void hiddenAListOfJTable(JTableWorkPanel p) {
        // Width limits on column 0 keep the bean column in the model for getValueAt while it takes
        // no screen space.
        TableColumn column = p.getJtable().getColumn(0);
        column.setMinWidth(0);
        column.setMaxWidth(0);
    }

    /**
     * Called on every right click, so a fresh popup and listener are built each time rather than
     * items piling up on one menu.
     */
    public void setTableMenu(JTable p) {
        popup = new JPopupMenu();
        JMenuItem menuItem_2 = new JMenuItem("删除记录");
        menuItem_2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selectedRow = tableWorkPanel.getJtable().getSelectedRow();
                // With no selected row, getSelectedRow returns -1 and nothing is deleted.
                if (selectedRow < 0) {
                    return;
                }
                // deleteBeans takes a list, so the single bean is wrapped in a one-element list.
                ArrayList<CmsCallLog> beanList = new ArrayList<CmsCallLog>();
                CmsCallLog value = tableModel.getBeanByRow(selectedRow);
                beanList.add(value);
                tableModel.deleteBeans(beanList);
            }
        });
        popup.add(menuItem_2);
    }
    JPopupMenu popup;

    /**
     * Points the editor at this panel, sets its mode and only then binds the row, so the mode and
     * title are in place when the fields are filled.
     */
    private void setAttributeForSubPanel(int dataRow, CmsCallLog data, String doType) {
        ep.setParentContentContainer(this);
        ep.setDoType(doType);//设置操作类型[由doType参数决定]：增加，编辑，浏览......
        ep.rebind(dataRow, data);
    }
    CDRQueryFormTableModel tableModel = new CDRQueryFormTableModel();
    /**
     * The work panel is built on tableModel, the same model the delete action and the editor
     * receive.
     */
    private JTableWorkPanel tableWorkPanel = new JTableWorkPanel(tableModel, false, true);
    CDRQueryFormDetailsContent ep = new CDRQueryFormDetailsContent();

    /**
     * @return the tableWorkPanel
     */
    public JTableWorkPanel getTableWorkPanel() {
        return tableWorkPanel;
    }

    /**
     * @param tableWorkPanel the tableWorkPanel to set
     */
    public void setTableWorkPanel(JTableWorkPanel tableWorkPanel) {
        this.tableWorkPanel = tableWorkPanel;
    }
}
