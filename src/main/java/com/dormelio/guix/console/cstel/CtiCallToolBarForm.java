/*
 * Shows a row of call-control toolbars for an agent softphone and turns each button press into one
 * call on a shared BcaSoftTelTool. The constructor builds the widgets first, then the tool bound
 * to this form, then the controller, and wfinit() must be called after that to give the tool its
 * server address and connect it. Most handlers pass the tool's result, reduced to a boolean, to
 * done(), which logs it and shows a dialog on failure. Consult, transfer, conference and dial
 * first ask for a number, and a cancelled prompt skips the action. The I_BcaSoftTelForm callbacks
 * receive notifications but leave the buttons unchanged.
 */
package com.dormelio.guix.console.cstel;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelControlerImpl;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTel_LoginForm;
import com.dormelio.guix.console.ivr.softtel.I_BcaSoftTelForm;
import com.dormelio.pub.util.WfNativeInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.rmi.RemoteException;

/**
 * 灵活的控制软电话. 操作为对外方法, 不实现消息. 对外通知都由控制器I_BcaSoftTelForm实现.
 */
public class CtiCallToolBarForm extends javax.swing.JPanel implements I_BcaSoftTelForm {

    /**
     * A single static logger is shared by every toolbar instance.
     */
    static final Log log = LogFactory.getLog();
    /**
     * Created after initComponents(), so all buttons exist before the tool receives a reference to
     * this form.
     */
    final BcaSoftTelTool tool;

    /**
     * Stays null when the constructor catches a RemoteException, so any code that reads it must
     * allow for null.
     */
    private BcaSoftTelControlerImpl controler;
    /**
     * Order matters: buttons, then tool, then controller. Each later step holds a reference to
     * this form.
     */
    public CtiCallToolBarForm() {
        initComponents();
        // When the tool receives this form, controler is still null, because it is assigned only
        // in the next step.
        tool = new BcaSoftTelTool(this, BcaSoftTelTool.BridgeType.OrigChannel);
        try {
            // The controller is given this form, so its notifications arrive through the
            // I_BcaSoftTelForm methods below.
            controler = new BcaSoftTelControlerImpl(this);
        } catch (RemoteException ex) {
            // Construction goes on after this log entry. The button handlers call tool, not
            // controler, so they are still wired when this path is taken.
            log.error("BcaSoftTelControlerImpl:" + ex.getMessage(), ex);
        }
    }

    /**
     * Must run after construction, because tool is created in the constructor. localInfo must not
     * be null, or this throws NullPointerException.
     */
    void wfinit(String bcaccURL, WfNativeInfo localInfo) {
        // 1099 is the standard RMI registry port.
        tool.initSoftTel(bcaccURL, localInfo.getMyIpAddr(), 1099);
        // Logs RMI as not ready before connect() runs, so the form's first recorded state is "not
        // ready" whatever connect() reports afterwards.
        this.notifyRmiOK(false);
        // connect() runs only after initSoftTel() has stored the URL, local IP and port. Its
        // outcome is not checked in this method.
        tool.connect();
    }

