/*
 * Shows one ACD group in three tabs: editable properties, a table of member users, and live
 * runtime counters fetched from the CMS client API. rebind copies a group bean into the fields and
 * rebuilds the member table, and the save button validates the name, writes the fields back into
 * the same bean and sends it to the IVR pool as a save or an update. A background thread wakes
 * once a second and refreshes the counters and the member states, but only while the matching tab
 * is shown. Tab show and hide events set the flags that thread reads, and addNotify and
 * removeNotify start and stop it through the volatile fetchThread field.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdGrpExtBean;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.dyn.IvrDynAcdGrpStateBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ComboBoxListValue;
import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.gui.util.JTreeStateBean;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.service.ps.PoUpdateAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * ACD组表单
 */
public class AcdGrpForm extends javax.swing.JPanel implements Runnable {

    // Declare Member Variables
    // ==========================

    /**
     * 绑定数据对象
     */
    AcdGroupRt bindBean;

    /**
     * Replaced by a new model on each reloadTable call that has a bound bean. The polling thread
     * reaches it through refreshAcdMembersState while the member tab is shown, so it is read from
     * two threads.
     */
    AcdMembersTableModel tableModel;

    /**
     * 执行那种操作
     */
    private String doType = "Edit";

    /**
     * 状态拉取线程
     */
    volatile Thread fetchThread;

    /**
     * Parent dock form, used to switch to the member detail panel and to refresh and restore its
     * left tree after a successful save.
     */
    IvrExplorerDockForm ivrExplorerDockForm;

    /**
     * 扩展属性bean
     */
    final AcdGrpExtBean extBean = new AcdGrpExtBean();

    /**
     * The dock form is stored before the components are built, because navigation and tree refresh
     * both go through it.
     */
    public AcdGrpForm(IvrExplorerDockForm ivrExplorerDockForm) {

        this.ivrExplorerDockForm = ivrExplorerDockForm;
        initObject();

    }

    /**
     * Components are created first and the polling thread is started last, because the thread
     * reads the auto-refresh checkbox and the member table model that only exist after
     * initComponents and reloadTable.
     */
    private void initObject() {
        initComponents();

        // Runs after every component exists and before the polling thread starts, so setup placed
        // in edwardInit can safely touch any field.
        edwardInit();
        // initObject is private and called only from the constructor, so this check always passes
        // and each form gets one polling thread at a time (see addNotify and removeNotify).
        if (fetchThread == null) {
            fetchThread = new Thread(this);
            fetchThread.start();
        }
    }

    public IvrExplorerDockForm getIvrExplorerDockForm() {
        return ivrExplorerDockForm;
    }

