/*
 * Shows event-log records in a table work panel, with a row editor docked on its east side. One
 * table model feeds the table and also serves as the editor's data handler, so the popup's delete
 * and the editor act on the same data. A single right click selects the row under the pointer and
 * opens a newly built delete menu. Any other single click binds the selected row to the editor in
 * Edit mode.
 */
package com.dormelio.guix.console.ivr.explorer.setting.contentPanel;

import com.dormelio.agent.ivr.po.CmsLog;
import com.dormelio.guix.console.ivr.explorer.setting.model.CCEventLogViewerFormTableModel;
import com.dormelio.pub.gui.jtablex.JTableWorkPanel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class CCEventLogViewerFormJTablePanel extends JPanel {

	public CCEventLogViewerFormJTablePanel() {
		initComponents();
		wfinit();
	}

	private void initComponents() {
		setLayout(new java.awt.BorderLayout());

	}

	private void wfinit() {
		// Column 0 holds the record object itself; it is collapsed to zero width but can still be
		// read through getValueAt.
		hiddenAListOfJTable(getTableWorkPanel());
		MouseListener ml = new MouseAdapter() {
			// single click: right button opens the menu, otherwise the row is shown for editing
			@Override
			public void mouseClicked(MouseEvent e) {

				if (e.getClickCount() == 1) {
					if (e.getButton() == MouseEvent.BUTTON3) {
						// Selects the row under the pointer first, so the delete item acts on that
						// row. A click below the last row leaves the selection as it was.
						int row = getTableWorkPanel().getJtable().rowAtPoint(e.getPoint());
						if (row >= 0) {
							getTableWorkPanel().getJtable().setRowSelectionInterval(row, row);
						}
						setTableMenu(getTableWorkPanel().getJtable());
						Component c = e.getComponent();
						popup.show(c, e.getX(), e.getY());
					} else if (getTableWorkPanel().getJtable().getModel().getRowCount() > 0) {

						int xNum = 0;
						int yNum = 0;
						xNum = getTableWorkPanel().getJtable().getSelectedRow();
						yNum = getTableWorkPanel().getJtable().getSelectedColumn();
						// Casts the value in hidden column 0 to the record that gets bound.
						CmsLog value = (CmsLog) getTableWorkPanel().getJtable().getValueAt(xNum, 0);
						setAttributeForSubPanel(xNum, value, "Edit");
					}
				}

			}
		};
		getTableWorkPanel().getJtable().addMouseListener(ml);
		getTableWorkPanel().setMainLayoutType(2, 260);
		this.add(getTableWorkPanel(), java.awt.BorderLayout.CENTER);
		ep.setTableDataHandler(tableModel);
		// The editor shares tableModel as its data handler and is docked east of the table.
		getTableWorkPanel().addRowEditPanel("internalPhoneLensFormEP", ep,
				java.awt.BorderLayout.EAST);
	}

	private void hiddenAListOfJTable(JTableWorkPanel panel) {
		// Setting both the minimum and maximum width to 0 keeps the column shut, so the user
		// cannot drag it open.
		TableColumn column = panel.getJtable().getColumn(0);
		column.setMinWidth(0);
		column.setMaxWidth(0);

	}

	JPopupMenu popup;

	// set the table menu and define the menu of the table
	public void setTableMenu(JTable table) {
		// A new menu is built on every right click, replacing the previous one.
		popup = new JPopupMenu();
		JMenuItem menuItem_2 = new JMenuItem("删除记录");
		menuItem_2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ArrayList<CmsLog> beanList = new ArrayList<CmsLog>();
				// Deletes the bean of the currently selected row, passed as a one-element list.
				CmsLog value = tableModel.getBeanByRow(getTableWorkPanel().getJtable()
						.getSelectedRow());
				beanList.add(value);
				tableModel.deleteBeans(beanList);
			}
		});
		popup.add(menuItem_2);
	}

	private void setAttributeForSubPanel(int dataRow, final CmsLog data, final String doType) {
		// Order: the container first, then the mode, which retitles the editor, then the record
		// itself.
		ep.setParentContentContainer(this);
		ep.setDoType(doType);
		ep.rebind(dataRow, data);
	}

	// Variables declaration - do not modify
	CCEventLogViewerFormTableModel tableModel = new CCEventLogViewerFormTableModel();

	/**
	 * tableModel must stay declared above this line: field initializers run in textual order, and
	 * the model is passed in here.
	 */
	private JTableWorkPanel tableWorkPanel = new JTableWorkPanel(tableModel, false, true);

	public JTableWorkPanel getTableWorkPanel() {
		return tableWorkPanel;
	}

	public void setTableWorkPanel(JTableWorkPanel tableWorkPanel) {
		this.tableWorkPanel = tableWorkPanel;
	}

	/**
	 * Initialized before the constructor body runs, so wfinit can wire it to the model and dock
	 * it.
	 */
	CCEventLogViewerFormDetailsContent ep = new CCEventLogViewerFormDetailsContent();

}
