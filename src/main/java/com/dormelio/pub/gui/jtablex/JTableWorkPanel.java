package com.dormelio.pub.gui.jtablex;

import com.dormelio.pub.tools.Wftool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXTable;

/**
 * 表格工作面板：显示 TableModelWithAliasCol 的表格，选中一行时把它的对象交给各行编辑面板。
 * 布局类型1：编辑面板直接放在表格的一边；类型2：表格与编辑面板之间有分隔条，表格占 size 像素。
 * 表格不排序，行号即模型的行号。
 */
public class JTableWorkPanel<T> extends JPanel {
	private static final long serialVersionUID = 1L;

	private final TableModelWithAliasCol<T> model;
	private final JXTable jtable;
	private final JScrollPane tableScroll;
	private final Map<String, I_TableRowGuiBinder<T>> rowEditPanels = new LinkedHashMap<>();
	private int mainLayoutType = 1;
	private int mainLayoutSize;

	/**
	 * @param editable 单元格能否直接编辑
	 * @param loadData 是否立即装载数据（loadAllDatas）
	 */
	public JTableWorkPanel(TableModelWithAliasCol<T> model, boolean editable, boolean loadData) {
		super(new BorderLayout());
		this.model = model;
		jtable = new JXTable(model);
		jtable.setEditable(editable);
		jtable.setSortable(false);
		for (TableColumnAliasUtil c : model.columnAliasMap.values()) {
			jtable.getColumn(c.getIndex()).setPreferredWidth(c.getWidth());
		}
		jtable.getSelectionModel().addListSelectionListener(e -> {
			int row = jtable.getSelectedRow();
			if (!e.getValueIsAdjusting() && row >= 0) {
				for (I_TableRowGuiBinder<T> p : rowEditPanels.values()) {
					p.rebind(row, model.getBeanByRow(row));
				}
			}
		});
		tableScroll = new JScrollPane(jtable);
		add(tableScroll, BorderLayout.CENTER);
		if (loadData) {
			model.loadAllDatas();
		}
	}

	public JXTable getJtable() {
		return jtable;
	}

	/** type 1 或 2，见类说明；在 addRowEditPanel 之前调用 */
	public void setMainLayoutType(int type, int size) {
		mainLayoutType = type;
		mainLayoutSize = size;
	}

	/** 加入行编辑面板，position 为 BorderLayout.EAST 或 BorderLayout.SOUTH 等 */
	public void addRowEditPanel(String name, I_TableRowGuiBinder<T> panel, String position) {
		rowEditPanels.put(name, panel);
		if (mainLayoutType == 2) {
			remove(tableScroll);
			boolean vertical = BorderLayout.SOUTH.equals(position) || BorderLayout.NORTH.equals(position);
			JSplitPane split = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT,
					tableScroll, (Component) panel);
			split.setDividerLocation(mainLayoutSize);
			add(split, BorderLayout.CENTER);
		} else {
			add((Component) panel, position);
		}
	}

	/** 新建一行（createDefaultBean）并选中它 */
	public void createNewRow() {
		T bean = model.createDefaultBean();
		if (bean != null) {
			int row = model.addRow(bean);
			jtable.changeSelection(row, 0, false, false);
		}
	}

	/** 确认后删除选中的行 */
	public void deleteSelectedRows() {
		List<T> beans = new ArrayList<>();
		for (int row : jtable.getSelectedRows()) {
			beans.add(model.getBeanByRow(row));
		}
		if (!beans.isEmpty() && Wftool.confirmDialog("删除", model.getDeleteWarnMessage(beans))) {
			model.deleteBeans(beans);
		}
	}

	public void selectedRowsUp() {
		moveSelectedRows(-1);
	}

	public void selectedRowsDown() {
		moveSelectedRows(1);
	}

	/** 选中的行各移动 step 行，已在首行（末行）时不动 */
	private void moveSelectedRows(int step) {
		int[] rows = jtable.getSelectedRows();
		if (rows.length == 0 || rows[0] + step < 0 || rows[rows.length - 1] + step >= model.getRowCount()) {
			return;
		}
		ListSelectionModel sm = jtable.getSelectionModel();
		sm.clearSelection();
		for (int i = 0; i < rows.length; i++) {
			int row = rows[step < 0 ? i : rows.length - 1 - i];
			model.moveRow(row, row, row + step);
			sm.addSelectionInterval(row + step, row + step);
		}
	}
}
