/*
 * Lets a user pick an ACD group they may monitor, shows its members in a table with a detail form
 * beside it, and shows the group's work state fetched from the CMS API. initMonitorForm must run
 * before anything else: it builds the table model, detail form and table panel once, then fills
 * the group box from tool.getMyMonitorableGroups. Selecting a group clears the table, looks the
 * group up through tool.api, turns its user-group links into users sorted by login id, adds them
 * as rows and asks the model to refresh their dynamic state. The refresh button repeats that
 * reload and additionally puts the group's CMS state into the text pane.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.softtel.monitor.SoftTelAUserDetailForm;
import com.dormelio.guix.console.ivr.softtel.monitor.SoftTelAUserTableModel;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

public class BcaSoftTel_MonitorForm extends javax.swing.JPanel {
    final Log log = LogFactory.getLog();
    
    /**
     * Its api field serves every group and user lookup here.
     */
    private final BcaSoftTelTool tool;
    /**
     * Only handed to the detail form created in initMonitorForm.
     */
    private final I_BcaSoftTelForm telForm;
    /**
     * Null until initMonitorForm first runs; getSelectedAcdGroup and the refresh button check for
     * that.
     */
    SoftTelAUserTableModel ausersTableModel;
    SoftTelAUserDetailForm auserForm;
    private JPanel grpMembersPanel;
    private JTextPane grpWorkStatePane;
    private JLabel jLabel10;
    private JScrollPane jScrollPane1;
    private JComboBox monitorTargetGrpBox;
    private JButton refreshButton;
    private JButton refreshMemberStateButton;

    /**
     * Creates new form BcaSoftTel_MonitorForm
     */
    public BcaSoftTel_MonitorForm(BcaSoftTelTool tele, I_BcaSoftTelForm telForm) {
        // Fields are assigned before initComponents, although the listeners it installs only read
        // them later.
        tool = tele;
        this.telForm = telForm;
        initComponents();
    }
    
    /**
     * @return 当前所选择的目标组(AcdGroupRt对象)；可能为null（比如出错了）；
     */
    private AcdGroupRt getSelectedAcdGroup() {
        String grpName = Toolfunc.toStringX(monitorTargetGrpBox.getSelectedItem());
        // An empty group name, or a form not yet initialised, returns null without any lookup.
        if(grpName.equals("") || ausersTableModel == null) return null;
        Ret ret = new Ret();
        AcdGroupRt grt = tool.api.getAcdGroup(grpName, ret);
        // A failed lookup shows a dialog and still returns null, so callers only need the null
        // check.
        if(grt == null) {
            Wftool.messageDialog(false, "群组未找到：" + grpName);
        }
        return grt;
    }
    
    /**
     * Called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jLabel10 = new JLabel();
        monitorTargetGrpBox = new JComboBox<>();
        grpMembersPanel = new JPanel();
        refreshButton = new JButton();
        jScrollPane1 = new JScrollPane();
        grpWorkStatePane = new JTextPane();
        refreshMemberStateButton = new JButton();

        jLabel10.setText("监控对象(ACD组)：");
        jLabel10.setName("jLabel10"); // NOI18N

        monitorTargetGrpBox.setName("monitorTargetGrpBox"); // NOI18N
        // Item listeners get both a deselect and a select event when the choice changes; the
        // handler filters them.
        monitorTargetGrpBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                monitorTargetGrpBoxItemStateChanged(evt);
            }
        });

        grpMembersPanel.setBorder(BorderFactory.createTitledBorder("组内成员"));
        grpMembersPanel.setName("grpMembersPanel"); // NOI18N
        grpMembersPanel.setLayout(new BorderLayout());

        refreshButton.setText("刷新");
        refreshButton.setName("refreshButton"); // NOI18N
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        grpWorkStatePane.setEditable(false);
        grpWorkStatePane.setName("grpWorkStatePane"); // NOI18N
        jScrollPane1.setViewportView(grpWorkStatePane);

        refreshMemberStateButton.setText("刷新状态");
        refreshMemberStateButton.setName("refreshMemberStateButton"); // NOI18N
        refreshMemberStateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshMemberStateButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(grpMembersPanel, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel10)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(refreshButton))
                            .addComponent(monitorTargetGrpBox, 0, 163, Short.MAX_VALUE)
                            .addComponent(refreshMemberStateButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
                        .addGap(14, 14, 14))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                            .addComponent(refreshButton))
                        .addGap(3, 3, 3)
                        .addComponent(monitorTargetGrpBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(refreshMemberStateButton))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane1)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(grpMembersPanel, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void monitorTargetGrpBoxItemStateChanged(ItemEvent evt) {
        // 1 == ItemEvent.SELECTED
        if(1 == evt.getStateChange()) {
            confTargetGrpBoxItemSelected();
        }
    }

    private void refreshButtonActionPerformed(ActionEvent evt) {
        // Before initMonitorForm there is no table to reload, so the pane is only cleared.
        if(ausersTableModel == null) {
            grpWorkStatePane.setText("");
            return;
        }
        // Refresh therefore also rebuilds the member table before the group state is fetched.
        confTargetGrpBoxItemSelected();
        BcaCmsClientApi cms = IvrConsoleApp.getApp().checkCmsApiReady();
        AcdGroupRt grt = getSelectedAcdGroup();
        if(grt == null) {
            grpWorkStatePane.setText("");
            return;
        }
        Ret ret = new Ret();
        // The group's K1 key is what the CMS query takes; the result is shown through its
        // toString, and null means failure, with ret giving the reason.
        Object m = cms.getDynAcdGrpState(grt.getK1(), ret);
        if(m == null) {
            grpWorkStatePane.setText("");
            Wftool.messageDialog(false, "获取群组状态失败：" + ret);
            return;
        }
        grpWorkStatePane.setText(m.toString());
    }

    private void refreshMemberStateButtonActionPerformed(ActionEvent evt) {
        ausersTableModel.refreshAllDynState();
    }

    /* 选择groupBox */
    private void confTargetGrpBoxItemSelected() {
        // Cleared first, so any early return below leaves an empty table and never the previous
        // group's members.
        ausersTableModel.clear();
        
        AcdGroupRt grt = getSelectedAcdGroup();
        if(grt == null) return;
        
        Ret ret = new Ret();
        Map<Integer, AcdUserGrpMapRt> m = tool.api.getAcdUserGrpMaps(grt.getK1(), ret);
        // Checked only when the JVM runs with assertions enabled; without that, the null check
        // below is what stops a failed lookup.
        assert ret.isRetSuccess();
        if(m == null) return;
        
        // TreeMap orders rows by login id as strings, e.g. "user02" before "user10"; users sharing
        // a login id keep only the last one read.
        Map<String, AcdAuserRt> mappedUsers = new TreeMap<>(); // key为loginId
        for(AcdUserGrpMapRt mrt : m.values()) {
            AcdAuserRt urt = tool.api.getAcdAUser(mrt.getPojo().getAcdUserId(), ret);
            // Links whose user cannot be found are skipped and produce no row.
            if(urt == null) continue;
            mappedUsers.put(urt.getLoginId(), urt);
        }
        
        for(AcdAuserRt urt : mappedUsers.values()) {
            ausersTableModel.addRow(urt);
        }
        
        // 刷新各成员动态状态
        ausersTableModel.refreshAllDynState();
    }
    
    void initMonitorForm() {
        // Later calls fire deselect events here, which the listener ignores.
        monitorTargetGrpBox.removeAllItems();
        
        // Built only once; later calls only refill the group box.
        if(ausersTableModel == null) {
            // Must exist before the addItem loop below: adding the first item to an empty box
            // selects it, and that selection event reloads the table through this model.
            ausersTableModel = new SoftTelAUserTableModel(tool);
            
            auserForm = new SoftTelAUserDetailForm(tool, telForm);
            auserForm.setTableDataHandler(ausersTableModel);
            
            JTableWorkPanel p = new JTableWorkPanel(ausersTableModel, false, true);
            p.setMainLayoutType(2, 500);
            p.addRowEditPanel("auserForm", auserForm, BorderLayout.EAST);
            
            grpMembersPanel.add(p, BorderLayout.CENTER);
            // Refreshes the panel's UI after the table panel is added.
            grpMembersPanel.updateUI();
        }
        
        String ss = tool.getMyMonitorableGroups();
        // Groups come as a semicolon-separated string; empty pieces are skipped, so "g1;;g2;"
        // yields g1 and g2.
        for(String s : ss.split(";")) {
            if(s == null || s.isEmpty()) continue;
            monitorTargetGrpBox.addItem(s);
        }
    }
}
