/*
 * A Swing panel acting as the designer for one workflow node: setEnv stores the node, and
 * designNode shows the panel in a modal dialog, then saves properties only when exitButton is Ok,
 * disposes the dialog and returns that button.
 */
package com.dormelio.agent.shell.ftp.design;

import com.dormelio.bstudio.action.I_NodeDesigner;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.tools.log.LogFactory;

import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.GroupLayout;
import javax.swing.JDialog;

public class FtpAct_FileMon_DesignForm extends javax.swing.JPanel implements
		I_NodeDesigner {
	public static final com.dormelio.tools.log.Log log = LogFactory.getLog();
	public static final java.awt.Font defFont = new Font("宋体", Font.PLAIN, 12);

	StringBuffer errInfo = new StringBuffer();
	final AbstractStudioApp app = AbstractStudioApp.getApp();
	WfNodeRt wfNode; // 可设计的节点对象

	/** Creates new form FtpAct_FileMon_DesignForm */
	public FtpAct_FileMon_DesignForm() {
		initComponents();
	}

	private void initComponents() {
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Each gap gives a preferred width of 341 that may stretch up to Short.MAX_VALUE; the
		// vertical gap does the same with 274.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 341, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 274, Short.MAX_VALUE));
	}

	@Override
	public void setEnv(AbstractStudioApp app,
			WfNodeRt wfNode,
			java.util.Map<String, String> envProps) {
		this.wfNode = wfNode; // 给可设计节点对象设置属性;
	}

	@Override
	public boolean onInit(StringBuffer errInfo) {
		return true;
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Starts as Cancel and is read after the dialog closes to choose whether properties are saved.
	 */
	Const.DialogButton exitButton = Const.DialogButton.Cancel;
	JDialog dlg; //设计者要使用的模式对话框，若自己愿意，可使用其他

	@Override
	public Const.DialogButton designNode(Rectangle r,
			StringBuffer errInfo) {
		// Needs setEnv first; otherwise wfNode is null and this throws NullPointerException.
		String title = String.format("设计 FtpAct_FileMon 节点：<%s.%s>",
				wfNode.getSubjectName(),
				wfNode.getNodeName());

		dlg = new JDialog(app.getMainFrame(), title, true);
		dlg.setBounds(r);
		dlg.setContentPane(this);

		loadProperties(); //加载属性

		// The dialog is modal, so this call blocks until it is hidden.
		dlg.setVisible(true);

		if (exitButton == Const.DialogButton.Ok) {
			// 若点 Ok 按钮，这是确定了
			// 应该在这里保存属性
			saveProperties();
		}
		dlg.dispose();
		return exitButton;
	}

	private void loadProperties() {
	}

	private void saveProperties() {
	}

}
