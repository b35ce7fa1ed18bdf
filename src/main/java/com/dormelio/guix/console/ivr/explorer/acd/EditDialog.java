/*
 * Asks for a password twice and, once both fields are filled and equal, copies it into the
 * PASSWORD_Field of the AcdUserForm set through setParentJPanel, then hides itself. The
 * constructor builds the components and packs before centring, because centring needs the packed
 * size. Cancel only hides the dialog, while the title-bar close disposes it. main opens the dialog
 * alone on the event thread and calls Toolfunc.SystemDelayExit when its window is closing.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.guix.console.ivr.include.ToolClass;
import com.dormelio.pub.tools.Toolfunc;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;

public class EditDialog extends JDialog
{
    /**
     * Form that receives the confirmed password; it must be set through setParentJPanel before the
     * confirm button is pressed, since confirm writes into it.
     */
    private AcdUserForm parentJPanel;
    public EditDialog(Frame parent, boolean modal){
        super(parent, modal);
        initComponents();
        // Must follow initComponents, whose pack gives the dialog the size that the centring code
        // reads; before pack that size would be zero.
        edwardInit();
    }

    private void initComponents(){
        
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        
        passWordForAcdUserForm = new JPasswordField();
        passWordForAcdUserForm2 = new JPasswordField();

        // The title-bar close disposes the dialog, whereas both buttons only call
        // setVisible(false), which keeps the dialog and its field contents for reuse.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridLayout(1, 0));

        jPanel1.setBorder(BorderFactory.createTitledBorder("\u7F16\u8F91\u5BC6\u7801"));
        jPanel1.setName("jPanel1"); // NOI18N

        jLabel1.setText("\u8BF7\u8F93\u5165\u5BC6\u7801\uFF1A");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText("\u91CD\u590D\u5BC6\u7801(\u4EE5\u786E\u8BA4)\uFF1A");
        jLabel2.setName("jLabel2"); // NOI18N

        jButton1.setText("\u786E\u8BA4");
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("\u53D6\u6D88");
        jButton2.setName("jButton2"); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        passWordForAcdUserForm.setName("passWordForAcdUserForm");
        passWordForAcdUserForm2.setName("passWordForAcdUserForm2");
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Buttons sit on one row and the labels and fields on two more; the first password field
        // prefers a width of 171 and both fields share that column.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(128, 128, 128)
                .addComponent(jButton1)
                .addGap(59, 59, 59)
                .addComponent(jButton2)
                .addContainerGap(189, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(53, 53, 53)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(passWordForAcdUserForm2)
                    .addComponent(passWordForAcdUserForm, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE))
                .addGap(149, 149, 149)
            )
        );
        
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(passWordForAcdUserForm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(26, 26, 26)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(passWordForAcdUserForm2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(31, 31, 31)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap(52, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1);

        pack();
    }
    JButton jButton1;

    JButton jButton2;
    JLabel jLabel1;
    JLabel jLabel2;
    JPanel jPanel1;
    JPasswordField   passWordForAcdUserForm; 
    JPasswordField   passWordForAcdUserForm2; 

    /**
     * All three checks run in turn, and each failure shows its own message and marks errorInfo. A
     * single click can therefore show several messages: an empty first field with a filled second
     * one shows both the fill-in message and the mismatch message. Only when none fails is the
     * password passed on.
     */
    private void jButton1ActionPerformed(ActionEvent evt)
    {
        String errorInfo="NoError";
        if((String.valueOf(passWordForAcdUserForm.getPassword()) == null)||(String.valueOf(passWordForAcdUserForm.getPassword()).equals("")))
        {
            ToolClass.showMessage(null,"请填写密码");
            errorInfo="Error";
        }
        
        if((String.valueOf(passWordForAcdUserForm2.getPassword()) == null)||(String.valueOf(passWordForAcdUserForm2.getPassword()).equals("")))
        {
        	ToolClass.showMessage(null,"请再填写重复密码");
            errorInfo="Error";
        }
        
        // getPassword returns a char array, so each field is turned into a String to compare the
        // two by content.
        if(!String.valueOf(passWordForAcdUserForm.getPassword()).equals(String.valueOf(passWordForAcdUserForm2.getPassword())))
        {
            ToolClass.showMessage(null,"密码和重复密码必须相同");
            errorInfo="Error";
        }
        
        if(errorInfo.equals("NoError"))
        {
        	//把passWordForAcdUserForm 中的密码显示在父界面(AcdUserForm)中
        	parentJPanel.PASSWORD_Field.setText(String.valueOf(passWordForAcdUserForm.getPassword()));
        	// Hiding rather than disposing leaves the typed text in both fields if the same dialog
        	// is shown again.
        	setVisible(false);
        }
        
    }
    /**
     * Cancel leaves the parent form's field unchanged.
     */
    private void jButton2ActionPerformed(ActionEvent evt)
    {
        setVisible(false);
    }
    
    /**
     * Builds the dialog on the Swing event thread with a throwaway JFrame as owner, so it can be
     * opened without the rest of the console.
     */
    public static void main(String args[])
    {
        EventQueue.invokeLater(new Runnable()
        		{
					public void run()
					{
						EditDialog dialog = new EditDialog(new JFrame(), true);
						dialog.addWindowListener(new WindowAdapter()
							{
								public void windowClosing(WindowEvent e)
								{
									Toolfunc.SystemDelayExit(5000, 0);
								}
							});
						dialog.setVisible(true);
					}
				});
    }
    public void edwardInit()
    {
        Toolkit toolkit=Toolkit.getDefaultToolkit();
		Dimension screen=toolkit.getScreenSize();
		double frameWidth=screen.getWidth();
		double frameHeight=screen.getHeight();
        int thisFrameWidth=this.getWidth();
		int thisFrameHeight=this.getHeight();
		// Places the dialog so its centre meets the screen's centre: on a 1920 by 1080 screen a
		// 500 by 300 dialog lands at (710, 390).
		this.setLocation(((int) frameWidth - thisFrameWidth) / 2,
				((int) frameHeight - thisFrameHeight) / 2);
    }
    /**
     * Needed before confirm is used, since the confirm handler writes the password into this
     * form's PASSWORD_Field.
     */
    public void setParentJPanel(AcdUserForm parentJPanel)
    {
        this.parentJPanel = parentJPanel;
    }
}
