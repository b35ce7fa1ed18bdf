/*
 * Collects an agent's login id, password and group list in a modal dialog, passes them to the
 * BcaSoftTelTool, and reports the outcome. inputAndLogin wraps this panel in a new dialog and
 * blocks until a button hides it, then returns loginOK as the button handlers left it. The status
 * and group-query buttons call the tool and write what it returns into the read-only state pane.
 * The dlg field is shared between inputAndLogin and the handlers, so the login and cancel handlers
 * expect inputAndLogin to have created it.
 */
package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.pub.tools.Layouttool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.templ.pub.AbstractGuiApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

public class BcaSoftTel_LoginForm extends javax.swing.JPanel {

    /**
     * Serves all three query handlers and the login handler; only read on a click, so assigning it
     * after initComponents is enough.
     */
    private final BcaSoftTelTool tool;
    /**
     * Replaced with a new dialog on each inputAndLogin call and hidden by the login-success and
     * cancel handlers; null before the first call.
     */
    JDialog dlg;

    /**
     * Listeners are wired in initComponents but read tool only when a button is clicked, so tool
     * being set afterwards does no harm.
     */
    public BcaSoftTel_LoginForm(BcaSoftTelTool tele) {
        initComponents();
        tool = tele;
    }

    /**
     * @return 用户输入登录坐席动作是否成功;
     */
    public boolean inputAndLogin() {
        // With no running app the dialog gets no owner, and the centering helper also receives
        // null.
        AbstractGuiApp app = AbstractGuiApp.getApp();
        // The true argument makes the dialog modal, so setVisible(true) below does not return
        // until the dialog is hidden.
        dlg = new JDialog(app == null ? null : app.getMainFrame(), true);
        dlg.setBounds(Layouttool.getCenterBounds(app == null ? null : app.getMainFrame(), 350, 350));
        dlg.setContentPane(this);
        // Blocks here until a successful login, cancel, or closing the window hides the dialog.
        dlg.setVisible(true);
        // The dialog is disposed once hidden; a later call builds a new one around the same panel,
        // so typed values remain.
        dlg.dispose();
        // loginOK is not reset at the start, so it carries whatever the last login or status check
        // set, even from an earlier call.
        return this.loginOK;
    }

    /**
     * Because the box is editable, an id missing from the preset list is still shown and then
     * returned by getSelectedItem.
     */
    void setLoginId(String loginId) {
        loginIdBox.setSelectedItem(loginId);
    }

    /**
     * Set to the login result, or to true when a status check reports Idle or Pause; read by
     * inputAndLogin after the dialog closes.
     */
    boolean loginOK = false;

