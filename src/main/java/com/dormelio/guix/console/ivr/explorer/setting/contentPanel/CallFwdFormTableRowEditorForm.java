/*
 * Edits one call-forward row in a Swing panel. rebind copies a CmsCallFwd bean's source number,
 * forward number and forward type into two text fields and a combo box. The OK button writes them
 * back into the same bean and passes the row and bean to the table model's saveBean.
 * setTableDataHandler has to run before rebind gets a non-null bean or OK is pressed, because it
 * sets the model and fills both the combo and the label-to-code map from the model's fwdTypeMap. A
 * popup menu shared by both number fields sends the number to the model's locateNumber and shows
 * the reply in a dialog.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsCallFwd;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.explorer.setting.model.CallFwdFormTableModel;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Wftool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

public class CallFwdFormTableRowEditorForm extends JPanel implements I_TableRowGuiBinder<CmsCallFwd> {

    private JLabel FWD_NUMBER_Label;
    private JLabel FWD_TYPE_Label;
    private JLabel SRC_NUMBER_Label;
    private JTextField fwdNumberField;
    private JComboBox fwdtypeBox;
    private JPanel mainContentPanel;
    private JMenuItem miLocateNumber;
    private JButton okButton;
    /**
     * One popup instance serves both number fields, and its invoker tells the handler which field
     * was right-clicked.
     */
    private JPopupMenu popFindNumLocate;
    private JTextField srcNumberField;

    public CallFwdFormTableRowEditorForm() {
        initComponents();
    }

    private void initComponents() {
        this.popFindNumLocate = new JPopupMenu();
        this.miLocateNumber = new JMenuItem();
        this.mainContentPanel = new JPanel();
        this.SRC_NUMBER_Label = new JLabel();
        this.FWD_NUMBER_Label = new JLabel();
        this.FWD_TYPE_Label = new JLabel();
        this.fwdNumberField = new JTextField();
        this.srcNumberField = new JTextField();
        this.okButton = new JButton();
        // The items are display labels, not type codes, so the selected item has to be turned back
        // into a code through fwdTypeByLabel.
        this.fwdtypeBox = new JComboBox<String>();

        this.miLocateNumber.setText("查看解码...");
        this.miLocateNumber.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                CallFwdFormTableRowEditorForm.this.miLocateNumberActionPerformed(evt);
            }
        });
        this.popFindNumLocate.add(this.miLocateNumber);

        this.mainContentPanel.setBorder(BorderFactory.createTitledBorder("呼叫转移参数设置"));
        this.SRC_NUMBER_Label.setText("原号码：");

        this.FWD_NUMBER_Label.setText("转入号码：");

        this.FWD_TYPE_Label.setText("转移种类：");

        // Both fields register the same popup, so getInvoker in miLocateNumberActionPerformed
        // returns whichever field opened it.
        this.fwdNumberField.setComponentPopupMenu(this.popFindNumLocate);

        this.srcNumberField.setComponentPopupMenu(this.popFindNumLocate);

        this.okButton.setText("确定");
        this.okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                CallFwdFormTableRowEditorForm.this.okButtonActionPerformed(evt);
            }
        });

        GroupLayout mainContentPanelLayout = new GroupLayout(this.mainContentPanel);
        this.mainContentPanel.setLayout(mainContentPanelLayout);
        // The number fields and the combo share a preferred width of 133 and can grow without
        // limit, and the OK button sits in a column to their right.
        mainContentPanelLayout.setHorizontalGroup(
            mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainContentPanelLayout.createSequentialGroup()
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                        .addComponent(this.FWD_NUMBER_Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.fwdNumberField, -1, 133, Short.MAX_VALUE))
                    .addGroup(mainContentPanelLayout.createSequentialGroup()
                        .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(this.FWD_TYPE_Label)
                            .addComponent(this.SRC_NUMBER_Label))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(this.srcNumberField, -1, 133, Short.MAX_VALUE)
                            .addComponent(this.fwdtypeBox, 0, 133, Short.MAX_VALUE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.okButton)
                .addContainerGap())
        );
        // There are three baseline-aligned rows, and the OK button shares the first row with the
        // source number.
        mainContentPanelLayout.setVerticalGroup(
            mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainContentPanelLayout.createSequentialGroup()
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.SRC_NUMBER_Label)
                    .addComponent(this.okButton)
                    .addComponent(this.srcNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.FWD_TYPE_Label)
                    .addComponent(this.fwdtypeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainContentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.FWD_NUMBER_Label)
                    .addComponent(this.fwdNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        // The titled inner panel keeps its preferred size, and any extra room in this panel
        // becomes trailing gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(this.mainContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(this.mainContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // If no bean is bound, either because rebind has not run or it was given null, the click
        // does nothing.
        if (this.bindingBean == null) {
            return;
        }

        // Only the forward number is required, and an empty source number is accepted. The text is
        // not trimmed, so a field holding only spaces passes this check.
        if (this.fwdNumberField.getText().isEmpty()) {
            Wftool.messageDialog(false, "转移目标为空！");
            return;
        }

        this.bindingBean.setSrcNumber(this.srcNumberField.getText());
        this.bindingBean.setFwdNumber(this.fwdNumberField.getText());
        // The combo holds labels, and fwdTypeByLabel turns the label back into a type code. A label
        // missing from the map gives null.
        this.bindingBean.setFwdType(this.fwdTypeByLabel.get(this.fwdtypeBox.getSelectedItem()));
        // The bean is changed in place before the call, so the object handed to saveBean is the
        // same one given to rebind.
        this.tableDataHandler.saveBean(this.bindingRow, this.bindingBean);
    }

    private void miLocateNumberActionPerformed(ActionEvent evt) {
        // The cast depends on the popup being attached only to the two JTextFields.
        JTextField field = (JTextField) this.popFindNumLocate.getInvoker();
        // Surrounding spaces are trimmed, and blank input returns without calling the model.
        String number = field.getText().trim();
        if (number.isEmpty()) {
            return;
        }

        // Ret acts as an out-parameter that locateNumber fills, and its success flag is passed to
        // messageDialog together with the returned text.
        Ret ret = new Ret();
        String message = this.tableDataHandler.locateNumber(number, ret);

        Wftool.messageDialog(ret.isRetSuccess(), message);
    }

    /**
     * The row is 0 and the bean is null until the first rebind.
     */
    int bindingRow = 0;
    CmsCallFwd bindingBean = null;
    CallFwdFormTableModel tableDataHandler;
    private String doType;
    private String doTypeName;
    /**
     * This is the reverse of the model's fwdTypeMap, plus one extra catch-all label mapped to code
     * 0. If two codes share a label, the later put wins, so that label maps to the key iterated
     * last.
     */
    public final Map<String, Integer> fwdTypeByLabel = new HashMap<String, Integer>();

    /**
     * A null bean still becomes the bound bean, which makes the OK button a no-op.
     */
    public void rebind(int rowNo, CmsCallFwd bean) {
        this.bindingBean = bean;
        this.bindingRow = rowNo;

        if (bean != null) {
            this.srcNumberField.setText(bean.getSrcNumber());
            this.fwdNumberField.setText(bean.getFwdNumber());
            // The code is turned into a label by the model. For a non-editable JComboBox, a label
            // that is not among the items leaves the previous selection in place.
            this.fwdtypeBox.setSelectedItem(this.tableDataHandler.getFwdTypeStr(bean.getFwdType()));
        } else {
            // Only text clearing is delegated here. The combo selection is not reset in this
            // method.
            Uitool.setAllChildTextPaneValue(this, "");
        }
    }

    public int getBindingRow() {
        return this.bindingRow;
    }

    public CmsCallFwd getBindingBean() {
        return this.bindingBean;
    }

    /**
     * The handler must be a CallFwdFormTableModel, or the cast fails. The combo is emptied and
     * refilled in the map's iteration order, and the catch-all label with code 0 is appended last.
     * fwdTypeByLabel is not emptied first, so entries from an earlier call stay unless the same
     * label overwrites them.
     */
    public void setTableDataHandler(I_JTableDataHandler handler) {
        this.tableDataHandler = (CallFwdFormTableModel) handler;
        this.fwdtypeBox.removeAllItems();
        for (Map.Entry<Integer, String> entry : this.tableDataHandler.fwdTypeMap.entrySet()) {
            this.fwdtypeBox.addItem(entry.getValue());
            this.fwdTypeByLabel.put(entry.getValue(), entry.getKey());
        }
        this.fwdtypeBox.addItem("未知");
        this.fwdTypeByLabel.put("未知", 0);
    }

    /**
     * Returns the bound bean as it is. Widget values are copied into it only by the OK button.
     */
    public CmsCallFwd updateBean() {
        return bindingBean;
    }

    /**
     * Saving is always allowed.
     */
    public boolean isSaveEnable() {
        return true;
    }

    public String getDoType() {
        return this.doType;
    }

    /**
     * Only the exact string "Edit" selects the edit suffix, and any other value selects the add
     * suffix.
     */
    public void setDoType(String doType) {
        this.doType = doType;
        if (doType.equals("Edit")) {
            this.doTypeName = "编辑";
        } else {
            this.doTypeName = "添加";
        }

        TitledBorder titleBorder = (TitledBorder) this.mainContentPanel.getBorder();
        // Splitting on ">>" and keeping the first piece keeps the suffix from piling up. For
        // example, a title "T" becomes "T>>E", and a later call splits that into ["T", "E"] and
        // produces "T>>A" rather than "T>>E>>A".
        String[] mainBorderTextArray = titleBorder.getTitle().split(">>");
        this.mainContentPanel.setBorder(BorderFactory.createTitledBorder(mainBorderTextArray[0] + ">>" + this.doTypeName));
    }

    private JPanel parentContentContainer;

    public JPanel getParentContentContainer() {
        return parentContentContainer;
    }

    public void setParentContentContainer(JPanel parentContentContainer) {
        this.parentContentContainer = parentContentContainer;
    }

    /**
     * Does nothing, so the number fields stay editable whatever is passed.
     */
    public void setPkFieldsEditable(boolean b) {
    }
}
