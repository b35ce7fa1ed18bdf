/*
 * Swing panel that edits one search group member row: it shows the extension number read-only and
 * lets the scan order and skill weight be changed. rebind loads a row number and bean into the
 * fields. Save writes the two editable values back into the bean's pojo, sends an Update through
 * the shared IvrPoolNT_Client and, when a table handler has been set, refreshes that row. Cancel
 * rebinds the same row and bean, so the fields are reloaded from the bean and unsaved edits are
 * lost.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.service.ps.PoUpdateAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class SrhgrpMemForm extends JPanel implements I_TableRowGuiBinder<AcdSrhGrpMemberRt> {

    /** Creates new form SrhgrpMemForm */
    public SrhgrpMemForm() {
        // All components and the layout are built here, so the fields exist before rebind is first
        // called.
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        extNumberField = new JTextField();
        jLabel2 = new JLabel();
        scanOrderField = new JTextField();
        jLabel3 = new JLabel();
        skillWeightField = new JTextField();
        saveButton = new JButton();
        cancelButton = new JButton();

        jLabel1.setText("\u5206\u673a\u53f7\u7801:");
        jLabel1.setName("jLabel1"); // NOI18N

        // Shown but read-only, and updateBean never copies it back, so this form cannot change a
        // member's extension number.
        extNumberField.setEditable(false);
        extNumberField.setName("extNumberField"); // NOI18N

        jLabel2.setText("\u5206\u914d\u5e8f\u53f7:");
        jLabel2.setName("jLabel2"); // NOI18N

        scanOrderField.setName("scanOrderField"); // NOI18N

        jLabel3.setText("\u6280\u80fd\u6743\u91cd:");
        jLabel3.setName("jLabel3"); // NOI18N

        skillWeightField.setName("skillWeightField"); // NOI18N

        saveButton.setText("\u4fdd\u5b58");
        saveButton.setName("saveButton"); // NOI18N
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("\u53d6\u6d88");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Horizontally, each label is followed by its field at a fixed preferred width of 124, and
        // the button row is indented by 16 with 27 between the two buttons; the trailing gap of 19
        // can stretch.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(extNumberField, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scanOrderField, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(skillWeightField, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(16, 16, 16)
                        .addComponent(saveButton)
                        .addGap(27, 27, 27)
                        .addComponent(cancelButton)))
                .addContainerGap(19, Short.MAX_VALUE))
        );
        // Vertically, each label and field pair and the button pair share a baseline, with a gap
        // of 18 above the buttons and a stretchable gap at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(extNumberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(scanOrderField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(skillWeightField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(saveButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * The event and the returned bean are ignored; updateBean does the work and does nothing when
     * no bean is bound.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        updateBean();
    }

    /**
     * Rebinding the current row and bean discards field edits, since the bean only changes in
     * updateBean; with nothing bound it clears the fields.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        rebind(bindRow, bindingBean);
    }

    /**
     * These stay at -1 and null until rebind is first called. updateBean saves nothing and
     * returns null while no bean is bound.
     */
    int bindRow = -1;
    AcdSrhGrpMemberRt bindingBean = null;
    /**
     * Stays null until setTableDataHandler is called; updateBean still saves without it but then
     * leaves the table row as it was.
     */
    I_JTableDataHandler handler;
    private JButton cancelButton;
    private JTextField extNumberField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JButton saveButton;
    private JTextField scanOrderField;
    private JTextField skillWeightField;

    @Override
    public void rebind(int rowNo, AcdSrhGrpMemberRt bean) {
        // Row and bean are stored before the null check, so binding null also resets bindingBean
        // and makes updateBean a no-op.
        bindRow = rowNo;
        bindingBean = bean;
        if (bean == null) {
            Uitool.setAllChildTextPaneValue(this, "");
            return;
        }

        // Numbers are shown with Integer.toString and Float.toString, so a weight of 1 appears as
        // 1.0.
        extNumberField.setText(bean.getPojo().getExtNumber());
        scanOrderField.setText(Integer.toString(bean.getPojo().getScanOrder()));
        skillWeightField.setText(Float.toString(bean.getPojo().getSkillWeight()));
    }

    /**
     * This is the row index that updateBean passes to the handler when refreshing the table.
     */
    public int getBindingRow() {
        return bindRow;
    }

    @Override
    public AcdSrhGrpMemberRt getBindingBean() {
        return bindingBean;
    }

    public void setTableDataHandler(I_JTableDataHandler tableHandler) {
        handler = tableHandler;
    }

    /**
     * Nothing changes here; the extension field stays read-only as set in initComponents.
     */
    public void setPkFieldsEditable(boolean editable) {
    }

    @Override
    public AcdSrhGrpMemberRt updateBean() {
        if (bindingBean == null) {
            return null;
        }
        // Each value is parsed with a fallback argument of 0 or 0.0F, and the bean's pojo is
        // changed in place before anything is sent.
        bindingBean.getPojo().setScanOrder(Numtool.parseInt(scanOrderField.getText(), 0));
        bindingBean.getPojo().setSkillWeight(Numtool.parseFloat(skillWeightField.getText(), 0.0F));

        IvrConsoleApp app = IvrConsoleApp.getApp();
        IvrPoolNT_Client pool = app.getIvrPoolNT();
        // The pojo is mutated before this call, so the bound bean already holds the new values
        // whatever the pool does with them.
        pool.saveIvrResObj(bindingBean, PoUpdateAction.Update);

        // The table row is refreshed only after the pool save returns, using the row number stored
        // by the last rebind.
        if (handler != null) {
            handler.fillRow(bindRow, bindingBean);
        }

        // Returns the same bound instance, not a copy, now carrying the edited values.
        return bindingBean;
    }

    public boolean isSaveEnable() {
        return true;
    }
}
