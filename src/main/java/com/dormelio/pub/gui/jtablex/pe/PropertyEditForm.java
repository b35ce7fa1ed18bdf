package com.dormelio.pub.gui.jtablex.pe;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Wftool;

import java.awt.BorderLayout;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * 参数表编辑面板：按参数名列出参数，修改参数值、新增或删除参数时通过 I_PropUpdate 保存，
 * 保存失败时提示并恢复原值。
 */
public class PropertyEditForm extends JPanel {
	private static final long serialVersionUID = 1L;

	private final I_PropUpdate updater;
	private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { "参数名", "参数值" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int col) {
			return col == 1;
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			Ret ret = updater.saveProp((String) getValueAt(row, 0), (String) value);
			if (ret.isRetSuccess()) {
				super.setValueAt(value, row, col);
			} else {
				Wftool.messageDialog(false, "保存失败:" + ret.getInfoString());
			}
		}
	};
	private final JXTable table = new JXTable(tableModel);

	public PropertyEditForm(Properties props, I_PropUpdate updater) {
		super(new BorderLayout());
		this.updater = updater;
		for (String key : new TreeSet<>(props.stringPropertyNames())) {
			tableModel.addRow(new Object[] { key, props.getProperty(key) });
		}
		JToolBar toolBar = new JToolBar();
		JButton addButton = new JButton("新增");
		addButton.addActionListener(e -> addProp());
		JButton deleteButton = new JButton("删除");
		deleteButton.addActionListener(e -> deleteProp());
		toolBar.add(addButton);
		toolBar.add(deleteButton);
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void setTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	private void addProp() {
		String key = Wftool.inputDialog("新增参数", JOptionPane.QUESTION_MESSAGE, "", "参数名:");
		if (key == null || key.trim().isEmpty()) {
			return;
		}
		Ret ret = updater.saveProp(key.trim(), "");
		if (ret.isRetSuccess()) {
			tableModel.addRow(new Object[] { key.trim(), "" });
		} else {
			Wftool.messageDialog(false, "保存失败:" + ret.getInfoString());
		}
	}

	private void deleteProp() {
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		row = table.convertRowIndexToModel(row);
		String key = (String) tableModel.getValueAt(row, 0);
		if (!Wftool.confirmDialog("删除参数", "删除参数 " + key + " 吗?")) {
			return;
		}
		Ret ret = updater.deleteProp(key);
		if (ret.isRetSuccess()) {
			tableModel.removeRow(row);
		} else {
			Wftool.messageDialog(false, "删除失败:" + ret.getInfoString());
		}
	}
}
