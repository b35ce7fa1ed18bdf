/*
 * Swing panel that edits one CmsRouteSelect table row. rebind copies the bean into the text fields
 * and maps its route id to a route name through the call-route pool. OK runs updateBean, which
 * writes the fields back, maps the chosen name back to an id, and then passes the bean to the
 * table data handler's saveBean. Cancel re-runs rebind on the same bean, which throws away any
 * edits. The route box is filled once, at construction, so it lists only the routes the pool held
 * at that moment.
 */
package com.dormelio.guix.console.ivr.explorer.callman;

import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;

import java.awt.event.ActionEvent;
import java.util.Map;

public class RouteSelectRowEditorForm extends javax.swing.JPanel implements I_TableRowGuiBinder<CmsRouteSelect> {

	/** Creates new form RouteSelectRowEditorForm */
	public RouteSelectRowEditorForm() {
		initComponents();
		wfinit();
	}

	/**
	 * Label/field pairs, one per editable property; the label texts are Unicode-escaped literals
	 * set in initComponents.
	 */
	private javax.swing.JTextField autoAddPrefixField;
	private javax.swing.JLabel autoAddPrefixLabel;

	private javax.swing.JTextField autoTruncLenField;
	private javax.swing.JLabel autoTruncLenLabel;

	private javax.swing.JButton cancelButton;

	private javax.swing.JTextField leadingNumberField;
	private javax.swing.JLabel leadingNumberLabel;

	private javax.swing.JTextField localNetIdField;
	private javax.swing.JLabel localNetIdLabel;

	private javax.swing.JTextField noteField;
	private javax.swing.JLabel noteLabel;
	private javax.swing.JButton okButton;

