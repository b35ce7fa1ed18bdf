/*
 * Drives one soft-phone tool as an automated agent. Each mainLoop call reads the tool's agent
 * status, reacts when it differs from the stored state, and, once the state deadline has passed,
 * moves the agent on: Idle to a pause, Pause or PostProcess back to ready, and Working gets hung
 * up. When the login deadline has also passed, it logs the agent off instead. In Idle, Pause and
 * Working it also watches the call state, hanging up on end states and cutting each call after a
 * random talk length. All times are milliseconds taken from Timetool.nowTime.
 */
package com.dormelio.guix.console.ivr.softtel.stweb;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Timetool;

import java.sql.Timestamp;

public class STelUnitBean {

    private final BcaSoftTelTool stool;
    final STelPoolOnWeb stelpool;
    /**
     * Reassigned only by onAcdStateTimeout, from the status the tool reports.
     */
    IvrConst.AcdState currentAcdState = IvrConst.AcdState.Logoff;
    long currentStateStartTime = Timetool.nowTime;
    long currentStateDeadLine = Timetool.nowTime;
    AcdAuserRt bindingAcdUser;

    public STelUnitBean(BcaSoftTelTool stool, STelPoolOnWeb runner) {
        this.stool = stool;
        this.stelpool = runner;
    }

    int getAcdPassedLen() {
        // Whole seconds, truncated, so 2500 ms in the state gives 2.
        return (int) ((Timetool.nowTime - currentStateStartTime) / 1000);
    }

    void mainLoop() {
        IvrConst.AcdState acdState = IvrConst.parseAcdState(stool.getAUserStatus());
        if (acdState != currentAcdState) {
            onAcdStateChange(acdState);
        }
        if (Timetool.nowTime > currentStateDeadLine) {
            onAcdStateTimeout();
        }
        // Logoff and PostProcess skip the call check.
        switch (currentAcdState) {
            case Idle: //等话机～
            case Pause: //暂停状态的用户
            case Working:
                checkCallState();
                break;
        }
    }

    private void onAcdStateChange(IvrConst.AcdState acdState) {
        switch (acdState) {
            case Idle:
                // Only a change into Idle acts, turning auto-answer on with its second argument
                // from Numtool.nextRandom(1, 19).
                stool.setAutoAnswer(true, Numtool.nextRandom(1, 19));
                break;
        }
    }

    long currentLoginDeadline = Timetool.nowTime;

    private void onAcdStateTimeout() {
        switch (currentAcdState) {
            case Idle:
                // The login deadline is checked first, and when it has passed, logoff replaces the
                // pause.
                if (!logoffOnCurrentLoginOvertime()) {
                    stool.agentSetPause("午餐");
                }
                currentStateStartTime = Timetool.nowTime;
                break;
            case Pause:
                if (!logoffOnCurrentLoginOvertime()) {
                    stool.agentSetReady();
                }
                currentStateStartTime = Timetool.nowTime;
                break;
            case Working:
                // Working always hangs up, but the state start time is reset only when a logoff
                // also happened.
                stool.agentHangup("STelUnitBean.onAcdStateTimeout:" + currentAcdState);
                if (logoffOnCurrentLoginOvertime()) {
                    currentStateStartTime = Timetool.nowTime;
                }
                break;
            case PostProcess:
                if (!logoffOnCurrentLoginOvertime()) {
                    stool.agentSetReady();
                }
                currentStateStartTime = Timetool.nowTime;
                break;
        }
        // Re-read after acting, so the next deadline check uses whatever state the tool moved to.
        currentAcdState = IvrConst.parseAcdState(stool.getAUserStatus());

    }

    private boolean logoffOnCurrentLoginOvertime() {
        // A strict comparison, so the logoff happens only after the deadline, not at it.
        boolean overtime = Timetool.nowTime > currentLoginDeadline;
        if (overtime) {
            stool.agentLogoff();
        }
        return overtime;
    }

    String currentCallState = "";
    long thisTalkingDeadline = Timetool.nowTime;
    /**
     * True once a talk deadline has been set for the current call, so the deadline is drawn once
     * per call.
     */
    boolean lastTalkingState = false;
    long forbiddenCallingTime = 0;

    /**
     * 监视通话状态
     */
    private void checkCallState() {
        String callState = stool.getMyCallState();
        if (isCallStateFree(callState)) {
            if (Timetool.nowTime > forbiddenCallingTime) {
                String called = "";
                if (!called.isEmpty()) {
                    long serial = stool.agentCall(called, "95566", true, "");
                    if (serial == -1L) {
                        stool.agentHangup("STelUnitBean.checkCallState:" + serial);
                        Timetool.logSysTimeFmt("--##--ch<%s> agentHangup", new Object[]{stool.getMyExtNumber()});
                        forbiddenCallingTime = Timetool.nowTime + 1000;
                        lastTalkingState = false;
                    }
                    forbiddenCallingTime = Timetool.nowTime + 5000;
                    Timetool.logSysTimeFmt("--##--ch<%s> agentCall:%s", new Object[]{stool.getMyExtNumber(), called});
                    lastTalkingState = false;
                }
            }
        } else if (isNowShouldHangup(callState)) {
            // Clearing the flag means the next call draws a fresh talk deadline.
            stool.agentHangup("STelUnitBean.checkCallState.isNowShouldHangup:" + callState);
            Timetool.logSysTimeFmt("--##--ch<%s> agentHangup", new Object[]{stool.getMyExtNumber()});
            lastTalkingState = false;
        } else if (isCallOrTalking(callState)) {
            if (lastTalkingState) {
                if (Timetool.nowTime > thisTalkingDeadline) {
                    Timetool.logSysTimeFmt("--##--ch<%s> thisTalkingDeadline reashed, hangup.",
                            new Object[]{stool.getMyExtNumber()});
                    stool.agentHangup("STelUnitBean.checkCallState.isCallOrTalking:" + callState);
                }
            } else {
                // If nextRandom returns 7, the call is hung up once nowTime passes 7000 ms after
                // this point.
                int rtalkLen = Numtool.nextRandom(1, 19) * 1000;
                thisTalkingDeadline = Timetool.nowTime + rtalkLen;
                Timetool.logSysTimeFmt("--##--ch<%s> thisTalkingDeadline:<%s>,rtalkLen=<%s>",
                        new Object[]{stool.getMyExtNumber(), new Timestamp(thisTalkingDeadline), rtalkLen});
                lastTalkingState = true;
            }
        }
    }

    private boolean isCallStateFree(String callState) {
        // An empty state counts as free, the same as "Idle".
        return callState.isEmpty() || callState.equals("Idle");
    }

    private boolean isCallOrTalking(String callState) {
        // Any state beginning with "Call" matches, as do "Talking" and "Answait".
        return callState.startsWith("Call") || callState.equals("Talking") || callState.equals("Answait");
    }

    void free() {
        // Hangs up before logging off, so an active call ends before the agent leaves.
        stool.agentHangup("STelUnitBean.free");
        stool.agentLogoff();
    }

    private boolean isNowShouldHangup(String callState) {
        return "HangupWait".equals(callState) || "BusyTone".equalsIgnoreCase(callState) || "Failure".equals(callState);
    }

    void mainLoop_sip() {
        // Copies the login id and password from the bound user, so bindingAcdUser must be set
        // first.
        stool.setMyLoginId(bindingAcdUser.getLoginId());
        stool.myPassEncryption = bindingAcdUser.getPojo().getPassword();

    }

    /**
     * @return the stool
     */
    public BcaSoftTelTool getStool() {
        return stool;
    }

}
