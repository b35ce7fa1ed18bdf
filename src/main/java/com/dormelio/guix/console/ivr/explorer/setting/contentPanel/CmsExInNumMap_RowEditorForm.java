/*
 * Edits one CmsExInNumMap row in a Swing panel: an external number, an internal number, separate
 * call-in and call-out enable flags, and a free-text note. rebind copies a bean into the widgets,
 * and updateBean copies the widgets back into that same bean. The note is stored as compressed
 * bytes, so rebind unzips it and updateBean zips it through Ziptool. OK runs updateBean and then
 * hands the row and bean to the table handler's saveBean. Cancel runs rebind again on the same row
 * and bean, which reloads the widgets and drops unsaved edits. setTableDataHandler has to be
 * called before OK is used.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsExInNumMap;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Ziptool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

public class CmsExInNumMap_RowEditorForm extends JPanel implements I_TableRowGuiBinder<CmsExInNumMap> {

    /**
     * Creates new form CmsExInNumMap_RowEditorForm
     */
    public CmsExInNumMap_RowEditorForm() {
        initComponents();
    }

    private void initComponents() {
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.exNumField = new JTextField();
        this.inNumField = new JTextField();
        this.callinMapCheck = new JCheckBox();
        this.jLabel5 = new JLabel();
        this.jScrollPane1 = new JScrollPane();
        this.notePane = new JTextPane();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.calloutMapCheck = new JCheckBox();

        this.jLabel1.setText("外部号码:");

        this.jLabel2.setText("内部号码:");

        this.callinMapCheck.setText("呼入转换使能");

        this.jLabel5.setText("备注:");

        this.jScrollPane1.setViewportView(this.notePane);

        this.okButton.setText("确定");
        this.okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                CmsExInNumMap_RowEditorForm.this.okButtonActionPerformed(evt);
            }
        });

        this.cancelButton.setText("取消");
        this.cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                CmsExInNumMap_RowEditorForm.this.cancelButtonActionPerformed(evt);
            }
        });

        this.calloutMapCheck.setText("呼出转换使能");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The two buttons sit on a row with fixed gaps of 80 and 83 at the outer edges and a
        // stretchable gap of at least 86 between them. The number fields and the note pane widen
        // with the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(80, 80, 80)
                .addComponent(this.okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 86, Short.MAX_VALUE)
                .addComponent(this.cancelButton)
                .addGap(83, 83, 83))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(this.callinMapCheck)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.calloutMapCheck))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(this.jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.exNumField, -1, 97, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.inNumField, -1, 126, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(this.jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.jScrollPane1, -1, 309, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Only the note's scroll pane grows vertically (preferred height 78), so extra height goes
        // to the note.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel1)
                    .addComponent(this.exNumField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.jLabel2)
                    .addComponent(this.inNumField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.callinMapCheck)
                    .addComponent(this.calloutMapCheck))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(this.jLabel5)
                    .addComponent(this.jScrollPane1, -1, 78, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(this.okButton)
                    .addComponent(this.cancelButton))
                .addContainerGap())
        );
    }

    /**
     * The widgets are copied into the bound bean in place, so saveBean receives the same object
     * that rebind was given.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        updateBean();
        this.tableDataHandler.saveBean(this.bindingRow, this.bindingBean);
    }

    /**
     * Since updateBean runs only on OK, the bound bean still holds the values from the last bind
     * or save, and rebinding restores them.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        rebind(this.bindingRow, this.bindingBean);

    }
    private JCheckBox callinMapCheck;
    private JCheckBox calloutMapCheck;
    private JButton cancelButton;
    private JTextField exNumField;
    private JTextField inNumField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JTextPane notePane;
    private JButton okButton;

    /**
     * The row is 0 and the bean is null until the first rebind.
     */
    int bindingRow = 0;
    CmsExInNumMap bindingBean = null;
    I_JTableDataHandler handler;

    public void rebind(int rowNo, CmsExInNumMap bean) {
        this.bindingBean = bean;
        this.bindingRow = rowNo;

        // For a null bean, only text clearing goes through Uitool. The two checkboxes are not
        // changed in that case.
        if (bean != null) {
            this.exNumField.setText(bean.getExternalNum());
            this.inNumField.setText(bean.getInternalNum());
            this.callinMapCheck.setSelected(bean.isInCallEnable());
            this.calloutMapCheck.setSelected(bean.isOutCallEnable());
            // The note is kept compressed on the bean and shown as plain text here. updateBean
            // reverses this step.
            this.notePane.setText(Ziptool.unzipByteArrayToString(bean.getNote()));
        } else {
            Uitool.setAllChildTextPaneValue(this, "");
        }
    }

    public int getBindingRow() {
        return this.bindingRow;
    }

    public CmsExInNumMap getBindingBean() {
        return this.bindingBean;
    }

    /**
     * Set by setTableDataHandler and used by the OK button to save.
     */
    I_JTableDataHandler tableDataHandler;

    public void setTableDataHandler(I_JTableDataHandler handler) {
        this.tableDataHandler = handler;
    }

    /**
     * With no bound bean, this returns null without reading any widget. Otherwise it writes every
     * widget into the bound bean and returns that same instance.
     */
    public CmsExInNumMap updateBean() {
        if (this.bindingBean == null) {
            return null;
        }

        this.bindingBean.setExternalNum(this.exNumField.getText());
        this.bindingBean.setInternalNum(this.inNumField.getText());

        this.bindingBean.setInCallEnable(this.callinMapCheck.isSelected());
        this.bindingBean.setOutCallEnable(this.calloutMapCheck.isSelected());
        // Compressing the note here matches the unzip in rebind, so a note round-trips through
        // bind and save.
        this.bindingBean.setNote(Ziptool.zipStringToByteArray(this.notePane.getText()));

        return this.bindingBean;
    }

    /**
     * Saving is always allowed.
     */
    public boolean isSaveEnable() {
        return true;
    }
    private String doType;
    private String doTypeName;

    /**
     * Returns doType, which no code in this class assigns.
     */
    public String getDoType() {
        return this.doType;
    }

    private JPanel parentContentContainer;

    /**
     * The parent container is only stored and returned here. Nothing in this class reads it.
     */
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
