package com.dormelio.pub.tools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * 进度窗口（非模态）：标题、当前步骤的文字和进度条；给了取消动作时带“取消”按钮。
 */
public class ProgressbarWindow extends JDialog {
	private final JProgressBar progressBar = new JProgressBar();
	private final JLabel textLabel = new JLabel(" ");

	public ProgressbarWindow(String title) {
		this(title, null);
	}

	public ProgressbarWindow(String title, final I_ProgressAct cancelAct) {
		setTitle(title);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(textLabel, BorderLayout.NORTH);
		progressBar.setStringPainted(true);
		panel.add(progressBar, BorderLayout.CENTER);
		if (cancelAct != null) {
			JButton cancelButton = new JButton("取消");
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cancelAct.cancelProgress();
					close();
				}
			});
			panel.add(cancelButton, BorderLayout.EAST);
		}
		setContentPane(panel);
		setBounds(Layouttool.getCenterBounds(400, 110));
	}

	public void setMaximum(int max) {
		progressBar.setMaximum(max);
	}

	public void setValue(int value) {
		progressBar.setValue(value);
	}

	public void incValue() {
		progressBar.setValue(progressBar.getValue() + 1);
	}

	public void setText(String text) {
		textLabel.setText(text);
	}

	public void close() {
		dispose();
	}
}
