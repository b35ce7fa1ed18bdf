/*
 * Shows the members of one conference as a table under a toolbar and keeps it current from two
 * directions. Toolbar buttons pass the table's selected rows to ConfMemberTableModel, which calls
 * the conference API and updates only the rows whose call succeeded. As an I_ConfNotifyToGui the
 * panel also takes pushes from the state listener: new or changed members are added or refilled by
 * phone number, departed channels are removed by channel name, and a destroyed conference empties
 * the table. setConfSID picks the conference the model queries; until then its serial is 0.
 */
package com.dormelio.guix.console.ivr.softtel.confmem;

import com.dormelio.agent.cms.conf.ConfMemberBean;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.tools.Uitool;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ConfMemberTableForm extends JPanel implements I_ConfNotifyToGui {

    final BcaSoftTelTool tool;
    /**
     * The model holds the rows; the work panel wraps it in a JTable whose selection feeds every
     * toolbar action.
     */
    final ConfMemberTableModel tableModel;
    final JTableWorkPanel tableWorkPanel;
    ConfMemberActionForm ep;

    /**
     * tableWorkPanel must exist before wfinit, which adds it to this panel.
     */
    public ConfMemberTableForm(BcaSoftTelTool tool) {
        this.tool = tool;
        tableModel = new ConfMemberTableModel(tool);
        tableWorkPanel = new JTableWorkPanel(tableModel, false, false);
        initComponents();
        wfinit();
    }

    /**
     * Builds six toolbar buttons, each forwarding its click to a private handler; the toolbar goes
     * in jPanel1 at NORTH, and wfinit later puts the table at CENTER.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        refreshButton = new javax.swing.JButton();
        speakEnableButton = new javax.swing.JButton();
        speakDisableButton = new javax.swing.JButton();
        listenEnableButton = new javax.swing.JButton();
        listenDisableButton = new javax.swing.JButton();
        kickoffButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jToolBar1.setRollover(true);

        refreshButton.setText("刷新");
        // Non-focusable buttons leave keyboard focus in the table when clicked.
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        refreshButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshButton);

        speakEnableButton.setText("允许发言");
        speakEnableButton.setFocusable(false);
        speakEnableButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        speakEnableButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        speakEnableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                speakEnableButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(speakEnableButton);

        speakDisableButton.setText("禁止发言");
        speakDisableButton.setFocusable(false);
        speakDisableButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        speakDisableButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        speakDisableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                speakDisableButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(speakDisableButton);

        listenEnableButton.setText("允许听");
        listenEnableButton.setFocusable(false);
        listenEnableButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        listenEnableButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        listenEnableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listenEnableButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(listenEnableButton);

        listenDisableButton.setText("禁止听");
        listenDisableButton.setFocusable(false);
        listenDisableButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        listenDisableButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        listenDisableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listenDisableButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(listenDisableButton);


        kickoffButton.setText("移出会议");
        kickoffButton.setFocusable(false);
        kickoffButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        kickoffButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        kickoffButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                kickoffButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(kickoffButton);

        jPanel1.add(jToolBar1, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.NORTH);

    }

    /**
     * Reloads all members from the server; if the list fetch fails the model shows a dialog and
     * the table is left empty.
     */
    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tableModel.refreshAll();
    }

    private void speakEnableButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Selected row indexes are passed as they are; with no selection the model's loop does
        // nothing and no message appears.
        tableModel.setSpeakEnable(true, tableWorkPanel.getJtable().getSelectedRows());

    }

    private void speakDisableButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tableModel.setSpeakEnable(false, tableWorkPanel.getJtable().getSelectedRows());
    }

    private void kickoffButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Unlike the speak and listen actions, an empty selection here brings up a prompt from the
        // model.
        tableModel.kickoffMember(tableWorkPanel.getJtable().getSelectedRows());
    }

    private void listenEnableButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tableModel.setListenEnable(true, tableWorkPanel.getJtable().getSelectedRows());
    }

    private void listenDisableButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tableModel.setListenEnable(false, tableWorkPanel.getJtable().getSelectedRows());
    }

    /**
     * Puts the member table in the CENTER region below the toolbar.
     */
    private void wfinit() {
        tableWorkPanel.setMainLayoutType(1, 0);
        add(tableWorkPanel, BorderLayout.CENTER);
    }

    private javax.swing.JButton kickoffButton;
    private javax.swing.JButton listenDisableButton;
    private javax.swing.JButton listenEnableButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton speakDisableButton;
    private javax.swing.JButton speakEnableButton;

    /**
     * Only stores the serial in the model; the rows are not reloaded until refreshMembers or the
     * refresh button runs.
     */
    public void setConfSID(long callSerial) {
        this.tableModel.setConfSID(callSerial);

    }

    public void refreshMembers() {
        this.tableModel.refreshAll();

    }

    @Override
    public void onConfDestroyed(long callSerial) {
        // Empties the table locally with no server call.
        this.tableModel.clear();
    }

    @Override
    public void onChannelState(long callSerial, ConfMemberBean mbean) {
        // Column 1 holds the phone number, so the first notification for a number appends a row
        // and later ones refill that row in place; two channels sharing a number share one row.
        int row = Uitool.findTableRowByValue(tableModel, 1, mbean.getPhoneNumber());
        if (row == -1) {
            this.tableModel.addRow(mbean);
        } else {
            this.tableModel.fillRow(row, mbean);
        }
    }

    /**
     * Found by channel, so an invited number's placeholder that leaves when its channel joins
     * does not take the joined member's row (same phone number) with it. A channel that is not in
     * the table is ignored.
     */
    @Override
    public void onMemberQuit(long callSerial, ConfMemberBean mbean) {
        // Column 2 holds the channel name; only the first matching row is removed.
        int row = Uitool.findTableRowByValue(tableModel, 2, mbean.getChannelName());
        if (row != -1) {
            this.tableModel.removeRow(row);
        }
    }
}
