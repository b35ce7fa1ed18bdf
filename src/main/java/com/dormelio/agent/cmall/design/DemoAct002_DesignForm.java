/*
 * Swing panel that edits one workflow node's settings. designNode shows it in a modal dialog owned
 * by the studio main frame, loads the model from zipped JAXB bytes kept on the node's pojo, and
 * writes the model back only when exitButton is Ok. setEnv must run first, because designNode and
 * both property methods read wfNode. The layout is an empty 341 x 274 placeholder.
 */
package com.dormelio.agent.cmall.design;

import com.dormelio.agent.cmall.model.DemoAct002_Model;
import com.dormelio.bstudio.action.I_NodeDesigner;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.Rectangle;
import java.util.Map;

import javax.swing.JDialog;

public class DemoAct002_DesignForm extends javax.swing.JPanel implements I_NodeDesigner {
	public static final Log log = LogFactory.getLog();
	
	public static final java.awt.Font defFont = new java.awt.Font("宋体", 0, 12);
	
	StringBuffer errInfo = new StringBuffer();
	final AbstractStudioApp app = AbstractStudioApp.getApp();

	WfNodeRt wfNode;
	private DemoAct002_Model model;
		
	/** Creates new form DemoAct002_DesignForm */
	public DemoAct002_DesignForm() {
		initComponents();
	}


	private void initComponents() {
		//TODO use eclipse visual editing plugin and copy/paste code here.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 341, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGap(0, 274, Short.MAX_VALUE)
		);
	}

	public void setEnv(AbstractStudioApp app, WfNodeRt wfNode, Map<String, String> envProps) {
		this.wfNode = wfNode;
	}

	public boolean onInit(StringBuffer errInfo) {
		return true;
	}

	public void onDestroy() {
		//TODO save form status/variables, if not saved in designNode.
	}
	
	//member variables in dialog mode
	Const.DialogButton exitButton = Const.DialogButton.Cancel;
	JDialog dlg;
	
	public Const.DialogButton designNode(Rectangle r, StringBuffer errInfo) {
		// wfNode must already be set by setEnv, or this line throws.
		String title = String.format("设计 demo活动002 节点：<%s.%s>", wfNode.getSubjectName(), wfNode.getNodeName());
		dlg = new JDialog(app.getMainFrame(), title, true);
		dlg.setBounds(r);
		dlg.setContentPane(this);	
		
		loadProperties();		
		
		// The dialog is modal, so this call blocks until it is hidden, and exitButton is read only
		// afterwards.
		dlg.setVisible(true);
		if (exitButton == Const.DialogButton.Ok)
			saveProperties();
		dlg.dispose();
		return exitButton;
	}
	
	private void loadProperties() {
		byte[] bytes = wfNode.getPojo().getJaxbText();
		// Null or empty bytes leave model as it stands; if it is still null, a default model is
		// made, so saveProperties always has one.
		if(bytes != null && bytes.length != 0) {
			Jaxbtool t = Jaxbtool.getJaxbtool(DemoAct002_Model.class.getPackage().getName());
			model = (DemoAct002_Model) t.unzipUnmarshal(bytes);
		}
		if(model == null) 
			model = new DemoAct002_Model();
	}	
	
	private void saveProperties() {
		// The JAXB tool is looked up by the model's package, the same one loadProperties uses, so
		// the saved bytes can be read back.
		Jaxbtool t = Jaxbtool.getJaxbtool(model.getClass().getPackage().getName());
        byte[] bytes = t.zipMarshal(model);
		
		// The dialog is hidden before the zipped bytes replace the node's JAXB text.
		dlg.setVisible(false);
		wfNode.getPojo().setJaxbText(bytes);
	}
}
