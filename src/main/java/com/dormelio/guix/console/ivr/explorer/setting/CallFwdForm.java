package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.guix.console.ivr.explorer.setting.contentPanel.CallFwdFormTableRowEditorForm;
import com.dormelio.guix.console.ivr.explorer.setting.model.CallFwdFormTableModel;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

/**
 * 呼叫转移设置：按原号码（"_all_" 为全部）列出转移规则，选中的行在下方编辑。
 */
public class CallFwdForm extends JPanel {

    public CallFwdForm() {
        setLayout(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        JButton searchButton = new JButton("查询");
        searchButton.addActionListener(e -> tableModel.setSrcTelnum(srcTelnumField.getText().trim()));
        JButton newButton = new JButton("增加记录");
        newButton.addActionListener(e -> tableWorkPanel.createNewRow());
        JButton deleteButton = new JButton("删除记录");
        deleteButton.addActionListener(e -> tableWorkPanel.deleteSelectedRows());
        toolBar.add(new JLabel("原号码(_all_为全部):"));
        toolBar.add(srcTelnumField);
        toolBar.add(searchButton);
        toolBar.add(newButton);
        toolBar.add(deleteButton);
        add(toolBar, BorderLayout.NORTH);
        // 隐藏存放行对象的第0列
        TableColumn column = tableWorkPanel.getJtable().getColumn(0);
        column.setMinWidth(0);
        column.setMaxWidth(0);
        tableWorkPanel.setMainLayoutType(2, 300);
        ep.setTableDataHandler(tableModel);
        ep.setParentContentContainer(this);
        ep.setDoType("Edit");
        tableWorkPanel.addRowEditPanel("callFwdFormEP", ep, BorderLayout.SOUTH);
        add(tableWorkPanel, BorderLayout.CENTER);
    }

    final JTextField srcTelnumField = new JTextField(12);
    final CallFwdFormTableModel tableModel = new CallFwdFormTableModel();
    final JTableWorkPanel tableWorkPanel = new JTableWorkPanel(tableModel, false, false);
    final CallFwdFormTableRowEditorForm ep = new CallFwdFormTableRowEditorForm();
}
