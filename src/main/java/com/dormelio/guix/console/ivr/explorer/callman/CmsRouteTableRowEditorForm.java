/*
 * A Swing panel that edits one CmsRoute row of a table. rebind copies a route bean, plus the
 * selection mode and idle map class of the matching runtime route, into the fields. updateBean
 * writes the fields back into that bean and into the runtime route found by route ID. The OK
 * button runs updateBean and then hands the bean and its row number to the table data handler.
 * Cancel runs rebind again with the stored row and bean, so field edits are discarded. OK does
 * nothing until setTableDataHandler has been called and a non-null bean is bound.
 */
package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.ivr.po.CmsRoute;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;
import com.dormelio.pub.tools.Ziptool;
import com.dormelio.pub.wfconst.Const;

public class CmsRouteTableRowEditorForm extends javax.swing.JPanel implements I_TableRowGuiBinder<CmsRoute>{

	/**
	 * initComponents must run before wfinit, because wfinit fills tsSelectBox and that box is only
	 * created in initComponents.
	 */
	public CmsRouteTableRowEditorForm() {
		initComponents();
		wfinit();
	}

	/**
	 * Creates every widget and lays them out with GroupLayout. The idle map class box gets no
	 * items here, and the time-slot box is filled afterwards by wfinit.
	 */
	private void initComponents() {

		routeIdLabel = new javax.swing.JLabel();
		routeIdField = new javax.swing.JTextField();
		routeNameLabel = new javax.swing.JLabel();
		routeNameField = new javax.swing.JTextField();
		helpInfoLabel = new javax.swing.JLabel();
		jSeparator1 = new javax.swing.JSeparator();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		chCheckEnableBox = new javax.swing.JCheckBox();
		jLabel3 = new javax.swing.JLabel();
		tsSelectBox = new javax.swing.JComboBox();
		jScrollPane1 = new javax.swing.JScrollPane();
		helpInfoField = new javax.swing.JTextPane();
		jLabel4 = new javax.swing.JLabel();
		idleMapClassBox = new javax.swing.JComboBox();

		setName("Form"); // NOI18N

		routeIdLabel.setText("路由ID:");
		routeIdLabel.setName("routeIdLabel"); // NOI18N

		// The route ID is the key field, so it starts read-only. setPkFieldsEditable is the only
		// shown way to unlock it.
		routeIdField.setEditable(false);
		routeIdField.setName("routeIdField"); // NOI18N

		routeNameLabel.setText("路由名称:");
		routeNameLabel.setName("routeNameLabel"); // NOI18N

		routeNameField.setName("routeNameField"); // NOI18N

		helpInfoLabel.setText("帮助信息:");
		helpInfoLabel.setName("helpInfoLabel"); // NOI18N

		jSeparator1.setName("jSeparator1"); // NOI18N

		okButton.setText("确定");
		okButton.setName("okButton"); // NOI18N
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		cancelButton.setText("取消");
		cancelButton.setName("cancelButton"); // NOI18N
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		chCheckEnableBox.setText("开启通道可用测试");
		chCheckEnableBox.setName("chCheckEnableBox"); // NOI18N

		jLabel3.setText("优选时隙:");
		jLabel3.setName("jLabel3"); // NOI18N

		tsSelectBox.setName("tsSelectBox"); // NOI18N

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		helpInfoField.setName("helpInfoField"); // NOI18N
		jScrollPane1.setViewportView(helpInfoField);

		// Only jLabel4 takes its text from the resource bundle. If the bundle or the key is
		// missing, getBundle or getString throws while the panel is being built.
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/dormelio/guix/console/ivr/explorer/callman/Bundle"); // NOI18N
		jLabel4.setText(bundle.getString("CmsRouteTableRowEditorForm.jLabel4.text")); // NOI18N
		jLabel4.setName("jLabel4"); // NOI18N

		idleMapClassBox.setName("idleMapClassBox"); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(10, 10, 10)
						.addComponent(okButton)
						.addGap(52, 52, 52)
						.addComponent(cancelButton))
					.addComponent(jScrollPane1)
					.addComponent(chCheckEnableBox)
					.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
							.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
								.addComponent(jLabel3)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(tsSelectBox, 0, 503, Short.MAX_VALUE))
							.addGroup(layout.createSequentialGroup()
								.addComponent(routeIdLabel)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(routeIdField, javax.swing.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
							.addGroup(layout.createSequentialGroup()
								.addComponent(routeNameLabel)
								.addGap(3, 3, 3)
								.addComponent(routeNameField)))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addComponent(helpInfoLabel)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel4)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(idleMapClassBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(15, 15, 15)
						.addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addGap(6, 6, 6)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(routeIdLabel)
							.addComponent(routeIdField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(routeNameField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(routeNameLabel))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(chCheckEnableBox)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(tsSelectBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(4, 4, 4)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel4)
					.addComponent(idleMapClassBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(helpInfoLabel)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 134, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(okButton)
					.addComponent(cancelButton))
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}

	/**
	 * Saves only when both a handler and a bound bean exist. updateBean changes the bound bean in
	 * place first, so the handler receives that same object for the stored row.
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if(tableDataHandler != null && bindingBean!=null) {
			updateBean();
			tableDataHandler.saveBean(bindingRow, bindingBean);
		}
	}

	/**
	 * Refills the fields from the bound bean. Field edits never reach the bean without updateBean,
	 * so cancel restores the last saved or last bound values.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		rebind(bindingRow, bindingBean);
	}

	/**
	 * Starts at row 0 with no bean. While bindingBean is null, updateBean returns null and OK
	 * saves nothing.
	 */
	int bindingRow=0;
	CmsRoute bindingBean = null;
	@Override
	public void rebind(int rowNo, CmsRoute bean) {
		bindingBean = bean;
		bindingRow=rowNo;
		// A null bean blanks the text fields and clears the checkbox, and a null name or help info
		// shows as an empty string.
		routeIdField.setText(bean==null?"":Integer.toString(bean.getRouteId()));
		routeNameField.setText(bean==null||bean.getRouteName()==null?"":bean.getRouteName());
		chCheckEnableBox.setSelected( bean==null?false:bean.isChCheckEnable());
		// Help info is held as compressed bytes and shown unzipped. updateBean zips the text again
		// when it writes it back.
		helpInfoField.setText(bean==null||bean.getHelpInfo()==null? "": Ziptool.unzipByteArrayToString(bean.getHelpInfo()));
		if(bean!=null) {
			IvrConsoleApp app = IvrConsoleApp.getApp();
			// The selection mode and idle map class are not in the CmsRoute bean. They live on the
			// runtime route that the pool holds under the same route ID.
			CmsRouteRt rt = app.getIvrPoolNT().getCallRoute(bean.getRouteId());
			// With no runtime route, the selector shows Parity.Unknown and the idle map class
			// selection is set to null.
			Const.Parity mode = rt==null?Const.Parity.Unknown: rt.getRouSelectMode();
			tsSelectBox.setSelectedItem(mode);
			idleMapClassBox.setSelectedItem(rt==null?null:rt.getIdleResMapClass());
		}else{
			// Index 0 is the first Parity constant, the same default that wfinit selects.
			tsSelectBox.setSelectedIndex(0);
		}
	}

	public int getBindingRow() {
		return bindingRow;
	}

	public CmsRoute getBindingBean() {
		return bindingBean;
	}

	/**
	 * Receives the saveBean call from OK. Until it is set, OK does nothing.
	 */
	I_JTableDataHandler tableDataHandler;
	public void setTableDataHandler(I_JTableDataHandler handler){
		this.tableDataHandler = handler;
	}

	/**
	 * Returns null when no bean is bound. Otherwise it rewrites every bean field from the widgets
	 * and applies the two runtime settings straight to the pool's route object, not through the
	 * handler.
	 */
	@Override
	public CmsRoute updateBean() {
		if(bindingBean == null)return null;
		// For example, the text "12" becomes route ID 12. Text that is not a number throws
		// NumberFormatException, and such text can only be typed once setPkFieldsEditable(true)
		// has been called.
		bindingBean.setRouteId(Integer.parseInt(routeIdField.getText()));
		bindingBean.setRouteName(routeNameField.getText());
		bindingBean.setChCheckEnable(chCheckEnableBox.isSelected());
		bindingBean.setHelpInfo(Ziptool.zipStringToByteArray(helpInfoField.getText()));
		IvrConsoleApp app = IvrConsoleApp.getApp();
		CmsRouteRt rt = app.getIvrPoolNT().getCallRoute(bindingBean.getRouteId());
		if(rt!=null) {
			// The cast holds because wfinit fills this box with Parity values only.
			rt.setRouSelectMode((Const.Parity)tsSelectBox.getSelectedItem());
			// A null selection leaves the runtime route's existing idle map class unchanged rather
			// than clearing it.
			if(idleMapClassBox.getSelectedItem()!=null) rt.setIdleResMapClass((String)idleMapClassBox.getSelectedItem());
		}
		return bindingBean;
	}


	/**
	 * Always true, so this form never blocks saving.
	 */
	public boolean isSaveEnable() {
		return true;
	}

	/**
	 * Toggles editing of the route ID, which updateBean parses as an integer.
	 */
	public void setPkFieldsEditable(boolean editable) {
		routeIdField.setEditable(editable);
	}


	// Variables declaration - do not modify
	private javax.swing.JButton cancelButton;
	private javax.swing.JCheckBox chCheckEnableBox;
	private javax.swing.JTextPane helpInfoField;
	private javax.swing.JLabel helpInfoLabel;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JButton okButton;
	private javax.swing.JTextField routeIdField;
	private javax.swing.JLabel routeIdLabel;
	private javax.swing.JTextField routeNameField;
	private javax.swing.JLabel routeNameLabel;
	/**
	 * Holds Const.Parity items added by wfinit.
	 */
	private javax.swing.JComboBox tsSelectBox;
	/**
	 * Its selected item is cast to String in updateBean.
	 */
	private javax.swing.JComboBox idleMapClassBox;
	// End of variables declaration

	private void wfinit(){
		// Adds every Parity constant in declaration order, so the index-0 default is the first
		// declared constant.
		for(Const.Parity mode: Const.Parity.values()){
			tsSelectBox.addItem(mode);
		}
		tsSelectBox.setSelectedIndex(0);

	}


}
