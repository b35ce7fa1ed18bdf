/*
 * Edits the terminal connection settings of a workflow node (telnet, socket or serial port) in a
 * modal dialog. designNode wraps the panel in a JDialog, and loadProperties copies the node's
 * properties into tempProperties and shows the card for the stored terminal model. Changing the
 * combo box runs loadGuiByTermModel, which drops dynamic keys that do not belong to the chosen
 * model and fills in defaults. The OK button sets exitButton to Ok and hides the dialog, so
 * designNode then writes the form into wfNode.properties through saveProperties; otherwise nothing
 * is written. setEnv must run before designNode, because designNode reads wfNode.
 */
package com.dormelio.agent.shell.design;

import com.dormelio.agent.shell.ShellConst;
import com.dormelio.agent.shell.term.TerminalWorkspace;
import com.dormelio.bstudio.action.I_NodeDesigner;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.kernel.po.WfSubjectRt;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/** 
 *  字符终端打开节点设计器
 */
public class TermOpen_DesignForm extends JPanel implements I_NodeDesigner{
	
	/**
	 * Shared logger for the class.
	 */
	public static final Log log = LogFactory.getLog();
	
	/** 默认字体 */
	public static final Font defFont = new Font("宋体", Font.PLAIN, 12);
	
	
	
	/**
	 * Builds the widgets, then fills the model combo with a blank first entry followed by every
	 * TerminalModel value.
	 */
	public TermOpen_DesignForm() {
		super();
		initComponents();
		// Adding the first item to an empty JComboBox makes it the selection, so this call already
		// fires the item listener installed in initComponents.
		termModelBox.addItem("");
		for(ShellConst.TerminalModel m : ShellConst.TerminalModel.values()){
			termModelBox.addItem(m);
		}
	}

	/**
	 * Builds the whole form: a top bar with the model selector and the OK and exit buttons, and a
	 * CardLayout body with one card per connection type.
	 */
	@SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        termModelBox = new JComboBox();
        jLabel1 = new JLabel();
        okButton = new JButton();
        exButton = new JButton();
        mainPanel = new JPanel();
        telnetPanel = new JPanel();
        jLabel2 = new JLabel();
        telnetServerField = new JTextField();
        autoReconnectOnTelnetCheck = new JCheckBox();
        jLabel6 = new JLabel();
        telnetPortField = new JTextField();
        socketPanel = new JPanel();
        jLabel3 = new JLabel();
        socketServerField = new JTextField();
        autoReconnectOnSocketCheck = new JCheckBox();
        socketPortField = new JTextField();
        jLabel7 = new JLabel();
        comportPanel = new JPanel();
        jLabel4 = new JLabel();
        comportBox = new JComboBox();
        jLabel5 = new JLabel();
        comSettingsField = new JTextField();
        emptyPanel = new JPanel();

        // BorderLayout puts jPanel1 at the top and mainPanel in the centre.
        setLayout(new BorderLayout());

