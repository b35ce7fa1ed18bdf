/*
 * Panel hosting an embedded native web browser inside a tab. Field initialization opens the native
 * interface and creates the JWebBrowser before the constructor runs. initComponents then builds
 * the layout, and wfinit points the browser at the default local URL. It also sizes the browser
 * and its scroll pane to the screen and shows the browser in a tab with the location bar on and
 * the menu bar off.
 */
package com.dormelio.guix.console.cstel;

import chrriis.common.UIUtils;
import chrriis.dj.nativeswing.NSOption;
import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JScrollPane;

public class CStelWebForm extends javax.swing.JPanel {

    /**
     * Page loaded on startup; it is the local loopback host over plain HTTP.
     */
    String defUrl = "http://127.0.0.1";
    final JWebBrowser browser = createBrowser();

    /**
     * Static so it can run during field initialization, before the constructor; the native
     * interface has to be open before a JWebBrowser is created.
     */
    private static JWebBrowser createBrowser() {
        NativeInterface.open();
        // An empty option array creates the browser with default options.
        return new JWebBrowser(new NSOption[0]);
    }

    public CStelWebForm() {
        initComponents();
        wfinit();
    }

    private void initComponents() {

        jSplitPane1 = new javax.swing.JSplitPane();
        incallPopPanel = new javax.swing.JPanel();
        tabPane = new javax.swing.JTabbedPane();

        setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout incallPopPanelLayout = new javax.swing.GroupLayout(incallPopPanel);
        incallPopPanel.setLayout(incallPopPanelLayout);
        incallPopPanelLayout.setHorizontalGroup(
                incallPopPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 160, Short.MAX_VALUE)
        );
        incallPopPanelLayout.setVerticalGroup(
                incallPopPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 298, Short.MAX_VALUE)
        );
        jSplitPane1.setLeftComponent(incallPopPanel);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);
        add(tabPane, java.awt.BorderLayout.CENTER);
    }

    public static Dimension getCommonSize() {
        // Returns the full screen size reported by the default AWT toolkit.
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    private void wfinit() {
        UIUtils.setPreferredLookAndFeel();
        NativeInterface.open();
        browser.navigate(defUrl);
        // Bounds start at 0,0 with the screen size, so a 1920x1080 screen gives a 1920x1080
        // rectangle.
        browser.setBounds(new Rectangle(getCommonSize()));
        JScrollPane sp = new JScrollPane();
        sp.setBounds(new Rectangle(getCommonSize()));
        tabPane.addTab("座席工作台", sp);
        // The browser becomes the scroll pane's view only after the pane is already in the tab, so
        // it appears under that tab title.
        sp.setViewportView(browser);
        browser.setLocationBarVisible(true);
        browser.setMenuBarVisible(false);
    }

    private javax.swing.JPanel incallPopPanel;
    private javax.swing.JTabbedPane tabPane;
    private javax.swing.JSplitPane jSplitPane1;
}
