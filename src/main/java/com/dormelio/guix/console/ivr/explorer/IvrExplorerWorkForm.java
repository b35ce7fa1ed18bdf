package com.dormelio.guix.console.ivr.explorer;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 资源管理器编辑区的空白卡片（"EmptyForm"），选中的节点没有编辑面板时显示。
 */
public class IvrExplorerWorkForm extends JPanel {

    private static IvrExplorerWorkForm inst = null;
    private IvrExplorerDockForm ivrExplorerDockForm;

    public static IvrExplorerWorkForm getInst() {
        if (inst == null) {
            inst = new IvrExplorerWorkForm();
        }
        return inst;
    }

    private IvrExplorerWorkForm() {
        super(new BorderLayout());
        add(new JLabel("请在左侧的资源目录中选择要编辑的对象", SwingConstants.CENTER), BorderLayout.CENTER);
    }

    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }
}
