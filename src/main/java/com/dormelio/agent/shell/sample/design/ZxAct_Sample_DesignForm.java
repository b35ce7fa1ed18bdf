/*
 * A Swing panel that serves as a modal editor for one workflow node's settings, held in a
 * ZxAct_Sample_Model. setEnv must run first, because designNode, loadProperties and saveProperties
 * all read wfNode. designNode opens a modal dialog owned by the app's main frame and loads the
 * model from the node's stored JAXB bytes before showing it. The call blocks until the dialog
 * closes. Only if exitButton is Ok by then is the model marshalled back into the node; exitButton
 * starts as Cancel.
 */
package com.dormelio.agent.shell.sample.design;

import com.dormelio.agent.shell.sample.model.ZxAct_Sample_Model;
import com.dormelio.bstudio.action.I_NodeDesigner;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * 这是AgentShell中演示活动节点的设计器界面。<br>
 * <br>
 * 1. 实际运行场景中，使用可视化开发完成窗口布局。没有特殊的限制。 <br>
 * <br>
 * 2. 请不要修改 <code>initComponents()</code> 方法中的代码, 这是GUI开发工具自动生成的。
 * 
 */
public class ZxAct_Sample_DesignForm extends JPanel implements I_NodeDesigner {
	/**********************************************************************************************************************<br>
	 * IDE生成布局代码之前的静态成员变量。<br>
	 */
	public static final Log log = LogFactory.getLog();
	public static final Font defFont = new Font("宋体", Font.PLAIN, 12);
	StringBuffer errInfo = new StringBuffer();
	/**
	 * Captured once when the panel is built; designNode uses its main frame as the dialog owner,
	 * not the app passed to setEnv.
	 */
	final AbstractStudioApp app = AbstractStudioApp.getApp();
	WfNodeRt wfNode;
	/**
	 * Kept between designNode calls: when the node has no stored bytes, loadProperties keeps an
	 * existing instance and only creates a new one if this is null.
	 */
	private ZxAct_Sample_Model model;

	/**********************************************************************************************************************<br>
	 * 根据实际需求设计用户界面。<br>
	 */
	public ZxAct_Sample_DesignForm() {
		// Builds the layout before the panel is ever placed into a dialog.
		initComponents();
	}

	/**********************************************************************************************************************<br>
	 * 不要在IDE中修改 initComponents 方法中的代码, 这些代码是由GUI开发工具自动生成并管理的。<br>
	 * 如果使用了GUI开发工具，请保留下面的代码。 否则，请删除这个方法！ <br>
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {
		// A single gap gives the panel a preferred size of 341 x 274 that can stretch up to
		// Short.MAX_VALUE in both directions.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 341, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 274, Short.MAX_VALUE));
	}// </editor-fold>

	// ---------------------------------------------------------------------------------------------------------------------------------
	public void setEnv(AbstractStudioApp app, WfNodeRt wfNode, Map<String, String> envProps) {
		// Only the node is kept; the app and envProps arguments are not stored.
		this.wfNode = wfNode;
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	public boolean onInit(StringBuffer errInfo) {

		// Reports success without writing anything to errInfo.
		return true;
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	public void onDestroy() {

	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	Const.DialogButton exitButton = Const.DialogButton.Cancel;
	/**
	 * Replaced on each designNode call and disposed at its end.
	 */
	JDialog dlg;

	public Const.DialogButton designNode(Rectangle r, StringBuffer errInfo) {
		// For subject "S1" and node "N2" this gives "设计 演示活动 节点：<S1.N2>".
		String title = String.format("设计 演示活动 节点：<%s.%s>", wfNode.getSubjectName(), wfNode.getNodeName());

		// Modal (true), so setVisible(true) below does not return until the dialog is hidden or
		// disposed.
		dlg = new JDialog(app.getMainFrame(), title, true);
		dlg.setBounds(r);
		// This same panel instance becomes the content pane on every call.
		dlg.setContentPane(this);
		// Loaded before the dialog is shown so the model exists while the user edits.
		loadProperties();

		dlg.setVisible(true); // showDialog

		// A Cancel result leaves the node's stored bytes untouched.
		if (exitButton == Const.DialogButton.Ok)
			saveProperties();
		dlg.dispose();
		return exitButton;
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	private void loadProperties() {
		byte[] bytes = wfNode.getPojo().getJaxbText();
		// A null or zero-length array means nothing was saved yet, so unmarshalling is skipped.
		if (bytes != null && bytes.length != 0) {
			Jaxbtool t = Jaxbtool.getJaxbtool(ZxAct_Sample_Model.class.getPackage().getName());
			model = (ZxAct_Sample_Model) t.unzipUnmarshal(bytes); // 使用JAXB load，调用实体bean的setter。
		}
		// Also covers unmarshalling that yields null, so model is never null after this method.
		if (model == null) {
			model = new ZxAct_Sample_Model();
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

	private void saveProperties() {
		// The JAXB context is looked up by the model's package name, the same one loadProperties
		// uses.
		Jaxbtool t = Jaxbtool.getJaxbtool(model.getClass().getPackage().getName());
		byte[] bytes = t.zipMarshal(model); // 使用JAXB save，调用实体bean的getter。
		dlg.setVisible(false);
		// Writing the bytes back into the node's pojo is what loadProperties reads on the next
		// designNode call.
		wfNode.getPojo().setJaxbText(bytes);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------

}
