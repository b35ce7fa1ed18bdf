/*
 * Shows a settings dialog whose toolbar toggles switch a card panel between an empty basic page
 * and a template page. The constructor builds the widgets first. It then takes the application's
 * IVR pool client and calls wfinit, which reads the "SoftTelSettings" group from the pool into a
 * Properties table. wfinit hands that table to a PropertyEditForm placed on the template page. The
 * form is given this dialog as its I_PropUpdate, so its edits come back through saveProp and
 * deleteProp, which write single settings of the same group to the pool.
 */
package com.dormelio.guix.console.ivr.tools;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.pe.I_PropUpdate;
import com.dormelio.pub.gui.jtablex.pe.PropertyEditForm;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.util.Map;
import java.util.Properties;

import javax.swing.JDialog;

/** 全局参数设置窗口
 */
public class Ivr_SetSystemDialog extends JDialog implements I_PropUpdate {

    final Log           log    = LogFactory.getLog();

    /**
     * Both are assigned in the constructor after initComponents; wfinit and the save/delete
     * callbacks reach the pool through poolNT, so it must be set before wfinit runs.
     */
    final IvrConsoleApp app    ;
    final IvrPoolNT_Client      poolNT ;

    /** Creates new form Ivr_SetSystemDialog */
    public Ivr_SetSystemDialog(Frame parent, boolean modal) {
        super(parent, modal);

        // Must run before wfinit, which adds the property form to the templateSetPanel created
        // here.
        initComponents();

        app   = IvrConsoleApp.getApp();
        poolNT = app.getIvrPoolNT();

        wfinit();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        basicSetPanel = new javax.swing.JPanel();
        templateSetPanel = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        basicSetButton = new javax.swing.JToggleButton();
        templateButton = new javax.swing.JToggleButton();
        jToolBar2 = new javax.swing.JToolBar();
        exitButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("BCA-IVR系统设置");
        // Cards are found by the names given to mainPanel.add below; CardLayout shows the first
        // added card, basicSetPanel, until a toggle is pressed.
        mainPanel.setLayout(new java.awt.CardLayout());

        // The basic page holds no components; the gaps only give it a preferred size of 400 by
        // 277.
        javax.swing.GroupLayout basicSetPanelLayout = new javax.swing.GroupLayout(basicSetPanel);
        basicSetPanel.setLayout(basicSetPanelLayout);
        basicSetPanelLayout.setHorizontalGroup(
            basicSetPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        basicSetPanelLayout.setVerticalGroup(
            basicSetPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 277, Short.MAX_VALUE)
        );

        mainPanel.add(basicSetPanel, "basicSetPanel");

        templateSetPanel.setLayout(new java.awt.BorderLayout());
        mainPanel.add(templateSetPanel, "templateSetPanel");

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jToolBar1.setRollover(true);

        // Sharing buttonGroup1 keeps at most one of the two toggles selected; neither is selected
        // when the dialog opens.
        buttonGroup1.add(basicSetButton);
        basicSetButton.setText("基本设置");
        basicSetButton.setFocusable(false);
        basicSetButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        basicSetButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        basicSetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showCard("basicSetPanel");
            }
        });
        jToolBar1.add(basicSetButton);

        buttonGroup1.add(templateButton);
        templateButton.setText("模板设置");
        templateButton.setFocusable(false);
        templateButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        templateButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        templateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                templateButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(templateButton);

        // BEFORE_LINE_BEGINS puts the page toggles at the line start, while the exit toolbar goes
        // to EAST, and the whole strip sits NORTH of the cards.
        jPanel4.add(jToolBar1, java.awt.BorderLayout.BEFORE_LINE_BEGINS);

        jToolBar2.setRollover(true);

        exitButton.setText("退出");
        exitButton.setFocusable(false);
        exitButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        exitButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(exitButton);

        jPanel4.add(jToolBar2, java.awt.BorderLayout.EAST);

        getContentPane().add(jPanel4, java.awt.BorderLayout.NORTH);

        pack();
    }//GEN-END:initComponents
    
    /**
     * The card name must match one passed to mainPanel.add in initComponents; CardLayout ignores
     * an unknown name and leaves the current card shown.
     */
    private void showCard(final String card){
        CardLayout l = (CardLayout) mainPanel.getLayout();
        l.show(mainPanel, card);        
    }    
    
    private void templateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_templateButtonActionPerformed
        showCard("templateSetPanel");        
    }//GEN-LAST:event_templateButtonActionPerformed

    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitButtonActionPerformed
        // Only hides the dialog, so it can be shown again with its form intact; closing the window
        // instead disposes it, as set by DISPOSE_ON_CLOSE.
        setVisible(false);
    }//GEN-LAST:event_exitButtonActionPerformed
    
    
    private void wfinit() {
        // The second argument is passed as true; the values of the returned map carry the
        // key/value pairs of the SoftTelSettings group.
        Map<String, IvrSetting> m = poolNT.getProperties("SoftTelSettings", true);
        
        java.util.Properties p = new Properties();
        // Only the map's values are used, keyed by each setting's paraKey; if two settings share a
        // key, the one met later in iteration order wins.
        for(IvrSetting s : m.values()) {
            p.setProperty(s.getParaKey(), s.getParaVal());
        }
        
        // Passing this as the updater routes the form's edits to saveProp and deleteProp.
        PropertyEditForm f = new PropertyEditForm(p, this);
        f.setTitle("BCA-CTI参数管理器");
        templateSetPanel.add(f,BorderLayout.CENTER);
    }
    
    /**
     * Called back by the PropertyEditForm; wraps the pair in an IvrSetting of the SoftTelSettings
     * group with a null fourth field and returns the pool's Ret as is.
     */
    public Ret saveProp(String key, String val) {
        return poolNT.saveProp(new IvrSetting("SoftTelSettings", key, val, null));
    }
    /**
     * Builds a setting of the same group with the given key and hands it to the pool's delete,
     * returning its Ret.
     */
    public Ret deleteProp(String key) {
        return poolNT.deleteProp(new IvrSetting("SoftTelSettings",key,"",null));
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JToggleButton basicSetButton;
    private javax.swing.JPanel basicSetPanel;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton exitButton;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JToggleButton templateButton;
    private javax.swing.JPanel templateSetPanel;
    // End of variables declaration//GEN-END:variables
}