    /**
     * Called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        loginIdBox = new JComboBox<>();
        jLabel2 = new JLabel();
        passwordField = new JPasswordField();
        loginButton = new JButton();
        cancelButton = new JButton();
        fetchStatusButton = new JButton();
        getAcdGrpButton = new JButton();
        jLabel3 = new JLabel();
        acdGrpsToLoginField = new JTextField();
        jScrollPane1 = new JScrollPane();
        statePane = new JTextPane();

        jLabel1.setText("登录id:");

        // Editable so a typed id not in the preset list becomes the selected item used for login
        // and queries.
        loginIdBox.setEditable(true);
        loginIdBox.setModel(new DefaultComboBoxModel<String>(new String[]{"2601", "2602", "2603", "2604", "2605", "user01", "user02", "user03", "user04", "user05", "user06", "user07", "user08", "user09", "user10", "user151", "user152"}));

        jLabel2.setText("密码:");

        passwordField.setText("1234");

        loginButton.setText("登录");
        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loginButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("取消");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        fetchStatusButton.setText("取状态");
        fetchStatusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fetchStatusButtonActionPerformed(evt);
            }
        });

        getAcdGrpButton.setText("查询所属ACD组");
        getAcdGrpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getAcdGrpButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("要登录的组:");

        // Sent to agentLogin as typed, with no parsing in this panel.
        acdGrpsToLoginField.setText("<all>");

        // Handlers replace the whole text each time rather than appending.
        statePane.setEditable(false);
        jScrollPane1.setViewportView(statePane);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addComponent(jLabel2)
                                                .addGap(16, 16, 16))
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addComponent(jLabel1)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(passwordField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                                                        .addComponent(loginIdBox, 0, 339, Short.MAX_VALUE)))
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addComponent(jLabel3)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(acdGrpsToLoginField, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addComponent(getAcdGrpButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(loginButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cancelButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(fetchStatusButton)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(loginIdBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel3)
                                        .addComponent(acdGrpsToLoginField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(loginButton)
                                        .addComponent(cancelButton)
                                        .addComponent(fetchStatusButton)
                                        .addComponent(getAcdGrpButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void loginButtonActionPerformed(ActionEvent evt) {
        // The password field's char array is turned into a String before it is passed to the tool.
        loginOK = tool.agentLogin(loginIdBox.getSelectedItem().toString(), new String(passwordField.getPassword()), acdGrpsToLoginField.getText());
        String s = loginOK ? "login OK." : "login Error:" + tool.getLastInfo();
        // The dialog is shown for both outcomes; the boolean tells Wftool whether the result was
        // good.
        Wftool.messageDialog(loginOK, s);
        // Only success closes the dialog and lets inputAndLogin return; after a failure the user
        // can edit fields and try again.
        if (loginOK) {
            dlg.setVisible(false);
        }
        // Written even after hiding, so the last message is still there if the panel is shown
        // again.
        statePane.setText(s);
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dlg.setVisible(false);
    }

    private void fetchStatusButtonActionPerformed(ActionEvent evt) {
        // A null status marks failure, and the tool's last info then supplies the reason text.
        String status = tool.agentGetAcdStatus(loginIdBox.getSelectedItem().toString(), new String(passwordField.getPassword()));
        boolean b = status != null;
        String s = b ? "getStatus OK:" + status : "getStatus Error:" + tool.getLastInfo();

        if (b) {
            // A status equal to the Idle or Pause name sets loginOK true, any other status sets it
            // false; for example "Idle" gives true. A failed query leaves loginOK unchanged.
            loginOK = status.equals(IvrConst.AcdState.Idle.toString()) || status.equals(IvrConst.AcdState.Pause.toString());
        }
        
        // 直接CTI问是否登录、在哪一个组中是登录、以及当前状态
        int stat = tool.queryMyCstaAgentState();
        // A value of -1 means no switch state to show, so that line is left out.
        if(stat != -1) {
            s += "\n" + "csta交换机坐席状态:" + stat;
        }
        
        // The group list is appended in every case, including when the status query failed.
        s += "\n" + "登录的acd组:" + tool.getMyLoginedAcdGroups();
        
        statePane.setText(s);
    }

    private void getAcdGrpButtonActionPerformed(ActionEvent evt) {
        // Uses the same combo value the login handler sends.
        String loginId = getUserId();
        String grps = tool.getAcdGroupsByLoginId(loginId);
        
        // Both values are inserted as they are; a null group result would appear as the text
        // "null".
        String s = String.format("用户<%s>所属的acd组：<%s>", loginId, grps);
        statePane.setText(s);
    }

    
    /**
     * Calling toString on a null selection would throw, so this expects the box to hold a value.
     */
    public String getUserId() {
        return loginIdBox.getSelectedItem().toString();
    }
    
    /**
     * Replaces the default password set in initComponents.
     */
    void setPassword(String paz) {
        passwordField.setText(paz);
    }

    /**
     * Converts the field's char array to a String on each call.
     */
    String getPassword() {
        return new String(passwordField.getPassword());
    }

    /**
     * Swing components created and laid out in initComponents.
     */
    JTextField acdGrpsToLoginField;
    JButton cancelButton;
    JButton fetchStatusButton;
    JButton getAcdGrpButton;
    JLabel jLabel1;
    JLabel jLabel2;
    JLabel jLabel3;
    JScrollPane jScrollPane1;
    JButton loginButton;
    JComboBox loginIdBox;
    JPasswordField passwordField;
    JTextPane statePane;
}
