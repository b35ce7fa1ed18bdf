package com.dormelio.guix.console.ivr.softtel;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 软电话窗口：连接CMS、签入签出、接听拨打、保持转移；监控页与会议页在签入后可用。
 * 工具的通知（I_BcaSoftTelForm）显示在状态栏和消息区。
 */
public class BcaSoftTelForm extends JPanel implements I_BcaSoftTelForm {

    final Log log = LogFactory.getLog();
    private final boolean isApplet;
    private final BcaSoftTelTool tool;
    private BcaSoftTelControlerImpl controler;
    final BcaSoftTel_LoginForm loginForm;
    BcaSoftTel_MonitorForm monitorForm;
    BcaSoftTel_ConferenceForm conferenceForm;

    public BcaSoftTelForm(boolean isApplet) {
        this.isApplet = isApplet;
        initComponents();
        tool = new BcaSoftTelTool(this, BcaSoftTelTool.BridgeType.OrigChannel);
        // 状态变化由CCDC经socket推送
        tool.setCcdcSockLinkEnable(true);
        try {
            controler = new BcaSoftTelControlerImpl(this);
        } catch (RemoteException ex) {
            log.error("BcaSoftTelControlerImpl:" + ex.getMessage(), ex);
        }
        loginForm = new BcaSoftTel_LoginForm(tool);
        // 监控页和会议页取控制台（IvrConsoleApp）的CMS连接，applet中没有控制台
        if (!isApplet) {
            monitorForm = new BcaSoftTel_MonitorForm(tool, this);
            conferenceForm = new BcaSoftTel_ConferenceForm(tool, this);
            tabPane.addTab("监控", monitorForm);
            tabPane.addTab("会议", conferenceForm);
            conferenceForm.initConferenceForm();
        }
    }

    public BcaSoftTelTool getTool() {
        return tool;
    }

    public JComboBox getUrlBox() {
        return urlBox;
    }

    public JTextField getMyIpAddrField() {
        return myIpAddrField;
    }

    public BcaSoftTelControlerImpl getControler() {
        return controler;
    }

    /**
     * 签入成功后：登录框记住工号，监控页载入可监控的组。
     */
    public void onLoginOK() {
        loginForm.setLoginId(tool.myLoginId);
        if (monitorForm != null) monitorForm.initMonitorForm();
    }

