package com.dormelio.guix.console.ivr.explorer.dev.dlg;

import com.dormelio.agent.ivr.dev.avaya.DevReaderSetBean_avaya;
import com.dormelio.guix.console.ivr.explorer.dev.I_PrivateInfoBean_onDevReader;
import com.dormelio.pub.tools.Numtool;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Avaya/TAPI 读设备的扩展设置：座席号码范围和IVR号码范围。
 */
public class DevReaderSetDialog_avaya extends JDialog implements I_PrivateInfoBean_onDevReader {

    DevReaderSetBean_avaya bean = new DevReaderSetBean_avaya();
    final JTextField startAgentNumberField = new JTextField(8);
    final JTextField endAgentNumberField = new JTextField(8);
    final JTextField startIvrNumberField = new JTextField(8);
    final JTextField endIvrNumberField = new JTextField(8);

    public DevReaderSetDialog_avaya() {
        setModal(true);
        setTitle("读设备扩展设置(Avaya/TAPI)");
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        p.add(new JLabel("座席号码起:"));
        p.add(startAgentNumberField);
        p.add(new JLabel("座席号码止:"));
        p.add(endAgentNumberField);
        p.add(new JLabel("IVR号码起:"));
        p.add(startIvrNumberField);
        p.add(new JLabel("IVR号码止:"));
        p.add(endIvrNumberField);
        JButton okButton = new JButton("确定");
        okButton.addActionListener(e -> {
            bean.startAgentNumber = Numtool.parseInt(startAgentNumberField.getText().trim(), 0);
            bean.endAgentNumber = Numtool.parseInt(endAgentNumberField.getText().trim(), 0);
            bean.startIvrNumber = Numtool.parseInt(startIvrNumberField.getText().trim(), 0);
            bean.endIvrNumber = Numtool.parseInt(endIvrNumberField.getText().trim(), 0);
            dispose();
        });
        getContentPane().add(p, BorderLayout.CENTER);
        getContentPane().add(okButton, BorderLayout.SOUTH);
        pack();
    }

    public Object getPrivateInfoBean() {
        return bean;
    }

    /** 不是 DevReaderSetBean_avaya 时用缺省设置 */
    public void setPrivateInfoBean(Object o) {
        if (o instanceof DevReaderSetBean_avaya) {
            bean = (DevReaderSetBean_avaya) o;
        }
        startAgentNumberField.setText(Integer.toString(bean.startAgentNumber));
        endAgentNumberField.setText(Integer.toString(bean.endAgentNumber));
        startIvrNumberField.setText(Integer.toString(bean.startIvrNumber));
        endIvrNumberField.setText(Integer.toString(bean.endIvrNumber));
    }
}