	/**
	 * Raw combo box holding route getK2() strings, with a blank entry first; its selected item is
	 * the only link between the form and a route id.
	 */
	private javax.swing.JComboBox routeIdBox;
	private javax.swing.JLabel routeIdLabel;

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	// //GEN-BEGIN:initComponents
	private void initComponents() {
		routeIdLabel = new javax.swing.JLabel();
		localNetIdLabel = new javax.swing.JLabel();
		localNetIdField = new javax.swing.JTextField();
		leadingNumberLabel = new javax.swing.JLabel();
		leadingNumberField = new javax.swing.JTextField();
		autoTruncLenLabel = new javax.swing.JLabel();
		autoTruncLenField = new javax.swing.JTextField();
		autoAddPrefixLabel = new javax.swing.JLabel();
		autoAddPrefixField = new javax.swing.JTextField();
		noteLabel = new javax.swing.JLabel();
		noteField = new javax.swing.JTextField();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		routeIdBox = new javax.swing.JComboBox();

		routeIdLabel.setText("\u8def\u7531:");

		localNetIdLabel.setText("\u672c\u5730\u7f51ID:");

		// Read-only; rebind and updateBean never touch this field, so it shows whatever text it
		// holds.
		localNetIdField.setEditable(false);

		leadingNumberLabel.setText("\u547c\u53eb\u5b57\u51a0:");

		autoTruncLenLabel.setText("\u6263\u53d1\u4f4d\u6570:");

		autoAddPrefixLabel.setText("\u52a0\u524d\u7f00:");

		noteLabel.setText("\u5907\u6ce8:");

		okButton.setText("\u786e\u5b9a");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		cancelButton.setText("\u53d6\u6d88");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		// In GroupLayout the horizontal group only fixes widths, and each pair's field may stretch
		// to Short.MAX_VALUE; the top-to-bottom order of the rows comes from the vertical group
		// below.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(autoTruncLenLabel)
										.addGap(5, 5, 5)
										.addComponent(autoTruncLenField,
												javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE))
								.addGroup(layout.createSequentialGroup()
										.addComponent(localNetIdLabel)
										.addGap(5, 5, 5)
										.addComponent(localNetIdField,
												javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE))
								.addGroup(layout.createSequentialGroup()
										.addComponent(leadingNumberLabel)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(leadingNumberField,
												javax.swing.GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE))
								.addGroup(layout.createSequentialGroup()
										.addComponent(routeIdLabel)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(routeIdBox, 0, 122, Short.MAX_VALUE))
								.addGroup(layout.createSequentialGroup()
										.addComponent(autoAddPrefixLabel)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(autoAddPrefixField,
												javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE))
								.addGroup(layout.createSequentialGroup()
										.addComponent(noteLabel)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(noteField,
												javax.swing.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE))
								.addGroup(layout.createSequentialGroup()
										.addComponent(okButton)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 28,
												Short.MAX_VALUE)
										.addComponent(cancelButton)
										.addGap(14, 14, 14)))
						.addContainerGap()));
		// Rows run top to bottom: local net ID, leading number, route, truncation length, prefix,
		// note, then the buttons, with a larger gap before the buttons.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGap(13, 13, 13)
										.addComponent(localNetIdLabel))
								.addGroup(layout.createSequentialGroup()
										.addContainerGap()
										.addComponent(localNetIdField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(leadingNumberLabel)
								.addComponent(leadingNumberField,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(9, 9, 9)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(routeIdLabel)
								.addComponent(routeIdBox,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(autoTruncLenField, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(autoTruncLenLabel))
						.addGap(9, 9, 9)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(autoAddPrefixLabel)
								.addComponent(autoAddPrefixField,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(noteLabel)
								.addComponent(noteField, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(okButton)
								.addComponent(cancelButton))
						.addContainerGap(
								javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)));
	}// </editor-fold>//GEN-END:initComponents

	private void okButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_okButtonActionPerformed
		// Does nothing until setTableDataHandler has been called and a bean has been bound, so
		// clicking OK on an empty form is harmless.
		if (h != null && bindingBean != null) {
			this.updateBean();
			// bindingRow tells the handler which table row the edited bean belongs to.
			h.saveBean(bindingRow, bindingBean);
		}
	}// GEN-LAST:event_okButtonActionPerformed

	private void cancelButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cancelButtonActionPerformed
		// Discards edits by reloading the fields from the unchanged bean; with no bean bound,
		// every field is cleared.
		this.rebind(bindingRow, bindingBean);
	}// GEN-LAST:event_cancelButtonActionPerformed

	/**
	 * Row and bean set by the last rebind; they start as 0 and null, and the OK and Cancel
	 * handlers read them.
	 */
	int bindingRow = 0;
	CmsRouteSelect bindingBean = null;
	I_JTableDataHandler h;

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void rebind(int rowNo, CmsRouteSelect e) {
		bindingBean = e;
		bindingRow = rowNo;

		IvrConsoleApp app = IvrConsoleApp.getApp();

		// Looks the route up by numeric id. A null bean or an unknown id leaves r null, and the
		// box then gets the blank entry.
		CmsRouteRt r = e == null ? null : app.getIvrPoolNT().getCallRoute(e.getRouteId());

		leadingNumberField.setText(e == null || e.getLeadingNumber() == null ? "" : e.getLeadingNumber());
		// For this non-editable box, Swing selects only an item already in the list; a name absent
		// from the list leaves the previous selection in place.
		routeIdBox.setSelectedItem(r == null ? "" : r.getK2());
		// The int is always shown, even when it is 0, so a freshly created bean displays "0"
		// rather than a blank field.
		autoTruncLenField.setText(e == null ? "" : Integer.toString(e.getAutoTruncLen()));
		autoAddPrefixField.setText(e == null || e.getAutoAddPrefix() == null ? "" : e.getAutoAddPrefix());
		noteField.setText(e == null || e.getNote() == null ? "" : e.getNote());
	}

	public int getBindingRow() {
		return bindingRow;
	}

	@Override
	public CmsRouteSelect getBindingBean() {
		return bindingBean;
	}

	public void setTableDataHandler(I_JTableDataHandler h) {
		this.h = h;
	}

	/**
	 * Reverse of rebind: it looks the route up by the selected name instead of by id, and it
	 * mutates and returns the same bound bean rather than a copy.
	 */
	@Override
	public CmsRouteSelect updateBean() {
		IvrConsoleApp app = IvrConsoleApp.getApp();
		String routeName = (String) routeIdBox.getSelectedItem();
		CmsRouteRt r = app.getIvrPoolNT().getCallRoute(routeName);
		// Empty or non-numeric text throws NumberFormatException before any field is set on the
		// bean.
		int autoTruncLen = Integer.parseInt(autoTruncLenField.getText());
		bindingBean.setLeadingNumber(leadingNumberField.getText());
		// When no route matches the selected name, the stored route id becomes 0.
		bindingBean.setRouteId(r == null ? 0 : r.getK1().intValue());
		bindingBean.setAutoTruncLen(autoTruncLen);
		bindingBean.setAutoAddPrefix(autoAddPrefixField.getText());
		bindingBean.setNote(noteField.getText());
		return bindingBean;
	}

	/**
	 * Lets the form's own OK button stay active, whatever the table model reports.
	 */
	public boolean isSaveEnable() {
		return true;
	}

	/**
	 * Ignores the flag; none of the fields here switch between editable and read-only.
	 */
	public void setPkFieldsEditable(boolean b) {
	}

	/* Fills the route box with an empty entry followed by the names of all call routes */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void wfinit() {
		IvrConsoleApp app = IvrConsoleApp.getApp();
		Map<String, CmsRouteRt> m = app.getIvrPoolNT().getCallRoutes_TreeMap();

		// Clearing first means the box holds only the blank entry plus the current route names,
		// even if this is called again.
		routeIdBox.removeAllItems();
		// The blank entry is what rebind selects when a bean has no resolvable route.
		routeIdBox.addItem("");
		for (CmsRouteRt r : m.values()) {
			routeIdBox.addItem(r.getK2());
		}
	}
}
