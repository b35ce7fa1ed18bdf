/*
 * A Swing panel that shows one IVR host, lets the user edit and save its attributes, and lists its
 * channel groups as tabbed tables whose channel states are polled in the background. rebind copies
 * a host's pojo into the text fields and rebuilds the channel tabs. The save button validates with
 * checkField, writes the fields back into the same pojo and stores it through the pool client,
 * with doType choosing the update action and the duplicate rules. Reconnect, test and CSTA actions
 * build an RMI URL from the pojo's IP and port and call the host's client API. A thread started in
 * the constructor refreshes every table model once a second, but only while the channels tab is
 * showing.
 */
package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.IvrApiProxy;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.gui.util.JTreeStateBean;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Implements Runnable so that its own run loop can serve as the body of channelStateThread.
 */
public class IvrHostForm extends JPanel implements Runnable {
    /**
     * Used only by run, to log a failed channel refresh without ending the polling loop.
     */
    static final Log log = LogFactory.getLog();
    /**
     * The host currently on display, set by rebind and null until then; every action checks for
     * null before reading its pojo.
     */
    IvrHostRt bean;
    /**
     * "Add" makes save use SaveOrUpdate and makes checkField reject any existing host with the
     * same IP, BCA agent name or host name; any other value uses Update and lets the host with
     * this form's ID keep its own values.
     */
    private String doType = "Edit";
    /**
     * Written on the event thread when channelsPanel is shown or hidden, and read by the polling
     * thread, hence atomic; it starts false, so nothing is refreshed until the channels tab is
     * first shown.
     */
    final AtomicBoolean channelStateRefreshEnable = new AtomicBoolean(false);
    /**
     * Created and started in the constructor; its run loop has no exit condition, so one polling
     * thread exists per form.
     */
    final Thread channelStateThread;
    /**
     * One model per channel group, keyed by group name, so a later group with the same name
     * replaces the earlier model here; run walks the values in insertion order.
     */
    private Map<String, IvrChannelsTableModel> tableModels = new LinkedHashMap<>();
    /**
     * Creates new form IvrHostForm
     */
    public IvrHostForm(IvrExplorerDockForm ivrExplorerDockForm) {
        // The dock form is stored before anything else because the save, tree-refresh and
        // channel-editor paths all go through it.
        this.ivrExplorerDockForm = ivrExplorerDockForm;
        initComponents();
        channelStateThread = new Thread(this);
        wfinit();
        // Started only after initComponents, so the components the flag listener toggles already
        // exist; polling stays idle until the flag is set.
        channelStateThread.start();
    }

