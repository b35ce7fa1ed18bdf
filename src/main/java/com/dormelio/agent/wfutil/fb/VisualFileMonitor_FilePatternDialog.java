/*
 * Builds a Swing dialog for entering a path and a file name, choosing a deadline mode, and running
 * a test, while leaving every action to subclasses. The constructor runs jbInit to create, place
 * and connect all child components, then packs the window. Each button, the mode selector and the
 * parameter list forward their events to one of the abstract handler methods. A concrete subclass
 * therefore supplies all behavior and reads or writes the package-private component fields. The
 * left side of a split pane shows the parameters held in listModel, and the right side holds form
 * fields placed by absolute coordinates.
 */
package com.dormelio.agent.wfutil.fb;

import com.dormelio.bstudio.frame.WfRadioGrp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public abstract class VisualFileMonitor_FilePatternDialog extends JDialog {
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JSplitPane hsplit = new JSplitPane();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Backs argsJList, so adding or removing elements here is what changes the visible parameter
     * list.
     */
    DefaultListModel listModel = new DefaultListModel();
    JList argsJList = new JList(this.listModel);
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField fileNameField = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField filePathField = new JTextField();
    JButton testButton = new JButton();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextArea testResultText = new JTextArea();
    JLabel jLabel3 = new JLabel();
    WfRadioGrp<String> timeLimitType = new WfRadioGrp<String>();
    JPanel timeLimitPanel = new JPanel();
    /**
     * Shows one of the two cards in timeLimitPanel, keyed by the names given in jbInit; the first
     * card added, absoluteTimeLimitPane, stays visible until cardLayout1.show is called with the
     * other key.
     */
    CardLayout cardLayout1 = new CardLayout();
    JPanel absoluteTimeLimitPane = new JPanel();
    JPanel relaTimeLimitPane = new JPanel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JTextField limitPostponeField = new JTextField();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton locateButton = new JButton();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel6 = new JLabel();
    BorderLayout borderLayout4 = new BorderLayout();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JTextField expectTimeField = new JTextField();
    JButton expectTimeSelectButton = new JButton();
    JButton limitTimeLenSelectButton = new JButton();
    JLabel jLabel9 = new JLabel();

    /**
     * Creates the components through jbInit and sizes the window with pack. If jbInit throws, the
     * stack trace is printed and the dialog is still returned, unpacked and possibly holding only
     * part of its components.
     */
    public VisualFileMonitor_FilePatternDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        try {
            // Closing through the window frame disposes the dialog instead of hiding it, and does
            // not go through cancelButton_actionPerformed.
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            this.jbInit();
            this.pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Configures every component, registers the event forwarders, then assembles the container
     * tree. The setBounds values take effect only because jPanel1 and both card panes use a null
     * layout.
     */
    private void jbInit() throws Exception {
        this.panel1.setLayout(this.borderLayout1);
        // With no layout manager, each child of jPanel1 needs explicit bounds; a child added
        // without setBounds keeps a zero size and does not appear.
        this.jPanel1.setLayout(null);
        this.jLabel1.setText("文件名：");
        // Label and field share a row: the label spans x 4 to 65, and fileNameField runs from 66
        // to 387, which leaves room for locateButton at x 390.
        this.jLabel1.setBounds(new Rectangle(4, 33, 61, 17));
        this.fileNameField.setBounds(new Rectangle(66, 31, 321, 20));
        this.jLabel2.setText("路径：");
        this.jLabel2.setBounds(new Rectangle(5, 9, 60, 17));
        this.filePathField.setBounds(new Rectangle(66, 8, 321, 20));
        this.testButton.setBounds(new Rectangle(5, 148, 82, 20));
        this.testButton.setText("测试");
        // Each listener only calls the matching abstract method, so the subclass decides what
        // testing, confirming, cancelling and the other actions do.
        this.testButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                VisualFileMonitor_FilePatternDialog.this.testButton_actionPerformed(e);
            }
        });
        this.jScrollPane2.setBounds(new Rectangle(5, 169, 386, 152));
        this.jLabel3.setText("期限模式：");
        this.jLabel3.setBounds(new Rectangle(4, 55, 60, 17));
        this.timeLimitType.setBounds(new Rectangle(65, 55, 321, 19));
        this.timeLimitType.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                VisualFileMonitor_FilePatternDialog.this.timeLimitType_actionPerformed(e);
            }
        });
        // The card container fills y 75 to 120, between the mode selector, which ends at y 74, and
        // okButton, which starts at y 122.
        this.timeLimitPanel.setBounds(new Rectangle(3, 75, 452, 45));
        this.timeLimitPanel.setLayout(this.cardLayout1);
        this.absoluteTimeLimitPane.setLayout(null);
        this.jLabel4.setText("最后期限(绝对时间)：");
        this.jLabel4.setBounds(new Rectangle(10, 23, 175, 18));
        this.relaTimeLimitPane.setLayout(null);
        this.jLabel5.setText("最后期限(顺延时长)：");
        this.jLabel5.setBounds(new Rectangle(0, 24, 159, 21));
        this.okButton.setBounds(new Rectangle(139, 122, 71, 23));
        this.okButton.setToolTipText("");
        this.okButton.setText("确定");
        this.okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                VisualFileMonitor_FilePatternDialog.this.okButton_actionPerformed(e);
            }
        });
        this.cancelButton.setBounds(new Rectangle(251, 123, 71, 23));
        this.cancelButton.setToolTipText("");
        this.cancelButton.setText("取消");
        this.cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                VisualFileMonitor_FilePatternDialog.this.cancelButton_actionPerformed(e);
            }
        });
        // Only mouse clicks are forwarded; changing the selection with the keyboard does not reach
        // argsJList_mouseClicked.
        this.argsJList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                VisualFileMonitor_FilePatternDialog.this.argsJList_mouseClicked(e);
            }
        });
        this.locateButton.setBounds(new Rectangle(390, 31, 78, 18));
        this.locateButton.setText("定位...");
        this.locateButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                VisualFileMonitor_FilePatternDialog.this.locateButton_actionPerformed(e);
            }
        });
        this.jLabel6.setText("可用参数清单");
        this.jPanel2.setLayout(this.borderLayout4);
        this.jLabel7.setText("预计到达时间（绝对时间）：");
        this.jLabel7.setBounds(new Rectangle(11, 5, 166, 16));
        // The relative-deadline card has two rows: expectTimeField at y 8 and limitPostponeField
        // at y 27. Each is followed by a selection button at x 360 with its own abstract handler.
        this.limitPostponeField.setBounds(new Rectangle(161, 27, 197, 17));
        this.jLabel8.setText("预计到达时间（顺延时长）：");
        this.jLabel8.setBounds(new Rectangle(1, 8, 160, 18));
        this.expectTimeField.setBounds(new Rectangle(161, 8, 197, 17));
        this.expectTimeSelectButton.setBounds(new Rectangle(360, 6, 66, 19));
        this.expectTimeSelectButton.setText("选择");
        this.expectTimeSelectButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                VisualFileMonitor_FilePatternDialog.this.expectTimeSelectButton_actionPerformed(e);
            }
        });
        this.limitTimeLenSelectButton.setBounds(new Rectangle(360, 26, 66, 19));
        this.limitTimeLenSelectButton.setText("选择");
        this.limitTimeLenSelectButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                VisualFileMonitor_FilePatternDialog.this.limitTimeLenSelectButton_actionPerformed(e);
            }
        });
        this.jLabel9.setText("目标时间:");
        this.jLabel9.setBounds(new Rectangle(95, 149, 74, 16));
        // Assembly starts here: panel1 fills the content pane, and hsplit puts the parameter panel
        // on the left and the form panel on the right.
        this.getContentPane().add(this.panel1);
        this.panel1.add(this.hsplit, BorderLayout.CENTER);
        this.hsplit.add(this.jPanel1, JSplitPane.RIGHT);
        this.jPanel1.add(this.jLabel1, null);
        this.jPanel1.add(this.jLabel2, null);
        this.jPanel1.add(this.filePathField, null);
        this.jPanel1.add(this.fileNameField, null);
        this.jPanel1.add(this.jLabel3, null);
        this.jPanel1.add(this.timeLimitPanel, null);
        // These string keys are the names cardLayout1.show expects, so any call that switches
        // cards must use exactly these keys.
        this.timeLimitPanel.add(this.absoluteTimeLimitPane, "absoluteTimeLimitPane");
        this.absoluteTimeLimitPane.add(this.jLabel4, null);
        this.absoluteTimeLimitPane.add(this.jLabel7, null);
        this.timeLimitPanel.add(this.relaTimeLimitPane, "relaTimeLimitPane");
        this.jPanel1.add(this.timeLimitType, null);
        this.jPanel1.add(this.locateButton, null);
        this.jPanel1.add(this.jScrollPane2, null);
        this.jPanel1.add(this.testButton, null);
        this.jPanel1.add(this.okButton, null);
        this.jPanel1.add(this.cancelButton, null);
        this.jPanel1.add(this.jLabel9, null);
        // Adding to the viewport makes testResultText the scrolled view, so long test output
        // scrolls inside the fixed 386 by 152 area.
        this.jScrollPane2.getViewport().add(this.testResultText, null);
        this.hsplit.add(this.jPanel2, JSplitPane.LEFT);
        this.jPanel2.add(this.jLabel6, BorderLayout.NORTH);
        this.jPanel2.add(this.jScrollPane1, BorderLayout.CENTER);
        this.jScrollPane1.getViewport().add(this.argsJList, null);
        this.relaTimeLimitPane.add(this.jLabel5, null);
        this.relaTimeLimitPane.add(this.jLabel8, null);
        this.relaTimeLimitPane.add(this.expectTimeField, null);
        this.relaTimeLimitPane.add(this.limitPostponeField, null);
        this.relaTimeLimitPane.add(this.limitTimeLenSelectButton, null);
        this.relaTimeLimitPane.add(this.expectTimeSelectButton, null);
    }

    /**
     * Called on the Swing event thread for each press of testButton; the other abstract handlers
     * below are wired the same way in jbInit, one per control.
     */
    public abstract void testButton_actionPerformed(ActionEvent e);

    public abstract void timeLimitType_actionPerformed(ActionEvent e);

    public abstract void okButton_actionPerformed(ActionEvent e);

    public abstract void cancelButton_actionPerformed(ActionEvent e);

    /**
     * Receives every click on the parameter list, single clicks included; the subclass can use
     * e.getClickCount() to tell single clicks from double clicks.
     */
    public abstract void argsJList_mouseClicked(MouseEvent e);

    public abstract void locateButton_actionPerformed(ActionEvent e);

    public abstract void expectTimeSelectButton_actionPerformed(ActionEvent e);

    public abstract void limitTimeLenSelectButton_actionPerformed(ActionEvent e);
}
