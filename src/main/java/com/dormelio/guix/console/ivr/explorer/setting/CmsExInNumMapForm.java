package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.guix.console.ivr.explorer.setting.contentPanel.CmsExInNumMap_RowEditorForm;
import com.dormelio.guix.console.ivr.explorer.setting.model.CmsExInNumMapModel;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

/**
 * 内外号码映射表：选中的行在下方编辑，新建的行在编辑面板上确定后保存。
 */
public class CmsExInNumMapForm extends JPanel {

    public CmsExInNumMapForm() {
        setLayout(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        JButton refreshButton = new JButton("刷新");
        refreshButton.addActionListener(e -> tableModel.loadAllDatas());
        JButton newButton = new JButton("增加记录");
        newButton.addActionListener(e -> tableWorkPanel.createNewRow());
        JButton deleteButton = new JButton("删除记录");
        deleteButton.addActionListener(e -> tableWorkPanel.deleteSelectedRows());
        toolBar.add(refreshButton);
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
        tableWorkPanel.addRowEditPanel("exInNumMapEP", ep, BorderLayout.SOUTH);
        add(tableWorkPanel, BorderLayout.CENTER);
    }

    final CmsExInNumMapModel tableModel = new CmsExInNumMapModel();
    final JTableWorkPanel tableWorkPanel = new JTableWorkPanel(tableModel, false, true);
    final CmsExInNumMap_RowEditorForm ep = new CmsExInNumMap_RowEditorForm();
}
