/*
 * A Swing panel that is bound to one row of a table of user-to-group mappings and shows a single
 * label. rebind records the row number and the mapping bean, and nothing is redrawn at that point.
 * A click on the label replaces its text with the bound row number in brackets, followed by the
 * mapped user's name.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AcdGrpUserMapForm extends JPanel implements I_TableRowGuiBinder<AcdUserGrpMapRt>{

    public AcdGrpUserMapForm(){
        initComponents();
        edwardInit();
    }

    private void initComponents(){
        jLabel1 = new JLabel();

        jLabel1.setText("编辑：");
        jLabel1.setName("jLabel1"); // NOI18N
        jLabel1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt){
                jLabel1MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label sits 276 pixels from the left edge and 211 pixels from the top. The trailing
        // container gaps can grow up to Short.MAX_VALUE, so extra panel space goes to the right
        // and bottom of the label.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(276, 276, 276).addComponent(jLabel1).addContainerGap(385, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(211, 211, 211).addComponent(jLabel1).addContainerGap(291, Short.MAX_VALUE)));

    }                    

    private void jLabel1MouseClicked(MouseEvent evt){
        // rebind must have run before the first click, because bean starts as null and this line
        // dereferences it through getBindingBean. Example: after rebind(3, e) the label reads 【3】
        // followed by e's user name.
        jLabel1.setText("【" + this.getBindingRow() + "】" + getBindingBean().getUser().getPojo().getAcdUserName());
    }

    @Override
        public void rebind(int rowNo,AcdUserGrpMapRt e){
        // Only the stored values change here. The label keeps its old text until the next click.
        rowId = rowNo;
        bean = e;
    }

    public int getBindingRow(){
        return rowId;
    }

    @Override
    public AcdUserGrpMapRt getBindingBean(){
        return bean;
    }

    public void setTableDataHandler(I_JTableDataHandler h){
                 throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public AcdUserGrpMapRt updateBean(){
                 throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isSaveEnable(){
                 throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * rowId stays 0 until the first rebind call.
     */
    private int rowId = 0;
    private AcdUserGrpMapRt bean = null;

    // Variables declaration - do not modify
    JLabel jLabel1;
    // End of variables declaration

    public void edwardInit(){
    }
    public void setPkFieldsEditable(boolean b){
    }
}
