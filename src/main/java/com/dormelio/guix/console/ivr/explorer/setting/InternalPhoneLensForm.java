package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.guix.console.ivr.explorer.setting.model.InternalPhoneLensFormTableModel;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.tools.Numtool;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

/**
 * 内部号码拨号长度表：在表格中直接编辑字冠、拨号长度和顺序号，改动的行随即保存。
 */
public class InternalPhoneLensForm extends JPanel {

    public InternalPhoneLensForm() {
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
        add(tableWorkPanel, BorderLayout.CENTER);
        tableModel.addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.UPDATE && e.getColumn() > 0 && e.getFirstRow() == e.getLastRow()) {
                updateCellToBean(e.getFirstRow(), e.getColumn());
            }
        });
    }

    /** 把编辑过的单元格写入行对象并保存；保存后的回填不再触发 */
    private void updateCellToBean(int row, int col) {
        if (saving) {
            return;
        }
        CmsInternalDialLen bean = tableModel.getBeanByRow(row);
        Object val = tableModel.getValueAt(row, col);
        if (col == 1) {
            bean.setIdialLeading(val.toString().trim());
        } else if (col == 2) {
            bean.setDialLen(Numtool.parseInt(val, 0));
        } else {
            bean.setSortOrder(Numtool.parseInt(val, 0));
        }
        saving = true;
        try {
            tableModel.saveBean(row, bean);
        } finally {
            saving = false;
        }
    }

    boolean saving = false;
    final InternalPhoneLensFormTableModel tableModel = new InternalPhoneLensFormTableModel();
    final JTableWorkPanel<CmsInternalDialLen> tableWorkPanel = new JTableWorkPanel<>(tableModel, true, true);
}