        // Every selection change in the model combo reloads the body card and its fields.
        termModelBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                termModelBoxItemStateChanged(evt);
            }
        });

        jLabel1.setText("字符终端模型:");

        okButton.setText("确定");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        exButton.setText("退出");
        exButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(termModelBox, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 218, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exButton)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(termModelBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(okButton)
                .addComponent(exButton))
        );
        // The top bar goes in the PAGE_START slot, above the card area.
        add(jPanel1, BorderLayout.PAGE_START);

        // Cards are shown by name, and showMainCard passes terminalModel.toString(), so each card
        // name must equal the text of its model.
        mainPanel.setLayout(new CardLayout());

        jLabel2.setText("telnet服务器地址:");

        autoReconnectOnTelnetCheck.setText("断线自动重连");

        jLabel6.setText("端口:");

        GroupLayout telnetPanelLayout = new GroupLayout(telnetPanel);
        telnetPanel.setLayout(telnetPanelLayout);
        telnetPanelLayout.setHorizontalGroup(
            telnetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(telnetPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(telnetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(autoReconnectOnTelnetCheck)
                    .addGroup(telnetPanelLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(telnetServerField, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(telnetPortField, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(176, Short.MAX_VALUE))
        );
        telnetPanelLayout.setVerticalGroup(
            telnetPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(telnetPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(telnetPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(telnetServerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(telnetPortField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(autoReconnectOnTelnetCheck)
                .addContainerGap(290, Short.MAX_VALUE))
        );
        // The name "Telnet" is the key that showMainCard uses to bring this card forward.
        mainPanel.add(telnetPanel, "Telnet");

        jLabel3.setText("服务器地址:");

        autoReconnectOnSocketCheck.setText("断线自动重连");

        jLabel7.setText("端口:");

        GroupLayout socketPanelLayout = new GroupLayout(socketPanel);
        socketPanel.setLayout(socketPanelLayout);
        socketPanelLayout.setHorizontalGroup(
            socketPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(socketPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(socketPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(autoReconnectOnSocketCheck)
                    .addGroup(socketPanelLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(socketServerField, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addGap(5, 5, 5)
                        .addComponent(socketPortField, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(211, Short.MAX_VALUE))
        );
        socketPanelLayout.setVerticalGroup(
            socketPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(socketPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(socketPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(socketServerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(socketPortField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(autoReconnectOnSocketCheck)
                .addContainerGap(290, Short.MAX_VALUE))
        );
        // The name "Socket" is the key that showMainCard uses to bring this card forward.
        mainPanel.add(socketPanel, "Socket");

        jLabel4.setText("COM口名称:");

        // The COM port box is editable, so a port name can be typed; no items are added to it in
        // this class.
        comportBox.setEditable(true);

        jLabel5.setText("连接控制:");

        // This initial text is the same value that loadGuiByTermModel seeds for comSettings.
        comSettingsField.setText("9600,N,8,1");

        GroupLayout comportPanelLayout = new GroupLayout(comportPanel);
        comportPanel.setLayout(comportPanelLayout);
        comportPanelLayout.setHorizontalGroup(
            comportPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(comportPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(comportPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(comportPanelLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(comportBox, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE))
                    .addGroup(comportPanelLayout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(comSettingsField)))
                .addContainerGap(336, Short.MAX_VALUE))
        );
        comportPanelLayout.setVerticalGroup(
            comportPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(comportPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(comportPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(comportBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(comportPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(comSettingsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(288, Short.MAX_VALUE))
        );
        // The name "Comport" is the key that showMainCard uses to bring this card forward.
        mainPanel.add(comportPanel, "Comport");

        GroupLayout emptyPanelLayout = new GroupLayout(emptyPanel);
        emptyPanel.setLayout(emptyPanelLayout);
        emptyPanelLayout.setHorizontalGroup(
            emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 595, Short.MAX_VALUE)
        );
        emptyPanelLayout.setVerticalGroup(
            emptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 350, Short.MAX_VALUE)
        );
        // The blank card is shown when the model's text is "Unknown"; it only reserves space.
        mainPanel.add(emptyPanel, "Unknown");

        add(mainPanel, BorderLayout.CENTER);

    }//GEN-END:initComponents

	/**
	 * The handler ignores the event's state, so one selection change can run it for both the
	 * deselected and the selected event. Repeating it does no harm, because initTempProp only
	 * fills keys that are absent. Passing true seeds defaults for the newly chosen model.
	 */
	private void termModelBoxItemStateChanged(ItemEvent evt) {
		terminalModel = ShellConst.parseTerminalModel(termModelBox.getSelectedItem());
		loadGuiByTermModel(true);
	}

	private void exButtonActionPerformed(ActionEvent evt) {
		// If the user declines, the dialog stays open. If the user confirms, exitButton is still
		// Cancel, so designNode skips saving.
		boolean b = Wftool.confirmDialog("小心", "尚未保存。直接退出吗?");
		if(b){
			dlg.setVisible(false);
		}
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// Setting Ok before hiding matters: hiding the modal dialog returns control to designNode,
		// which checks exitButton to decide whether to save.
		exitButton = Const.DialogButton.Ok;
		dlg.setVisible(false);
	}


    JCheckBox autoReconnectOnSocketCheck;
    JCheckBox autoReconnectOnTelnetCheck;
    JTextField comSettingsField;
    JComboBox comportBox;
    JPanel comportPanel;
    JPanel emptyPanel;
    JButton exButton;
    JLabel jLabel1;
    JLabel jLabel2;
    JLabel jLabel3;
    JLabel jLabel4;
    JLabel jLabel5;
    JLabel jLabel6;
    JLabel jLabel7;
    JPanel jPanel1;
    JPanel mainPanel;
    JButton okButton;
    JPanel socketPanel;
    JTextField socketPortField;
    JTextField socketServerField;
    JPanel telnetPanel;
    JTextField telnetPortField;
    JTextField telnetServerField;
    JComboBox termModelBox;
    // End of variables declaration//GEN-END:variables

	
	
	
	
	public void setEnv(AbstractStudioApp app,WfNodeRt wfNode,Map<String,String> envProps) {
		// Keeps the node being designed and its subject; designNode and the load and save methods
		// read wfNode. The assert is only evaluated when assertions are enabled.
		this.wfNode = wfNode;
        this.wfSubject = wfNode.getSubject();
        assert this.wfSubject!=null;
	}
    
    /**
     * Always reports success and performs no setup, leaving errInfo unchanged.
     */
    public boolean onInit(StringBuffer errInfo) { 
    	return true;
    }
    
    public void onDestroy(){
    	
    }
    
    /** 默认取消 */
    Const.DialogButton exitButton = Const.DialogButton.Cancel; 
    /**
     * Created anew on each designNode call and disposed at its end; the button handlers hide it to
     * end the modal wait.
     */
    JDialog dlg;
    
    //所有设计工作在这个函数完成。
    public Const.DialogButton designNode(Rectangle r, StringBuffer errInfo) {
        // The title names the node as subject.node, for example <S1.Open>.
        final String title = String.format("设计 打开 节点：<%s.%s>",this.wfNode.getSubjectName(),this.wfNode.getNodeName());
        // Modal and owned by the studio main frame, so setVisible(true) below blocks until a
        // button hides the dialog.
        dlg = new JDialog(app.getMainFrame(), title, true);
        dlg.setBounds(r);
        dlg.setContentPane(this);
        
        // The fields must be loaded before the dialog opens, because the modal call does not
        // return until the user is done.
        loadProperties();
        // Reset on every call, so an Ok from an earlier design session cannot trigger a save.
        exitButton = Const.DialogButton.Cancel;

        dlg.setVisible(true);
        
        // Only the OK path writes back; exit or closing the window leaves exitButton at Cancel and
        // the node unchanged.
        if(exitButton == Const.DialogButton.Ok){
        	saveProperties();
        }
        dlg.dispose();
        return exitButton;
    }
    
    /**
     * A working copy of the node's properties. Edits and default seeding happen here until OK, so
     * cancelling leaves wfNode.properties untouched.
     */
    final WfProperties tempProperties = new WfProperties();      // 临时属性，用于存储窗口属性
    
    private void loadProperties(){
    	// The copy is refreshed from the node each time the dialog opens.
    	tempProperties.copyFrom(this.wfNode.properties);
    	
    	terminalModel = ShellConst.parseTerminalModel(tempProperties.getPropVal("termModel"));
    	// If this changes the combo's selection, the item listener runs loadGuiByTermModel(true)
    	// first, so absent keys may already hold defaults before the false pass below.
    	termModelBox.setSelectedItem(terminalModel);
    	loadGuiByTermModel(false);

    }
    
    /**
     * Writes straight from the widgets into wfNode.properties rather than from tempProperties. The
     * model is read again from the combo, so the value saved is the one visible when OK was
     * pressed.
     */
    private void saveProperties(){
    	terminalModel = ShellConst.parseTerminalModel(termModelBox.getSelectedItem());
    	wfNode.properties.setProp("termModel", terminalModel.toString());
    	//移除所有动态参数
    	Set<String> allKeys = TerminalWorkspace.getInst().getAllDynKeys();
    	for(String key : allKeys){
    		wfNode.removeSceneVar(key);
    	}
    	// A model other than Telnet, Socket or Comport saves only termModel.
    	switch(terminalModel){
    	case Telnet :
    		saveTelnetModel();
    		break;
    	case Socket :
    		saveSocketModel();
    		break;
    	case Comport :
    		saveComportModel();
    		break;
    	default :
    		break;
    	}
    	// The dialog is already hidden by the OK handler at this point; this call leaves it
    	// hidden.
    	dlg.setVisible(false);

    }
    
    /**
     * The cast relies on mainPanel using the CardLayout set in initComponents.
     */
    private void showMainCard(String card){
    	CardLayout l = (CardLayout)mainPanel.getLayout();
    	l.show(mainPanel, card);
    }
    
    /**
     * setInitValues is true when the user picks a model, so defaults are seeded, and false when
     * loading stored properties, so only stored values are shown.
     */
    private void loadGuiByTermModel(boolean setInitValues){
    	showMainCard(terminalModel.toString());
    	//移除动态参数，除非指定
    	Set<String> allKeys = TerminalWorkspace.getInst().getAllDynKeys();//集合
    	// If the model has no entry in the map, actKeys is null, and the loop below then removes
    	// every dynamic key.
    	Set<String> actKeys = TerminalWorkspace.getInst().getDynPropertiesByModel().get(terminalModel);//动态参数KEY集合
    	for(String key : allKeys){
    		// A key that is dynamic but not listed for the current model is dropped from the
    		// working copy; keys that are not dynamic are never touched.
    		if(actKeys!=null && actKeys.contains(key)){
    			continue;
    		}
    		tempProperties.remove(key);//移除
    	}
    	switch(terminalModel){
    	case Telnet :
    		if(setInitValues){
    			// The defaults fill only absent keys, so a stored port of 2323 stays, while a
    			// missing port becomes 23.
    			initTempProp("server", "127.0.0.1");
    			initTempProp("port", 23);
    			initTempProp("autoReconnect", true);
    		}
    		loadTelnetModel();
    		break;
    	case Socket :
    		if(setInitValues){
    			initTempProp("server", "127.0.0.1");
    			// The socket port default is 0. saveSocketModel uses 0 as the fallback too, so a
    			// port left unset round-trips as 0.
    			initTempProp("port", 0);
    			initTempProp("autoReconnect", true);
    		}
    		loadSocketModel();
    		break;
    	case Comport :
    		if(setInitValues){
    			// "COM?" is the default port name, and the serial settings match the text
    			// initially set on comSettingsField.
    			initTempProp("comPort", "COM?");
    			initTempProp("comSettings", "9600,N,8,1");
    		}
    		loadComportModel();
    		break;
    	default :
    		break;
    	}
    }
    
    /**
     * Expects server to be a String and autoReconnect a Boolean. The casts throw on other types,
     * and unboxing a missing autoReconnect into setSelected throws NullPointerException.
     */
    private void loadTelnetModel(){
    	telnetServerField.setText((String) tempProperties.getPropVal("server"));
    	// The port is read as a string, so a stored integer such as 23 shows as "23".
    	telnetPortField.setText(tempProperties.getPropValAsString("port"));
    	autoReconnectOnTelnetCheck.setSelected((Boolean)tempProperties.getPropVal("autoReconnect"));
    }
    
    /**
     * Uses the same server, port and autoReconnect keys as the telnet card, so a value entered
     * under one model is still in the working copy after switching, unless the dynamic-key filter
     * removed it.
     */
    private void loadSocketModel(){
    	socketServerField.setText((String) tempProperties.getPropVal("server"));
    	socketPortField.setText(tempProperties.getPropValAsString("port"));
    	autoReconnectOnSocketCheck.setSelected((Boolean)tempProperties.getPropVal("autoReconnect"));
    }
    
    /**
     * Both values are cast to String, so the stored comPort and comSettings must be strings or
     * absent.
     */
    private void loadComportModel(){
    	comportBox.setSelectedItem((String) tempProperties.getPropVal("comPort"));
    	comSettingsField.setText((String) tempProperties.getPropVal("comSettings"));
    }
    
    /**
     * The port text is parsed with 23 as the second argument, the same value seeded as the telnet
     * default.
     */
    private void saveTelnetModel(){
    	wfNode.properties.setProp("server", telnetServerField.getText());
    	wfNode.properties.setProp("port", Numtool.parseInt(telnetPortField.getText(), 23));
    	wfNode.properties.setProp("autoReconnect", autoReconnectOnTelnetCheck.isSelected());
    }
    
    /**
     * Same keys as the telnet save, with 0 as the fallback port argument.
     */
    private void saveSocketModel(){
    	wfNode.properties.setProp("server", socketServerField.getText());
    	wfNode.properties.setProp("port", Numtool.parseInt(socketPortField.getText(), 0));
    	wfNode.properties.setProp("autoReconnect", autoReconnectOnSocketCheck.isSelected());
    }
    
    private void saveComportModel(){
    	// toString on the selected item requires a selection, either typed into or picked from the
    	// editable box.
    	wfNode.properties.setProp("comPort", comportBox.getSelectedItem().toString());
    	wfNode.properties.setProp("comSettings", comSettingsField.getText());
    }
    
    /**
     * Never overwrites a key that is already present, even one whose stored value is null, so a
     * stored or user-entered value always beats the default.
     */
    private void initTempProp(String key,Object val){
    	if(!tempProperties.containsKey(key)){
    		tempProperties.setProp(key, val);
    	}
    }
    
	/**
	 * The model currently shown. It is set by the combo listener, loadProperties and
	 * saveProperties, and it picks the card and which load and save methods run.
	 */
	ShellConst.TerminalModel terminalModel;
	
	/**
	 * Set by setEnv; it is the node whose properties are loaded and saved.
	 */
	WfNodeRt wfNode; //当前设计的节点
	WfSubjectRt wfSubject; //当前设计的图纸
	/**
	 * Taken from the studio's static accessor when the panel is built; designNode uses its main
	 * frame as the dialog owner.
	 */
	final AbstractStudioApp app = AbstractStudioApp.getApp();
	/**
	 * A separate buffer from the errInfo parameters of onInit and designNode; nothing in this
	 * class writes to it.
	 */
	StringBuffer errInfo = new StringBuffer(); //设计时的错误信息
    
	
}
