/*
 * Shows a dialog where the user picks a .tif fax file and submits it, which copies that file into
 * a configured output directory with a Windows cmd copy command. On construction the widgets are
 * built, then wfinit merges built-in defaults with config\UploadFaxDialog.properties and saves the
 * merged set back. The locate button stores the chosen File in selectedFile. The submit button
 * reads only that field, builds the target path from the outDir property and hands the copy to
 * Ostool.runShell, whose callback reports the result in a message box.
 */
package com.dormelio.guix.console.ivr;

import com.dormelio.api.pub.I_ProcessCallback;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Ostool;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Systool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

public class UploadFaxDialog extends javax.swing.JDialog {

    /**
     * Static because the static savePropertiesToFile logs through it as well as the copy
     * callbacks.
     */
    static final Log log = LogFactory.getLog();

    /**
     * initComponents runs before wfinit, so the config is loaded after every widget exists. config
     * itself is created earlier by its field initializer, which runs before this constructor body.
     */
    public UploadFaxDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        wfinit();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jToolBar1 = new javax.swing.JToolBar();
        jToggleButton1 = new javax.swing.JToggleButton();
        jToggleButton2 = new javax.swing.JToggleButton();
        mcard = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        faxFileNameField = new javax.swing.JTextField();
        locateFieldButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        calledField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        callerField = new javax.swing.JTextField();
        uploadFaxButton = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        myLoginIdField = new javax.swing.JTextField();
        viewMyOrdersButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();

        // Closing the window disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jToolBar1.setRollover(true);

