package com.dormelio.guix.console.ivr.explorer.dev.dlg;

import com.dormelio.agent.ivr.dev.keygoe.DevReaderSetBean_keygoe;
import com.dormelio.guix.console.ivr.explorer.dev.I_PrivateInfoBean_onDevReader;
import com.dormelio.pub.tools.Numtool;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Keygoe 读设备的扩展设置：使能的DSP、每个DSP的语音数、是否只查看DSP。
 */
public class DevReaderSetDialog_keygoe extends JDialog implements I_PrivateInfoBean_onDevReader {

    DevReaderSetBean_keygoe bean = new DevReaderSetBean_keygoe();
    final JTextField enabledDspField = new JTextField(12);
    final JTextField maxVoicePerDspField = new JTextField(8);
    final JCheckBox onlyViewDspCheck = new JCheckBox("仅查看DSP信息");

    public DevReaderSetDialog_keygoe() {
        setModal(true);
        setTitle("读设备扩展设置(Keygoe)");
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        p.add(new JLabel("DSP列表(如1,2,3;(all)为全部):"));
        p.add(enabledDspField);
        p.add(new JLabel("每个DSP的最大语音数:"));
        p.add(maxVoicePerDspField);
        p.add(new JLabel(""));
        p.add(onlyViewDspCheck);
        JButton okButton = new JButton("确定");
        okButton.addActionListener(e -> {
            bean.enabledDsp = enabledDspField.getText().trim();
            bean.maxVoicePerDsp = Numtool.parseInt(maxVoicePerDspField.getText().trim(), 256);
            bean.onlyViewDsp = onlyViewDspCheck.isSelected();
            dispose();
        });
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(okButton, BorderLayout.SOUTH);
        pack();
    }

    public Object getPrivateInfoBean() {
        return bean;
    }

    /** 不是 DevReaderSetBean_keygoe 时用缺省设置 */
    public void setPrivateInfoBean(Object o) {
        if (o instanceof DevReaderSetBean_keygoe) {
            bean = (DevReaderSetBean_keygoe) o;
        }
        enabledDspField.setText(bean.enabledDsp);
        maxVoicePerDspField.setText(Integer.toString(bean.maxVoicePerDsp));
        onlyViewDspCheck.setSelected(bean.onlyViewDsp);
    }
}
