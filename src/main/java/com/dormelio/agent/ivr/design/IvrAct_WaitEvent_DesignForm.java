/*
 * Provides a Swing form for editing a workflow node that waits for an IVR event: it lets the user
 * pick the event type and a maximum wait time, and stores both as node properties. The host sets
 * the node with setEnv and fills the combo box with onInit. It then calls designNode, which wraps
 * this panel in a modal dialog, loads the node's properties into the controls, and blocks until OK
 * or Cancel hides the dialog. Only on OK are the controls written back to the node. While the form
 * is open, changing the selected event type refreshes a read-only list of the events that type can
 * produce.
 */
package com.dormelio.agent.ivr.design;

import com.dormelio.agent.ivr.IvrEventConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.bstudio.action.I_NodeDesigner;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.gui.util.TimeLenSelectPane;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Acts as both the editor panel and the node designer the studio calls; one instance keeps its
 * dialog and exit state in fields between calls.
 */
public class IvrAct_WaitEvent_DesignForm extends javax.swing.JPanel implements I_NodeDesigner {

    public static final Log log = LogFactory.getLog();
    public static final Font defFont = new Font("宋体", Font.PLAIN, 12);
    StringBuffer errInfo = new StringBuffer();
    /**
     * Taken once when the panel is built; its main frame becomes the owner of the modal dialog.
     */
    final AbstractStudioApp app = AbstractStudioApp.getApp();
    /**
     * Set by setEnv and read by designNode, loadProperties and saveProperties, so setEnv must run
     * before designNode.
     */
    WfNodeRt wfNode;

    public IvrAct_WaitEvent_DesignForm() {
        initComponents();
    }

    /**
     * Builds and lays out the controls and wires the listeners; the combo box stays empty until
     * onInit fills it.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        waitingEventTypeBox = new JComboBox<String>();
        jLabel2 = new JLabel();
        maxWaitTimeLenPane = new TimeLenSelectPane();
        okButton = new JButton();
        cancelButton = new JButton();
        possibleEventPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        possibleEventPane = new JEditorPane();

        jLabel1.setText("等待的IVR事件类型:");

        // Swing fires this for both the deselected and the selected item, so the list is rebuilt
        // twice per change; each rebuild reads the current selection, so the final text matches
        // it.
        waitingEventTypeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                waitingEventTypeBoxItemStateChanged(evt);
            }
        });

        jLabel2.setText("最大等待时长:");

        okButton.setText("确定");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("取消");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        possibleEventPanel.setBorder(BorderFactory.createTitledBorder("可能产生的事件"));
        possibleEventPanel.setLayout(new BorderLayout());

        possibleEventPane.setEditable(false);
        jScrollPane1.setViewportView(possibleEventPane);

        possibleEventPanel.add(jScrollPane1, BorderLayout.CENTER);

        GroupLayout layout = new GroupLayout(this);

        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(maxWaitTimeLenPane, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(waitingEventTypeBox, 0, -1, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addComponent(possibleEventPanel, GroupLayout.PREFERRED_SIZE, 334, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(okButton)
                .addComponent(cancelButton))))
                .addGap(271, 271, 271)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(waitingEventTypeBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(possibleEventPanel, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
                .addGroup(layout.createSequentialGroup()
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton)
                .addGap(18, 18, 18)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(maxWaitTimeLenPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(11, Short.MAX_VALUE))
                );
    }

    /**
     * Records OK and hides the modal dialog, which returns control to the setVisible call in
     * designNode.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        exitButton = Const.DialogButton.Ok;
        dlg.setVisible(false);
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        exitButton = Const.DialogButton.Cancel;
        dlg.setVisible(false);
    }

    /**
     * Rebuilds the possible-event text from the event type now shown in the combo box.
     */
    private void waitingEventTypeBoxItemStateChanged(ItemEvent evt) {
        Ret ret = new Ret();
        IvrEventConst.IvrSoftEventType t = IvrEventConst.parseEventType(Toolfunc.toStringX(waitingEventTypeBox.getSelectedItem()), ret);
        // A null parse result, for example from the blank first entry, clears the list instead of
        // showing stale events.
        if (t == null) {
            possibleEventPane.setText("");
            return;
        }
        // Each branch appends every constant of the matching event enum followed by "; ". Two
        // constants A and B give "A; B; ".
        StringBuffer sb = new StringBuffer();
        switch (t) {
            case Event_Ring:
                for (IvrEventConst.IvrSoftEvent_Ring e : IvrEventConst.IvrSoftEvent_Ring.values()) {
                    sb.append(e).append("; ");
                }
                break;
            case EventType_Hold:
                for (IvrEventConst.IvrSoftEvent_Hold e : IvrEventConst.IvrSoftEvent_Hold.values()) {
                    sb.append(e).append("; ");
                }
                break;
            case EventType_PlayAndDtmf:
                for (IvrEventConst.IvrSoftEvent_PlayAndDtmf e : IvrEventConst.IvrSoftEvent_PlayAndDtmf.values()) {
                    sb.append(e).append("; ");
                }
                break;
        }
        // Drops the trailing "; " so "A; B; " becomes "A; B".
        sb.setLength(sb.length() - 2);
        possibleEventPane.setText(sb.toString());
    }

