/*
 * Swing panel that shows and edits one ACD user held as an AcdAuserRt: its ids, name, password,
 * post-processing weight, welcome file, help text, and SIP or CSTA binding settings kept as
 * prefixed keys in the record's extended properties. rebind copies a record into the widgets,
 * rebuilds the owned-groups table and passes the record to the embedded login-state form.
 * saveButtonActionPerformed runs the opposite way: it validates with checkField, copies the
 * widgets back, rebuilds the extended properties and sends the record to the pool client as a Save
 * or an Update. doType, set through setDoType, picks that action and whether the login ID may be
 * typed. The bean field and the two reusable binding-info objects are shared between loading and
 * saving, so a save stores nothing until rebind has set a record.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CstaLoginInfo;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.gui.util.JTreeStateBean;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * All field initializers here run before the constructor body, so app and pool are already set
 * when initComponents wires the listeners and edwardInit builds the subform.
 */
public class AcdUserForm extends javax.swing.JPanel {

    final Log log = LogFactory.getLog();
    /**
     * Record being edited; null until rebind is first called. Save, reload and reloadTable return
     * early while it is null, but rebind and rebindReLoad read it without a check.
     */
    AcdAuserRt bean;
    /**
     * Replaced with a new model by every reloadTable call rather than updated in place.
     */
    AUserOwnedGrpsTableModel tableModel;

    /**
     * Only the exact string "Add" counts as a new user: save then uses PoUpdateAction.Save and
     * checkField rejects any existing login ID. Every other value, including this default "Edit",
     * makes save use Update and lets the record keep its own login ID.
     */
    private String doType = "Edit";
    /**
     * Owner dock form; after a successful save its left tree is refreshed, and
     * changeToAttrbutePanel asks it to switch to the group-mapping panel.
     */
    IvrExplorerDockForm ivrExplorerDockForm;//owner
    IvrConsoleApp app = IvrConsoleApp.getApp();
    /**
     * Pool client fetched once when the form is built; saves, reloads, user fetches and mapping
     * deletes in this form go through it.
     */
    IvrPoolNT_Client pool = app.getIvrPoolNT();
    
    /**
     * Builds the complete widget tree and the login-state subform; no record is shown until rebind
     * is called.
     */
    public AcdUserForm(IvrExplorerDockForm ivrExplorerDockForm_) {
        ivrExplorerDockForm=ivrExplorerDockForm_;
        initObject();
    }

    /**
     * initComponents must run first because edwardInit adds the state subform to
     * auserStateContainer, which only exists after initComponents has created it.
     */
    private void initObject(){
        initComponents();
        edwardInit();
    }

