/*
 * Lists ACD users in a table whose hidden first column carries each row's AcdAuserRt. A
 * double-click opens that user for editing by handing the bean to the owning IvrExplorerDockForm
 * and switching its sub panel. The table is also set up as a drag source onto the dock form's left
 * tree through DNDForJTable. refresh reloads every row through AcdUsersTableModel.
 */
package com.dormelio.guix.console.ivr.explorer.acd;

import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.guix.console.ivr.explorer.DNDForJTable;
import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.table.TableColumn;

public class AcdUsersForm extends javax.swing.JPanel
{

	IvrExplorerDockForm ivrExplorerDockForm;

	/**
	 * The field initializers below run before this body, so tableModel and tableWorkPanel already
	 * exist when initObject uses them. f must be stored first because reInitDND reads its left
	 * panel.
	 */
	public AcdUsersForm(IvrExplorerDockForm f)
	{
		ivrExplorerDockForm = f;
		initObject();
	}

	public void refresh()
	{
		tableModel.loadAllDatas();
	}


	private void initObject()
	{
		initComponents();
		wfinit();
	}

	public IvrExplorerDockForm getIvrExplorerDockForm()
	{
		return ivrExplorerDockForm;
	}

	public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm)
	{
		this.ivrExplorerDockForm = ivrExplorerDockForm;
	}


	private void wfinit()
	{
		initJTableWorkPanel();
		reInitDND();
	}

	private void initComponents()
	{
		setLayout(new java.awt.BorderLayout());
	}


	private void initJTableWorkPanel()
	{
		// Column 0 is shrunk to zero width rather than removed, so the bean stays in the table and
		// getValueAt(row, 0) can still return it.
		tableWorkPanel.setMainLayoutType(1, 0);
		// hide the bean column
		TableColumn column = tableWorkPanel.getJtable().getColumn(0);
		column.setMinWidth(0);
		column.setMaxWidth(0);
		MouseListener ml = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// 双击事件
				if (e.getClickCount() == 2) {
					AcdAuserRt value = null;
					int xNum = 0;
					int yNum = 0;
					// If reading the selected row throws, value stays null and the double-click is
					// ignored.
					try {
						xNum = tableWorkPanel.getJtable().getSelectedRow();
						yNum = tableWorkPanel.getJtable().getSelectedColumn();
						value = (AcdAuserRt) tableWorkPanel.getJtable()
								.getValueAt(
										xNum, 0);
					} catch (Exception ex) {
						System.out.println("====取得表格一行数据时的异常开始=======");
						ex.printStackTrace();
						System.out.println("====取得表格一行数据时的异常结束=======");
					}
					if (value != null) {
						changeToAttrbutePanel(value);
					}
				}
			}
		};
		tableWorkPanel.getJtable().addMouseListener(ml);
		add(tableWorkPanel, java.awt.BorderLayout.CENTER);
	}

	public void changeToAttrbutePanel(AcdAuserRt bean) {
		try {
			// The bean is stored on the dock form before the switch; any exception from either
			// call is printed and swallowed.
			ivrExplorerDockForm.setAcdAuserRt(bean);
			ivrExplorerDockForm.switchSubPanel(
					"AcdUserForm", "Edit");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("====异常 begin===============================");
			System.out.println(e.toString());
			System.out.println("=====异常结束================================");
		}
	}
	
	private void reInitDND()
	{
		java.util.List<JComponent> targetComponent = new ArrayList<JComponent>();
		targetComponent.add(ivrExplorerDockForm.getleftPanelContent().getJTree());
		// The null check means repeated calls create at most one DNDForJTable for this table.
		if (jtableDnd == null)
		{
			jtableDnd = new DNDForJTable(this.ivrExplorerDockForm, tableWorkPanel.getJtable(), targetComponent);
		}
	}


	AcdUsersTableModel tableModel = new AcdUsersTableModel();
	JTableWorkPanel tableWorkPanel = new JTableWorkPanel(tableModel, false, true);
	DNDForJTable jtableDnd = null;


}