    private void initComponents() {
        urlBox = new JComboBox<>(new String[]{"//127.0.0.1:1099"});
        urlBox.setEditable(true);
        myIpAddrField = new JTextField(Nettool.getMyHostIp(), 10);
        numberField = new JTextField(12);
        callStateLabel = new JLabel("呼叫状态:");
        acdStateLabel = new JLabel("ACD状态:");
        ringLabel = new JLabel(" ");
        rmiLabel = new JLabel(" ");
        blockLabel = new JLabel(" ");
        messageArea = new JTextArea(8, 40);
        messageArea.setEditable(false);
        tabPane = new JTabbedPane();

        JPanel linkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        linkPanel.add(new JLabel("CMS:"));
        linkPanel.add(urlBox);
        linkPanel.add(new JLabel("本机IP:"));
        linkPanel.add(myIpAddrField);
        linkPanel.add(button("连接", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connectButtonActionPerformed();
            }
        }));
        linkPanel.add(button("签入", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (loginForm.inputAndLogin()) onLoginOK();
            }
        }));
        linkPanel.add(button("签出", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("签出", tool.agentLogoff());
            }
        }));
        linkPanel.add(rmiLabel);

        JPanel callPanel = new JPanel(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(new JLabel("号码:"));
        buttons.add(numberField);
        buttons.add(button("拨号", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("拨号", tool.agentCall(numberField.getText(), "", false, "") > 0);
            }
        }));
        buttons.add(button("应答", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("应答", tool.agentAnswer());
            }
        }));
        buttons.add(button("挂断", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("挂断", tool.agentHangup());
            }
        }));
        buttons.add(button("置闲", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("置闲", tool.agentSetReady());
            }
        }));
        buttons.add(button("置忙", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("置忙", tool.agentSetPause());
            }
        }));
        holdButton = button("保持", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("保持", tool.holdLine() >= 0);
            }
        });
        buttons.add(holdButton);
        buttons.add(button("接回", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("接回", tool.activateCall(tool.callSerial));
            }
        }));
        consultButton = button("咨询", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("咨询", tool.callForward(numberField.getText(), false));
            }
        });
        buttons.add(consultButton);
        transferButton = button("转移", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                result("转移", tool.callForward(numberField.getText(), true));
            }
        });
        buttons.add(transferButton);
        JPanel states = new JPanel(new GridLayout(4, 1));
        states.add(callStateLabel);
        states.add(acdStateLabel);
        states.add(ringLabel);
        states.add(blockLabel);
        callPanel.add(buttons, BorderLayout.NORTH);
        callPanel.add(states, BorderLayout.CENTER);
        callPanel.add(new JScrollPane(messageArea), BorderLayout.SOUTH);
        tabPane.addTab("电话", callPanel);

        setLayout(new BorderLayout());
        add(linkPanel, BorderLayout.NORTH);
        add(tabPane, BorderLayout.CENTER);
    }

    private JButton button(String text, ActionListener l) {
        JButton b = new JButton(text);
        b.addActionListener(l);
        return b;
    }

    /**
     * 连接CMS；成功后把本窗口的控制器输出给CMS，以接收振铃等通知。
     */
    private void connectButtonActionPerformed() {
        tool.initSoftTel(urlBox.getSelectedItem().toString(), myIpAddrField.getText(), 1099, true);
        if (!tool.connect()) {
            message(false, "连接失败:" + tool.getLastInfo());
            return;
        }
        Ret ret = tool.api.exportSoftTelObject(String.format("//%s:%d", tool.myIpAddr, tool.myRmiPort), controler, tool.channelName);
        message(ret.isRetSuccess(), String.format("连接成功，通道<%s>。输出远程对象:%s", tool.channelName, ret));
    }

    private void result(String act, boolean ok) {
        message(ok, ok ? act + "成功" : act + "失败:" + tool.getLastInfo());
    }

    private void show(final JLabel label, final String s) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                label.setText(s);
            }
        });
    }

    @Override
    public void callHoldVisible(boolean b) {
        holdButton.setVisible(b);
    }

    @Override
    public void callFwdVisible(boolean b) {
        consultButton.setVisible(b);
        transferButton.setVisible(b);
    }

    @Override
    public void acdPostProcessLen(int timeoutSec) {
        // 0 清除整理倒计时
        show(acdStateLabel, "ACD状态:" + acdState + (timeoutSec > 0 ? String.format(" (整理剩余%d秒)", timeoutSec) : ""));
    }

    @Override
    public void acdStatus(IvrConst.AcdState status) {
        acdState = Toolfunc.toStringX(status);
        show(acdStateLabel, "ACD状态:" + acdState);
    }

    @Override
    public boolean isIsApplet() {
        return isApplet;
    }

    @Override
    public void clearHookNotify() {
        message("清除摘挂机");
    }

    @Override
    public void message(String s) {
        log(s);
    }

    @Override
    public void message(boolean good, String s) {
        log((good ? "" : "错误:") + s);
    }

    @Override
    public void status(boolean good, String s) {
        show(callStateLabel, "呼叫状态:" + s);
    }

    @Override
    public void message(boolean ok, int logLevel, String s) {
        message(ok, s);
    }

    @Override
    public void offhookNotify() {
        message("摘机");
    }

    @Override
    public void onhookNotify() {
        message("挂机");
    }

    @Override
    public void ring(long ringId, IvrConst.RingBusinessType bizType, int seatNo, String called, String caller, boolean isIncoming) {
        show(ringLabel, String.format("%s:%s -> %s (%s)", isIncoming ? "来电" : "去电", caller, called, bizType));
    }

    @Override
    public void stopRing() {
        show(ringLabel, " ");
    }

    @Override
    public void waitingCallsNotify(String grpName, int waitingCalls) {
        message(String.format("组<%s>排队:%d", grpName, waitingCalls));
    }

    @Override
    public void log(final String s) {
        log.info(s);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                messageArea.append(Timetool.getSysTimeString() + " " + s + "\n");
            }
        });
    }

    @Override
    public void showBlockReason(String ret) {
        show(blockLabel, ret.isEmpty() ? " " : "不能签入:" + ret);
    }

    @Override
    public void notifyRmiOK(boolean succeed) {
        show(rmiLabel, succeed ? "CMS正常" : "CMS断开");
    }

    private JComboBox urlBox;
    private JTextField myIpAddrField;
    private JTextField numberField;
    private JLabel callStateLabel;
    private JLabel acdStateLabel;
    private String acdState = "";
    private JLabel ringLabel;
    private JLabel rmiLabel;
    private JLabel blockLabel;
    private JTextArea messageArea;
    private JTabbedPane tabPane;
    private JButton holdButton;
    private JButton consultButton;
    private JButton transferButton;
}
