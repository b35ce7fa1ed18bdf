/*
 * Swing panel used by a MainPanelForBaseDialog host to collect two values for an AcdUser: a
 * MonitorFlag boolean chosen by a pair of radio buttons and a SkllWeight float typed into a text
 * field. The radio handlers keep the choice in monitorFlagContainer. checkField validates the text
 * as a float and shows any error in an initially hidden text pane. submit_Event then copies both
 * values into the PropertiesForAddingAcdUser object, which the host reads through
 * getPropertiesObject. Calling submit_Event without a passing checkField lets Float.parseFloat
 * throw NumberFormatException.
 */
package com.dormelio.guix.console.ivr.explorer;

import com.dormelio.guix.console.ivr.include.MainPanelForBaseDialog;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class AddAcdUserToAcdGrpPanel extends JPanel implements MainPanelForBaseDialog 
{
    private boolean monitorFlagContainer = false;  //保存界面上所选的MonitorFlag值，提交时写入propertiesForAddingAcdUser
    /**
     * Can be replaced through setPropertiesObject, whose cast requires a
     * PropertiesForAddingAcdUser. Any other type throws ClassCastException.
     */
    private PropertiesForAddingAcdUser propertiesForAddingAcdUser = new PropertiesForAddingAcdUser();
    /**
     * Set by checkField when parsing fails, or by the host through setRunMessage.
     */
    private String runMessage;
    /**
     * Only stored and returned for the host dialog. Nothing in this panel reads it.
     */
    private boolean isCanceledFlag = false; 
    
    /**
     * initComponents must run first, because bcaInit uses the buttons and text pane it creates.
     */
    public AddAcdUserToAcdGrpPanel() 
    {
        initComponents();
        bcaInit();
    }

    /**
     * Builds the widgets and arranges them with GroupLayout in three rows: the flag label beside
     * the bordered radio panel, the weight label with its field and hint, and the scrolling info
     * pane.
     */
    private void initComponents() 
    {
        monitorFlagButtonGroup = new ButtonGroup();
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        trueRadioButton = new JRadioButton();
        falseRadioButton = new JRadioButton();
        jLabel2 = new JLabel();
        skllWeightTextField = new JTextField();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        infoShowTextPane = new JTextPane();

        jLabel1.setText("\u8bbe\u7f6eMonitorFlag\u5c5e\u6027\uff1a"); // NOI18N

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        trueRadioButton.setText("true"); // NOI18N
        trueRadioButton.addActionListener(new java.awt.event.ActionListener() 
		{
            public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
                trueRadioButtonActionPerformed(evt);
            }
        });

        // Starts with false selected, matching the initial monitorFlagContainer value.
        falseRadioButton.setSelected(true);
        falseRadioButton.setText("false"); // NOI18N
        falseRadioButton.addActionListener(new java.awt.event.ActionListener() 
		{
            public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
                falseRadioButtonActionPerformed(evt);
            }
        });

        // Horizontally: a 19-pixel gap, the true button, an 18-pixel gap, the false button, then a
        // trailing gap of preferred size 39 that may grow.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(trueRadioButton)
                .addGap(18, 18, 18)
                .addComponent(falseRadioButton)
                .addContainerGap(39, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(trueRadioButton)
                    .addComponent(falseRadioButton))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jLabel2.setText("SkllWeight\u503c\uff1a"); // NOI18N

        // The default parses to 1.0, so checkField passes unless the user edits the field.
        skllWeightTextField.setText("1.00"); // NOI18N

        jLabel3.setText("\u6d6e\u70b9\u7c7b\u578b\uff0c\u5982\uff1a1.1"); // NOI18N

        // The pane takes the button background color and blue text.
        infoShowTextPane.setBackground(UIManager.getDefaults().getColor("Button.background"));
        infoShowTextPane.setFont(new java.awt.Font("\u5b8b\u4f53", 1, 12)); // NOI18N
        infoShowTextPane.setForeground(new java.awt.Color(0, 51, 204));
        jScrollPane1.setViewportView(infoShowTextPane);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane spans the full width with a preferred width of 316. The weight field is
        // fixed at 66 pixels, and the hint label takes the remaining space.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(skllWeightTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(27, 27, 27))
        );
        // Vertically: the first label sits 23 pixels down beside the radio panel, 20 pixels
        // separate that row from the weight row, and the info pane has a preferred height of 37
        // and may grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addComponent(jLabel1))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(skllWeightTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * No action command is set, so getActionCommand returns the button text. "true" parses to
     * true.
     */
    private void trueRadioButtonActionPerformed(java.awt.event.ActionEvent evt) 
	{                                                 
        monitorFlagContainer = Boolean.parseBoolean(trueRadioButton.getActionCommand());        
    }                                                

    /**
     * "false" parses to false, and so would any text other than "true" ignoring case.
     */
    private void falseRadioButtonActionPerformed(java.awt.event.ActionEvent evt) 
	{                                                  
        monitorFlagContainer = Boolean.parseBoolean(falseRadioButton.getActionCommand());        
    }                                                 
   
    /**
     * The ButtonGroup makes the two buttons mutually exclusive. The info pane stays hidden until
     * checkField reports an error.
     */
    private void bcaInit()
	{
        monitorFlagButtonGroup.add(trueRadioButton);
        monitorFlagButtonGroup.add(falseRadioButton);
        infoShowTextPane.setVisible(false);        
    }
     
    // Variables declaration - do not modify                     
    private ButtonGroup monitorFlagButtonGroup;
    private JRadioButton falseRadioButton;
    private JTextPane infoShowTextPane;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextField skllWeightTextField;
    private JRadioButton trueRadioButton;
    // End of variables declaration
 

    public PropertiesForAddingAcdUser getPropertiesForAddingAcdUser() 
	{
        return propertiesForAddingAcdUser;
    }

    public void setPropertiesForAddingAcdUser(PropertiesForAddingAcdUser propertiesForAddingAcdUser) 
	{
        this.propertiesForAddingAcdUser = propertiesForAddingAcdUser;
    }

    @Override
    public Object getPropertiesObject() 
	{
        return propertiesForAddingAcdUser;
    }

    @Override
    public void setPropertiesObject(Object propertiesObject) 
	{
        this.propertiesForAddingAcdUser = (PropertiesForAddingAcdUser)propertiesObject;
    }

    /**
     * Reads the weight field again rather than a cached value. For example, "1.1" is stored as
     * 1.1f.
     */
    @Override
    public void submit_Event() 
	{
        propertiesForAddingAcdUser.setMonitorFlag(monitorFlagContainer);
        propertiesForAddingAcdUser.setSkllWeight(Float.parseFloat(skllWeightTextField.getText()));
    }

    /**
     * Only the weight field is checked, because the radio buttons always hold a valid boolean. For
     * example, "2e1" passes as 20.0, while "" or "abc" throws and makes the pane visible with the
     * message.
     */
    @Override
    public boolean checkField() 
	{
        boolean returnInfo = true;
        try
        {
            Float.parseFloat( skllWeightTextField.getText() );
        }
        catch(Exception ex)
        {
            runMessage = "输入的值必须为浮点(float)类型"+ ex.getMessage();
            infoShowTextPane.setVisible(true);
            infoShowTextPane.setText(runMessage);
            returnInfo = false;
        }
            
        return returnInfo;
    }

    @Override
    public String getRunMessage() 
	{
        return runMessage;
    }

    @Override
    public void setRunMessage(String runMessage) 
	{
        this.runMessage = runMessage;
    }
    
    @Override
    public boolean getIsCanceledFlag() 
	{
        return isCanceledFlag;
    }

    @Override
    public void setIsCanceledFlag(boolean isCanceledFlag) 
	{
        this.isCanceledFlag = isCanceledFlag;
    }
    
}
