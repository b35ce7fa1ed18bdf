package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.guix.console.ivr.explorer.setting.model.CCEventLogViewerFormTableModel;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import javax.swing.JPanel;

/**
 * 事件查看器：设置卡片以本类名登记，卡片内容为 CCEventLogViewerFormDockingForm 的停靠窗口。
 */
public class CCEventLogViewerForm extends JPanel {

    private final JTableWorkPanel tableWorkPanel = new JTableWorkPanel(new CCEventLogViewerFormTableModel(), false, false);

    public JTableWorkPanel getTableWorkPanel() {
        return tableWorkPanel;
    }
}
