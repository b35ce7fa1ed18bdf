package com.dormelio.bstudio.frame;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 一组单选按钮：每个按钮对应一个键，选中某个按钮时通知动作监听者，事件的命令为该键的文本。
 */
public class WfRadioGrp<K> extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ButtonGroup group = new ButtonGroup();
	private final Map<K, JRadioButton> radios = new LinkedHashMap<K, JRadioButton>();

	public WfRadioGrp() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
	}

	/** 加一个按钮；mnemonic 为助记键码，0 为没有 */
	public void addRadio(final K key, String label, int mnemonic) {
		JRadioButton b = new JRadioButton(label);
		b.setMnemonic(mnemonic);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireAction(key);
			}
		});
		group.add(b);
		radios.put(key, b);
		add(b);
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	/** 选中的键，没有选中时为 null */
	public K getSelectedKey() {
		for (Map.Entry<K, JRadioButton> e : radios.entrySet()) {
			if (e.getValue().isSelected()) return e.getKey();
		}
		return null;
	}

	/** 选中 key 的按钮并通知监听者；没有这个键时不变 */
	public void setSelectedKey(K key) {
		JRadioButton b = radios.get(key);
		if (b != null) {
			b.setSelected(true);
			fireAction(key);
		}
	}

	private void fireAction(K key) {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(key));
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}
}
