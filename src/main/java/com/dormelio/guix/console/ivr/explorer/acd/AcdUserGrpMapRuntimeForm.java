/*
 * Swing panel that edits one user-to-group mapping bean. rebind copies the bean's group key, user
 * key, monitor flag, skill weight and welcome text into the widgets. updateBean writes only the
 * flag, weight and welcome text back into the same bean. The save button runs updateBean and sends
 * the bean to the pool client taken from the application singleton. The table-binder callbacks
 * return fixed values or do nothing. rebind must run before updateBean or save do anything,
 * because both depend on the bean it stores.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.cms.acdnt.IvrPoolNT_Client;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Uitool;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.service.ps.PoUpdateAction;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Editor for one user-to-ACD-group mapping row. Only the monitor flag, skill weight and per-group
 * welcome text can change. Saving goes through this panel's own button.
 */
public class AcdUserGrpMapRuntimeForm extends javax.swing.JPanel implements
		I_TableRowGuiBinder<AcdUserGrpMapRt> {

	public AcdUserGrpMapRuntimeForm() {
		// Creates every widget field; rebind, updateBean and the save handler all dereference
		// these fields, so none of them may run before the constructor finishes.
		initComponents();
	}

	/**
	 * Always reports -1, whatever row number rebind received.
	 */
	public int getBindingRow() {
		return -1;
	}

	/**
	 * Always false. Saving happens only through saveButton here.
	 */
	public boolean isSaveEnable() {
		return false;
	}

	/**
	 * Intentionally empty. The group and user id fields stay read-only in every case.
	 */
	public void setPkFieldsEditable(boolean editable) {

	}

	public void setTableDataHandler(I_JTableDataHandler dataHandler) {

	}

	/**
	 * Written only by the setters below; none of the shown methods read these values when
	 * rendering or saving.
	 */
	private int acdGrpId;
	private int acdUserId;
	private AcdGroupRt acdGroupRt;

	/**
	 * @param acdGrpId
	 *            the acdGrpId to set
	 */
	public void setAcdGrpId(int acdGrpId) {
		this.acdGrpId = acdGrpId;
	}

	/**
	 * @param acdUserId
	 *            the acdUserId to set
	 */
	public void setAcdUserId(int acdUserId) {
		this.acdUserId = acdUserId;
	}

	/**
	 * @param acdGroupRt
	 *            the acdGroupRt to set
	 */
	public void setAcdGroupRt(AcdGroupRt acdGroupRt) {
		this.acdGroupRt = acdGroupRt;
	}

	private AcdAuserRt acdAuserRt;

	/**
	 * @param acdAuserRt
	 *            the acdAuserRt to set
	 */
	public void setAcdAuserRt(AcdAuserRt acdAuserRt) {
		this.acdAuserRt = acdAuserRt;
	}

	/**
	 * recentRowNo stays -1 and recentBean null until the first rebind. A null recentBean makes
	 * updateBean and save do nothing.
	 */
	int recentRowNo=-1;
	AcdUserGrpMapRt recentBean = null;

	@Override
	public void rebind(int rowNo, AcdUserGrpMapRt e) {
		// Both fields are overwritten even when e is null, so a null rebind unbinds the previous
		// bean and later updateBean calls return null.
		recentRowNo = rowNo;
		recentBean = e;
		// The clearing runs before the null check, so it also happens when e is null.
		Uitool.setAllChildTextPaneValue(this, "");
		if (e == null)
			return;
		// Assumes the bean's group and user references are non-null; a missing one throws here,
		// after the text panes were already cleared.
		grpNameField.setText(e.getGrp().getK2());
		auseridField.setText(e.getUser().getK2());
		monitorCheck.setSelected(e.getPojo().isMonitorFlag());
		// The weight is shown via Float.toString, e.g. 1.5f becomes "1.5".
		skillWeightField.setText(Float.toString(e.getPojo().getSkillWeight()));
		// The welcome text is copied as-is, so a null value is passed straight to setText.
		welcomeG_Field.setText(e.getPojo().getWelcomeG());
	}

	@Override
	public AcdUserGrpMapRt getBindingBean() {
		// Returns the bean exactly as last bound, without reading the widgets; callers that want
		// the on-screen edits must call updateBean instead.
		return recentBean;
	}

	@Override
	public AcdUserGrpMapRt updateBean() {
		// With no bound bean, nothing is parsed and null is returned.
		if (recentBean != null) {
			recentBean.getPojo().setMonitorFlag(monitorCheck.isSelected());
			// The weight text is parsed with 1.0F supplied as the default value.
			recentBean.getPojo().setSkillWeight(
					Numtool.parseFloat(skillWeightField.getText(), 1.0F));
			// The welcome text is stored verbatim, so an empty field saves an empty string rather
			// than leaving the old value.
			recentBean.getPojo().setWelcomeG(welcomeG_Field.getText());
		}
		// The same instance that rebind received is mutated in place and returned, so any table
		// row holding it sees the edits at once.
		return recentBean;
	}

	/**
	 * grpNameField and auseridField are read-only because they identify the mapping. The other
	 * inputs match what updateBean copies back.
	 */
	private void initComponents()
	{

		jLabel1 = new javax.swing.JLabel();
		grpNameField = new javax.swing.JTextField();
		jLabel2 = new javax.swing.JLabel();
		auseridField = new javax.swing.JTextField();
		jLabel3 = new javax.swing.JLabel();
		monitorCheck = new javax.swing.JCheckBox();
		jLabel4 = new javax.swing.JLabel();
		skillWeightField = new javax.swing.JTextField();
		saveButton = new javax.swing.JButton();
		jLabel5 = new javax.swing.JLabel();
		welcomeG_Field = new javax.swing.JTextField();

		jLabel1.setText("ACD组名:");

		grpNameField.setEditable(false);

		jLabel2.setText("用户登录id:");

		auseridField.setEditable(false);

		jLabel3.setText("班长标志:");

		monitorCheck.setText("是班长");

		jLabel4.setText("技能权重:");

		saveButton.setText("保存");
		// The listener only delegates, which keeps the save logic out of the layout code.
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		});

		jLabel5.setText("本组个性化欢迎词:");

		GroupLayout layout = new GroupLayout(
				this);
		this.setLayout(layout);
		// Horizontal layout: the weight field and the user id field share one non-resizable
		// parallel group (the false argument), so they line up in one column. The save button
		// follows that column on the first row, and the welcome text row can stretch from 269
		// pixels up to the full width.
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addGroup(
																				layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								layout
																										.createSequentialGroup()
																										.addComponent(
																												jLabel1)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												grpNameField,
																												GroupLayout.PREFERRED_SIZE,
																												73,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.UNRELATED)
																										.addComponent(
																												jLabel2))
																						.addGroup(
																								layout
																										.createSequentialGroup()
																										.addComponent(
																												jLabel3)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												monitorCheck)
																										.addGap(
																												18,
																												18,
																												18)
																										.addComponent(
																												jLabel4)))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								skillWeightField)
																						.addComponent(
																								auseridField,
																								GroupLayout.DEFAULT_SIZE,
																								107,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				saveButton))
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel5)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				welcomeG_Field,
																				GroupLayout.DEFAULT_SIZE,
																				269,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		// Vertical layout: three baseline-aligned rows (group/user/save, monitor/weight, welcome
		// text), with a bottom gap of 21 pixels that may grow.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(
								GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel1)
														.addComponent(
																grpNameField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																auseridField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel2).addComponent(
																saveButton))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel3)
														.addComponent(monitorCheck)
														.addComponent(
																skillWeightField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel4))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel5)
														.addComponent(
																welcomeG_Field,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(21, Short.MAX_VALUE)));
	}

	/**
	 * updateBean runs first so the bean sent to the pool carries the form's edits. It is sent as
	 * an Update of an existing object.
	 */
	private void saveButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		updateBean();
		// Checked after updateBean, so a panel that was never bound, or was bound to null, makes
		// no pool call.
		if (recentBean != null) {
			// 保存.
			IvrConsoleApp app = IvrConsoleApp.getApp();
			// The client is looked up on every click instead of being cached, so it reflects
			// whatever the application holds at that moment.
			IvrPoolNT_Client poolNT = app.getIvrPoolNT();
			Ret ret = null;
			// Called directly on the Swing event thread inside the action listener, so the panel
			// waits for this call to return before handling further input.
			ret = poolNT.saveIvrResObj(recentBean, PoUpdateAction.Update);
			// Only failures are reported. A failed save still leaves the form's edits in the bean,
			// because updateBean already ran.
			if (!ret.isRetSuccess())
				Wftool.messageDialog(false, "保存失败:" + ret.toString());
		}
	}

	/**
	 * Package-private widget fields, assigned only in initComponents.
	 */
	JTextField auseridField;
	JButton saveButton;

	javax.swing.JLabel jLabel1;
	javax.swing.JLabel jLabel2;
	javax.swing.JLabel jLabel3;
	javax.swing.JLabel jLabel4;
	javax.swing.JLabel jLabel5;
	JTextField grpNameField;
	javax.swing.JCheckBox monitorCheck;
	JTextField skillWeightField;
	JTextField welcomeG_Field;

}