    /**
     * Lays out seven non-floating toolbars in a row. The button groups are: answer/hangup;
     * busy/idle; hold/pick back/consult/transfer/conference; dial; IVR/TPIN/FIF; login/logoff;
     * reset.
     */
    private void initComponents() {

        jButton9 = new javax.swing.JButton();
        // Seven toolbars hold the button groups, numbered in the same order they are added to the
        // panel below.
        jToolBar1 = new javax.swing.JToolBar();
        answerButton = new javax.swing.JButton();
        hangupButton = new javax.swing.JButton();
        jToolBar2 = new javax.swing.JToolBar();
        setBusyButton = new javax.swing.JButton();
        setIdleButton = new javax.swing.JButton();
        jToolBar3 = new javax.swing.JToolBar();
        holdButton = new javax.swing.JButton();
        pickBackButton = new javax.swing.JButton();
        consultButton = new javax.swing.JButton();
        transferButton = new javax.swing.JButton();
        conferenceButton = new javax.swing.JButton();
        jToolBar4 = new javax.swing.JToolBar();
        calloutButton = new javax.swing.JButton();
        jToolBar5 = new javax.swing.JToolBar();
        ivrButton = new javax.swing.JButton();
        tpinButton = new javax.swing.JButton();
        fifButton = new javax.swing.JButton();
        jToolBar6 = new javax.swing.JToolBar();
        loginButton = new javax.swing.JButton();
        logoffButton = new javax.swing.JButton();
        jToolBar7 = new javax.swing.JToolBar();
        setAgainButton = new javax.swing.JButton();

        jButton9.setText("jButton9");

        // Left-aligned FlowLayout with zero gaps packs the toolbars side by side. When the panel
        // is narrower than their total width, the toolbars wrap onto a new row.
        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        // A non-floatable toolbar cannot be dragged out of the panel into its own window.
        jToolBar1.setFloatable(false);
        // With rollover on, a toolbar button draws its border only while the mouse is over it, so
        // the row looks flat until hovered.
        jToolBar1.setRollover(true);

        answerButton.setText("应答");
        answerButton.setToolTipText("应答来电");
        // A non-focusable button does not take keyboard focus when clicked, so focus stays where
        // the user was typing. Every button below repeats this setting.
        answerButton.setFocusable(false);
        // Text is centred below any icon; the same setting is repeated for every button.
        answerButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        answerButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Each listener only forwards the event to a private handler of the same name, which keeps
        // the tool calls out of the layout code. The pattern is repeated for every button.
        answerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                answerButtonActionPerformed(evt);
            }
        });
        // Buttons appear in a toolbar from left to right in the order they are added.
        jToolBar1.add(answerButton);

        hangupButton.setText("挂断");
        // Only the first two buttons set a tooltip. The others show only their label.
        hangupButton.setToolTipText("挂断来电 / 去电");
        hangupButton.setFocusable(false);
        hangupButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        hangupButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        hangupButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hangupButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(hangupButton);

        // The order of add() calls sets the left-to-right order of the groups on screen.
        add(jToolBar1);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        // The busy/idle pair maps to agentSetPause() and agentSetReady() in the handlers below.
        setBusyButton.setText("置忙");
        setBusyButton.setFocusable(false);
        setBusyButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        setBusyButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        setBusyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setBusyButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(setBusyButton);

        setIdleButton.setText("置闲");
        setIdleButton.setFocusable(false);
        setIdleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        setIdleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        setIdleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setIdleButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(setIdleButton);

        add(jToolBar2);

        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        // The five buttons of this group act on the current call: hold, pick back through the
        // tool's callSerial, consult, transfer and conference.
        holdButton.setText("保持");
        holdButton.setFocusable(false);
        holdButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        holdButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        holdButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                holdButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(holdButton);

        pickBackButton.setText("接回");
        pickBackButton.setFocusable(false);
        pickBackButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        pickBackButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        pickBackButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pickBackButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(pickBackButton);

        consultButton.setText("咨询");
        consultButton.setFocusable(false);
        consultButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        consultButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        consultButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                consultButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(consultButton);

        transferButton.setText("转移");
        transferButton.setFocusable(false);
        transferButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        transferButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        transferButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                transferButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(transferButton);

        conferenceButton.setText("会议");
        conferenceButton.setFocusable(false);
        conferenceButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        conferenceButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        conferenceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                conferenceButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(conferenceButton);

        add(jToolBar3);

        jToolBar4.setFloatable(false);
        jToolBar4.setRollover(true);

        // The dial button sits alone in its own toolbar, which puts a visible gap between the call
        // group and the break group.
        calloutButton.setText("拨号");
        calloutButton.setFocusable(false);
        calloutButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        calloutButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        calloutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calloutButtonActionPerformed(evt);
            }
        });
        jToolBar4.add(calloutButton);

        add(jToolBar4);

        jToolBar5.setFloatable(false);
        jToolBar5.setRollover(true);

        // The IVR, TPIN and FIF buttons each send an agent break whose argument is the same text
        // as the button label.
        ivrButton.setText("IVR");
        ivrButton.setFocusable(false);
        ivrButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        ivrButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        ivrButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ivrButtonActionPerformed(evt);
            }
        });
        jToolBar5.add(ivrButton);

        tpinButton.setText("TPIN");
        tpinButton.setFocusable(false);
        tpinButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        tpinButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        tpinButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tpinButtonActionPerformed(evt);
            }
        });
        jToolBar5.add(tpinButton);

        fifButton.setText("FIF");
        fifButton.setFocusable(false);
        fifButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        fifButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        fifButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fifButtonActionPerformed(evt);
            }
        });
        jToolBar5.add(fifButton);

        add(jToolBar5);

        jToolBar6.setFloatable(false);
        jToolBar6.setRollover(true);

        // Login is the only button whose handler does not go through done(), so its result is
        // neither logged nor shown by this form.
        loginButton.setText("登录");
        loginButton.setFocusable(false);
        loginButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        loginButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        loginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loginButtonActionPerformed(evt);
            }
        });
        jToolBar6.add(loginButton);

        logoffButton.setText("登出");
        logoffButton.setFocusable(false);
        logoffButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        logoffButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        logoffButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoffButtonActionPerformed(evt);
            }
        });
        jToolBar6.add(logoffButton);

        add(jToolBar6);

        jToolBar7.setFloatable(false);
        jToolBar7.setRollover(true);

        setAgainButton.setText("重置");
        setAgainButton.setFocusable(false);
        setAgainButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        setAgainButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        setAgainButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setAgainButtonActionPerformed(evt);
            }
        });
        jToolBar7.add(setAgainButton);

        // Added last, the reset group sits at the right end of the row, or at the end of the last
        // wrapped row.
        add(jToolBar7);
    }

    /**
     * Each button is wired to one handler of this shape. A handler runs on the Swing event thread,
     * so long work inside it would freeze the window.
     */
    private void answerButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // agentAnswer() already returns a boolean, so its result is passed to done() unchanged.
        done("应答", tool.agentAnswer());
    }

    private void hangupButtonActionPerformed(java.awt.event.ActionEvent evt) {
        done("挂断", tool.agentHangup());
    }

    private void setBusyButtonActionPerformed(java.awt.event.ActionEvent evt) {
        done("置忙", tool.agentSetPause());
    }

    private void setIdleButtonActionPerformed(java.awt.event.ActionEvent evt) {
        done("置闲", tool.agentSetReady());
    }

    private void holdButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // holdLine() returns a number, and any value of zero or more counts as success. For
        // example, 0 gives ok=true and -1 gives ok=false.
        done("保持", tool.holdLine() >= 0);
    }

    private void pickBackButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The tool's own callSerial names the call to reactivate, so pick-back works only on the
        // call the tool is currently tracking.
        done("接回", tool.activateCall(tool.callSerial));
    }

    private void consultButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String number = inputNumber("咨询");
        // Consult and transfer differ only in the second argument of callForward(): false here,
        // true for transfer.
        if (number != null) done("咨询", tool.callForward(number, false));
    }

    private void transferButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String number = inputNumber("转移");
        // The number has already been trimmed by inputNumber(), and a cancelled prompt leaves
        // number null, so nothing is sent.
        if (number != null) done("转移", tool.callForward(number, true));
    }

    private void conferenceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String number = inputNumber("会议");
        // A cancelled prompt returns here, before any conference is looked up or created.
        if (number == null) return;
        // 同一通话中再按会议时邀请到已建的会议
        String sid = tool.getMyConfSID();
        // The tool's conference SID is reused only when it equals the current call serial written
        // in decimal. With callSerial 1234 and SID "1234" the invite goes to the existing
        // conference; otherwise a new one is created. getMyConfSID() must not return null, or
        // equals() throws.
        if (!sid.equals(Long.toString(tool.callSerial))) sid = tool.createConference(false, "");
        // An empty SID counts as failure. Because && short-circuits, inviteToConference() is then
        // never called.
        done("会议", !sid.isEmpty() && tool.inviteToConference(sid, number, true));
    }

    private void calloutButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String number = inputNumber("拨号");
        // agentCall() returns a number, and only values above zero count as success. A result of 0
        // or below makes done() show the failure dialog.
        if (number != null) done("拨号", tool.agentCall(number, "", false, "") > 0);
    }

    private void ivrButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The break name is passed as a fixed string and is not read from the button.
        done("IVR", tool.sendAgentBreak("IVR"));
    }

    private void tpinButtonActionPerformed(java.awt.event.ActionEvent evt) {
        done("TPIN", tool.sendAgentBreak("TPIN"));
    }

    private void fifButtonActionPerformed(java.awt.event.ActionEvent evt) {
        done("FIF", tool.sendAgentBreak("FIF"));
    }

    private void logoffButtonActionPerformed(java.awt.event.ActionEvent evt) {
        done("登出", tool.agentLogoff());
    }

    private void loginButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The login form gets the same tool instance, so a successful login there changes the
        // state that every other button acts on.
        new BcaSoftTel_LoginForm(tool).inputAndLogin();
    }

    private void setAgainButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Reset goes through agentLoginAgain(), and its boolean result is handled like every other
        // action.
        done("重置", tool.agentLoginAgain());
    }

    /** 输入的号码；取消输入时为 null，按钮就什么也不做 */
    private String inputNumber(String act) {
        // The prompt text is the action name plus a fixed suffix; "拨号" gives "拨号号码:".
        // showInputDialog returns null when the user cancels or closes the dialog.
        String s = javax.swing.JOptionPane.showInputDialog(this, act + "号码:");
        // Only null means cancel. An empty or all-blank entry becomes "" and the action still runs
        // with an empty number, while "  123 " becomes "123".
        return s == null ? null : s.trim();
    }

    /**
     * 结果记入日志；失败时提示原因。
     */
    private void done(String act, boolean ok) {
        // getLastInfo() is read after the tool call has returned, because Java evaluates the ok
        // argument before done() runs, so the log shows the tool's information from that
        // operation.
        log.info("%s:%b %s", act, ok, tool.getLastInfo());
        // The failure dialog reuses the action name, so a failed answer shows "应答失败:" followed by
        // the same info text that was just logged.
        if (!ok) tool.messageDialog(false, act + "失败:" + tool.getLastInfo());
    }

    /**
     * I_BcaSoftTelForm callbacks. Per the class comment, notifications to the outside go through
     * these methods. Only isIsApplet() and notifyRmiOK() have a body here.
     */
    @Override
    public void callHoldVisible(boolean visible) {
    }

    @Override
    public void callFwdVisible(boolean visible) {
    }

    @Override
    public void acdPostProcessLen(int postProcessLen) {
    }

    @Override
    public void acdStatus(IvrConst.AcdState acdState) {
    }

    /**
     * Status reports from the controller or tool end here without changing any button or label.
     */
    @Override
    public void status(boolean success, String msg) {
    }

    /**
     * This form runs inside a desktop frame, not an applet.
     */
    @Override
    public boolean isIsApplet() {
        // The value is fixed, so callers that branch on applet mode always take the non-applet
        // path with this form.
        return false;
    }

    @Override
    public void clearHookNotify() {
    }

    @Override
    public void message(boolean success, String msg) {
    }

    @Override
    public void message(String msg) {
    }

    @Override
    public void message(boolean success, int lockTimeLen, String msg) {
    }

    @Override
    public void offhookNotify() {
    }

    @Override
    public void onhookNotify() {
    }

    /**
     * Receives the call serial, business type, instance id, called and calling numbers, and a beep
     * flag for an incoming call.
     */
    @Override
    public void ring(long callSerial, IvrConst.RingBusinessType businessType, int instId, String called, String caller, boolean beep) {
    }

    /**
     * Ring and stop-ring notifications are received but change nothing on the toolbar, so no
     * button is enabled or disabled by call state.
     */
    @Override
    public void stopRing() {
    }

    /**
     * The group name and waiting-call count are dropped here, so this form does not show queue
     * length.
     */
    @Override
    public void waitingCallsNotify(String grpName, int waitingCalls) {
    }

    /**
     * Messages passed to this callback are not written to the class logger.
     */
    @Override
    public void log(String msg) {
    }

    @Override
    public void showBlockReason(String blockReason) {
    }

    @Override
    public void notifyRmiOK(boolean rmiOK) {
        // Only records the state at debug level, for example "notifyRmiOK:false" from wfinit().
        log.debug("notifyRmiOK:" + rmiOK);
    }
    /**
     * The button fields are set once in initComponents() and read there only. The handlers reach
     * the telephony layer through tool, not through these fields.
     */
    private javax.swing.JButton answerButton;
    private javax.swing.JButton calloutButton;
    private javax.swing.JButton conferenceButton;
    private javax.swing.JButton consultButton;
    private javax.swing.JButton fifButton;
    private javax.swing.JButton hangupButton;
    private javax.swing.JButton holdButton;
    private javax.swing.JButton ivrButton;
    private javax.swing.JButton jButton9;
    /**
     * jToolBar1 to jToolBar7 match the on-screen order of the groups, from answer/hangup at the
     * left to reset at the right.
     */
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    private javax.swing.JToolBar jToolBar3;
    private javax.swing.JToolBar jToolBar4;
    private javax.swing.JToolBar jToolBar5;
    private javax.swing.JToolBar jToolBar6;
    private javax.swing.JToolBar jToolBar7;
    private javax.swing.JButton loginButton;
    private javax.swing.JButton logoffButton;
    private javax.swing.JButton pickBackButton;
    private javax.swing.JButton setAgainButton;
    private javax.swing.JButton setBusyButton;
    private javax.swing.JButton setIdleButton;
    private javax.swing.JButton tpinButton;
    private javax.swing.JButton transferButton;
}