        jToggleButton1.setText("jToggleButton1");
        jToggleButton1.setFocusable(false);
        jToggleButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jToggleButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jToggleButton1);

        jToggleButton2.setText("jToggleButton2");
        jToggleButton2.setFocusable(false);
        jToggleButton2.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jToggleButton2.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jToggleButton2);

        getContentPane().add(jToolBar1, java.awt.BorderLayout.PAGE_START);

        // CardLayout shows the first card added, so jPanel1 with the form is visible. jPanel2, an
        // empty panel with a preferred size of 488 by 220, stays hidden unless the cards are
        // switched.
        mcard.setLayout(new java.awt.CardLayout());

        jLabel1.setText("传真文件:");

        locateFieldButton.setText("定位...");
        locateFieldButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                locateFieldButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("接收传真号码:");

        jLabel3.setText("主叫号:");

        uploadFaxButton.setText("提交发送");
        uploadFaxButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                uploadFaxButtonActionPerformed(evt);
            }
        });

        jLabel4.setText("我的工号:");

        viewMyOrdersButton.setText("查看我的工单");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally the form has four rows: the file field and the called-number field sit in
        // one column with the locate button to their right, the caller field sits with the submit
        // button, and the login id sits with the view-orders button. Each text field stretches
        // with the width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(myLoginIdField, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(viewMyOrdersButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(calledField, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(faxFileNameField, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(locateFieldButton))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(callerField, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(uploadFaxButton)))
                .addContainerGap())
        );
        // Vertically each row lines up on its text baseline, with a fixed 14 pixel gap before the
        // login-id row and all spare height left below it.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(faxFileNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(locateFieldButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(calledField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(callerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(uploadFaxButton))
                .addGap(14, 14, 14)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(myLoginIdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(viewMyOrdersButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        mcard.add(jPanel1, "card2");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 488, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 220, Short.MAX_VALUE)
        );

        mcard.add(jPanel2, "card3");

        getContentPane().add(mcard, java.awt.BorderLayout.PAGE_END);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    String destDir = "";
    String lastDir = "";
    /**
     * Set by the locate handler to the approved file or to null, and read by the submit handler.
     * The text in faxFileNameField only displays this value and is never read back.
     */
    java.io.File selectedFile = null;
    private JTextField calledField;
    private JTextField callerField;
    private JTextField faxFileNameField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JToggleButton jToggleButton1;
    private JToggleButton jToggleButton2;
    private JToolBar jToolBar1;
    private JButton locateFieldButton;
    private JPanel mcard;
    private JTextField myLoginIdField;
    private JButton uploadFaxButton;
    private JButton viewMyOrdersButton;

    private void locateFieldButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_locateFieldButtonActionPerformed

        // A new chooser is made on each click, limited to files rather than directories, with a
        // filter for the tif extension.
        JFileChooser fc = new JFileChooser(lastDir);
        FileNameExtensionFilter filter = new FileNameExtensionFilter("fax file(*.tif)", "tif");
        fc.setFileFilter(filter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int n = fc.showDialog(this, "确定");
        String locatedFileName = "";
        // Cleared before the result is checked, so cancelling the chooser drops any earlier choice
        // and empties the field as well.
        selectedFile = null;
        if (JFileChooser.APPROVE_OPTION == n) {
            selectedFile = fc.getSelectedFile();
            if (selectedFile != null) {
                locatedFileName = selectedFile.getAbsolutePath();
            }
        }
        faxFileNameField.setText(locatedFileName);
    }//GEN-LAST:event_locateFieldButtonActionPerformed

    private void uploadFaxButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_uploadFaxButtonActionPerformed

        // If no file has been approved, the user gets a message and no copy starts.
        if (selectedFile == null) {
            Wftool.messageDialog(false, "请选定文件");
            return;
        }

        // The target is outDir, then a backslash, then the bare file name; for example,
        // C:\scan\a.tif with outDir d:\temp becomes d:\temp\a.tif.
        copyFile(selectedFile, config.getProperty("outDir") + '\\' + selectedFile.getName());
    }//GEN-LAST:event_uploadFaxButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The dialog is built and shown on the Swing event thread, and its owner is a new JFrame
        // that is never shown.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                UploadFaxDialog dialog = new UploadFaxDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        Toolfunc.SystemDelayExit(5000, 0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    /**
     * Filled by wfinit; later lookups, such as outDir in the submit handler, read from it.
     */
    final Properties config = new Properties();

    private void wfinit() {
        // The defaults go in first, so putAll below lets any key in the properties file replace
        // them while keys the file lacks keep these values.
        config.setProperty("outDir", "d:\\temp");
        config.setProperty("jdbc", "jdbc:oracle:thin:@127.0.0.1:1521:bca");
        config.setProperty("uid", "bcacc");
        config.setProperty("pass", "4");
        config.setProperty("dirOnServer", "4");

        // A relative path, so the file is looked up under a config folder in the working
        // directory.
        String fn = "config\\UploadFaxDialog.properties";
        Properties p = PropertyTool.loadProperties(fn);
        // A null result leaves config holding only the defaults.
        if (p != null) {
            config.putAll(p);
        }
        // Writing the merged set back fills the file out: after a successful save, a file that
        // held only uid holds its own uid plus the other four defaults. The returned Ret is not
        // checked here.
        savePropertiesToFile(config, fn);
    }

    /**
     * Stores pro in the file fn, with fn itself as the header comment, replacing any existing
     * content. Any exception is logged and turned into a failure Ret carrying its text; otherwise
     * a success Ret is returned.
     */
    public static Ret savePropertiesToFile(Properties pro, String fn) {
        try {
            OutputStream stream = new FileOutputStream(new File(fn));
            pro.store(stream, fn);
            stream.close();
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.error(ex.toString());
            return Ret.getFailureRet(ex.toString());
        }
    }

    /**
     * Copies f to destFile by running cmd /c copy through Ostool.runShell. The user sees the
     * outcome only through the message boxes raised by the callback below.
     */
    private void copyFile(final File f, final String destFile) {
        I_ProcessCallback cb = new I_ProcessCallback() {
            public void onInputStream(String text) {
            }

            public void onErrorStream(String text) {

            }

            public void onProcessFinish(String response, Object... args) {
                // Success is judged by whether destFile exists once the command finishes, because
                // the command's output is discarded. saveFaxOrder runs in either case.
                boolean b = Filetool.isFileExist(destFile);
                saveFaxOrder(f.getName());
                Wftool.messageDialog(b, b ? "上传完毕" : "上传完毕。但没找到文件。请检查目标目录配置。");

            }

            public void onProcessAbort(String response, Object... args) {
                log.error("onProcessAbort");
                Wftool.messageDialog(false, "onProcessAbort");
            }

            // An exception reported while the command runs is logged with its stack trace and
            // shown to the user as text.
            public void onRunningException(Exception ex, Object... args) {
                log.error(ex.toString(), ex);
                Wftool.messageDialog(false, ex.toString());
            }
        };

        StringBuffer info = new StringBuffer();
        // Passes the start directory, 60000L, the callback, an info buffer and this class's
        // logger, followed by the command words cmd /c copy, the source path and the target path.
        Ostool.runShell(true,
                Systool.getStartDir(),
                60000L, cb,
                info, log, new String[]{
                    "cmd", "/c",
                    "copy", f.getAbsolutePath(), destFile});
    }

    /**
     * Called from onProcessFinish with only the short file name, after each finished copy, whether
     * or not the target file was found.
     */
    private void saveFaxOrder(String fn) {
    }
}
