package com.dormelio.pub.gui.util;

import com.dormelio.pub.util.TimeLenUnit;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 时间长度选择：时、分、秒。自动保存模式下每次修改立即生效，否则在 save() 时生效。
 */
public class TimeLenSelectPane extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JSpinner hourSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
	private final JSpinner minuteSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
	private final JSpinner secondSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
	private boolean autoSaveMode;
	private TimeLenUnit timeLen = new TimeLenUnit(0);

	public TimeLenSelectPane() {
		super(new FlowLayout(FlowLayout.LEFT));
		add(hourSpinner);
		add(new JLabel("时"));
		add(minuteSpinner);
		add(new JLabel("分"));
		add(secondSpinner);
		add(new JLabel("秒"));
		for (JSpinner s : new JSpinner[] { hourSpinner, minuteSpinner, secondSpinner }) {
			s.addChangeListener(e -> {
				if (autoSaveMode) {
					save();
				}
			});
		}
	}

	public void setAutoSaveMode(boolean autoSaveMode) {
		this.autoSaveMode = autoSaveMode;
	}

	/** 显示文本形式的时间长度（见 TimeLenUnit）；无法解析时为0 */
	public void init(String s) {
		TimeLenUnit t = TimeLenUnit.parseTimeLenUnit(s, new StringBuffer());
		long seconds = t.getTotalMilliSeconds() / 1000;
		hourSpinner.setValue((int) (seconds / 3600));
		minuteSpinner.setValue((int) (seconds / 60 % 60));
		secondSpinner.setValue((int) (seconds % 60));
		timeLen = t;
	}

	/** 取界面上的值 */
	public void save() {
		long seconds = (Integer) hourSpinner.getValue() * 3600L + (Integer) minuteSpinner.getValue() * 60
				+ (Integer) secondSpinner.getValue();
		timeLen = new TimeLenUnit(seconds * 1000);
	}

	public TimeLenUnit getTimeLenUnit() {
		return timeLen;
	}

	public String getTimeLenString() {
		return timeLen.getTimeLenString();
	}
}
