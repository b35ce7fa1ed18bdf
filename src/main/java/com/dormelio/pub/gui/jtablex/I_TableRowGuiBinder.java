package com.dormelio.pub.gui.jtablex;

/**
 * 行编辑面板：显示并编辑表格中选中的一行所对应的对象。
 */
public interface I_TableRowGuiBinder<T> {

	/** 显示 rowNo 行的对象 */
	void rebind(int rowNo, T bean);

	T getBindingBean();

	/** 把界面上的值写回对象并返回它 */
	T updateBean();
}