    /**
     * Replacing the dock form changes where later double-click navigation and post-save tree
     * refreshes are sent.
     */
    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }

    /**
     * 绑定显示对象
     */
    public void rebind(AcdGroupRt bean) {
        // The bean is stored before the fields are filled, because reloadTable at the end reads
        // bindBean rather than the argument.
        bindBean = bean;
        // Blanks every text child first, because the name and phone fields below are only written
        // when their value is non-null. Without this, a group with a null name would keep showing
        // the previous group's name.
        Uitool.setAllChildTextPaneValue(this, "");

        // checkField compares this text with each group's id to tell the edited group apart from a
        // different group with the same name.
        acdGrpIdField.setText(Integer.toString(bean.getPojo().getAcdGrpId()));
        // A null value skips the setter, so the field keeps the empty text written just above.
        if (!(bean.getPojo().getAcdGrpName() == null)) {
            acdGrpNameField.setText(bean.getPojo().getAcdGrpName());
        }
        if (!(bean.getPojo().getPhoneNumber() == null)) {
            phoneNumberField.setText(bean.getPojo().getPhoneNumber());
        }
        if (!(bean.getPojo().getPhoneNumCallOut() == null)) {
            phoneNumberCalloutField.setText(bean.getPojo().getPhoneNumCallOut());
        }

        // Shown as plain digits; saveButtonActionPerformed parses the text back with
        // Numtool.parseInt and 30 as the default argument.
        postProcessField.setText(Integer.toString(bean.getPojo().getPostProcessTime()));
        scoreFlowNamePane.setText(bean.getPojo().getScoreFlowName());
        // The note is kept as compressed bytes in the pojo. It is unzipped here and zipped again
        // on save, so the two calls must stay paired.
        notePane.setText(Ziptool.unzipByteArrayToString(bean.getPojo().getNote()));

        // extBean is one object reused across rebinds. Clearing it stops properties of the
        // previously shown group from carrying over when the new group lacks them.
        extBean.clear();
        // Only properties under the "ExProp." prefix fill extBean; updateExProperties writes them
        // back under the same prefix, so the two strings must match.
        PropertyTool.parsePropertiesAndFillBean(bean.getPojo().getExtendProperties(), extBean, "ExProp.");

        // 填写扩展属性字段
        priorityByLeadingCheck.setSelected(extBean.isPriorityByLeadingEnabled());
        leadingField.setText(extBean.getPriorityLeading());
        // Saved back through Numtool.parseInt with 0 as the default argument, so a value shown
        // here round-trips as long as the text is left numeric.
        virtualQueueLenField.setText(Integer.toString(extBean.getPriorytyVirtualQueueLen()));

        // setSelected does not fire an ActionEvent, so the handler is called directly with a null
        // event to make the leading panel's visibility match the restored checkbox.
        priorityByLeadingCheckActionPerformed(null);

        // Rebuilds the member table for the newly bound group; it is also the last step, so the
        // fields are filled before the table work starts.
        reloadTable();

    }

    /**
     * Throws away the member tab's contents and builds a new table panel, model and detail panel
     * from bindBean. Called from rebind and after a member is deleted from the popup menu.
     */
    public void reloadTable() {

        try {

            // Children are removed before the null check, so with no bound bean the member tab
            // ends up empty rather than showing an old group.
            acdMemUsersPanel.removeAll();

            if (bindBean == null) {
                return;
            }

            // A fresh model is built on every reload; the polling thread picks it up on its next
            // pass because refreshAcdMembersState reads the field each time.
            tableModel = new AcdMembersTableModel(bindBean);

            JTableWorkPanel p = new JTableWorkPanel(tableModel, false, true);
            p.setMainLayoutType(1, 0);
            // One detail panel is shared by every row. A single click copies the clicked row's
            // values into it, and it is attached below the table further down.
            AcdUserGrpMapRuntimeForm detailPanel = new AcdUserGrpMapRuntimeForm();

            // 不显示第一列
            TableColumn column = p.getJtable().getColumn(0);
            column.setMinWidth(0);
            column.setMaxWidth(0);


            // Left single click fills the detail panel, left double click opens the member's own
            // panel, and a right click shows an Edit and Delete menu.
            MouseListener ml = new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {

                    // A double click delivers a clickCount 1 event before the clickCount 2 event,
                    // so the detail panel is always filled before navigation happens.
                    int clickCount = e.getClickCount();
                    if (clickCount == 1 && !SwingUtilities.isRightMouseButton(e)) {

                        AcdUserGrpMapRt value = null;
                        int xNum = 0;
                        try {
                            // With no selection getSelectedRow returns -1. Any exception from the
                            // lookup is printed and leaves value null, and the null check below
                            // then ends the handler.
                            xNum = p.getJtable().getSelectedRow();
                            value = (AcdUserGrpMapRt) p.getJtable().getValueAt(xNum, 0);
                        } catch (Exception ex) {
                            System.out.println("====\u53d6\u5f97\u8868\u683c\u4e00\u884c\u6570\u636e\u65f6\u7684\u5f02\u5e38\u5f00\u59cb=======");
                            ex.printStackTrace();
                            System.out.println("====\u53d6\u5f97\u8868\u683c\u4e00\u884c\u6570\u636e\u65f6\u7684\u5f02\u5e38\u7ed3\u675f=======");
                        }

                        if (value == null) {
                            return;
                        }

                        // Ids and the runtime user and group objects are handed over so the detail
                        // panel can act on this mapping, not just display it.
                        detailPanel.setAcdGrpId(value.getPojo().getAcdGrpId());
                        detailPanel.setAcdUserId(value.getPojo().getAcdUserId());
                        detailPanel.setAcdAuserRt(value.getUser());
                        detailPanel.setAcdGroupRt(value.getGrp());

                        // The group name and the user's login id are copied into the detail
                        // panel's text fields directly.
                        detailPanel.grpNameField.setText(value.getGrp().getPojo().getAcdGrpName());
                        detailPanel.auseridField.setText(value.getUser().getPojo().getAcdLoginId());
                        // The checkbox mirrors the monitor flag in both directions, so a row
                        // without the flag clears a tick left by a previously clicked row.
                        if (value.getPojo().isMonitorFlag() == true) {
                            detailPanel.monitorCheck.setSelected(true);
                        } else {
                            detailPanel.monitorCheck.setSelected(false);
                        }

                        // The skill weight is shown as text through String.valueOf.
                        detailPanel.skillWeightField.setText(String.valueOf(value.getPojo().getSkillWeight()));

                    } else if (clickCount == 2 && !SwingUtilities.isRightMouseButton(e)) {

                        AcdUserGrpMapRt value = null;
                        int xNum = 0;
                        try {
                            xNum = p.getJtable().getSelectedRow();
                            value = (AcdUserGrpMapRt) p.getJtable().getValueAt(xNum, 0);
                        } catch (Exception ex) {
                            System.out.println("====\u53d6\u5f97\u8868\u683c\u4e00\u884c\u6570\u636e\u65f6\u7684\u5f02\u5e38\u5f00\u59cb=======");
                            ex.printStackTrace();
                            System.out.println("====\u53d6\u5f97\u8868\u683c\u4e00\u884c\u6570\u636e\u65f6\u7684\u5f02\u5e38\u7ed3\u675f=======");
                        }

                        /* 跳转 */
                        if (value != null) {
                            // Only reached with a row object in hand; the dock form then swaps
                            // this form for the member detail panel.
                            changeToAttrbutePanel(value);
                        }
                    } else if (SwingUtilities.isRightMouseButton(e)) {

                        /* 鼠标右键设置菜单*/
                        setTableMenu(p);

                        // The popup built by setTableMenu just above is shown at the click point
                        // on the table component. A new menu is built on each right click, so it
                        // always refers to the current panel p.
                        Component c = e.getComponent();
                        popup.show(c, e.getX(), e.getY());

                    } else {
                        // Reached when a non-right button reports a click count other than 1 or 2.
                        // For example a left triple click has clickCount 3 and lands here.
                        ToolClass.showMessage(null, "此操作没有对应的监听器处理程序");
                    }

                }
            };

            // The listener is added to the table of this reload only; the previous panel and its
            // table were removed at the start, so listeners do not pile up.
            p.getJtable().addMouseListener(ml);

            acdMemUsersPanel.add(p, BorderLayout.CENTER);

            // The shared detail panel is placed south of the table as its row edit panel.
            p.addRowEditPanel("", detailPanel, BorderLayout.SOUTH);

        } finally {

            // Runs in the finally so the member tab is relaid and repainted even after the early
            // return for a null bean, when it has just been emptied.
            SwingUtilities.updateComponentTreeUI(acdMemUsersPanel);

        }
    }

    /**
     * Builds the three tabs and their layouts, wires every button, checkbox and menu item to its
     * handler, and attaches the shared detail popup to several runtime counter fields.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        pop = new javax.swing.JPopupMenu();
        miLookDetail = new javax.swing.JMenuItem();
        jLabel19 = new javax.swing.JLabel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        acdGrpIdField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        acdGrpNameField = new javax.swing.JTextField();
        saveButton = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        phoneNumberField = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        scoreFlowNamePane = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        notePane = new javax.swing.JTextPane();
        jLabel15 = new javax.swing.JLabel();
        phoneNumberCalloutField = new javax.swing.JTextField();
        postProcessField = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        priorityByLeadingCheck = new javax.swing.JCheckBox();
        priorityByLeadingPanel = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        leadingField = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        virtualQueueLenField = new javax.swing.JTextField();
        jLabel21 = new javax.swing.JLabel();
        acdMemUsersPanel = new javax.swing.JPanel();
        runtimeStatusPanel = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        totalUsersField = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        loginUsersField = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        queueSizeField = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        waitingCallsField = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        idleUsersField = new javax.swing.JTextField();
        refreChDynStateButton = new javax.swing.JButton();
        autoRefreChDynStateCheck = new javax.swing.JCheckBox();
        fetchTimeLabel = new javax.swing.JLabel();
        resetAcdGrpButton = new javax.swing.JButton();
        jLabel13 = new javax.swing.JLabel();
        seizedUsersField = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        pauseUsersField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        otherSeizeField = new javax.swing.JTextField();
        jScrollPane2 = new javax.swing.JScrollPane();
        acdDynStateField = new javax.swing.JEditorPane();
        jLabel16 = new javax.swing.JLabel();
        postProcessUsersField = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        blockedAUsersField = new javax.swing.JTextField();
        auserStatesButton = new javax.swing.JButton();

        // The single detail menu item serves every field that shares the popup;
        // miLookDetailActionPerformed decides what to show from the popup's invoker.
        miLookDetail.setText("\u67e5\u770b\u6e05\u5355...");
        miLookDetail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                miLookDetailActionPerformed(evt);
            }
        });

        pop.add(miLookDetail);

        jLabel19.setText("jLabel19");

        setLayout(new java.awt.BorderLayout());

        jLabel1.setText("ACD\u7ec4ID:");

        // Read-only because the id is the key checkField uses to recognise the group being edited.
        acdGrpIdField.setEditable(false);

        jLabel2.setText("ACD\u7ec4\u540d\u79f0:");

        saveButton.setText("\u4fdd\u5b58");
        // Save button: validation, write-back to the bound bean and the pool call all happen in
        // saveButtonActionPerformed.
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        jLabel6.setText("\u63a5\u5165\u53f7\u7801:");

        jLabel5.setText("\u6253\u5206\u6d41\u7a0b:");

        jLabel10.setText("\u5907\u6ce8:");

        jScrollPane3.setViewportView(notePane);

        jLabel15.setText("\u547c\u51fa\u7528\u53f7\u7801:");

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("\u6269\u5c55\u5c5e\u6027"));

        priorityByLeadingCheck.setText("\u6309\u5b57\u51a0\u63d0\u5347\u4f18\u5148\u7ea7");
        // Toggling the checkbox shows or hides the panel that holds the leading text and the
        // virtual queue length fields.
        priorityByLeadingCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                priorityByLeadingCheckActionPerformed(evt);
            }
        });

        jLabel18.setText("\u5b57\u51a0(\u53ef;\u5206\u9694):");

        jLabel20.setText("\u865a\u62df\u6392\u961f\u65f6\u957f(\u79d2):");

        javax.swing.GroupLayout priorityByLeadingPanelLayout = new javax.swing.GroupLayout(priorityByLeadingPanel);
        priorityByLeadingPanel.setLayout(priorityByLeadingPanelLayout);
        priorityByLeadingPanelLayout.setHorizontalGroup(
            priorityByLeadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(priorityByLeadingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel18)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(leadingField, javax.swing.GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel20)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(virtualQueueLenField, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        priorityByLeadingPanelLayout.setVerticalGroup(
            priorityByLeadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(priorityByLeadingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(priorityByLeadingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel18)
                    .addComponent(leadingField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(virtualQueueLenField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(priorityByLeadingCheck)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(priorityByLeadingPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(priorityByLeadingPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(priorityByLeadingCheck)))
                .addContainerGap(101, Short.MAX_VALUE))
        );

        jLabel21.setText("\u540e\u5904\u7406\u65f6\u957f(\u79d2):");

        // The properties tab stacks rows for id, name, phone numbers and save button, then score
        // flow and post-process time, then the note area, then the extended property box.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel21)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(postProcessField))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(acdGrpIdField, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2)))
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(acdGrpNameField, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel6)
                                .addGap(18, 18, 18)
                                .addComponent(phoneNumberField, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel15)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(phoneNumberCalloutField, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(jLabel5)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scoreFlowNamePane, javax.swing.GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(acdGrpIdField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(acdGrpNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveButton)
                    .addComponent(jLabel6)
                    .addComponent(phoneNumberField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15)
                    .addComponent(phoneNumberCalloutField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(scoreFlowNamePane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(postProcessField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel21)
                    .addComponent(jLabel5))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel10)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(13, Short.MAX_VALUE))
        );

        // Properties tab, holding the editable group fields and the extended property box.
        jTabbedPane1.addTab("\u5c5e\u6027", jPanel2);

        // JTabbedPane shows only the selected tab's component, so switching tabs fires these
        // events. They turn the member state refresh on the polling thread on and off.
        acdMemUsersPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                acdMemUsersPanelComponentHidden(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt) {
                acdMemUsersPanelComponentShown(evt);
            }
        });
        // BorderLayout so the table panel added in reloadTable can fill the centre and take its
        // row edit panel in the south.
        acdMemUsersPanel.setLayout(new java.awt.BorderLayout());
        jTabbedPane1.addTab("\u52a0\u5165\u7684\u7528\u6237", acdMemUsersPanel);

        // Same mechanism for the runtime tab: these events set dynamicStateVisible, which the
        // polling thread checks before refreshing counters.
        runtimeStatusPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                runtimeStatusPanelComponentHidden(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt) {
                runtimeStatusPanelComponentShown(evt);
            }
        });
        jLabel7.setText("\u603b\u7528\u6237\u6570:");

        totalUsersField.setEditable(false);

        jLabel8.setText("\u767b\u5f55\u7528\u6237\u6570:");

        loginUsersField.setEditable(false);

        jLabel9.setText("\u961f\u5217\u5927\u5c0f:");

        queueSizeField.setEditable(false);

        jLabel11.setText("\u7b49\u5019\u6570:");

        waitingCallsField.setEditable(false);

        jLabel12.setText("\u7a7a\u95f2\u7528\u6237\u6570:");

        idleUsersField.setEditable(false);
        // The popup is shared by several counter fields; getInvoker later tells which field it was
        // opened on.
        idleUsersField.setComponentPopupMenu(pop);

        refreChDynStateButton.setText("\u5237\u65b0");
        // Manual refresh; the same handler is also called by the polling thread, through the event
        // thread, when auto refresh is on.
        refreChDynStateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreChDynStateButtonActionPerformed(evt);
            }
        });

        autoRefreChDynStateCheck.setText("\u81ea\u52a8\u5237\u65b0");
        // The checkbox needs no handler work, because run() reads isSelected() on each pass.
        autoRefreChDynStateCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                autoRefreChDynStateCheckActionPerformed(evt);
            }
        });

        // Placeholder text, replaced by the fetch time on each refresh or blanked when no group is
        // bound.
        fetchTimeLabel.setText("timeString");

        resetAcdGrpButton.setText("\u590d\u4f4dACD\u7ec4");
        // Reset asks for confirmation twice before going further.
        resetAcdGrpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetAcdGrpButtonActionPerformed(evt);
            }
        });

        jLabel13.setText("\u5360\u7528\u7528\u6237\u6570:");

        seizedUsersField.setEditable(false);
        seizedUsersField.setComponentPopupMenu(pop);

        jLabel14.setText("\u5c0f\u4f11\u7528\u6237\u6570:");

        pauseUsersField.setEditable(false);
        pauseUsersField.setComponentPopupMenu(pop);

        jLabel3.setText("\u5176\u4ed6\u5360\u7528\u6570:");

        otherSeizeField.setEditable(false);

        // The editor pane shows either the full state text, a failure Ret text, or the per-user
        // state text from auserStatesButton.
        jScrollPane2.setViewportView(acdDynStateField);

        jLabel16.setText("\u8bdd\u540e\u5904\u7406:");

        postProcessUsersField.setEditable(false);
        postProcessUsersField.setComponentPopupMenu(pop);

        jLabel17.setText("\u95ed\u585e\u7528\u6237\u6570:");

        blockedAUsersField.setEditable(false);

        auserStatesButton.setText("\u83b7\u53d6\u672c\u7ec4\u7528\u6237\u72b6\u6001");
        // Fetches per-user states for this group into the same editor pane the counter refresh
        // writes.
        auserStatesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                auserStatesButtonActionPerformed(evt);
            }
        });

        // The runtime tab puts the action row at the top, the counter rows below it, and lets the
        // state text area take the spare height.
        javax.swing.GroupLayout runtimeStatusPanelLayout = new javax.swing.GroupLayout(runtimeStatusPanel);
        runtimeStatusPanel.setLayout(runtimeStatusPanelLayout);
        runtimeStatusPanelLayout.setHorizontalGroup(
            runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(runtimeStatusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, runtimeStatusPanelLayout.createSequentialGroup()
                        .addComponent(refreChDynStateButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(autoRefreChDynStateCheck)
                        .addGap(18, 18, 18)
                        .addComponent(auserStatesButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(fetchTimeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 155, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(resetAcdGrpButton))
                    .addGroup(runtimeStatusPanelLayout.createSequentialGroup()
                        .addComponent(jLabel14)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pauseUsersField)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(otherSeizeField, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel17)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(blockedAUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, runtimeStatusPanelLayout.createSequentialGroup()
                        .addComponent(jLabel9)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(queueSizeField)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel11)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waitingCallsField, javax.swing.GroupLayout.PREFERRED_SIZE, 124, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(runtimeStatusPanelLayout.createSequentialGroup()
                        .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, runtimeStatusPanelLayout.createSequentialGroup()
                                .addComponent(jLabel12)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(idleUsersField))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, runtimeStatusPanelLayout.createSequentialGroup()
                                .addComponent(jLabel7)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(totalUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(runtimeStatusPanelLayout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(loginUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, runtimeStatusPanelLayout.createSequentialGroup()
                                .addComponent(jLabel13)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(seizedUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel16)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(postProcessUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        runtimeStatusPanelLayout.setVerticalGroup(
            runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(runtimeStatusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(autoRefreChDynStateCheck)
                        .addComponent(auserStatesButton))
                    .addComponent(refreChDynStateButton)
                    .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(fetchTimeLabel)
                        .addComponent(resetAcdGrpButton)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(totalUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8)
                    .addComponent(loginUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(idleUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13)
                    .addComponent(seizedUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addComponent(postProcessUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(pauseUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(otherSeizeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17)
                    .addComponent(blockedAUsersField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(runtimeStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(queueSizeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(waitingCallsField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("\u8fd0\u884c\u72b6\u6001", runtimeStatusPanel);

        // The tabbed pane fills the whole form, since the form's own layout is a BorderLayout.
        add(jTabbedPane1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Public so callers can run it again, but its one built-in call is from initObject.
     */
    public void edwardInit() {
    }

    /** 跳转到组用户组的属性面板，查看属性*/
    public void changeToAttrbutePanel(AcdUserGrpMapRt bean) {
        // The mapping is stored on the dock form before the panel switch, so it is already in
        // place when the switch runs. Any exception is printed and not rethrown, so the calling
        // mouse or menu handler finishes normally.
        try {
            ivrExplorerDockForm.setAcdUserGrpMapRt(bean);
            ivrExplorerDockForm.switchSubPanel("AcdGrpFormToAcdUserForm", "Edit");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("====异常 begin===============================");
            System.out.println(e.toString());
            System.out.println("=====异常结束================================");

        }

    }

    /** 鼠标右键的弹出菜单*/
    private JPopupMenu popup = null;

    /** 鼠标右键的菜单设置 */
    public void setTableMenu(final JTableWorkPanel p) {

        // A new menu is built for every right click, so its listeners capture the panel p of the
        // table that was clicked.
        popup = new JPopupMenu();

        JMenuItem menuItemEdit = new JMenuItem("编辑");
        JMenuItem menuItemDelete = new JMenuItem("删除");

        // Edit does the same as a double click: read the row object from hidden column 0 and
        // navigate to it.
        menuItemEdit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                AcdUserGrpMapRt value = null;
                int xNum = 0;
                int yNum = 0;
                try {
                    xNum = p.getJtable().getSelectedRow();
                    yNum = p.getJtable().getSelectedColumn();
                    value = (AcdUserGrpMapRt) p.getJtable().getValueAt(xNum, 0);
                } catch (Exception ex) {
                    System.out.println("====取得表格一行数据时的异常开始=======");
                    ex.printStackTrace();
                    System.out.println("====取得表格一行数据时的异常结束=======");
                }

                /* 跳转 */
                if (value != null) {
                    changeToAttrbutePanel(value);
                }

            }
        });

        /* 删除选中的组用户关系 */
        menuItemDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    // With no selection the row is -1, and the lookup failure goes to the catch
                    // below.
                    int rowAt = p.getJtable().getSelectedRow();
                    AcdUserGrpMapRt obj = (AcdUserGrpMapRt) p.getJtable().getValueAt(rowAt, 0);
                    Object[] options = {"是", "否"};
                    // showOptionDialog returns the index of the chosen option, so the first option
                    // gives 0, which equals YES_OPTION. Closing the dialog returns -1, and nothing
                    // is deleted.
                    int response = JOptionPane.showOptionDialog(null, "是否将ACD组【" + obj.getGrp().getPojo().getAcdGrpName() + "】的用户【" + obj.getUser().getPojo().getAcdUserName() + "】删除？", "是否执行", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);
                    if (response == JOptionPane.YES_OPTION) {

                        IvrConsoleApp app = IvrConsoleApp.getApp();
                        IvrPoolNT_Client pool = app.getIvrPoolNT();

                        // The deletion is sent to the pool for this one mapping object; the member
                        // table is rebuilt from bindBean right after.
                        pool.saveIvrResObj(obj, PoUpdateAction.Delete);

                        reloadTable();

                    }

                } catch (Exception ex) {
                    // Every exception in this handler, whether from the row lookup or from the
                    // delete call, ends here with the same message.
                    ToolClass.showMessage(null, "没有可删除的对象");
                }
            }
        });
        popup.add(menuItemEdit);
        popup.add(menuItemDelete);
    }

    /**
     * Validates, copies the fields into the bound pojo, writes the extended properties, then saves
     * or updates through the IVR pool according to doType.
     */
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        // checkField may already have shown its own message; anything other than "NoError" stops
        // the save silently here.
        if (checkField().equals("NoError")) {

            if (bindBean == null) {
                return;
            }

            // The pojo is changed in place, so it keeps the edited values even when the pool call
            // below fails.
            bindBean.getPojo().setAcdGrpName(acdGrpNameField.getText());
            bindBean.getPojo().setPhoneNumber(phoneNumberField.getText());
            bindBean.getPojo().setPhoneNumCallOut(phoneNumberCalloutField.getText());
            // Parsed with Numtool.parseInt and 30 as the default argument, matching the integer
            // text rebind writes.
            bindBean.getPojo().setPostProcessTime(Numtool.parseInt(postProcessField.getText(), 30));
            bindBean.getPojo().setScoreFlowName(scoreFlowNamePane.getText());
            // Compressed again so the pojo keeps the same byte form rebind unzips.
            bindBean.getPojo().setNote(Ziptool.zipStringToByteArray(notePane.getText()));

            // Must run before the pool call so the rebuilt extended properties travel with the
            // saved pojo.
            updateExProperties();
            IvrConsoleApp app = IvrConsoleApp.getApp();
            IvrPoolNT_Client pool = app.getIvrPoolNT();

            Ret ret = null;
            // Only the exact string "Add" picks the Save action; any other doType, including the
            // default "Edit", sends an Update.
            if (doType.equals("Add")) {
                ret = pool.saveIvrResObj(bindBean, PoUpdateAction.Save);
            } else {
            	ret = pool.saveIvrResObj(bindBean, PoUpdateAction.Update);
            }

            if (ret.isRetSuccess()) {
                /* 主面板TREE刷新 */
                Wftool.messageDialog(true, "保存完毕。");
                // The tree's expansion and selection state is taken before the model refresh and
                // restored after, so the user's place in the tree survives the reload.
                JTreeStateBean treeState = Uitool.getJTreeState(ivrExplorerDockForm.getleftPanelContent().getJTree());
                ivrExplorerDockForm.getleftPanelContent().getJTreeModel().refresh();
                Uitool.restoreJTree(ivrExplorerDockForm.getleftPanelContent().getJTree(), treeState);
            } else {
                // The Ret text is appended to the failure message; the form keeps the edited
                // values for another try.
                Wftool.messageDialog(false, "保存失败:" + ret.toString());
            }
        }
    }//GEN-LAST:event_saveButtonActionPerformed

    /**
     * Runs on the event thread, from the refresh button and, handed over by run(), for auto
     * refresh. When the fetch fails, every counter shows "0" and the editor pane shows the Ret
     * text instead of the state.
     */
    private void refreChDynStateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreChDynStateButtonActionPerformed
        // With no group bound only the time label is cleared; the counters keep whatever they last
        // showed.
        if (bindBean == null) {
            fetchTimeLabel.setText("");
            return;
        }

        IvrConsoleApp app = IvrConsoleApp.getApp();
        BcaCmsClientApi api = app.checkCmsApiReady();
        // Ret is an out parameter: the API fills it, and success is judged from it rather than
        // from the returned state.
        Ret ret = new Ret();
        IvrDynAcdGrpStateBean state = api.getDynAcdGrpState(bindBean.getPojo().getAcdGrpId(), ret);
        // state is only read when b is true, so a failed call does not need to return a usable
        // state object.
        boolean b = ret.isRetSuccess();

        totalUsersField.setText(b ? Integer.toString(state.totalAUsers) : "0");
        otherSeizeField.setText(b ? Integer.toString(state.otherSeize) : "0");
        idleUsersField.setText(b ? Integer.toString(state.idleAUsers) : "0");
        queueSizeField.setText(b ? Integer.toString(state.queueSize) : "0");
        pauseUsersField.setText(b ? Integer.toString(state.pausedAUsers) : "0");
        seizedUsersField.setText(b ? Integer.toString(state.seizeAUsers) : "0");
        postProcessUsersField.setText(b ? Integer.toString(state.postProcessUsers) : "0");
        waitingCallsField.setText(b ? Integer.toString(state.waitingCalls) : "0");
        loginUsersField.setText(b ? Integer.toString(state.loginAUsers) : "0");
        blockedAUsersField.setText(b ? Integer.toString(state.blockedAUsers) : "0");

        // On failure the editor shows the Ret text, so the reason for the failure is visible in
        // the same place as the state.
        acdDynStateField.setText(b ? state.toString() : ret.toString());

        // The time is written after every attempt, successful or not, so it marks the last try
        // rather than the last success.
        fetchTimeLabel.setText(Timetool.getSysTimestamp().toString());
    }//GEN-LAST:event_refreChDynStateButtonActionPerformed

    /**
     * Empty on purpose: the polling thread reads the checkbox each second, so ticking it takes
     * effect within about one second.
     */
    private void autoRefreChDynStateCheckActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_autoRefreChDynStateCheckActionPerformed
    }//GEN-LAST:event_autoRefreChDynStateCheckActionPerformed

    private void resetAcdGrpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetAcdGrpButtonActionPerformed

        // With no group bound neither confirmation dialog is shown.
        if (bindBean == null) {
            return;
        }
        boolean b = Wftool.confirmDialog("警告", "复位通道是比较危险的行为。只有确认通道资源存在死锁的情况下才可进行，并可能引起其他不稳定性情况。\n"
                + "确认要复位吗?");
        // The second warning is shown only after the first is accepted, so b is true only when
        // both dialogs are accepted.
        if (b) {
            b = Wftool.confirmDialog("再次警告", "再次提示：复位通道是比较危险的行为。\n"
                    + "确认要复位吗?");
        }


    }//GEN-LAST:event_resetAcdGrpButtonActionPerformed

    private void runtimeStatusPanelComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_runtimeStatusPanelComponentHidden
        // Read by the polling thread; the counters stop refreshing while the runtime tab is
        // hidden, even with auto refresh ticked.
        dynamicStateVisible = false;
    }//GEN-LAST:event_runtimeStatusPanelComponentHidden

    private void runtimeStatusPanelComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_runtimeStatusPanelComponentShown
        // Set when the runtime tab becomes visible, so the next polling pass refreshes counters if
        // auto refresh is ticked.
        dynamicStateVisible = true;
    }//GEN-LAST:event_runtimeStatusPanelComponentShown

    /**
     * Picks its action by comparing each counter field with pop.getInvoker(), the component the
     * popup was opened on. The idle, paused and seized branches fetch a list of names for the
     * bound group and show it; the other branches show a label.
     */
    private void miLookDetailActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_miLookDetailActionPerformed
        IvrConsoleApp app = IvrConsoleApp.getApp();
        BcaCmsClientApi api = app.checkCmsApiReady();
        Ret ret = new Ret();

        /* 显示本组的空闲用户名单 */
        if (idleUsersField == pop.getInvoker()) {

            // The Ret is not read here; if the list comes back null, string concatenation shows
            // the text "null".
            List<String> idleUsers = api.getAcdIdleUsers(bindBean.getPojo().getAcdGrpId(), ret);
            Wftool.messageDialog(true, "idleUsers:" + idleUsers);
            return;

        }

        /* 显示本组的登录用户名单 */
        if (loginUsersField == pop.getInvoker()) {
            Wftool.messageDialog(true, "loginUsers:");
            return;
        }

        /* 显示本组的外席占用列表 */
        if (otherSeizeField == pop.getInvoker()) {
            Wftool.messageDialog(true, "otherSeize:");
            return;
        }

        /* 显示本组的小休的用户名单 */
        if (pauseUsersField == pop.getInvoker()) {
            // Same pattern as the idle branch, asking for paused users of the bound group.
            List<String> pauseUsers = api.getAcdPausedUsers(bindBean.getPojo().getAcdGrpId(), ret);
            Wftool.messageDialog(true, "pauseUsers:" + pauseUsers);
            return;
        }

        /* 显示本组的占用AUSER的列表 */
        if (seizedUsersField == pop.getInvoker()) {
            // Same pattern again, for the seized users of the bound group.
            List<String> seizedUsers = api.getAcdSeizedUsers(bindBean.getPojo().getAcdGrpId(), ret);
            Wftool.messageDialog(true, "seizedUsers:" + seizedUsers);
            return;
        }

        /* 显示本组的总用户列表 */
        if (totalUsersField == pop.getInvoker()) {
            Wftool.messageDialog(true, "totalUsers:");
            return;
        }

        /* 显示本组的排队数列表 */
        if (waitingCallsField == pop.getInvoker()) {
            // The waiting calls are requested, but only the label is shown in the dialog.
            api.getAcdWaitingCalls(bindBean.getPojo().getAcdGrpId(), ret);
            Wftool.messageDialog(true, "waitingCalls:");
            return;
        }

    }//GEN-LAST:event_miLookDetailActionPerformed
    /**
     * Written on the event thread by the member tab's show and hide events and read by the polling
     * thread, hence the atomic type.
     */
    final AtomicBoolean userStateRefreshEnable = new AtomicBoolean(false);
    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JEditorPane acdDynStateField;
    javax.swing.JTextField acdGrpIdField;
    javax.swing.JTextField acdGrpNameField;
    javax.swing.JPanel acdMemUsersPanel;
    javax.swing.JButton auserStatesButton;
    javax.swing.JCheckBox autoRefreChDynStateCheck;
    javax.swing.JTextField blockedAUsersField;
    javax.swing.JLabel fetchTimeLabel;
    javax.swing.JTextField idleUsersField;
    javax.swing.JLabel jLabel1;
    javax.swing.JLabel jLabel10;
    javax.swing.JLabel jLabel11;
    javax.swing.JLabel jLabel12;
    javax.swing.JLabel jLabel13;
    javax.swing.JLabel jLabel14;
    javax.swing.JLabel jLabel15;
    javax.swing.JLabel jLabel16;
    javax.swing.JLabel jLabel17;
    javax.swing.JLabel jLabel18;
    javax.swing.JLabel jLabel19;
    javax.swing.JLabel jLabel2;
    javax.swing.JLabel jLabel20;
    javax.swing.JLabel jLabel21;
    javax.swing.JLabel jLabel3;
    javax.swing.JLabel jLabel5;
    javax.swing.JLabel jLabel6;
    javax.swing.JLabel jLabel7;
    javax.swing.JLabel jLabel8;
    javax.swing.JLabel jLabel9;
    javax.swing.JPanel jPanel1;
    javax.swing.JPanel jPanel2;
    javax.swing.JScrollPane jScrollPane2;
    javax.swing.JScrollPane jScrollPane3;
    javax.swing.JTabbedPane jTabbedPane1;
    javax.swing.JTextField leadingField;
    javax.swing.JTextField loginUsersField;
    javax.swing.JMenuItem miLookDetail;
    javax.swing.JTextPane notePane;
    javax.swing.JTextField otherSeizeField;
    javax.swing.JTextField pauseUsersField;
    javax.swing.JTextField phoneNumberCalloutField;
    javax.swing.JTextField phoneNumberField;
    /**
     * One popup menu, shared by several counter fields, with a single detail item.
     */
    javax.swing.JPopupMenu pop;
    javax.swing.JTextField postProcessField;
    javax.swing.JTextField postProcessUsersField;
    javax.swing.JCheckBox priorityByLeadingCheck;
    javax.swing.JPanel priorityByLeadingPanel;
    javax.swing.JTextField queueSizeField;
    javax.swing.JButton refreChDynStateButton;
    javax.swing.JButton resetAcdGrpButton;
    javax.swing.JPanel runtimeStatusPanel;
    javax.swing.JButton saveButton;
    javax.swing.JTextField scoreFlowNamePane;
    javax.swing.JTextField seizedUsersField;
    javax.swing.JTextField totalUsersField;
    javax.swing.JTextField virtualQueueLenField;
    javax.swing.JTextField waitingCallsField;
    // End of variables declaration//GEN-END:variables

    private void acdMemUsersPanelComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_acdMemUsersPanelComponentShown
        // Lets the polling thread refresh member states once a second while the member tab is
        // visible.
        userStateRefreshEnable.set(true);
    }//GEN-LAST:event_acdMemUsersPanelComponentShown

    private void acdMemUsersPanelComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_acdMemUsersPanelComponentHidden
        // Stops member state refreshes while the member tab is hidden; a pass already in progress
        // still finishes.
        userStateRefreshEnable.set(false);
    }//GEN-LAST:event_acdMemUsersPanelComponentHidden

    private void priorityByLeadingCheckActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_priorityByLeadingCheckActionPerformed
        // Visibility follows the checkbox; rebind calls this with a null event after restoring the
        // checkbox.
        priorityByLeadingPanel.setVisible(priorityByLeadingCheck.isSelected());
    }//GEN-LAST:event_priorityByLeadingCheckActionPerformed

    /**
     * Writes into the editor pane that the counter refresh also fills, so with auto refresh on,
     * the next pass replaces this text within about a second.
     */
    private void auserStatesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_auserStatesButtonActionPerformed
        IvrConsoleApp app = IvrConsoleApp.getApp();
        BcaCmsClientApi api = app.checkCmsApiReady();
        Ret ret = new Ret();
        // Queries by the bound bean's getK2() value rather than the group id used by the other
        // calls.
        String s = api.getAcdUserStates_byGrp(bindBean.getK2(), ret);
        acdDynStateField.setText(ret.isRetSuccess() ? s : ret.toString());
    }//GEN-LAST:event_auserStatesButtonActionPerformed
    /** 字段检测*/
    public String checkField() {

        // Returns "NoError" when the name passes, or "Error" when a duplicate group name is found;
        // saveButtonActionPerformed tests for "NoError" only.
        String returnValue = "NoError";
        CheckField checkF = new CheckField();

        returnValue = checkF.checkJTextField(acdGrpNameField, "isEmptyOrNull", "ACD组名称");
        // returnValue takes the checker's overall result, and the duplicate loop below starts from
        // that value.
        returnValue = checkF.getCheckResult();

        /* 取得所有的ACD组 。检查创建的时候名字相重的情况*/
        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client poolNT = app.getIvrPoolNT();

        // The name is read once, so every group in the loop is compared against the same text.
        String acdGrpNameField_Check = acdGrpNameField.getText();

        // Walks every ACD group in the pool and stops at the first conflict. In Add mode any equal
        // name conflicts. In edit mode a group with the same name and the id in acdGrpIdField is
        // the group itself, so editing group 5 named "Sales" skips group 5 but fails on a group 7
        // also named "Sales".
        for (AcdGroupRt v : poolNT.getAcdGrps().values()) {
            /* 编辑时acdGrpNameField是有值的，
             * 如果不是当前的ACD组，需要检查是否存在同名的问题 */

            if (doType.equals("Add")) {
                // equals is exact and case-sensitive, so "Sales" and "sales" do not count as
                // duplicates.
                if (acdGrpNameField_Check.equals(v.getPojo().getAcdGrpName())) {
                    // The message is shown before returning, so the caller shows nothing further.
                    ToolClass.showMessage(null, "ACD组名称【" + acdGrpNameField_Check + "】已经存在，请换另一个。");
                    returnValue = "Error";
                    break;
                }
            } else {
                if (acdGrpNameField_Check.equals(v.getPojo().getAcdGrpName()) && !acdGrpIdField.getText().equals(String.valueOf(v.getPojo().getAcdGrpId()))) {
                    {
                        ToolClass.showMessage(null, "ACD组名称【" + acdGrpNameField_Check + "】已经存在，请换另一个。");
                        returnValue = "Error";
                        break;
                    }
                } else {
                    continue;
                }
            }
        }
        // The loop only ever overwrites returnValue with "Error"; with no conflict, the checker's
        // result is returned unchanged.
        return returnValue;
    }

    /**
     * Call before saving: "Add" selects the Save action and the stricter duplicate check, and any
     * other value behaves as an edit.
     */
    public void setDoType(String doType) {
        this.doType = doType;

    }

    /** 重新加载*/
    public void rebindReLoad() {
        // Re-reads the currently bound bean into the fields and table; a bean must already be
        // bound, since rebind calls getPojo on it directly.
        rebind(bindBean);
    }

    /** 取得下拉框列表的集 */
    private Vector getComboBoxList() {
        // Reads IvrConfig.xml from the config path and builds one ComboBoxListValue per
        // comboBoxItem element.
        Vector returnValue = new Vector();
        File docFile = new File(ToolClass.getConfigPath("IvrConfig.xml"));
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // 不解析外部实体
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(docFile);
        } catch (ParserConfigurationException ex) {
            System.out.println("【" + ex.toString() + "】");
        } catch (IOException ex) {
            System.out.println("【" + ex.toString() + "】");
        } catch (SAXException ex) {
            System.out.println("【" + ex.toString() + "】");
        }

        NodeList products = doc.getElementsByTagName("comboBoxItem");

        System.out.println("【遍历comboBoxItem的xml开始】");

        for (int i = 0; i < products.getLength(); i++) {
            // The i-th itemName and the i-th itemValue anywhere in the document are paired,
            // counting up to the number of comboBoxItem elements, so the file must hold one name
            // and one value per item in the same order.
            String itemName = doc.getElementsByTagName("itemName").item(i).getFirstChild().getNodeValue();
            String itemValue = doc.getElementsByTagName("itemValue").item(i).getFirstChild().getNodeValue();
            ComboBoxListValue vectorElement = new ComboBoxListValue(itemName, itemValue);
            returnValue.addElement(vectorElement);
        }

        System.out.println("【遍历comboBoxItem的xml结束】");
        return returnValue;

    }

    /**
     * Each call reads and parses the XML file again, then wraps the resulting items in a new
     * DefaultComboBoxModel.
     */
    public void initComboBox() {

        Vector values = getComboBoxList();
        DefaultComboBoxModel comboboxmodel = new DefaultComboBoxModel(values);
    }

    /**
     * Returns the bean last passed to rebind, or null before any bind.
     */
    public AcdGroupRt getBean() {
        return this.bindBean;
    }

    /**
     * 线程控制
     */
    boolean dynamicStateVisible = false;

    /**
     * Polls once every 1000 ms while this thread is the current fetchThread. The member refresh
     * runs on this thread; the status refresh is handed to the Swing event thread. The status
     * refresh needs the runtime tab shown and the auto-refresh box ticked. The member refresh
     * needs only the member tab to be shown.
     */
    public void run() {
        // removeNotify sets fetchThread to null and addNotify installs a new thread, so an older
        // thread ends at its next check. The check comes before the sleep, so a thread removed
        // during its sleep still runs one last pass before it exits.
        while (Thread.currentThread() == fetchThread) {
            // Sleeping first means the first refresh happens about one second after the thread
            // starts.
            Toolfunc.sleep(1000);

            /* 刷新状态对象 */
            if (dynamicStateVisible && autoRefreChDynStateCheck.isSelected()) {
                try {
                    // invokeAndWait blocks this thread until the event thread finishes the
                    // refresh, so passes cannot queue up. Any exception is printed and polling
                    // continues.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            refreChDynStateButtonActionPerformed(null);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            /* 根据当前可见状态，进行相应的固定周期的刷新 */
            if (userStateRefreshEnable.get()) {
                // tableModel is read at call time, so after a reloadTable the next pass refreshes
                // the new model.
                refreshAcdMembersState();

            }

        }
    }

    /** 加入窗口时（再次）启动拉取线程 */
    @Override
    public void addNotify() {
        // The constructor has already started a thread, so the first addNotify finds one running
        // and starts nothing. Only a form that was removed and added again gets a new thread here.
        super.addNotify();
        if (fetchThread == null) {
            fetchThread = new Thread(this);
            fetchThread.start();
        }
    }

    /** 移出窗口时结束拉取线程 */
    @Override
    public void removeNotify() {
        // Clearing the field is the stop signal; the running thread sees it at its next loop check
        // and returns.
        fetchThread = null;
        super.removeNotify();
    }

    private void refreshAcdMembersState() {

        // Runs on the polling thread; tableModel must already be set by reloadTable before the
        // member tab is shown.
        tableModel.refreshMemberStates();
    }

    /** 更新扩展属性 */
    private void updateExProperties() {
        // Clearing first means the property map afterwards holds only what fillPropertiesFromBean
        // adds from extBean; any other keys are dropped.
        bindBean.getPojo().getExtendProperties().clear();

        extBean.setPriorityByLeadingEnabled(priorityByLeadingCheck.isSelected());
        extBean.setPriorityLeading(leadingField.getText());
        // Parsed with 0 as the default argument to Numtool.parseInt, matching the integer text
        // rebind writes.
        extBean.setPriorytyVirtualQueueLen(Numtool.parseInt(virtualQueueLenField.getText(), 0));

        // The "ExProp." prefix must match the one rebind uses to parse, or the properties written
        // here would not be read back.
        PropertyTool.fillPropertiesFromBean(extBean, "ExProp.", bindBean.getPojo().getExtendProperties());
    }
}
