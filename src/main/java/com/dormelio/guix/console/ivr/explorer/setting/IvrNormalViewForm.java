/*
 * Shows a button bar above a scrollable text pane, used to report IVR worker thread status and to
 * run a CMS test call. The thread button walks the IVR hosts held by the application's pool. For
 * each host it asks the API proxy for a ready client by the host URL, and it writes either a
 * not-ready line or that host's thread info into the pane. The test button asks the application
 * for a ready CMS client and shows the result of its test call in a message dialog. Both handlers
 * run on the Swing event thread and call the client APIs directly, so the UI waits until those
 * calls return.
 */
package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.tools.Wftool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

/**
 * IVR常规查看界面
 */
public class IvrNormalViewForm extends JPanel {
    /** 创建新的 form IvrNormalViewForm */
    public IvrNormalViewForm() {
        initComponents();
    }
    
    /**
     * Every component field starts out null, so this must run first in the constructor, before any
     * listener or layout code touches them.
     */
    private void initComponents() {
        jPanel2 = new JPanel();
        viewIvrThreadInfoButton = new JButton();
        testCmsButton = new JButton();
        jScrollPane1 = new JScrollPane();
        infoPane = new JTextPane();
        
        setLayout(new BorderLayout());
        
        viewIvrThreadInfoButton.setText("查看IVR线程组状况");
        viewIvrThreadInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewIvrThreadInfoButtonActionPerformed(evt);
            }
        });
        
        testCmsButton.setText("测试:cms临时api");
        testCmsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testCmsButtonActionPerformed(evt);
            }
        });
        
        // GroupLayout sets the two buttons side by side on a shared baseline, with the thread
        // button fixed at 144 px wide. The trailing gaps on the right and below can stretch, so
        // extra space goes there.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(viewIvrThreadInfoButton, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(testCmsButton)
                .addContainerGap(113, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(viewIvrThreadInfoButton)
                    .addComponent(testCmsButton))
                .addContainerGap(67, Short.MAX_VALUE))
        );
        
        // The button bar sits in NORTH and the scroll pane in CENTER, so the text pane takes all
        // the remaining space when the panel is resized.
        add(jPanel2, BorderLayout.NORTH);
        
        jScrollPane1.setViewportView(infoPane);
        
        add(jScrollPane1, BorderLayout.CENTER);
    }
    
    private void viewIvrThreadInfoButtonActionPerformed(ActionEvent evt) {
        //查看IVR线程组状况
        IvrConsoleApp  app=IvrConsoleApp.getApp();
        // Text for all hosts is gathered first and set once at the end, replacing whatever the
        // pane showed before. With no hosts, the pane is set to empty text.
        StringBuilder sb= new StringBuilder();
     
        for (IvrHostRt hrt : app.getIvrPoolNT().getIvrHosts().values()) {
          // A null client means this host is not ready. The host gets a not-ready line followed by
          // a blank line, and the loop moves on without asking it for thread info.
          IvrClientApi api=app.getIvrApiProxy().checkIvrApiReadyByUrl(hrt.getIvrUrl());
          if(api==null){
              sb.append("IVR<").append(hrt.getPojo().getBcaAgentName()).append("> 未就绪.\n\n");
              continue;
          }
          sb.append("IVR<").append(hrt.getPojo().getBcaAgentName()).append("> :\n");
          // Each ready host gets a header line naming its agent, then its thread info text and a
          // newline.
          sb.append(api.getIvrWorkThreadsInfo().getInfo()).append('\n');
        }
        
        infoPane.setText(sb.toString());

    }                                                 

    private void testCmsButtonActionPerformed(ActionEvent evt) {
        //测试:cms临时api
        IvrConsoleApp app=IvrConsoleApp.getApp();
        // A null client means CMS is not available. A dialog with false as its first argument is
        // shown and the method returns before testApi is called.
        BcaCmsClientApi api=app.checkCmsApiReady();
        if(api==null){
            Wftool.messageDialog(false, "bcacms未就绪.");
            return;
        }
        Ret r=api.testApi();
        
        // The success flag of the returned Ret is passed as the dialog's first argument, and its
        // info text is shown after the "testApi:" prefix.
        Wftool.messageDialog(r.isRetSuccess(), "testApi:"+r.getInfoString());
        
    }                                          
    
    // 变量声明
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JButton testCmsButton;
    private JButton viewIvrThreadInfoButton;
    private JTextPane infoPane;
    // 变量声明结束

}