    public IvrExplorerDockForm getIvrExplorerDockForm() {
        return ivrExplorerDockForm;
    }

    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }

    /**
     * Does not change doType, so callers set Add or Edit mode separately with setDoType.
     */
    public void rebind(IvrHostRt bean) {
        this.bean = bean;
        hostidField.setText(Integer.toString(bean.getPojo().getIvrHostId()));
        ipaddrField.setText(bean.getPojo().getHostIp());
        portField.setText(Integer.toString(bean.getPojo().getPort()));
        // Help info is held compressed in the pojo; it is unzipped for display here and zipped
        // back by the save handler with Ziptool.zipStringToByteArray.
        noteField.setText(Ziptool.unzipByteArrayToString(bean.getPojo().getHelpInfo(), new StringBuffer()));
        BCA_AGENT_NAME_Field.setText(bean.getPojo().getBcaAgentName());
        // The integer fax count is shown as decimal text and parsed back on save only when the
        // field is not blank.
        FAX_CHANNELS_Field.setText(String.valueOf(bean.getPojo().getFaxChannels()));
        HOST_NAME_Field.setText(bean.getPojo().getHostName());
        // Rebuilds the channel tabs from the new host's groups; this must follow the assignment to
        // bean, because loadChannelsTable reads it.
        loadChannelsTable();
        
    }
    
    
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the widgets, wires each button and the popup item to its handler below, and lays
        // out the three tabs: attributes, voice channels and runtime CSTA status.
        popCstaInfo = new JPopupMenu();
        miGetCstaInfo = new JMenuItem();
        jTabbedPane1 = new JTabbedPane();
        attrPanel = new JPanel();
        jLabel1 = new JLabel();
        hostidField = new JTextField();
        jLabel2 = new JLabel();
        ipaddrField = new JTextField();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        noteField = new JEditorPane();
        saveButton = new JButton();
        BCA_AGENT_NAME_Field = new JTextField();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        HOST_NAME_Field = new JTextField();
        jLabel6 = new JLabel();
        FAX_CHANNELS_Field = new JTextField();
        recheckAllChannlesButton = new JButton();
        jLabel7 = new JLabel();
        portField = new JTextField();
        reconnectIvrButton = new JButton();
        testIvrButton = new JButton();
        channelsPanel = new JPanel();
        tabPane = new JTabbedPane();
        runtimePanel = new JPanel();
        avayaPanel = new JPanel();
        jLabel8 = new JLabel();
        reconnectCstaButton = new JButton();
        jScrollPane2 = new JScrollPane();
        cstaInfoPane = new JEditorPane();

        // This item lives in the popup menu that is attached to cstaInfoPane further down, so
        // right-clicking that pane offers a refresh of the CSTA link info.
        miGetCstaInfo.setText("刷新CSTA链接信息");
        miGetCstaInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                miGetCstaInfoActionPerformed(evt);
            }
        });
        popCstaInfo.add(miGetCstaInfo);

        setLayout(new BorderLayout());

        jLabel1.setText("主机ID：");

        // Read-only because checkField compares this text with each host's ID to exclude the host
        // being edited from the duplicate checks.
        hostidField.setEditable(false);

        jLabel2.setText("IP地址：");

        jLabel3.setText("备注：");

        jScrollPane1.setViewportView(noteField);

        saveButton.setText("保存");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        jLabel4.setText("BCA代理名称：");

        jLabel5.setText("主机名称：");

        jLabel6.setText("传真通道总数：");

        recheckAllChannlesButton.setText("重新检测所有通道");
        recheckAllChannlesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                recheckAllChannlesButtonActionPerformed(evt);
            }
        });

        jLabel7.setText("端口:");

        reconnectIvrButton.setText("重连主机");
        reconnectIvrButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reconnectIvrButtonActionPerformed(evt);
            }
        });

        testIvrButton.setText("测试:ivr临时api");
        testIvrButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testIvrButtonActionPerformed(evt);
            }
        });

        GroupLayout attrPanelLayout = new GroupLayout(attrPanel);
        attrPanel.setLayout(attrPanelLayout);
        attrPanelLayout.setHorizontalGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(attrPanelLayout.createSequentialGroup()
                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(attrPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(attrPanelLayout.createSequentialGroup()
                                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addGroup(attrPanelLayout.createSequentialGroup()
                                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jLabel1)
                                            .addComponent(jLabel2))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                            .addComponent(hostidField)
                                            .addComponent(ipaddrField, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)))
                                    .addGroup(attrPanelLayout.createSequentialGroup()
                                        .addComponent(jLabel5)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(HOST_NAME_Field, GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(attrPanelLayout.createSequentialGroup()
                                        .addComponent(jLabel4)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(BCA_AGENT_NAME_Field, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                                        .addGap(35, 35, 35)
                                        .addComponent(saveButton))
                                    .addGroup(attrPanelLayout.createSequentialGroup()
                                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                            .addGroup(attrPanelLayout.createSequentialGroup()
                                                .addComponent(jLabel7)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(portField))
                                            .addComponent(jLabel6, GroupLayout.Alignment.LEADING))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(FAX_CHANNELS_Field))))
                            .addGroup(attrPanelLayout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, 0, 0, Short.MAX_VALUE))))
                    .addGroup(attrPanelLayout.createSequentialGroup()
                        .addGap(49, 49, 49)
                        .addComponent(reconnectIvrButton, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(recheckAllChannlesButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(testIvrButton)))
                .addContainerGap(503, Short.MAX_VALUE))
        );
        attrPanelLayout.setVerticalGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(attrPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(attrPanelLayout.createSequentialGroup()
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(hostidField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(ipaddrField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7)
                            .addComponent(portField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(BCA_AGENT_NAME_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4)
                        .addComponent(saveButton)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(HOST_NAME_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6)
                    .addComponent(FAX_CHANNELS_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(recheckAllChannlesButton)
                    .addComponent(reconnectIvrButton)
                    .addComponent(testIvrButton))
                .addContainerGap(60, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("主机属性", attrPanel);

        // A JTabbedPane shows and hides its tab components as tabs are selected, so these events
        // switch background polling on only while the voice-channel tab is visible.
        channelsPanel.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                channelsPanelComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                channelsPanelComponentShown(evt);
            }
        });
        channelsPanel.setLayout(new BorderLayout());

        // Holds one tab per channel group; it is emptied and refilled by loadChannelsTable.
        tabPane.setTabPlacement(JTabbedPane.BOTTOM);
        channelsPanel.add(tabPane, BorderLayout.CENTER);

        jTabbedPane1.addTab("语音通道", channelsPanel);

        avayaPanel.setBorder(BorderFactory.createTitledBorder("csta"));

        jLabel8.setText("csta链接信息:");

        reconnectCstaButton.setText("重连csta排队机");
        reconnectCstaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reconnectCstaButtonActionPerformed(evt);
            }
        });

        // Attaching the popup here makes the refresh item reachable only from the CSTA info pane.
        cstaInfoPane.setComponentPopupMenu(popCstaInfo);
        jScrollPane2.setViewportView(cstaInfoPane);

        GroupLayout avayaPanelLayout = new GroupLayout(avayaPanel);
        avayaPanel.setLayout(avayaPanelLayout);
        avayaPanelLayout.setHorizontalGroup(avayaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(avayaPanelLayout.createSequentialGroup()
                .addComponent(jLabel8)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(reconnectCstaButton))
            .addComponent(jScrollPane2)
        );
        avayaPanelLayout.setVerticalGroup(avayaPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(avayaPanelLayout.createSequentialGroup()
                .addGroup(avayaPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(reconnectCstaButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE))
        );

        GroupLayout runtimePanelLayout = new GroupLayout(runtimePanel);
        runtimePanel.setLayout(runtimePanelLayout);
        runtimePanelLayout.setHorizontalGroup(runtimePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(runtimePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(avayaPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(464, Short.MAX_VALUE))
        );
        runtimePanelLayout.setVerticalGroup(runtimePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(runtimePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(avayaPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(104, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("运行状态", runtimePanel);

        add(jTabbedPane1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        // Only the exact string "NoError" lets the save go ahead; checkField has already shown its
        // own messages for any failure.
        if (checkField().equals("NoError")) {
            // This check comes after validation, so with no host bound the field and duplicate
            // checks still run and show their dialogs, but nothing is written.
            if (bean == null) {
                return;
            }
            bean.getPojo().setHostIp(ipaddrField.getText());
            // The second argument, 1099, is the well-known RMI registry port; the port saved here
            // feeds the RMI URL that the reconnect and test actions build.
            bean.getPojo().setPort(Numtool.parseInt(portField.getText(), 1099));
            // Agent and host names are stored trimmed, while checkField compares the untrimmed
            // text against other hosts.
            bean.getPojo().setBcaAgentName(BCA_AGENT_NAME_Field.getText().trim());
            // Empty fax text leaves the stored fax channel count unchanged. checkField has already
            // refused non-numeric text, before the pojo is touched.
            if (FAX_CHANNELS_Field.getText().trim().equals("") || FAX_CHANNELS_Field.getText() == null);
            else {
                bean.getPojo().setFaxChannels(Integer.parseInt(FAX_CHANNELS_Field.getText().trim()));
            }
            bean.getPojo().setHostName(HOST_NAME_Field.getText().trim());
            // The note is stored compressed again, the reverse of the unzip done in rebind.
            bean.getPojo().setHelpInfo(Ziptool.zipStringToByteArray(noteField.getText(), new StringBuffer()));
            
            // The pojo has already been changed in place above, so after a failed save the bean
            // still holds the edited values that the RMI actions will use.
            IvrConsoleApp app = IvrConsoleApp.getApp();
            IvrPoolNT_Client pool = app.getIvrPoolNT();
            Ret ret = null;
            // In Add mode the record may not exist yet, so SaveOrUpdate is used; any other mode
            // assumes an existing record and uses Update.
            if(doType.equals("Add"))
                ret = pool.saveIvrResObj(bean, PoUpdateAction.SaveOrUpdate);
            else
                ret = pool.saveIvrResObj(bean, PoUpdateAction.Update);
            // The result is read without a null check, so saveIvrResObj is expected to always
            // return a Ret.
            if(ret.isRetSuccess()) {
                Wftool.messageDialog(true, "保存完毕。");
                // The tree's expansion state is captured before the model refresh and restored
                // after it; without this order the refresh would collapse the explorer tree the
                // user was browsing.
                JTreeStateBean treeState = Uitool.getJTreeState(ivrExplorerDockForm.getleftPanelContent().getJTree());
                ivrExplorerDockForm.getleftPanelContent().getJTreeModel().refresh();
                Uitool.restoreJTree(ivrExplorerDockForm.getleftPanelContent().getJTree(), treeState);
            }
            else
                Wftool.messageDialog(false, "保存失败:" + ret.toString());
        }
    }//GEN-LAST:event_saveButtonActionPerformed

    private void recheckAllChannlesButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_recheckAllChannlesButtonActionPerformed
        // With no host bound the button does nothing and shows no message.
        if (bean == null) {
            return;
        }
        IvrConsoleApp app = IvrConsoleApp.getApp();
        // The dialog receives the bound host and the main frame as owner, and is placed with
        // app.getCenterBounds at 800 by 600.
        IvrHost_CheckChannelsDlg dlg = new IvrHost_CheckChannelsDlg(bean, app.getMainFrame(), true);
        dlg.setBounds(app.getCenterBounds(800, 600));
        dlg.setVisible(true);
    }//GEN-LAST:event_recheckAllChannlesButtonActionPerformed

    
    
    private void channelsPanelComponentShown(ComponentEvent evt) {//GEN-FIRST:event_channelsPanelComponentShown
        // Fires when the voice-channel tab becomes visible, so the next one-second tick of run
        // starts refreshing states.
        channelStateRefreshEnable.set(true);
    }//GEN-LAST:event_channelsPanelComponentShown

    private void channelsPanelComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_channelsPanelComponentHidden
        // Stops refreshing while the tab is hidden; the thread keeps sleeping and checking the
        // flag.
        channelStateRefreshEnable.set(false);
    }//GEN-LAST:event_channelsPanelComponentHidden

    /**
     * When no host is bound or the API is not ready, the pane is only cleared, and no dialog is
     * shown as the checkIvrApiReadyByUrl helper would show.
     */
    private void reconnectCstaButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_reconnectCstaButtonActionPerformed
        if (bean == null) {
            cstaInfoPane.setText("");
            return;
        }
        // The URL uses the pojo's stored IP and port with the service name "ivr", not any unsaved
        // text still in the fields.
        String url = Toolfunc.getRmiUrl(bean.getPojo().getHostIp(), bean.getPojo().getPort(), "ivr");
        IvrApiProxy apiProxy = IvrConsoleApp.getApp().getIvrApiProxy();
        IvrClientApi api = apiProxy.checkIvrApiReadyByUrl(url);
        if (api == null) {
            cstaInfoPane.setText("");
            return;
        }
        Ret r = api.reconnectCstaServer();
        // The pane shows the Ret's info string whether the reconnect succeeded or failed.
        cstaInfoPane.setText(r.getInfoString());
    }//GEN-LAST:event_reconnectCstaButtonActionPerformed

    /**
     * Same lookup and empty-pane handling as the CSTA reconnect; it only asks the host for its
     * current CSTA link info and shows it.
     */
    private void miGetCstaInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_miGetCstaInfoActionPerformed
        if (bean == null) {
            cstaInfoPane.setText("");
            return;
        }
        String url = Toolfunc.getRmiUrl(bean.getPojo().getHostIp(), bean.getPojo().getPort(), "ivr");
        IvrApiProxy apiProxy = IvrConsoleApp.getApp().getIvrApiProxy();
        IvrClientApi api = apiProxy.checkIvrApiReadyByUrl(url);
        if (api == null) {
            cstaInfoPane.setText("");
            return;
        }
        Ret r = api.getCstaInfo();
        cstaInfoPane.setText(r.getInfoString());
    }//GEN-LAST:event_miGetCstaInfoActionPerformed

    private void reconnectIvrButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_reconnectIvrButtonActionPerformed
        // The helper has already shown a dialog when no host is bound or the API is not ready, so
        // a null result needs no further message.
        IvrClientApi api = checkIvrApiReadyByUrl();
        if (api == null) {
            return;
        }
        Ret r = api.reconnectServer();
        // Reports the Ret in a dialog titled with the IVR connection result, labelled success or
        // failure.
        Wftool.messageRet(r, "IVR连接结果", "成功", "失败");
    }//GEN-LAST:event_reconnectIvrButtonActionPerformed

    private void testIvrButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_testIvrButtonActionPerformed
        IvrClientApi api = checkIvrApiReadyByUrl();
        if (api == null) {
            return;
        }
        // Calls the host's test API with an empty argument array and shows its info string,
        // flagged by success.
        Ret r = api.testApi(new Object[0]);
        Wftool.messageDialog(r.isRetSuccess(), "testApi:" + r.getInfoString());
    }//GEN-LAST:event_testIvrButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    JTextField BCA_AGENT_NAME_Field;
    JTextField FAX_CHANNELS_Field;
    JTextField HOST_NAME_Field;
    JPanel attrPanel;
    JPanel avayaPanel;
    JPanel channelsPanel;
    JEditorPane cstaInfoPane;
    JTextField hostidField;
    JTextField ipaddrField;
    JLabel jLabel1;
    JLabel jLabel2;
    JLabel jLabel3;
    JLabel jLabel4;
    JLabel jLabel5;
    JLabel jLabel6;
    JLabel jLabel7;
    JLabel jLabel8;
    JScrollPane jScrollPane1;
    JScrollPane jScrollPane2;
    JTabbedPane jTabbedPane1;
    JMenuItem miGetCstaInfo;
    JEditorPane noteField;
    JPopupMenu popCstaInfo;
    JTextField portField;
    JButton recheckAllChannlesButton;
    JButton reconnectCstaButton;
    JButton reconnectIvrButton;
    JPanel runtimePanel;
    JButton saveButton;
    JTabbedPane tabPane;
    JButton testIvrButton;
    // End of variables declaration//GEN-END:variables

    public String checkField() 
    {
        // Each CheckField call overwrites returnValue, so the earlier assignments have no effect;
        // the value that counts is the combined result read from getCheckResult below.
        String returnValue = "NoError";
        CheckField checkF = new CheckField();

        returnValue = checkF.checkJTextField(this.ipaddrField, "isEmptyOrNull", "IP地址");
        returnValue = checkF.checkJTextFieldForIP(this.ipaddrField, "IP地址"); //ip检查
        returnValue = checkF.checkJTextField(this.BCA_AGENT_NAME_Field, "isEmptyOrNull", "BCA代理名称");
        returnValue = checkF.checkJTextField(this.HOST_NAME_Field, "isEmptyOrNull", "主机名称");
        returnValue = checkF.checkJTextFieldForInt(this.FAX_CHANNELS_Field, "传真通道总数");
        
        // Duplicate checks below can only turn this into "Error", never back to "NoError", so a
        // failed field check still fails even when no duplicate is found.
        returnValue = checkF.getCheckResult();
        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client poolNT = app.getIvrPoolNT();
        String ipaddrField_Check = this.ipaddrField.getText(); 
        String BCA_AGENT_NAME_Field_Check = this.BCA_AGENT_NAME_Field.getText(); 
        String HOST_NAME_Field_Check = HOST_NAME_Field.getText(); 
        
        
        // Every known host is compared, and the first clash shows one message and stops the loop.
        // In Edit mode a clash is ignored when that host's ID, as a string, equals hostidField.
        // For example, if the form shows host 7 and only host 7 has this name, the match is
        // skipped; if host 9 has it too, the save is refused. Comparisons use exact,
        // case-sensitive String.equals on the raw field text.
        for (IvrHostRt v : poolNT.getIvrHosts_TreeMap().values()) {
            if(doType.equals("Add"))
            {
                if(ipaddrField_Check.equals(v.getPojo().getHostIp()))
                {
                    ToolClass.showMessage(null, "主机IP【" +  ipaddrField_Check + "】已经存在，请换另一个。");
                    returnValue = "Error";
                    break;
                }
                if(BCA_AGENT_NAME_Field_Check.equals(v.getPojo().getBcaAgentName()))
                {
                    ToolClass.showMessage(null, "BCA代理名称【" +  BCA_AGENT_NAME_Field_Check + "】已经存在，请换另一个。");
                    returnValue = "Error";
                    break;
                }
                if(HOST_NAME_Field_Check.equals(v.getPojo().getHostName()))
                {
                    ToolClass.showMessage(null, "主机名称【" +  HOST_NAME_Field_Check + "】已经存在，请换另一个。");
                    returnValue = "Error";
                    break;
                }
            }
            else
            {
                if(ipaddrField_Check.equals(v.getPojo().getHostIp()) && (!hostidField.getText().equals(String.valueOf(v.getPojo().getIvrHostId())))) // 如果IP是其他主机
                {
                    ToolClass.showMessage(null, "主机IP【" +  ipaddrField_Check + "】已经存在，请换另一个。");
                    returnValue = "Error";
                    break;
                }
                if(BCA_AGENT_NAME_Field_Check.equals(v.getPojo().getBcaAgentName()) && (!hostidField.getText().equals(String.valueOf(v.getPojo().getIvrHostId()))))
                {
                    ToolClass.showMessage(null, "BCA代理名称【" +  BCA_AGENT_NAME_Field_Check + "】已经存在，请换另一个。");
                    returnValue = "Error";
                    break;
                }
                if(HOST_NAME_Field_Check.equals(v.getPojo().getHostName()) && (!hostidField.getText().equals(String.valueOf(v.getPojo().getIvrHostId()))))
                {
                    ToolClass.showMessage(null, "主机名称【" +  HOST_NAME_Field_Check + "】已经存在，请换另一个。");
                    returnValue = "Error";
                    break;
                }
            }
        }
        return returnValue;
    }
        
    /**
     * The owning explorer; the save handler refreshes its left tree and changeToAttrbutePanel
     * hands it a channel to edit.
     */
    IvrExplorerDockForm ivrExplorerDockForm;

    /**
     * Hands the double-clicked channel to the explorer and switches it to the channel form in Edit
     * mode; any exception is printed to standard output and not rethrown, so a failed switch does
     * not escape the mouse handler.
     */
    public void changeToAttrbutePanel(IvrChannelRt bean) {
        try {
            ivrExplorerDockForm.setIvrChannelRt(bean);
            ivrExplorerDockForm.switchSubPanel("IvrChannelForm", "Edit");            
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("====异常 begin===============================");
            System.out.println(e.toString());
            System.out.println("=====异常结束================================");
        }
    }

    /**
     * Expected values are "Add" or another mode string; only "Add" is tested for, in both
     * saveButtonActionPerformed and checkField.
     */
    public void setDoType(String doType) {
        this.doType = doType;
    }

    public String getDoType() {
        return this.doType;
    }
    /**
     * Clears every tab first, so a null bean leaves an empty channel view. For each channel group
     * it builds a table model from the group's host ID and group ID, records it in tableModels for
     * polling, and wraps it in a work panel with a runtime detail form docked below the table.
     */
    private void loadChannelsTable() {
        tabPane.removeAll();
        if (bean != null) {
            for (IvrChannelGrpRt g : bean.getChGrps().values()) {
                IvrChannelsTableModel tableModel = new IvrChannelsTableModel(g.getPojo().getIvrHostId(), g.getPojo().getIvrChGrpId());
                tableModels.put(g.getPojo().getIvrChGrpName(), tableModel);

                final JTableWorkPanel p = new JTableWorkPanel(tableModel, false, true);

                IvrChannelRuntimeForm detail = new IvrChannelRuntimeForm();
                p.setMainLayoutType(2, 300);
                p.addRowEditPanel("ch", detail, BorderLayout.SOUTH);
                
                // 把第一列宽度设置成0，这样就不显示了
                
                TableColumn column = p.getJtable().getColumn(0);// 第一列存放通道对象
                column.setMinWidth(0); // 最小宽度设置为0
                column.setMaxWidth(0); // 最大宽度设置为0

                MouseListener ml = new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Only a double click opens the channel editor; the channel comes from
                        // column 0 of the selected row.
                        if (e.getClickCount() == 2) { // 鼠标双击事件
                            IvrChannelRt channel = null;
                            int xNum = 0, yNum = 0;
                            try {
                                // getSelectedRow() returns -1 when no row is selected. getValueAt
                                // then throws, the catch prints it, and no editor is opened.
                                xNum = p.getJtable().getSelectedRow();
                                yNum = p.getJtable().getSelectedColumn();
                                channel = (IvrChannelRt) (p.getJtable()).getValueAt(xNum, 0);
                            } catch (Exception ne) {
                                System.out.println("====取得表格一行数据时的异常开始=======");
                                ne.printStackTrace();
                                System.out.println("====取得表格一行数据时的异常结束=======");
                            }
                            // The channel stays null when reading the row failed, so the editor
                            // opens only for a real selected row.
                            if (channel != null) {
                                changeToAttrbutePanel(channel);
                            }
                        }
                    }
                };
                p.getJtable().addMouseListener(ml);

                // Each tab is titled with its group name, the same key used in tableModels.
                tabPane.add(g.getPojo().getIvrChGrpName(), p);
            }
        }
        // Re-applies the current look and feel to the freshly added tab contents so they match the
        // rest of the panel.
        SwingUtilities.updateComponentTreeUI(tabPane);

    }

    private void wfinit() {
    }

    /**
     * Rebuilds only the channel tabs for the current bean; the text fields keep whatever they
     * show.
     */
    public void rebindReLoad() {
        this.loadChannelsTable();
    }

    // 每秒检查一次，开启时刷新各通道组的通道状态
    @Override
    public void run() {

        while (true) {
            // The sleep comes before the flag check, so the first refresh happens up to a second
            // after the tab is shown. Refreshes run on this thread, not the event thread.
            Toolfunc.sleep(1 * 1000);
            if (channelStateRefreshEnable.get()) {
                // The try wraps the whole pass, so an exception in one model skips the remaining
                // models until the next tick, but the loop itself keeps running.
                try {
                    for (IvrChannelsTableModel tm : tableModels.values()) {
                        tm.refreshChannelStates();
                    }
                } catch (Exception ex) {
                    log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Unlike the CSTA handlers, this reports both failures with a dialog, then returns null so the
     * caller can just stop.
     */
    private IvrClientApi checkIvrApiReadyByUrl() {
        if (bean == null) {
            Wftool.messageDialog(false, "未选择IVR主机");
            return null;
        }
        // Built from the pojo values, which match the text fields only after rebind or after Save
        // has copied the fields back.
        String url = Toolfunc.getRmiUrl(bean.getPojo().getHostIp(), bean.getPojo().getPort(), "ivr");
        IvrApiProxy apiProxy = IvrConsoleApp.getApp().getIvrApiProxy();
        IvrClientApi api = apiProxy.checkIvrApiReadyByUrl(url);
        if (api == null) {
            Wftool.messageDialog(false, "api未就绪:" + url);
        }
        return api;
    }
}
