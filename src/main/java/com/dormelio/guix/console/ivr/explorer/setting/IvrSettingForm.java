package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.pe.I_PropUpdate;
import com.dormelio.pub.gui.jtablex.pe.PropertyEditForm;
import com.dormelio.pub.tools.Wftool;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * IVR基本设置：每个参数组一页，参数经CMS保存或删除。
 */
public class IvrSettingForm extends JPanel {

    final JTabbedPane groupsPane = new JTabbedPane();

    public IvrSettingForm() {
        setLayout(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        JButton refreshButton = new JButton("刷新");
        refreshButton.addActionListener(e -> loadGroups());
        JButton newGroupButton = new JButton("新建参数组");
        newGroupButton.addActionListener(e -> {
            String group = Wftool.inputDialog("新建参数组", JOptionPane.QUESTION_MESSAGE, "", "参数组名:");
            if (group != null && !group.trim().isEmpty()) {
                IvrConsoleApp.getApp().getIvrPoolNT().getProperties(group.trim(), true);
                loadGroups();
            }
        });
        toolBar.add(refreshButton);
        toolBar.add(newGroupButton);
        add(toolBar, BorderLayout.NORTH);
        add(groupsPane, BorderLayout.CENTER);
        loadGroups();
    }

    /** 按资源池中的参数组重建各页 */
    private void loadGroups() {
        groupsPane.removeAll();
        final IvrPoolNT_Client pool = IvrConsoleApp.getApp().getIvrPoolNT();
        for (Map.Entry<String, Map<String, IvrSetting>> g : pool.getIvrSettings().entrySet()) {
            final String group = g.getKey();
            Properties p = new Properties();
            for (IvrSetting s : g.getValue().values()) {
                p.setProperty(s.getParaKey(), s.getParaVal() == null ? "" : s.getParaVal());
            }
            groupsPane.addTab(group, new PropertyEditForm(p, new I_PropUpdate() {
                public Ret saveProp(String key, String val) {
                    return pool.saveProp(new IvrSetting(group, key, val, null));
                }

                public Ret deleteProp(String key) {
                    return pool.deleteProp(new IvrSetting(group, key, "", null));
                }
            }));
        }
    }
}
