/*
 * Lists operator registrations in a table whose hidden first column holds the CmsOperatorReg bean,
 * with a row editor docked on the east side. A left click passes the selected row's bean to the
 * editor in Edit mode. A right click selects the row under the pointer and shows a freshly built
 * popup. The add item queries the current maximum operatorId and seeds a new bean with the next
 * number before opening it in Add mode. The delete item confirms and then has the shared table
 * model delete the selected bean.
 */
package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.agent.ivr.po.CmsOperatorReg;
import com.dormelio.guix.console.ivr.explorer.setting.contentPanel.OperatorsFormTableRowEditorForm;
import com.dormelio.guix.console.ivr.explorer.setting.model.OperatorsFormTableModel;
import com.dormelio.guix.console.ivr.include.ICTool;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * 坐席注册界面
 */
public class OperatorsForm extends JPanel {

    /** 创建新的 form OperatorsForm */
    public OperatorsForm() {
        // initComponents installs the BorderLayout that wfinit's add call depends on, so the order
        // matters.
        initComponents();
        wfinit();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    private void wfinit() {
        // Column 0 is kept at zero width so the bean stays at view index 0 for getValueAt.
        hiddenAListOfJTable(this.getTableWorkPanel());//隐藏列

        MouseListener ml = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 1) {
                    if (e.getButton() == MouseEvent.BUTTON3) {//添加表格菜单
                        int row = getTableWorkPanel().getJtable().rowAtPoint(e.getPoint());
                        // A right click outside any row leaves the current selection unchanged, so
                        // the popup's delete item then acts on that earlier selection.
                        if (row >= 0) {
                            getTableWorkPanel().getJtable().setRowSelectionInterval(row, row);
                        }
                        // The popup is rebuilt on each right click and stored in the popup field
                        // before it is shown.
                        setTableMenu(getTableWorkPanel().getJtable());
                        Component c = e.getComponent();
                        popup.show(c, e.getX(), e.getY());
                        return;
                    }

                    // With no rows there is nothing to edit, so the click ends here.
                    if (getTableWorkPanel().getJtable().getModel().getRowCount() <= 0) {
                        return;
                    }
                    int xNum = 0;
                    int yNum = 0;
                    // The row comes from the table's selection, not from the click point.
                    xNum = getTableWorkPanel().getJtable().getSelectedRow();
                    yNum = getTableWorkPanel().getJtable().getSelectedColumn();
                    // The cast requires the model to return a CmsOperatorReg in hidden column 0.
                    CmsOperatorReg value = (CmsOperatorReg) getTableWorkPanel().getJtable().getValueAt(xNum, 0);
                    setAttributeForSubPanel(xNum, value, "Edit");
                }
            }
        };

        getTableWorkPanel().getJtable().addMouseListener(ml);
        getTableWorkPanel().setMainLayoutType(2, 300); //设置显示的布局类型

        add(getTableWorkPanel(), BorderLayout.CENTER);

        ep.setTableDataHandler(tableModel);
        // The editor is registered under "operatorsFormEP" and docked on the east side.
        getTableWorkPanel().addRowEditPanel("operatorsFormEP", ep, BorderLayout.EAST);
    }

    private void hiddenAListOfJTable(JTableWorkPanel p) {
        // 隐藏数据表列
        TableColumn column = p.getJtable().getColumn(0);
        column.setMinWidth(0);
        column.setMaxWidth(0);
    }

    public void setTableMenu(JTable p) {
        //注册坐席右键菜单
        //创建新坐席
        popup = new JPopupMenu();
        JMenuItem menuItem_1 = new JMenuItem("增加记录");
        JMenuItem menuItem_2 = new JMenuItem("删除记录");
        menuItem_1.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Runs the expression " max(t.operatorId) " against the entity named by
                        // CmsOperatorReg's class name. The first list element is taken as the
                        // current maximum id.
                        List<Integer> list = ICTool.doSqlFunction(CmsOperatorReg.class.getName(), " max(t.operatorId) ");
                        int operatorId = list.get(0).intValue();

                        CmsOperatorReg value = new CmsOperatorReg();
                        // The next id is the maximum plus one. For example, a maximum of 1007
                        // gives the new bean operatorId 1008.
                        value.setOperatorId(operatorId + 1);
                        // The row index passed is the current row count, the position a newly
                        // appended row would take.
                        setAttributeForSubPanel(tableModel.getRowCount(), value, "Add");
                    }
                }
        );

        menuItem_2.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ArrayList<CmsOperatorReg> beanList = new ArrayList<CmsOperatorReg>();
                        // The bean for the currently selected row is fetched from the model and
                        // wrapped in a one-element list for the confirmation step.
                        CmsOperatorReg value = tableModel.getBeanByRow(tableWorkPanel.getJtable().getSelectedRow());
                        beanList.add(value);
                        doDeleteBeans(beanList);
                    }
                }
        );
        popup.add(menuItem_1);
        popup.add(menuItem_2);
    }

    /**
     * The parent and the mode string are set on the editor before rebind hands it the row index
     * and bean.
     */
    private void setAttributeForSubPanel(int dataRow, CmsOperatorReg data, String doType) {
        ep.setParentContentContainer(this);
        ep.setDoType(doType);
        ep.rebind(dataRow, data);
    }

    private void doDeleteBeans(Collection<CmsOperatorReg> beanList) {
        Object[] options = {"是", "否"};
        // Deletion happens only when the first button (YES_OPTION) is chosen. Any other answer,
        // including closing the dialog, keeps the records.
        int response = JOptionPane.showOptionDialog(null, tableModel.getDeleteWarnMessage(beanList), "是否执行",
                JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);
        if (response == JOptionPane.YES_OPTION) {
            tableModel.deleteBeans(beanList);
        }
    }

    // 变量声明
    OperatorsFormTableModel tableModel = new OperatorsFormTableModel();
    /**
     * Field initializers run in order, so the work panel must be declared after the tableModel it
     * wraps.
     */
    private JTableWorkPanel tableWorkPanel = new JTableWorkPanel(tableModel, false, true);
    OperatorsFormTableRowEditorForm ep = new OperatorsFormTableRowEditorForm();
    /**
     * The popup is null until the first right click creates it.
     */
    JPopupMenu popup;

    public JTableWorkPanel getTableWorkPanel() {
        return tableWorkPanel;
    }

    /**
     * Replacing the field does not move wfinit's listener, layout or editor off the panel already
     * added to the form.
     */
    public void setTableWorkPanel(JTableWorkPanel tableWorkPanel) {
        this.tableWorkPanel = tableWorkPanel;
    }
    
    // 变量声明结束

}
