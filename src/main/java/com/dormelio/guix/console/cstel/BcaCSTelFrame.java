/*
 * Main window of the agent console. The constructor builds the Swing layout: a call toolbar area
 * on top, a status strip at the bottom, and a split pane in the centre whose right side is
 * mainPanel. It then calls wfinit, which adds the CTI toolbar and initializes it with the
 * configured BCA CC URL and the app's local info. load, called afterwards by the app, creates the
 * web form and places it in mainPanel. The app reference is kept only for that toolbar setup.
 */
package com.dormelio.guix.console.cstel;

import java.awt.BorderLayout;

public class BcaCSTelFrame extends javax.swing.JFrame {

    final BcaCSTelApp app;
    CStelWebForm webForm;

    BcaCSTelFrame(BcaCSTelApp app) {
        this.app = app;
        // initComponents must run first, since wfinit adds the toolbar to callBarPanel, which is
        // null until then.
        initComponents();
        this.wfinit();
    }

    private void initComponents() {

        callBarPanel = new javax.swing.JPanel();
        statusPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jSplitPane1 = new javax.swing.JSplitPane();
        mainPanel = new javax.swing.JPanel();
        incallPopPanel = new javax.swing.JPanel();

        // Closing this window exits the whole JVM, not just the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("BCA-座席工作台");

        callBarPanel.setLayout(new java.awt.BorderLayout());
        getContentPane().add(callBarPanel, java.awt.BorderLayout.NORTH);

        statusPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jLabel1.setText("jLabel1");
        statusPanel.add(jLabel1);

        getContentPane().add(statusPanel, java.awt.BorderLayout.SOUTH);

        jSplitPane1.setDividerSize(3);

        mainPanel.setLayout(new java.awt.BorderLayout());
        jSplitPane1.setRightComponent(mainPanel);

        javax.swing.GroupLayout incallPopPanelLayout = new javax.swing.GroupLayout(incallPopPanel);
        incallPopPanel.setLayout(incallPopPanelLayout);
        incallPopPanelLayout.setHorizontalGroup(
                incallPopPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 336, Short.MAX_VALUE)
        );
        incallPopPanelLayout.setVerticalGroup(
                incallPopPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 496, Short.MAX_VALUE)
        );
        // The left side is an empty panel that prefers 336x496 and can stretch without limit.
        jSplitPane1.setLeftComponent(incallPopPanel);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        // pack sizes the frame to its preferred sizes; the app later replaces this with centred
        // 1024x768 bounds.
        pack();
    }

    /**
     * Constructing CStelWebForm opens the native interface and starts navigation, so this is the
     * costly step of startup.
     */
    void load() {
        this.webForm = new CStelWebForm();
        this.mainPanel.add(webForm, BorderLayout.CENTER);
    }

    /**
     * Instance field initializers run before the constructor body, so toolbarForm already exists
     * when the constructor calls wfinit.
     */
    final CtiCallToolBarForm toolbarForm = new CtiCallToolBarForm();

    private void wfinit() {
        // TEL电话呼叫功能条
        callBarPanel.add(toolbarForm, BorderLayout.CENTER);
        // Chains through the stel config and its bean, so a null from either getter throws
        // NullPointerException here.
        toolbarForm.wfinit(app.getStelConfig().getCfgBean().getBcaccURL(), app.localInfo);
    }

    private javax.swing.JPanel callBarPanel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JPanel incallPopPanel;

}