    public IvrExplorerDockForm getIvrExplorerDockForm() {
        return ivrExplorerDockForm;
    }

    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }
    /**
     * One instance reused for every record: rebind clears it and refills it from the "sip." keys,
     * and updateExProperties fills it from the widgets before writing it back under the same
     * prefix.
     */
    final SipAgentBindingInfo sipAgentBindingInfo = new SipAgentBindingInfo();
    /**
     * Reused like sipAgentBindingInfo, under the "CstaInfo." prefix, for the CSTA login settings.
     */
    final CstaLoginInfo cstaLoginInfo = new CstaLoginInfo();

    /**
     * Copies every value of the given record into the widgets, then refreshes the CSTA and SIP tab
     * states, the login-state subform and the owned-groups table. The bean must not be null; it is
     * stored before any widget is touched, so later handlers act on this record.
     */
    public void rebind(AcdAuserRt bean_) {
        bean = bean_;
        useridField.setText(Integer.toString(bean.getPojo().getAcdUserId()));
        loginIdField.setText(bean.getPojo().getAcdLoginId());
        usernameField.setText(bean.getPojo().getAcdUserName());
        PASSWORD_Field.setText(bean.getPojo().getPassword());
        // Two decimal places: a weight of 1.5 shows as "1.50", and save parses the text back with
        // 1.0F passed to Numtool.parseFloat as the fallback value.
        postProcessWeightField.setText(String.format("%.2f", bean.getPojo().getPostProcessWeight()));
        welcomeExpressField.setText(bean.getPojo().getWelcomeFile());
        // Null help info clears the text area. The bytes are decoded with the platform default
        // charset, as they were encoded by getBytes() in saveButtonActionPerformed.
        if (bean.getPojo().getHelpInfo() != null) {
            HELP_INFO_Field.setText(new String(bean.getPojo().getHelpInfo()));
        } else {
            HELP_INFO_Field.setText("");
        }

        // Cleared first so values from the previously shown record do not survive when the new
        // record lacks some of the "sip." keys.
        sipAgentBindingInfo.clear();
        PropertyTool.parsePropertiesAndFillBean(bean.getPojo().getExtendProperties(), sipAgentBindingInfo, "sip.");
        // Only the Siptool work mode fills the SIP widgets; any other mode unticks the box and
        // leaves the SIP text fields holding whatever they showed before.
        switch (sipAgentBindingInfo.getSipAgentWorkMode()) {
            case Siptool:
                // The box is ticked only when a SIP server is stored; an empty server string
                // leaves it unticked even in Siptool mode.
                bindSiptoolCheck.setSelected(!sipAgentBindingInfo.getSipServer().isEmpty());
                sipUserField.setText(sipAgentBindingInfo.getUserName());
                sipPassField.setText(sipAgentBindingInfo.getPassword());
                sipDispNameField.setText(sipAgentBindingInfo.getDisplayName());
                sipServerField.setText(sipAgentBindingInfo.getSipServer());
                sipBindCalledForLogin.setText(sipAgentBindingInfo.getCalledNumForBinding());
                // Called directly because setSelected fires the item listener only when the state
                // actually changes; this keeps the tab state in step even when the box was already
                // in the wanted state. The null event is never read.
                bindSiptoolCheckItemStateChanged(null);
                break;
            default:
                bindSiptoolCheck.setSelected(false);
                break;
        }
        // Cleared for the same reason as sipAgentBindingInfo, so a previous record's CSTA values
        // cannot leak into this one.
        cstaLoginInfo.clear();
        PropertyTool.parsePropertiesAndFillBean(bean.getPojo().getExtendProperties(), cstaLoginInfo, "CstaInfo.");
        // Ticked only when a non-empty CSTA login ID is stored under the "CstaInfo." prefix.
        cstaBindCheck.setSelected(!cstaLoginInfo.getLoginId().isEmpty());
        cstaLoginIdField.setText(cstaLoginInfo.getLoginId());
        cstaPasswordField.setText(cstaLoginInfo.getPassword());
        cstaGrpField.setText(cstaLoginInfo.getAcdGroups());
        // Direct call for the same reason as the SIP one above: setSelected alone would not fire
        // when the box state did not change.
        cstaBindCheckItemStateChanged(null);
        // auserStateForm is created in edwardInit during construction, so it is always set by the
        // time rebind runs.
        auserStateForm.rebind(bean);
        // Rebuilds the owned-groups tab from the newly bound record.
        reloadTable();

    }

    /**
     * Builds every widget and layout once, from the constructor. The tab titles added here
     * ("siptool", "CSTA", "帮助信息") are the keys that setExTabPaneState and setExTabPaneEnable look
     * up with indexOfTab, so renaming a tab changes which tab those calls find.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        popAUser = new JPopupMenu();
        miReloadAUser = new JMenuItem();
        jScrollPane2 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jTabbedPane1 = new JTabbedPane();
        attrPanel = new JPanel();
        jPanel2 = new JPanel();
        bindSiptoolCheck = new JCheckBox();
        cstaBindCheck = new JCheckBox();
        exTabPane = new JTabbedPane();
        jPanel7 = new JPanel();
        jLabel21 = new JLabel();
        jLabel22 = new JLabel();
        jLabel23 = new JLabel();
        jLabel24 = new JLabel();
        sipServerField = new JTextField();
        sipUserField = new JTextField();
        sipDispNameField = new JTextField();
        sipPassField = new JPasswordField();
        jLabel27 = new JLabel();
        sipBindCalledForLogin = new JTextField();
        jLabel8 = new JLabel();
        jPanel6 = new JPanel();
        jLabel7 = new JLabel();
        cstaLoginIdField = new JTextField();
        cstaPasswordField = new JPasswordField();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        cstaGrpField = new JTextField();
        jScrollPane1 = new JScrollPane();
        HELP_INFO_Field = new JTextArea();
        jLabel1 = new JLabel();
        useridField = new JTextField();
        jLabel2 = new JLabel();
        loginIdField = new JTextField();
        jLabel3 = new JLabel();
        usernameField = new JTextField();
        saveButton = new JButton();
        jLabel6 = new JLabel();
        PASSWORD_Field = new JPasswordField();
        jButton2 = new JButton();
        jLabel19 = new JLabel();
        postProcessWeightField = new JTextField();
        jLabel20 = new JLabel();
        welcomeExpressField = new JTextField();
        ownedGrpsPanel = new JPanel();
        auserStateContainer = new JPanel();
        jPanel1 = new JPanel();
        jLabel4 = new JLabel();
        jLabel16 = new JLabel();
        jTextField8 = new JTextField();
        jTextField9 = new JTextField();
        jLabel17 = new JLabel();
        jTextField10 = new JTextField();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jLabel5 = new JLabel();
        jTextField11 = new JTextField();
        jPanel5 = new JPanel();
        jLabel18 = new JLabel();

        // Right-click menu of the attributes tab; its one item asks the pool to re-read the
        // current user.
        miReloadAUser.setText("重新读入用户数据");
        miReloadAUser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                miReloadAUserActionPerformed(evt);
            }
        });
        popAUser.add(miReloadAUser);

        jScrollPane2.setViewportView(jTextPane1);

        setLayout(new BorderLayout());

        // Attached to attrPanel, so the reload menu appears on a right-click anywhere on the
        // attributes tab.
        attrPanel.setComponentPopupMenu(popAUser);

        jPanel2.setBorder(BorderFactory.createTitledBorder("扩展属性"));

        // Each checkbox drives its tab through the item listeners below; save writes a section
        // into the extended properties only while its box is ticked.
        bindSiptoolCheck.setText("绑定sip帐号");
        bindSiptoolCheck.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                bindSiptoolCheckItemStateChanged(evt);
            }
        });

        cstaBindCheck.setText("绑定CSTA登录");
        cstaBindCheck.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cstaBindCheckItemStateChanged(evt);
            }
        });

        jLabel21.setText("sip服务器:");

        jLabel22.setText("sip用户:");

        jLabel23.setText("sip密码:");

        jLabel24.setText("显示名称:");

        jLabel27.setText("登录代理号码:");

        jLabel8.setText("(多媒体交换机的sip通道需要注册为上述号码)");

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel21)
                            .addComponent(jLabel22)
                            .addComponent(jLabel23)
                            .addComponent(jLabel24))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(sipServerField, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
                            .addComponent(sipUserField, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
                            .addComponent(sipDispNameField, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)
                            .addComponent(sipPassField, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)))
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addComponent(jLabel27)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel8)
                            .addComponent(sipBindCalledForLogin, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel21)
                    .addComponent(sipServerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sipUserField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addComponent(sipPassField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(sipDispNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel24)))
                    .addComponent(jLabel23))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel27)
                    .addComponent(sipBindCalledForLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel8)
                .addContainerGap(139, Short.MAX_VALUE))
        );

        // Title "siptool" is matched by indexOfTab in the tab-state helpers.
        exTabPane.addTab("siptool", jPanel7);

        jLabel7.setText("CSTA登录ID:");

        jLabel25.setText("登录密码:");

        jLabel26.setText("ACD组:");

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7)
                    .addComponent(jLabel25)
                    .addComponent(jLabel26))
                .addGap(16, 16, 16)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(cstaGrpField)
                    .addComponent(cstaLoginIdField)
                    .addComponent(cstaPasswordField, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))
                .addContainerGap(364, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(cstaLoginIdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cstaPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel25))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel26)
                    .addComponent(cstaGrpField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(210, Short.MAX_VALUE))
        );

        // Title "CSTA" is matched by indexOfTab in the tab-state helpers.
        exTabPane.addTab("CSTA", jPanel6);

        HELP_INFO_Field.setColumns(20);
        HELP_INFO_Field.setRows(5);
        jScrollPane1.setViewportView(HELP_INFO_Field);

        // This tab is the first one selected when setExTabPaneState disables the tab that was
        // showing.
        exTabPane.addTab("帮助信息", jScrollPane1);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(bindSiptoolCheck)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cstaBindCheck)
                        .addContainerGap())
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(exTabPane, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
                        .addGap(97, 97, 97))))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bindSiptoolCheck)
                    .addComponent(cstaBindCheck))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(exTabPane, GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE)
                .addContainerGap())
        );

        jLabel1.setText("用户ID：");

        // User ID is display-only: save never writes it back, and in Edit mode checkField compares
        // its text with other users' ids to tell the edited record apart.
        useridField.setEditable(false);

        jLabel2.setText("用户登录ID：");

        // Login ID starts read-only; setDoType makes it editable only for "Add".
        loginIdField.setEditable(false);

        jLabel3.setText("用户名称：");

        saveButton.setText("保存");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        jLabel6.setText("用户密码：");

        // The password field cannot be typed into; its text comes from rebind, and save writes
        // whatever it holds back into the record.
        PASSWORD_Field.setEditable(false);

        // Opens the password dialog handled in jButton2ActionPerformed.
        jButton2.setText("设置密码");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel19.setText("后处理延时权重:");

        jLabel20.setText("问候语:");

        GroupLayout attrPanelLayout = new GroupLayout(attrPanel);
        attrPanel.setLayout(attrPanelLayout);
        attrPanelLayout.setHorizontalGroup(
            attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(attrPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(attrPanelLayout.createSequentialGroup()
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(attrPanelLayout.createSequentialGroup()
                                .addComponent(jLabel19)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(postProcessWeightField, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE))
                            .addGroup(attrPanelLayout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addGap(18, 18, 18)
                                .addComponent(useridField, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE))
                            .addGroup(attrPanelLayout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(usernameField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel6)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(PASSWORD_Field, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                            .addComponent(loginIdField, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(saveButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jButton2, GroupLayout.Alignment.TRAILING)))
                    .addGroup(attrPanelLayout.createSequentialGroup()
                        .addComponent(jLabel20)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(welcomeExpressField, GroupLayout.DEFAULT_SIZE, 708, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(attrPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        attrPanelLayout.setVerticalGroup(
            attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(attrPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(attrPanelLayout.createSequentialGroup()
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(attrPanelLayout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel1)
                                    .addComponent(useridField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel3)
                                    .addComponent(usernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel19)
                                    .addComponent(postProcessWeightField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(attrPanelLayout.createSequentialGroup()
                                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel2)
                                    .addComponent(loginIdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel6)
                                    .addComponent(PASSWORD_Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel20)
                            .addComponent(welcomeExpressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(attrPanelLayout.createSequentialGroup()
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)))
                .addContainerGap(391, Short.MAX_VALUE))
            .addGroup(attrPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, attrPanelLayout.createSequentialGroup()
                    .addContainerGap(93, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );

        // Tab order is attributes, owned groups, login state, call operations, login log.
        jTabbedPane1.addTab("属性", attrPanel);

        // Filled by reloadTable with a JTableWorkPanel; BorderLayout lets the table fill the tab.
        ownedGrpsPanel.setLayout(new BorderLayout());
        jTabbedPane1.addTab("隶属于组", ownedGrpsPanel);

        // Holds the AcdUserForm_AcdState subform that edwardInit adds.
        auserStateContainer.setLayout(new BorderLayout());
        jTabbedPane1.addTab("登录状态", auserStateContainer);

        jLabel4.setText("当前通话状态:");

        jLabel16.setText("流程实例ID:");

        jLabel17.setText("流程名称:");

        jButton3.setText("监听");

        jButton4.setText("会议");

        jButton5.setText("转移");

        jButton6.setText("强拆");

        jLabel5.setText("节点名称:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jButton3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton6))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel5)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextField11))
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextField9))
                            .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel16)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextField8, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel17)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField10, GroupLayout.PREFERRED_SIZE, 271, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(239, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jTextField9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel16)
                    .addComponent(jTextField8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17)
                    .addComponent(jTextField10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jTextField11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(64, 64, 64)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton3)
                    .addComponent(jButton4)
                    .addComponent(jButton5)
                    .addComponent(jButton6))
                .addContainerGap(321, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("话务操作", jPanel1);

        jLabel18.setText("持久类： AcdLoginLog    用 JTableWorkPanel 查看 提供按时间搜索功能 ");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel18)
                .addContainerGap(362, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel18)
                .addContainerGap(480, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("登录日志", jPanel5);

        // "Center" is the BorderLayout center constraint, so the tab pane fills the whole form.
        add(jTabbedPane1, "Center");
    }// </editor-fold>                        

    /**
     * Validates, copies the widgets into the pojo, rebuilds the extended properties and saves
     * through the pool. On success the owner's tree is refreshed with its open nodes restored; on
     * failure the Ret text is shown and the form keeps its values, so the user can correct them
     * and save again.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {                                           
        // Any result other than the exact string "NoError" stops the save before anything is
        // copied; checkField shows its own message for a duplicate login ID.
        if ((checkField().equals("NoError"))) {
            //do nothing....
        } else {
            return;
        }
        if (bean == null) {
            return;
        }
        // Every widget value is copied into the pojo before the save call, so what is sent matches
        // the screen.
        bean.getPojo().setAcdLoginId(loginIdField.getText());
        bean.getPojo().setAcdUserName(usernameField.getText());
        bean.getPojo().setPassword(PASSWORD_Field.getText());
        // getBytes() uses the platform default charset, matching the new String(...) decode in
        // rebind, so help text survives a save and reload on the same platform.
        bean.getPojo().setHelpInfo(HELP_INFO_Field.getText().getBytes());
        // 1.0F is passed to Numtool.parseFloat as the fallback value for the weight text.
        bean.getPojo().setPostProcessWeight(Numtool.parseFloat(postProcessWeightField.getText(), 1.0F));
        bean.getPojo().setWelcomeFile(welcomeExpressField.getText());
        // Must follow the pojo writes and precede the save so the stored extended properties
        // reflect the two checkboxes at the moment of saving.
        updateExProperties();
        Ret ret = null;
        // Add mode inserts with Save; any other mode sends Update.
        if (doType.equals("Add")) {
            ret = pool.saveIvrResObj(bean, PoUpdateAction.Save);
        } else {
            ret = pool.saveIvrResObj(bean, PoUpdateAction.Update);
        }
        if (ret.isRetSuccess()) {
            Wftool.messageDialog(true, "保存完毕。");
            // The tree's expansion state is captured before the model refresh and restored after
            // it, so the user's open nodes are put back once the tree shows the saved record.
            JTreeStateBean treeState = Uitool.getJTreeState(ivrExplorerDockForm.getleftPanelContent().getJTree());

            ivrExplorerDockForm.getleftPanelContent().getJTreeModel().refresh();
            
            Uitool.restoreJTree(ivrExplorerDockForm.getleftPanelContent().getJTree(), treeState);
        } else {
            Wftool.messageDialog(false, "保存失败:" + ret.toString());
        }

    }                                          
    
  
    
    /**
     * Opens EditDialog with a new JFrame as its owner and this panel set as its parent panel.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {                                         
        EditDialog edialog=new EditDialog(new JFrame(), true);
        edialog.setParentJPanel(this);
        edialog.setVisible(true);
    }                                        

    /**
     * Asks the pool to re-read the user by id, then fetches the refreshed AcdAuserRt and rebinds
     * it, so any unsaved edits in the form are replaced. On failure the current bean and widgets
     * stay as they were and the Ret info is shown.
     */
    private void miReloadAUserActionPerformed(ActionEvent evt) {                                              
        if (bean == null) {
            return;
        }
        Ret ret = pool.reloadAUser(bean.getPojo().getAcdUserId());
        if (ret.isRetSuccess()) {
            Wftool.messageDialog(true, "读入成功。");
            // The bean reference is replaced by the pool's copy, not refreshed in place, so later
            // saves act on the newly fetched record.
            bean = pool.getAUser(bean.getPojo().getAcdUserId());
            this.rebind(bean);
        } else {
            Wftool.messageDialog(false, "读入用户数据失败：" + ret.getInfoString());
        }
    }                                             

    /**
     * Runs on every tick or untick of the SIP box and directly from rebind with a null event,
     * which it never reads. The last call enables the siptool tab and selects it when ticked, or
     * disables it and moves the selection elsewhere when unticked. No tab is titled "sip话机" in
     * this form, so that lookup returns -1 and the call does nothing.
     */
    private void bindSiptoolCheckItemStateChanged(ItemEvent evt) {                                                  
        setExTabPaneEnable("siptool", true);
        setExTabPaneEnable("CSTA", false);
        setExTabPaneEnable("sip话机", false);
        setExTabPaneState(exTabPane, "siptool", bindSiptoolCheck.isSelected());
    }                                                 

    /**
     * Same pattern as the SIP handler, applied to the CSTA tab: ticking enables and selects it,
     * unticking disables it and moves the selection to another tab.
     */
    private void cstaBindCheckItemStateChanged(ItemEvent evt) {                                               
        setExTabPaneEnable("siptool", false);
        setExTabPaneEnable("CSTA", true);
        setExTabPaneEnable("sip话机", false);
        setExTabPaneState(exTabPane, "CSTA", cstaBindCheck.isSelected());
    }                                              
    private TreeMap<Integer, Integer> acdGrpIdMap = new TreeMap<Integer, Integer>();
    AcdUserForm_AcdState auserStateForm;
    /**
     * Creates the login-state subform and puts it in its tab; initObject calls it right after
     * initComponents, and rebind relies on auserStateForm being set.
     */
    public void edwardInit(){
         auserStateForm = new AcdUserForm_AcdState();
        auserStateContainer.add(auserStateForm, "Center");
    }
    
    
    /**
     * Returns "NoError" when the record may be saved, otherwise another string. Both field checks
     * run on one CheckField, and the value kept is its getCheckResult, which replaces the two
     * per-call results. The duplicate scan below then runs over every user the pool holds whatever
     * that result was, and can turn it into "Error".
     */
    public String checkField() {
        String returnvalue = "NoError";
        CheckField checkf = new CheckField();
        returnvalue = checkf.checkJTextField(loginIdField, "isEmptyOrNull", "用户登录ID");
        returnvalue = checkf.checkJTextField(usernameField, "isEmptyOrNull", "用户名称");

        returnvalue = checkf.getCheckResult();
        IvrPoolNT_Client poolNT = app.getIvrPoolNT();
        String loginIdField_Check = loginIdField.getText(), usernameField_Check = usernameField.getText();
        // the login ID must not be used by another user
        for (AcdAuserRt pojo : poolNT.getAUsers_TreeMap().values()) {
            if (doType.equals("Add")) {
                // String.valueOf turns a null stored login ID into the text "null", so the
                // comparison never throws on a user without a login ID.
                if (loginIdField_Check.equals(String.valueOf(pojo.getPojo().getAcdLoginId()))) {
                    ToolClass.showMessage(null, "用户登录ID【" + String.valueOf(loginIdField_Check) + "】已经存在，请换另一个。");
                    returnvalue = "Error";
                    // The first clash ends the scan, so at most one message is shown.
                    break;
                }
            } else {
                if (loginIdField_Check.equals(String.valueOf(pojo.getPojo().getAcdLoginId()))) {
                    // In Edit mode a match is allowed only when it is the record being edited,
                    // recognised by the id shown in useridField.
                    if (!useridField.getText().equals(String.valueOf(pojo.getPojo().getAcdUserId()))) {
                        ToolClass.showMessage(null, "用户登录ID【" + String.valueOf(loginIdField_Check) + "】已经存在，请换另一个。");
                        returnvalue = "Error";
                        break;
                    }
                }
            }
        }

        return returnvalue;
    }

    /**
     * Hands the chosen group mapping to the owner and switches it to the "AcdGrpForm2" panel in
     * Edit mode. Exceptions are printed to the console and not passed on.
     */
    public void changeToAttrbutePanel(AcdUserGrpMapRt bean) {
        try {
            ivrExplorerDockForm.setAcdUserGrpMapRt2(bean);
            ivrExplorerDockForm.switchSubPanel("AcdGrpForm2", "Edit");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("====异常 begin===============================");
            System.out.println(e.toString());
            System.out.println("=====异常结束================================");
        }
    }

    /**
     * Changes only the mode and the login ID's editability; the other widgets keep whatever rebind
     * put there.
     */
    public void setDoType(String doType) {
        this.doType = doType;
        // 登录ID只在新建用户时填写
        loginIdField.setEditable(doType.equals("Add"));
    }
    /**
     * Assigned by setTableMenu on each right-click in the groups table and shown by the table's
     * mouse handler, so it stays null until the first such click.
     */
    private JPopupMenu popup = null;
    JTextArea HELP_INFO_Field;
    JPasswordField PASSWORD_Field;
    JPanel attrPanel;
    JPanel auserStateContainer;
    JCheckBox bindSiptoolCheck;
    JCheckBox cstaBindCheck;
    JTextField cstaGrpField;
    JTextField cstaLoginIdField;
    JPasswordField cstaPasswordField;
    JTabbedPane exTabPane;
    JButton jButton2;
    JButton jButton3;
    JButton jButton4;
    JButton jButton5;
    JButton jButton6;
    JLabel jLabel1;
    JLabel jLabel16;
    JLabel jLabel17;
    JLabel jLabel18;
    JLabel jLabel19;
    JLabel jLabel2;
    JLabel jLabel20;
    JLabel jLabel21;
    JLabel jLabel22;
    JLabel jLabel23;
    JLabel jLabel24;
    JLabel jLabel25;
    JLabel jLabel26;
    JLabel jLabel27;
    JLabel jLabel3;
    JLabel jLabel4;
    JLabel jLabel5;
    JLabel jLabel6;
    JLabel jLabel7;
    JLabel jLabel8;
    JPanel jPanel1;
    JPanel jPanel2;
    JPanel jPanel5;
    JPanel jPanel6;
    JPanel jPanel7;
    JScrollPane jScrollPane1;
    JScrollPane jScrollPane2;
    JTabbedPane jTabbedPane1;
    JTextField jTextField10;
    JTextField jTextField11;
    JTextField jTextField8;
    JTextField jTextField9;
    JTextPane jTextPane1;
    JTextField loginIdField;
    JMenuItem miReloadAUser;
    JPanel ownedGrpsPanel;
    JPopupMenu popAUser;
    JTextField postProcessWeightField;
    JButton saveButton;
    JTextField sipBindCalledForLogin;
    JTextField sipDispNameField;
    JPasswordField sipPassField;
    JTextField sipServerField;
    JTextField sipUserField;
    JTextField useridField;
    JTextField usernameField;
    JTextField welcomeExpressField;

    // End of variables declaration
    public void setTableMenu(final JTable table) {
        JMenuItem deleteItem;
        popup = new JPopupMenu();

        deleteItem = new JMenuItem("删除");

        deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // -1 when no row is selected; the delete item then does nothing.
                int rowAt = table.getSelectedRow();
                if (rowAt < 0) {
                    return;
                }
                AcdUserGrpMapRt grpMap = (AcdUserGrpMapRt) table.getValueAt(rowAt, 0);

                // YES_OPTION is the index of "是" and NO_OPTION of "否"; closing the dialog yields
                // CLOSED_OPTION, which reaches the empty branch and changes nothing.
                Object[] options = {"是", "否"};
                int response = JOptionPane.showOptionDialog(null, "是否将【" + grpMap.getUser().getPojo().getAcdUserName() + "】的ACD组【" + grpMap.getGrp().getPojo().getAcdGrpName() + "】删除？", "是否执行",
                        JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, 1);
                if (response == JOptionPane.YES_OPTION) {
                    // The mapping is deleted through the pool, then reloadTable rebuilds the whole
                    // groups tab from the bean.
                    Ret st=pool.saveIvrResObj(grpMap, PoUpdateAction.Delete);
                    reloadTable();
                } else if (response == JOptionPane.NO_OPTION) {
                    return;
                } else {
                }
            }
        });

        popup.add(deleteItem);
    }

    

    /**
     * Redraws the form from the current bean without fetching anything from the pool; bean must
     * already be set.
     */
    public void rebindReLoad() {
        rebind(bean);
    }

    /**
     * Clears the groups tab, then builds a new table panel over a new model for the bean. The
     * finally block refreshes the UI even when bean is null, so the tab then shows empty rather
     * than keeping the previous record's table.
     */
    public void reloadTable() {
        try {
            ownedGrpsPanel.removeAll();
            if (bean == null) {
                return;
            }
            tableModel = new AUserOwnedGrpsTableModel(bean);
            final JTableWorkPanel workPanel = new JTableWorkPanel(tableModel, false, true);
            workPanel.setMainLayoutType(1, 0);
            // hide the first column, it holds the row object
            TableColumn column = workPanel.getJtable().getColumn(0);
            // Setting both the minimum and the maximum width to 0 keeps the column from being
            // dragged back open.
            column.setMinWidth(0);
            column.setMaxWidth(0);
            // Each rebuild creates a new JTable and attaches this listener to it, so listeners do
            // not pile up on one table across reloads.
            MouseListener ms = new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double-click opens the selected mapping in the owner's group panel; every
                    // other click count takes the else branch.
                    if (e.getClickCount() == 2) {
                        AcdUserGrpMapRt value = null;
                        int xNum = 0, yNum = 0;
                        try {
                            // With no selected row getSelectedRow gives -1 and getValueAt throws.
                            // The exception is caught, value stays null and no panel is opened.
                            xNum = workPanel.getJtable().getSelectedRow();
                            yNum = workPanel.getJtable().getSelectedColumn();
                            value = (AcdUserGrpMapRt) workPanel.getJtable().getValueAt(xNum, 0);
                        } catch (Exception ex) {
                            System.out.println("====取得表格一行数据时的异常开始=======");
                            ex.printStackTrace();
                            System.out.println("====取得表格一行数据时的异常结束=======");
                        }
                        // Null here means the row could not be read, so nothing is opened.
                        if (value != null) {
                            changeToAttrbutePanel(value);
                        }
                    } else {
                        // The popup is rebuilt for this table on every such click.
                        if (e.getButton() == MouseEvent.BUTTON3) {
                            // A right-click first moves the selection to the row under the
                            // pointer, because the delete item acts on the selected row; a click
                            // below the last row gives -1 and leaves the selection as it was.
                            int row = workPanel.getJtable().rowAtPoint(e.getPoint());
                            if (row >= 0) {
                                workPanel.getJtable().setRowSelectionInterval(row, row);
                            }
                            // Must run before popup.show, because it is what assigns popup.
                            setTableMenu(workPanel.getJtable());
                            Component component = e.getComponent();
                            popup.show(component, e.getX(), e.getY());
                        } else {
                            //表格单击
                        }
                    }

                }
            };
            workPanel.getJtable().addMouseListener(ms);
            ownedGrpsPanel.add(workPanel, BorderLayout.CENTER);
        } finally {
            // Refreshes the look and feel of the newly added table panel and its children.
            SwingUtilities.updateComponentTreeUI(ownedGrpsPanel);
        }

    }

    /**
     * Rebuilds the extended properties from the two checkboxes. The whole map is cleared first, so
     * an unticked section is removed, as is any key not written by the two sections below; with
     * SIP ticked and CSTA unticked only "sip."-prefixed keys remain. Callers must have checked
     * that bean is not null.
     */
    private void updateExProperties() {
        bean.getPojo().getExtendProperties().clear();
        //SIP
        if (bindSiptoolCheck.isSelected()) {
            // The mode is set to Siptool, the only mode rebind reads back into the SIP widgets.
            sipAgentBindingInfo.setSipAgentWorkMode(IvrConst.SipAgentWorkMode.Siptool);
            sipAgentBindingInfo.setSipServer(sipServerField.getText());
            sipAgentBindingInfo.setUserName(sipUserField.getText());
            // getPassword returns a char array, turned into a String here to fit the bean setter.
            sipAgentBindingInfo.setPassword(new String(sipPassField.getPassword()));
            sipAgentBindingInfo.setDisplayName(sipDispNameField.getText());
            sipAgentBindingInfo.setCalledNumForBinding(sipBindCalledForLogin.getText());
            PropertyTool.fillPropertiesFromBean(sipAgentBindingInfo, "sip.", bean.getPojo().getExtendProperties());
        }
        //CSTA
        if (cstaBindCheck.isSelected()) {
            // Empty CSTA fields are still written when the box is ticked, but rebind ticks the box
            // again only for a non-empty login ID.
            cstaLoginInfo.setLoginId(cstaLoginIdField.getText());
            cstaLoginInfo.setPassword(new String(cstaPasswordField.getPassword()));
            cstaLoginInfo.setAcdGroups(cstaGrpField.getText());
            PropertyTool.fillPropertiesFromBean(cstaLoginInfo, "CstaInfo.", bean.getPojo().getExtendProperties());
        }
    }

    /**
     * Enables or disables the tab titled tabTitle and moves the selection to match; an unknown
     * title does nothing. Example with tabs siptool(0), CSTA(1), 帮助信息(2) and CSTA showing:
     * disabling CSTA selects 帮助信息, then the forward scan from index 2 finds it enabled and keeps
     * it. Disabling siptool while it shows ends on the first enabled tab after index 0.
     */
    public static void setExTabPaneState(JTabbedPane tabPane, String tabTitle, boolean selected) {
        int i = tabPane.indexOfTab(tabTitle);
        if (i == -1) {
            return;
        }
        tabPane.setEnabledAt(i, selected);
        if (selected) {
            //如果不是当前tab，就切换到当前tab
            if (tabPane.getSelectedIndex() != i) {
                tabPane.setSelectedIndex(i);
            }
        } else {
            //如果是当前tab，就切换到别的tab上
            if (tabPane.getSelectedIndex() == i) {
                // 帮助信息 is selected first; the scans below then replace it with the first enabled
                // tab after i, or failing that the first enabled tab before i.
                tabPane.setSelectedIndex(tabPane.indexOfTab("帮助信息"));
                for (int j = i + 1; j < tabPane.getComponentCount(); j++) {
                    if (tabPane.isEnabledAt(j)) {
                        tabPane.setSelectedIndex(j);
                        return;
                    }
                }
                // Wrap-around scan from the start, reached only when no tab after i is enabled.
                for (int j = 0; j < i; j++) {
                    if (tabPane.isEnabledAt(j)) {
                        tabPane.setSelectedIndex(j);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no tab carries the given title.
     */
    private void setExTabPaneEnable(String title, boolean enable) {
        int idx = exTabPane.indexOfTab(title);
        if (idx != -1) {
            exTabPane.setEnabled(enable);
        }
    }
}
