/*
 * Swing panel the workflow studio uses to design a node that fetches call-center global variables
 * from the CMS. onInit must run first: it creates the client API, connects, and fills the group
 * combo box. designNode shows the panel in a modal dialog, loading the saved group into the combo
 * before and storing the selection back into the node afterwards. The Initialize button asks the
 * CMS for the selected group's variables and adds each one to the node as a custom property with
 * its value.
 */
package com.dormelio.agent.cms.design;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.po.CmsGlobalVar;
import com.dormelio.api.pub.Ret;
import com.dormelio.bstudio.action.I_NodeDesigner;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.WfPropertyView;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * 从CMS端获得全局变量的ACT节点
 * 
 */
public class CmsAct_GetGlobalVars_DesignForm extends javax.swing.JPanel
		implements I_NodeDesigner {

	public static final Log log = LogFactory.getLog();
	public final static Font defFont = new Font("宋体", Font.PLAIN, 12);

	StringBuffer errInfo = new StringBuffer();

	final AbstractStudioApp app = AbstractStudioApp.getApp();

	WfNodeRt wfNode;

	JComboBox cmsVarGrpBox;
	JButton initButton;
	JLabel jLabel1;
	JLabel jLabel2;

	/**
	 * Created and connected in onInit; the button handler relies on it being set.
	 */
	BcaCmsClientApi api;

	/** Creates new form */
	public CmsAct_GetGlobalVars_DesignForm() {
		initComponents();
	}

	private void initComponents() {// GEN-BEGIN:initComponents
		initButton = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();

		cmsVarGrpBox = new javax.swing.JComboBox();

		initButton.setText("初始化");
		initButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				initButtonActionPerformed(evt);
			}
		});

		jLabel1.setText("点击\"初始化\",可从数据库装载全局变量清单");

		jLabel2.setText("变量组:");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// -1 and 32767 are GroupLayout.DEFAULT_SIZE and Short.MAX_VALUE, which let the combo box
		// and trailing gaps stretch; -2 is PREFERRED_SIZE, which keeps the combo at its preferred
		// height.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.LEADING, false)
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(jLabel2)
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(cmsVarGrpBox, 0,
														-1, 32767)).addComponent(
										jLabel1)).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(
						initButton).addContainerGap(-1, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(10).addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								jLabel2).addComponent(cmsVarGrpBox, -2,
								-1, -2)
						).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout
										.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel1).addComponent(
												initButton)).addContainerGap(
								-1, 32767)));
	}// GEN-END:initComponents

	private void initButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_initButtonActionPerformed
		String grp = Toolfunc.toStringX(cmsVarGrpBox.getSelectedItem());
		// Uses the shared ret object, so the status checked below is the one this call left in it.
		List<CmsGlobalVar> list = api.getGlobalCmsVars(grp, ret);
		if (ret.isRetSuccess() == false) {
			Wftool
					.messageDialog(false,
							"BcaCmsClientApi.getGlobalCmsVars error:\n"
									+ ret.toString());
			return;
		}
		// The counter advances before the empty-name check, so each property's index is its
		// position in the list: if the second entry has no name, the third still gets 3.
		int i = 0;
		StringBuffer sb = new StringBuffer("初始化了下述变量：");
		for (CmsGlobalVar v : list) {
			i++;
			if(Stringtool.isStringEmpty(v.getCmsVarName())){
				continue;
			}
			// The first character of the variable type becomes the type code; an empty type falls
			// back to 's'.
			char[] cc = v.getVarType().toCharArray();
			char vartypeChar = (cc.length > 0)?cc[0]:'s';
			WfPropertyView pv = new WfPropertyView(v.getCmsVarName(), i,
					v.getCmsVarLabel(), 's', vartypeChar, v.getVarValue(), "",
					false, true, 'c', "", "", "", "", false, false, "", false);
			// A property with the same key replaces an earlier one, so pressing the button again
			// overwrites rather than duplicates.
			wfNode.custPropViewList.put(pv.getPropKey(), pv);
			wfNode.properties
					.setProp(pv.getPropKey(), v.getVarValue(), pv.getVarType());
			sb.append(v.getCmsVarName()).append('(').append(v.getCmsVarLabel()).append("); ");
		}
		Stringtool.reduceLength(sb, 2);
		Wftool.messageDialog(true, "本次初始化的变量清单："+sb.toString());
	}// GEN-LAST:event_initButtonActionPerformed

	/** new.env */
	public void setEnv(AbstractStudioApp app, WfNodeRt wfNode,
			Map<String, String> envProps) {
		// Only the node is kept; the app argument is not used because the field already holds
		// AbstractStudioApp.getApp().
		this.wfNode = wfNode;
	}

	Ret ret = new Ret();
	/**
	 * -- 由WfStudio框架调用 : 节点设计窗口初始化 *
	 */
	public boolean onInit(StringBuffer errInfo) {
		api = new BcaCmsClientApi(false);
		// On connect failure a dialog reports it, and false is returned before the combo is
		// filled.
		if (api.connectServer().isRetSuccess() == false) {
			Wftool.messageDialog(false,
					"BcaCmsClientApi.connectServer() error, load resources failure.");
			return false;
		}
		List<String> list = api.getGlobalCmsGrps(ret);
		for (String grp : list) {
			cmsVarGrpBox.addItem(grp);
		}
		return true;
	}

	/**
	 * -- 由WfStudio框架调用 : 节点设计窗口销毁 *
	 */
	public void onDestroy() {
	}

	JDialog dlg;

	/**
	 * 由WfStudio框架调用 : 画节点 *
	 */
	public Const.DialogButton designNode(Rectangle r, StringBuffer errInfo) {

		String title = String.format("设计 获取呼叫中心全局变量 节点：<%s.%s>", wfNode
				.getSubjectName(), wfNode.getNodeName());

		// Modal, so setVisible blocks until the dialog closes; only then is the selection saved,
		// and Ok is returned however the dialog was closed.
		dlg = new JDialog(app.getMainFrame(), title, true); // 模态

		dlg.setBounds(r);
		dlg.setContentPane(this);

		loadProperties();
		dlg.setVisible(true);
		saveProperties();
		dlg.dispose();
		return Const.DialogButton.Ok;
	}

	private void loadProperties() {
		// For a non-editable combo box, a saved group that is not among the loaded items leaves
		// the current selection unchanged.
		cmsVarGrpBox.setSelectedItem(wfNode.getPropValAsString("cmsVarGrp"));
    }

	private void saveProperties() {
		wfNode.properties.setProp("cmsVarGrp", Toolfunc.toStringX(cmsVarGrpBox.getSelectedItem()));
    }
}
