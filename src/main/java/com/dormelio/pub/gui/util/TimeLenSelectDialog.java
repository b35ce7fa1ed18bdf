package com.dormelio.pub.gui.util;

import com.dormelio.pub.util.TimeLenUnit;
import com.dormelio.pub.wfconst.Const;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * 选择时间长度的对话框：work 显示给定的时间长度，按“确定”后由 getOutTimeLenUnit 取得结果。
 */
public class TimeLenSelectDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final TimeLenSelectPane pane = new TimeLenSelectPane();
	private Const.DialogButton exitButton = Const.DialogButton.Cancel;

	public TimeLenSelectDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));
		getContentPane().add(pane);
		JButton okButton = new JButton("确定");
		okButton.addActionListener(e -> {
			pane.save();
			exitButton = Const.DialogButton.Ok;
			setVisible(false);
		});
		JButton cancelButton = new JButton("取消");
		cancelButton.addActionListener(e -> setVisible(false));
		getContentPane().add(okButton);
		getContentPane().add(cancelButton);
	}

	/** 显示对话框，直到按下按钮或关闭；关闭窗口等于“取消” */
	public Const.DialogButton work(String timeLen) {
		pane.init(timeLen);
		exitButton = Const.DialogButton.Cancel;
		setVisible(true);
		return exitButton;
	}

	public TimeLenUnit getOutTimeLenUnit() {
		return pane.getTimeLenUnit();
	}
}
