package com.dormelio.pub.gui.jtablex;

import com.dormelio.api.pub.Ret;

/**
 * 表格数据的处理者：行编辑面板通过它保存对象并刷新对象所在的行。
 */
public interface I_JTableDataHandler<T> {

	/** 保存 row 行的对象，并刷新该行 */
	Ret saveBean(int row, T bean);

	/** 用对象的当前值重写 row 行 */
	void fillRow(int row, T bean);
}
