/*
 * Swing panel for editing one IVR channel group and watching its channels. rebind loads the
 * group's fields, its delegate parameters and a channel table into the form. The save button
 * writes the edited values back onto the same bean and sends it to the IVR pool client as a save
 * or an update, chosen by doType. A background thread, started by the constructor, wakes every
 * second and refreshes channel states only while the channel tab is shown; the tab's show and hide
 * listeners set the flag that controls this. Channel rows can be dragged onto the explorer tree,
 * and a channel can be opened in the explorer's channel form.
 */
package com.dormelio.guix.console.ivr.explorer.dev;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.dev.astr.old.AstrSignallingDelegater;
import com.dormelio.agent.ivr.dev.avaya.AvayaSignallingDelegater_4_LineSideE1;
import com.dormelio.agent.ivr.dev.tapi.TapiSignallingDelegater_4_LineSideE1;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.explorer.DNDForJTable;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.include.CheckField;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;
import com.dormelio.pub.gui.util.JTreeStateBean;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ChGrpForm extends javax.swing.JPanel implements Runnable
{
    public final Log log=LogFactory.getLog();
    /**
     * Group being edited, set by rebind. When it is null, save does nothing, and rebind blanks the
     * form's text components through Uitool.
     */
    IvrChannelGrpRt bean;
    /**
     * Created on the first rebind with a non-null group and reused afterwards. Both the refresh
     * thread and the refresh button call into it.
     */
    IvrChannelsTableModel tableModel;
    /**
     * Chooses the persistence action: Add saves a new record, and any other value, including this
     * Edit default, updates.
     */
    private String doType="Edit";
    
    /**
     * Written by the channel tab's show and hide listeners on the event thread and read by the
     * refresh thread, so it is atomic. It stays false until the tab is first shown.
     */
    final AtomicBoolean channelStateRefreshEnable = new AtomicBoolean(false);
    /**
     * Runs this panel's run loop for the lifetime of the panel.
     */
    final Thread channelStateThread;
    
    /**
     * Supplies the explorer tree used for the refresh after save and for drag-and-drop, and the
     * panel switching used by changeToAttrbutePanel.
     */
    IvrExplorerDockForm ivrExplorerDockForm;
    
    
    /**
     * The thread object is created before the components because the field is final, but it is
     * started only after initObject so run never sees unbuilt widgets. Refreshing still waits for
     * the flag.
     */
    public ChGrpForm(IvrExplorerDockForm ivrExplorerDockForm)
    {  
        this.ivrExplorerDockForm=ivrExplorerDockForm;
        channelStateThread=new Thread(this);
        initObject();
        channelStateThread.start();
    }
    
    /**
     * Widgets must exist first, because wfinit fills combo boxes that initComponents creates.
     */
    private void initObject()
    {  
        initComponents();    
        wfinit();
    } 

    public IvrExplorerDockForm getIvrExplorerDockForm()
    {
        return ivrExplorerDockForm;
    }

    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm)
    {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }
    
    /**
     * Loads a group into the form: id, name, note and listener flow name from the pojo, the
     * delegate settings from the group parameters, then the channel table. Example: parameters
     * holding Delegate.className tick the checkbox and show the delegate panel; without that key
     * the box is unticked and the blank entry is selected.
     */
    public void rebind(IvrChannelGrpRt bean) 
    {
        
        this.bean=bean;

        if(bean==null)
        {
            Uitool.setAllChildTextPaneValue(this, "");
            return;
        }

        grpidField.setText(Integer.toString(bean.getPojo().getIvrChGrpId()));
        grpnameField.setText(bean.getPojo().getIvrChGrpName());

        // A null note clears the text area.
        if(bean.getPojo().getNote()!=null)
            NOTE.setText(new String(bean.getPojo().getNote()));
        else
            NOTE.setText("");
        
        chListenerFlowNameField.setText(bean.getPojo().getChListenerFlowName());
        
        // A missing key yields the empty string, which matches the blank first entry that wfinit
        // adds to each combo box.
        Properties p=bean.getGrpParameters();
        sigDelegateCheck.setSelected(p.containsKey("Delegate.className"));
        sigDelegateClassNameBox.setSelectedItem(p.getProperty("Delegate.className","")); 
        mainIvrBox.setSelectedItem(p.getProperty("Delegate.mainIvrUrl",""));
        
        // Called directly because setSelected fires the item listener only when the state actually
        // changes. Without this call the delegate panel's visibility could stay as it was for the
        // previously bound group.
        sigDelegateCheckItemStateChanged(null);
        loadChannelsTable();
    }
    
    
    /**
     * Builds two outer tabs. The group properties tab holds an inner, bottom-tabbed pane with the
     * basic fields and the signalling delegate settings, above a save toolbar. The channel tab has
     * a toolbar at the top, and loadChannelsTable later adds the channel table to its center.
     * Listeners wired here route to the handler methods below.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initComponents()
    {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel3 = new javax.swing.JPanel();
        jTabbedPane2 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        grpidField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        grpnameField = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        NOTE = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        chListenerFlowNameField = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        sigDelegateCheck = new javax.swing.JCheckBox();
        sigDelegatePanel = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        sigDelegateClassNameBox = new javax.swing.JComboBox();
        mainIvrBox = new javax.swing.JComboBox();
        jToolBar2 = new javax.swing.JToolBar();
        saveButton = new javax.swing.JButton();
        chForm = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        refreshChannelStateButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.BorderLayout());

        jTabbedPane2.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);

        jLabel1.setText("\u901a\u9053\u7ec4ID\uff1a");

        // The id comes from the stored group and is display only; save never copies it back to the
        // bean.
        grpidField.setEditable(false);

        jLabel2.setText("\u901a\u9053\u7ec4\u540d\u79f0:");

        NOTE.setColumns(20);
        NOTE.setRows(5);
        jScrollPane1.setViewportView(NOTE);

        jLabel3.setText("\u8bf4\u660e\u4fe1\u606f\uff1a");

        jLabel4.setText("\u901a\u9053\u76d1\u542c\u5668\u6d41\u7a0b\u540d:");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addGap(46, 46, 46)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chListenerFlowNameField, javax.swing.GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(grpidField, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2)
                                .addGap(4, 4, 4)
                                .addComponent(grpnameField, javax.swing.GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)))
                        .addGap(63, 63, 63)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(grpidField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(grpnameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(chListenerFlowNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                    .addComponent(jLabel3))
                .addContainerGap())
        );

        jTabbedPane2.addTab("\u57fa\u672c\u5c5e\u6027", jPanel1);

        sigDelegateCheck.setText("\u4fe1\u4ee4\u59d4\u6258");
        // Toggling the checkbox shows or hides the delegate panel; rebind calls the same handler
        // directly.
        sigDelegateCheck.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                sigDelegateCheckItemStateChanged(evt);
            }
        });

        sigDelegatePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder("\u4fe1\u4ee4\u59d4\u6258")));

        jLabel5.setText("\u59d4\u6258\u7c7b:");

        jLabel6.setText("\u4e3bIVR\u5730\u5740:");

        // Editable so that values outside the preset list can be typed in; save stores whatever
        // the box holds.
        sigDelegateClassNameBox.setEditable(true);

        mainIvrBox.setEditable(true);

        javax.swing.GroupLayout sigDelegatePanelLayout = new javax.swing.GroupLayout(sigDelegatePanel);
        sigDelegatePanel.setLayout(sigDelegatePanelLayout);
        sigDelegatePanelLayout.setHorizontalGroup(
            sigDelegatePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sigDelegatePanelLayout.createSequentialGroup()
                .addGroup(sigDelegatePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(sigDelegatePanelLayout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sigDelegateClassNameBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(sigDelegatePanelLayout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mainIvrBox, 0, 391, Short.MAX_VALUE)))
                .addContainerGap())
        );
        sigDelegatePanelLayout.setVerticalGroup(
            sigDelegatePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(sigDelegatePanelLayout.createSequentialGroup()
                .addGroup(sigDelegatePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(sigDelegateClassNameBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sigDelegatePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mainIvrBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)))
        );

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(sigDelegateCheck)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sigDelegatePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(sigDelegatePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sigDelegateCheck))
                .addContainerGap(131, Short.MAX_VALUE))
        );

        jTabbedPane2.addTab("\u6269\u5c55\u53c2\u6570", jPanel2);

        jPanel3.add(jTabbedPane2, java.awt.BorderLayout.CENTER);

        jToolBar2.setRollover(true);

        saveButton.setText("\u4fdd\u5b58");
        saveButton.setFocusable(false);
        saveButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        saveButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                saveButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(saveButton);

        jPanel3.add(jToolBar2, java.awt.BorderLayout.SOUTH);

        jTabbedPane1.addTab("\u901a\u9053\u7ec4\u5c5e\u6027", jPanel3);

        // Showing and hiding the channel tab turns background refreshing on and off.
        chForm.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentHidden(java.awt.event.ComponentEvent evt)
            {
                chFormComponentHidden(evt);
            }
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                chFormComponentShown(evt);
            }
        });
        chForm.setLayout(new java.awt.BorderLayout());

        jToolBar1.setRollover(true);

        refreshChannelStateButton.setText("\u5237\u65b0\u72b6\u6001");
        refreshChannelStateButton.setFocusable(false);
        refreshChannelStateButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        refreshChannelStateButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshChannelStateButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                refreshChannelStateButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshChannelStateButton);

        chForm.add(jToolBar1, java.awt.BorderLayout.NORTH);

        jTabbedPane1.addTab("\u8bed\u97f3\u901a\u9053", chForm);

        add(jTabbedPane1, java.awt.BorderLayout.CENTER);
    }

    
    /**
     * Runs only when checkField reports NoError and a group is bound. Copies the name, note,
     * listener flow name and delegate settings onto the bean, saves it through the pool client,
     * and on success refreshes the explorer tree.
     */
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
       
       if(checkField().equals("NoError"))
       {
            Ret ret=null;
            if(bean==null)
                return;
       

            // The name is trimmed; the listener flow name below is stored exactly as typed.
            bean.getPojo().setIvrChGrpName(grpnameField.getText().trim());
                    
            String nodeInfoString=NOTE.getText();
            // Encoded with the platform default charset, the same one rebind uses when it decodes
            // the note back into text.
            byte[] nodeInfo=nodeInfoString.getBytes();
            bean.getPojo().setNote(nodeInfo);
         
            bean.getPojo().setChListenerFlowName(chListenerFlowNameField.getText());
  
            Properties p=bean.getGrpParameters();
            // When checked, both delegate keys are written from the combo boxes. When unchecked,
            // keys under the Delegate. prefix are removed, so a later rebind leaves the box
            // unticked.
            if(sigDelegateCheck.isSelected())
            {
                p.setProperty("Delegate.className", sigDelegateClassNameBox.getSelectedItem().toString()); 
                p.setProperty("Delegate.mainIvrUrl", mainIvrBox.getSelectedItem().toString()); 
            }
            else
                PropertyTool.removeProperties(p,"Delegate.");

            
            IvrConsoleApp app=IvrConsoleApp.getApp();
            IvrPoolNT_Client pool=app.getIvrPoolNT();

            // Example: after setDoType with Add, the bean is saved as a new record; with the
            // default Edit, it is updated.
            if(doType.equals("Add"))
                ret=pool.saveIvrResObj(bean,PoUpdateAction.Save);
            else
             {
                    ret=pool.saveIvrResObj(bean,PoUpdateAction.Update);
             }

            // On failure the dialog shows the returned Ret followed by the current doType.
            if(ret.isRetSuccess())
            {
                Wftool.messageDialog(true,"保存完毕。");

                // The tree state is captured before the model refresh and restored after it, so
                // expanded nodes and the selection survive the reload.
                JTreeStateBean treeState=Uitool.getJTreeState(ivrExplorerDockForm.getleftPanelContent().getJTree());
                ivrExplorerDockForm.getleftPanelContent().getJTreeModel().refresh();
                Uitool.restoreJTree(ivrExplorerDockForm.getleftPanelContent().getJTree(), treeState);
                
            }
            else
            {
                Wftool.messageDialog(false,"保存失败:"+ret.toString()+doType);   
            }
              
       }

    }

    /**
     * Lets the background loop refresh states from its next wake-up.
     */
    private void chFormComponentShown(java.awt.event.ComponentEvent evt)
    {
        channelStateRefreshEnable.set(true);
    }

    /**
     * The flag is cleared before the interrupt, so a loop woken early sees refreshing disabled and
     * goes back to sleep.
     */
    private void chFormComponentHidden(java.awt.event.ComponentEvent evt)
    {
        channelStateRefreshEnable.set(false);
        channelStateThread.interrupt();
    }

    /**
     * Refreshes at once, regardless of the flag and the one-second loop.
     */
    private void refreshChannelStateButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        tableModel.refreshChannelStates();
    }

    /**
     * The event is ignored, which is why rebind can pass null.
     */
    private void sigDelegateCheckItemStateChanged(java.awt.event.ItemEvent evt)
    {
        sigDelegatePanel.setVisible(sigDelegateCheck.isSelected());
    }
    
    
        /**
         * Created together with tableModel on the first load and added once to the center of
         * chForm.
         */
        JTableWorkPanel tablePanel = null;
         
        /**
         * Widgets created in initComponents; they have package-private access.
         */
        javax.swing.JTextArea NOTE;
        javax.swing.JPanel chForm;
        javax.swing.JTextField chListenerFlowNameField;
        javax.swing.JTextField grpidField;
        javax.swing.JTextField grpnameField;
        javax.swing.JLabel jLabel1;
        javax.swing.JLabel jLabel2;
        javax.swing.JLabel jLabel3;
        javax.swing.JLabel jLabel4;
        javax.swing.JLabel jLabel5;
        javax.swing.JLabel jLabel6;
        javax.swing.JPanel jPanel1;
        javax.swing.JPanel jPanel2;
        javax.swing.JPanel jPanel3;
        javax.swing.JScrollPane jScrollPane1;
        javax.swing.JTabbedPane jTabbedPane1;
        javax.swing.JTabbedPane jTabbedPane2;
        javax.swing.JToolBar jToolBar1;
        javax.swing.JToolBar jToolBar2;
        javax.swing.JComboBox mainIvrBox;
        javax.swing.JButton refreshChannelStateButton;
        javax.swing.JButton saveButton;
        javax.swing.JCheckBox sigDelegateCheck;
        javax.swing.JComboBox sigDelegateClassNameBox;
        javax.swing.JPanel sigDelegatePanel;

     /**
      * Class names come from Class.getName so they match the form stored under Delegate.className.
      * The blank entries stand for no value.
      */
     public void wfinit()  //  fills the combo boxes with their default choices.
     {
        sigDelegateClassNameBox.addItem("");
        sigDelegateClassNameBox.addItem(AstrSignallingDelegater.class.getName());
        sigDelegateClassNameBox.addItem(AvayaSignallingDelegater_4_LineSideE1.class.getName());
        sigDelegateClassNameBox.addItem(TapiSignallingDelegater_4_LineSideE1.class.getName());
        
        mainIvrBox.addItem("");
        mainIvrBox.addItem("//127.0.0.1:1099/ivr");
     }

     
     
    /**
     * Checks that the id and name fields are not empty. The returned value is the CheckField
     * result after both checks, and save goes ahead only if it equals NoError.
     */
    public String checkField()
    {
         String returnValue = "NoError";
         CheckField checkF = new CheckField();
         
         returnValue = checkF.checkJTextField(grpidField ,"isEmptyOrNull", "通道组ID");
         returnValue = checkF.checkJTextField(grpnameField ,"isEmptyOrNull", "通道组名称");
         returnValue = checkF.getCheckResult();
        
        return returnValue;
    }

       
    /**
     * Should be called before save: Add selects PoUpdateAction.Save, and anything else selects
     * Update.
     */
    public void setDoType(String type)
    {
        this.doType=type;
    }
    
    
    /**
     * Hands the channel to the explorer and switches it to the channel form in edit mode. Any
     * exception is printed to the console and swallowed, so it never reaches the caller.
     */
    public void changeToAttrbutePanel(IvrChannelRt bean)
    {   
        try
        {
            
            ivrExplorerDockForm.setIvrChannelRt(bean);
            ivrExplorerDockForm.switchSubPanel("IvrChannelForm","Edit");
            

        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("====异常 begin===============================");
            System.out.println(e.toString());
            System.out.println("=====异常结束================================");
        }
        
        
    }
    
    /**
     * Without a bound group it only repaints. The first call builds the model and the table panel,
     * with a runtime detail form docked below the table, hides the first column, wires
     * drag-and-drop and adds the panel to the channel tab. Later calls keep that panel and only
     * point the model at the new host and group ids, then reload.
     */
    private void loadChannelsTable()
    {
        if(bean==null)
        {
            SwingUtilities.updateComponentTreeUI(chForm);
            return;
        }
       
        if(tableModel==null)
        {
            tableModel=new IvrChannelsTableModel(bean.getPojo().getIvrHostId(),bean.getPojo().getIvrChGrpId());


            tablePanel=new JTableWorkPanel(tableModel,false,true);

            IvrChannelRuntimeForm detail=new IvrChannelRuntimeForm();

            tablePanel.setMainLayoutType(2, 300);
            
            tablePanel.addRowEditPanel("ch", detail, BorderLayout.SOUTH);
            
            // hide the first column
            TableColumn column = tablePanel.getJtable().getColumn(0);
            // The minimum goes to zero first because setMaxWidth keeps the maximum at or above the
            // minimum. Together the two calls pin the column to zero width, so it stays in the
            // model but cannot be seen.
            column.setMinWidth(0);
            column.setMaxWidth(0);
            
            initJTableWorkPanelDND(tablePanel);
            chForm.add(tablePanel,BorderLayout.CENTER);
            
        }
        else
        {
            // Both ids are set before loadAllDatas so the reload fetches channels for the newly
            // bound host and group.
            tableModel.hostId=bean.getPojo().getIvrHostId();
            tableModel.chGrpId=bean.getPojo().getIvrChGrpId();
            tableModel.loadAllDatas();
        }
        
      // Re-applies the look and feel across the subtree of chForm so that added or reloaded
      // content is laid out and drawn.
      SwingUtilities.updateComponentTreeUI(chForm);
    }    
    
    
    /**
     * Loops forever: it sleeps about a second, skips the round while refreshing is disabled, and
     * otherwise refreshes channel states. Exceptions from a refresh are logged and the loop
     * continues, so one failure does not end the thread.
     */
    public void run()
    {    
        while(true)
        {
            Toolfunc.sleep(1000);
            // The hidden handler's interrupt only cuts the sleep short; cleared so the next sleep waits.
            Thread.interrupted();

            // Checked after each sleep, so showing the tab takes effect within about a second.
            if(!channelStateRefreshEnable.get())
                continue;
            
            try
            {
                tableModel.refreshChannelStates();
            }
            catch(Exception ex)
            {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
            }
              
        }
      
    }    
    

    /**
     * Registers the explorer tree as the single drop target for rows dragged out of the channel
     * table.
     */
    private void initJTableWorkPanelDND(JTableWorkPanel p)
    {
        java.util.List<JComponent> targetComponent=new ArrayList<JComponent>();
        targetComponent.add(ivrExplorerDockForm.getleftPanelContent().getJTree());
        
        new DNDForJTable(ivrExplorerDockForm,p.getJtable(),targetComponent);
    }
    
}