    /**
     * Only the node is kept; the app and environment properties passed here are ignored, and the
     * app comes from the field instead.
     */
    public void setEnv(AbstractStudioApp app, WfNodeRt wfNode, Map<String, String> envProps) {
        this.wfNode = wfNode;
    }

    /**
     * Each call appends items, so calling it again would add duplicate entries to the combo box.
     */
    public boolean onInit(StringBuffer errInfo) {
        // The blank entry comes first so a node with no stored type, or a cleared choice, can be
        // shown and saved as an empty string.
        waitingEventTypeBox.addItem("");
        for (IvrEventConst.IvrSoftEventType e : IvrEventConst.IvrSoftEventType.values()) {
            waitingEventTypeBox.addItem(e.toString());
        }

        maxWaitTimeLenPane.setAutoSaveMode(true);
        return true;
    }

    public void onDestroy() {
    }
    /**
     * Defaults to Cancel so a dialog closed by any route other than the OK button counts as
     * cancelled.
     */
    Const.DialogButton exitButton = Const.DialogButton.Cancel;
    JDialog dlg;

    /**
     * Opens a new modal dialog at the given bounds and returns which button closed it. The node's
     * properties change only when that button is OK.
     */
    public Const.DialogButton designNode(Rectangle r, StringBuffer errInfo) {
        String title = String.format("设计 等待IVR事件 节点：<%s.%s>", wfNode.getSubjectName(), wfNode.getNodeName());
        // Being modal means setVisible(true) below blocks until a button handler hides the dialog.
        dlg = new JDialog(app.getMainFrame(), title, true);
        dlg.setBounds(r);
        dlg.setContentPane(this);

        // Loads the values before the dialog is shown so the controls open with the node's stored
        // values.
        loadProperties();
        // Resets the result on every call so a previous OK does not carry over into this session.
        exitButton = Const.DialogButton.Cancel;

        dlg.setVisible(true);
        // Releases the dialog's native resources after it is hidden; a new dialog is made on the
        // next call.
        dlg.dispose();
        if (exitButton == Const.DialogButton.Ok) {
            saveProperties();
        }
        return exitButton;
    }

    /**
     * Copies the stored property strings into the controls. If the stored type is not in the list,
     * the non-editable combo box keeps its current selection.
     */
    private void loadProperties() {
        waitingEventTypeBox.setSelectedItem(wfNode.getPropValAsString("ivrEventTypeForWait"));
        maxWaitTimeLenPane.init(wfNode.getPropValAsString("maxWaitTime"));
    }

    /**
     * Writes the selected type text and the time-length string back under the same keys that
     * loadProperties reads.
     */
    private void saveProperties() {
        wfNode.properties.setProp("ivrEventTypeForWait", waitingEventTypeBox.getSelectedItem().toString());
        wfNode.properties.setProp("maxWaitTime", maxWaitTimeLenPane.getTimeLenString());
    }
    // Variables declaration - do not modify
    JButton cancelButton;
    JLabel jLabel1;
    JLabel jLabel2;
    JScrollPane jScrollPane1;
    TimeLenSelectPane maxWaitTimeLenPane;
    JButton okButton;
    JEditorPane possibleEventPane;
    JPanel possibleEventPanel;
    JComboBox<String> waitingEventTypeBox;
    // End of variables declaration
}
