package com.dormelio.guix.console.ivr.simu;

import com.dormelio.guix.console.ivr.BcaCcConsole_global;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Wftool;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 呼叫模拟器：按设置让多个模拟座席签入、拨打被叫号码、挂机、签出，直到停止。
 */
public class SoftTelMultiCallTestForm extends JPanel {

    CallSimulatorRunner runner;

    public SoftTelMultiCallTestForm() {
        initComponents();
    }

    private void initComponents() {
        cmsServerBox = new JComboBox<>(new String[]{"//127.0.0.1:1099"});
        cmsServerBox.setEditable(true);
        maxAgentsField = new JTextField("1");
        bindSipUrlsField = new JTextField();
        calledNumberField = new JTextField();
        skippedChannelField = new JTextField();
        stateLabel = new JLabel("未运行");
        startButton = new JButton("开始");
        stopButton = new JButton("停止");
        stopButton.setEnabled(false);
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startButtonActionPerformed();
            }
        });
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed();
            }
        });

        JPanel fields = new JPanel(new GridLayout(5, 2));
        fields.add(new JLabel("CTI服务器:"));
        fields.add(cmsServerBox);
        fields.add(new JLabel("最大座席数:"));
        fields.add(maxAgentsField);
        fields.add(new JLabel("座席绑定电话(;分隔):"));
        fields.add(bindSipUrlsField);
        fields.add(new JLabel("被叫号码(;分隔):"));
        fields.add(calledNumberField);
        fields.add(new JLabel("跳过的通道号码(;分隔):"));
        fields.add(skippedChannelField);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(startButton);
        buttons.add(stopButton);
        buttons.add(stateLabel);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
        add(buttons, BorderLayout.CENTER);
    }

    private static String[] split(JTextField f) {
        return f.getText().trim().isEmpty() ? new String[0] : f.getText().trim().split(";");
    }

    private void startButtonActionPerformed() {
        final CallSimulatorSettings settings = new CallSimulatorSettings();
        settings.maxAgents = Numtool.parseInt(maxAgentsField.getText(), 1);
        settings.bindSipUrls.addAll(Arrays.asList(split(bindSipUrlsField)));
        settings.calledNumber.addAll(Arrays.asList(split(calledNumberField)));
        settings.skippedChannelNumber.addAll(Arrays.asList(split(skippedChannelField)));
        BcaCcConsole_global.isCallSimulaterRunning = true;
        startButton.setEnabled(false);
        stopButton.setEnabled(true);
        stateLabel.setText("运行中");
        runner = new CallSimulatorRunner();
        runner.init(settings, this);
        Wftool.invokeLater(new Runnable() {
            public void run() {
                runner.startCall();
            }
        });
    }

    private void stopButtonActionPerformed() {
        // 各模拟座席在本轮挂机签出后退出
        BcaCcConsole_global.isCallSimulaterRunning = false;
        runner.stop();
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        stateLabel.setText("已停止");
    }

    JComboBox cmsServerBox;
    private JTextField maxAgentsField;
    private JTextField bindSipUrlsField;
    private JTextField calledNumberField;
    private JTextField skippedChannelField;
    private JLabel stateLabel;
    private JButton startButton;
    private JButton stopButton;
}
