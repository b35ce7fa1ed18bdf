package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.agent.ivr.po.CmsInCallIvrFlowReg;
import com.dormelio.guix.console.ivr.explorer.setting.model.IvrNavigatorTableModel;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Ziptool;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

/**
 * 自动语音导航注册：被叫号码对应的IVR自助流程，在表格中直接编辑，改动的行随即保存。
 */
public class IvrNavigatorRegisterForm extends JPanel {

    public IvrNavigatorRegisterForm() {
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
        CmsInCallIvrFlowReg bean = tableModel.getBeanByRow(row);
        String val = String.valueOf(tableModel.getValueAt(row, col)).trim();
        switch (col) {
            case 1:
                bean.setCalledNumber(val);
                break;
            case 2:
                bean.setDiySubFlowName(val);
                break;
            case 3:
                bean.setBusiLabel(val);
                break;
            case 4:
                bean.setEnableFlag(Numtool.parseBoolean(val));
                break;
            default:
                bean.setNote(Ziptool.zipStringToByteArray(val));
        }
        saving = true;
        try {
            tableModel.saveBean(row, bean);
        } finally {
            saving = false;
        }
    }

    boolean saving = false;
    final IvrNavigatorTableModel tableModel = new IvrNavigatorTableModel();
    final JTableWorkPanel<CmsInCallIvrFlowReg> tableWorkPanel = new JTableWorkPanel<>(tableModel, true, true);
}
