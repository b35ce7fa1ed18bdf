/*
 * Shows the route records (CmsRoute) in a table, with a toolbar for refresh, move up, move down,
 * new and delete, and a row editor docked on the east side. The table model loads every route from
 * persistence in its own constructor, so the table is already filled when this form is built. The
 * toolbar handlers pass row operations to the table work panel and send reloads to the model.
 * initComponents must run before wfinit, because wfinit sets icons on buttons that initComponents
 * creates and adds the row editor bound to the same model.
 */
package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.tools.Wftool;

/**
 *
 * @description 
 * 中继路由表的管理
 * 
 */
public class CmsRouteTableJTableForm extends javax.swing.JPanel {
    /**
     * Building the model runs a persistence query at once, so creating this form loads the routes,
     * and a load failure shows an error dialog while the form is being built.
     */
    CmsRouteTableJTableModel tableModel=new CmsRouteTableJTableModel();
    JTableWorkPanel<CmsRoute> tableWorkPanel=new JTableWorkPanel<CmsRoute>(tableModel, false, false);
    /**
     * Assigned in wfinit, where it is bound to the table model.
     */
    CmsRouteTableRowEditorForm ep;
    /** Creates new form */
    public CmsRouteTableJTableForm(IvrExplorerDockForm dockForm) {
        // The order matters: wfinit reads the buttons that initComponents creates, and they would
        // still be null if it ran first.
        initComponents();
        wfinit();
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
        upButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        newButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();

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

        upButton.setText("up");
        upButton.setFocusable(false);
        upButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        upButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(upButton);

        downButton.setText("down");
        downButton.setFocusable(false);
        downButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        downButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                downButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(downButton);

        newButton.setText("new");
        newButton.setFocusable(false);
        newButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(newButton);

        deleteButton.setText("del");
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        deleteButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(deleteButton);

        jPanel1.add(jToolBar1, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.NORTH);

    }// </editor-fold>//GEN-END:initComponents

    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        // The boolean result is ignored; on failure the model shows its own dialog and keeps the
        // rows it had, because it clears them only after a successful load.
        tableModel.refreshAll();
    }//GEN-LAST:event_refreshButtonActionPerformed

    private void upButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_upButtonActionPerformed
        // Moves the currently selected rows up within the table work panel.
        tableWorkPanel.selectedRowsUp();
    }//GEN-LAST:event_upButtonActionPerformed

    private void downButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_downButtonActionPerformed
       // Moves the currently selected rows down within the table work panel.
       tableWorkPanel.selectedRowsDown();
    }//GEN-LAST:event_downButtonActionPerformed

    private void newButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newButtonActionPerformed
        // Asks the table work panel to create a new row in the route table.
        tableWorkPanel.createNewRow();
    }//GEN-LAST:event_newButtonActionPerformed

    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
       // Asks the table work panel to delete the rows the user has selected.
       tableWorkPanel.deleteSelectedRows();
    }//GEN-LAST:event_deleteButtonActionPerformed

  
     
    private void wfinit() { 
        tableWorkPanel.setMainLayoutType(1, 0);
        add(tableWorkPanel,java.awt.BorderLayout.CENTER);
        // Attaches the named image and a Chinese caption to each toolbar button.
        Wftool.setToolButtonIcon(upButton, "up.gif", "上移", "");
        Wftool.setToolButtonIcon(downButton, "down.gif", "下移", "");
        Wftool.setToolButtonIcon(refreshButton, "refresh.gif", "刷新", "");
        Wftool.setToolButtonIcon(newButton, "new.gif", "新建", "");
        Wftool.setToolButtonIcon(deleteButton, "delete.gif", "删除", "");
        // The editor is given the same model as its data handler, so its edits act on the rows
        // this table shows.
        ep=new CmsRouteTableRowEditorForm();
        ep.setTableDataHandler(tableModel);
        // The editor is registered under the key "rowedit" and placed on the east side of the
        // table panel.
        tableWorkPanel.addRowEditPanel("rowedit",ep,java.awt.BorderLayout.EAST);
    }
    
    public void setDoType(String doType) {
      
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton downButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JButton newButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton upButton;
    // End of variables declaration//GEN-END:variables
    
}
