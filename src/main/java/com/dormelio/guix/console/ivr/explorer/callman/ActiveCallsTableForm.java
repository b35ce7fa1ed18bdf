/*
 * Shows the active calls in a table, with a toolbar and a read-only call total above it. The
 * refresh button has the model reload every call and its channel states, then writes the new row
 * count into the total field. The status button re-reads only the channel-state columns of the
 * rows already loaded, so the total is left as it is. The constructor builds the toolbar first,
 * placing it at NORTH, and then puts the table panel at CENTER; the table stays empty until
 * refresh is pressed, because the model's constructor only defines columns.
 */
package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

/**
 * @description 
 * 显示活动呼叫的表格
 * 
 */
public class ActiveCallsTableForm extends javax.swing.JPanel {
    final IvrExplorerDockForm explorer; 
    /**
     * Created before the constructor body runs, and starts with columns but no rows.
     */
    ActiveCallsTableModel tableModel=new ActiveCallsTableModel();
    /**
     * Built on the same model instance that both button handlers update, so rows the model adds
     * appear in this panel's table.
     */
    JTableWorkPanel tableWorkPanel=new JTableWorkPanel(tableModel, false, false);
    ActiveCallRowEditorForm ep;
    /** Creates new form */
    public ActiveCallsTableForm(IvrExplorerDockForm _explorer) {
        explorer=_explorer;
        initComponents();
        wfinit();
    }
    
    public void setDoType(String doType) {
       
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        refreshButton = new javax.swing.JButton();
        chStatusButton = new javax.swing.JButton();
        totalField = new javax.swing.JTextField();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jToolBar1.setRollover(true);

        refreshButton.setText("刷新");
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        refreshButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshButton);

        chStatusButton.setText("状态");
        chStatusButton.setFocusable(false);
        chStatusButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        chStatusButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        chStatusButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chStatusButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(chStatusButton);

        jPanel1.add(jToolBar1, java.awt.BorderLayout.CENTER);

        totalField.setText("合计 0 个呼叫   ");
        // The field is disabled so the user cannot type into it, and the disabled text colour is
        // set to black so the total still reads as normal text.
        totalField.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        totalField.setEnabled(false);
        jPanel1.add(totalField, java.awt.BorderLayout.EAST);

        add(jPanel1, java.awt.BorderLayout.NORTH);

    }// </editor-fold>//GEN-END:initComponents

    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        tableModel.refreshAll();
        // The count is read after refreshAll, which has already run the channel-state pass; for
        // example, three loaded calls give " 合计 3 个呼叫 ", which replaces the initial placeholder
        // text.
        totalField.setText(String.format(" 合计 %d 个呼叫 ", tableModel.getRowCount()));
    }//GEN-LAST:event_refreshButtonActionPerformed

    private void chStatusButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chStatusButtonActionPerformed
         // The row count does not change here, so the total field is not touched.
         tableModel.refreshAllChannelStates();
    }//GEN-LAST:event_chStatusButtonActionPerformed

  
     
    private void wfinit() { 
        tableWorkPanel.setMainLayoutType(1, 0);
        // The table fills the CENTER area, below the toolbar panel that initComponents placed at
        // NORTH.
        add(tableWorkPanel,java.awt.BorderLayout.CENTER);
      
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton chStatusButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton refreshButton;
    private javax.swing.JTextField totalField;
    // End of variables declaration//GEN-END:variables
    
}
