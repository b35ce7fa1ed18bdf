/*
 * Wraps a call-log docking form in a panel that acts as a table-row editor. The constructor places
 * the docking form in the centre. Row binding and the operation type are forwarded to a details
 * panel that is supplied through its setter. The bound row and bean are stored here and returned
 * unchanged by the binder getters.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsCallLog;
import com.dormelio.pub.gui.jtablex.I_JTableDataHandler;
import com.dormelio.pub.gui.jtablex.I_TableRowGuiBinder;

import javax.swing.JPanel;

public class BackUp_CDRQueryFormTableRowEditorForm extends JPanel implements I_TableRowGuiBinder<CmsCallLog>{

	public BackUp_CDRQueryFormTableRowEditorForm() {
		initComponents();
		bcaInit();
	}

	private void initComponents() {
		setLayout(new java.awt.BorderLayout());

	}

	private void bcaInit() {
		// mainDockingForm is created by its field initializer, which runs before the constructor
		// body, so it is already non-null here.
		this.add(this.mainDockingForm, java.awt.BorderLayout.CENTER);
	}

	int bindingRow = 0;

	CmsCallLog bindingBean = null;

	/**
	 * Row and bean are stored even when the bean is null, but only a non-null bean is forwarded,
	 * so the details panel keeps showing its previous record. setDetailsContentPanel must have
	 * been called first.
	 */
	@Override
	public void rebind(int rowNo, CmsCallLog e) {
		this.bindingBean = e;
		this.bindingRow = rowNo;
		if (e != null) {
			this.getDetailsContentPanel().rebind(rowNo, e);
		}

	}

	public int getBindingRow() {
		return this.bindingRow;
	}

	@Override
	public CmsCallLog getBindingBean() {
		return this.bindingBean;
	}

	I_JTableDataHandler handler;

	public void setTableDataHandler(I_JTableDataHandler handler) {
		this.tableDataHandler = handler;
	}

	I_JTableDataHandler tableDataHandler;

	/**
	 * Returns the bound bean as is; nothing from the forms is copied into it.
	 */
	@Override
	public CmsCallLog updateBean() {
		return this.bindingBean;
	}

	public boolean isSaveEnable() {
		return true;
	}

    public void setPkFieldsEditable(boolean b){
       
    }
	private String doType;

	public String getDoType() {
		return doType;
	}

	public void setDoType(String doType) {
		this.doType = doType;
		// The type is forwarded at once, so a details panel must already be set.
		this.getDetailsContentPanel().setDoType(doType);
	}

	private JPanel parentContentContainer;

	public JPanel getParentContentContainer() {
		return parentContentContainer;
	}

	public void setParentContentContainer(JPanel parentContentContainer) {
		this.parentContentContainer = parentContentContainer;
	}

	CDRQueryFormDockingForm mainDockingForm = new CDRQueryFormDockingForm();

	private CDRQueryFormDetailsContent detailsContentPanel;

	public CDRQueryFormDetailsContent getDetailsContentPanel() {
		return detailsContentPanel;
	}

	public void setDetailsContentPanel(CDRQueryFormDetailsContent detailsContentPanel) {
		this.detailsContentPanel = detailsContentPanel;
	}

	private CDRQueryFormSearchPanel searchPanel;

	public CDRQueryFormSearchPanel getSearchPanel() {
		return searchPanel;
	}

	public void setSearchPanel(CDRQueryFormSearchPanel searchPanel) {
		this.searchPanel = searchPanel;
	}

}
