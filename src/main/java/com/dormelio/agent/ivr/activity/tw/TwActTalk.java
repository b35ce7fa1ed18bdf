/*
 * Keeps a channel in talk state as a persistent act that a worker thread polls until an ending
 * event arrives. runInWorkThread reads the flags, clears the channel buffers for each enabled
 * detector so stale events cannot end the new talk, then sets the deadline and registers. Each
 * poll checks, in order, timeout, cancel, slap and hold, takeover, break and hangup. The first
 * match sets runRet, may add a result variable and closes the act, which removes it from its
 * thread and commits. A config switch makes hangup detection conference-aware, keeping the talk
 * alive while a conference it joined still exists.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.ConferenceManager;
import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.conf.BcaConferenceBean;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;

public class TwActTalk extends AbstractIvrAct implements I_IvrPersistentAct {
    String maxTalkLen_hhmmss;
    boolean slapDetectEnable,takeOverEnable,breakEnable;
    private BcaConferenceBean myConfBean = null;
    IvrPersistentActThread myThread;
    long deadLine;
	/**
	 * The flow's bserial is used to find and consume this call's entry in the channel's hold task
	 * buffer.
	 */
	long callSerial;

    @Override
    protected void runInWorkThread() {
        maxTalkLen_hhmmss = this.responsedVarList.getPropValAsString("maxTalkLen");
        slapDetectEnable = this.responsedVarList.getPropValAsBoolean("slapDetectEnable");
        takeOverEnable = this.responsedVarList.getPropValAsBoolean("takeOverEnable");
        breakEnable = this.responsedVarList.getPropValAsBoolean("breakEnable");
        callSerial = this.responsedVarList.getPropValAsLong("flow.bserial");

        if (slapDetectEnable) {
            channel.clearSlapBuffer();
        }

        if (takeOverEnable) {
            channel.clearTakeOverBuffer();
        }

        if (breakEnable) {
            channel.clearBreakBuffer();
        }

        // As in the ring wait act, the deadline is set before registration so the first poll sees
        // it.
        initPersistentAct();
        myThread=ws.regPersistentAct(this);
        if(myThread==null){
            log.error("myThread is null at regPersistentAct(%s). act cannot run!",this);
            runRet = "failure";
            runInfo.append("regPersistentAct null");
            closePersistentAct("regPersistentAct null:"+getClass().getSimpleName());
            return;
        }
    }

    @Override
    public void setRequestVars() {
        requestVarList.add("maxTalkLen");
        requestVarList.add("slapDetectEnable");
        requestVarList.add("takeOverEnable");
        requestVarList.add("breakEnable");
		requestVarList.add("flow.bserial");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }

    public void beforeCommit() {
    }

    public void afterCommit(Ret ret) {
    }

    @Override
    public void buildEnv() {
    }

    @Override
    public int showChannelStatePriority() {
        return 64;
    }

    @Override
    public void initPersistentAct() {
        myConfBean=null;
        // getTimeLen_Seconds turns the maxTalkLen string into seconds; a result of 300 gives a
        // deadline 300000 ms from now. A zero length has no special meaning here, so the talk
        // times out on the first poll after that moment.
        int waitLen = Timetool.getTimeLen_Seconds(this.maxTalkLen_hhmmss)*1000;
        this.deadLine = System.currentTimeMillis() + waitLen;
        IVR app = IVR.getApp();
        BcaCmsClientApi cms = app.checkCmsApiReady();
        if (cms == null) {
            return;
        }
    }

	@Override
    public void runPersistentAct() {
        // The checks run in a fixed order and the first one that matches wins. For example, a
        // timeout in the same poll as a hangup ends the act as "timeout".
        if (Timetool.nowTime > deadLine) {
            runRet = "timeout";
            closePersistentAct();
            return;
        }

        if (cancelCommand.get()) {
            log.debug("ch<%s> act<%s> CANCELED:%s", getChannelName(), getClass().getSimpleName(), Timetool.getSysTimeString());
            runRet = "canceled";
            closePersistentAct();
            return;
        }

        if (slapDetectEnable) {
            if (channel.slapDetect()) {
                runRet = "SlapDetected";
                if (SGlobal.debugLogEnable) {
                    log.debug("talk break: SlapDetected.");
                }
                closePersistentAct();
                return;
            }
			// Hold is checked only when slapDetectEnable is set. remove returns true only when
			// this call's serial was in the buffer, and it consumes the entry.
			if (channel.getHoldTasksBuffer().remove(callSerial)) {
                runRet = "HoldDetected";
                if (SGlobal.debugLogEnable) {
                    log.debug("talk break: HoldDetected.");
                }
                closePersistentAct();
                return;
            }
        }

        if (takeOverEnable) {
            if (channel.takeOverDetect()) {
                runRet = "TakeOverDetected";
                if (SGlobal.debugLogEnable) {
                    log.debug("talk break: VL_TakeOverDetected.");
                }
                // 接管者的通道随提交交给流程
                this.updateVarList.setProp("takeOverDestCh", channel.getTakeOverDestCh());
                closePersistentAct();
                return;
            }
        }

        if (breakEnable) {
            if (channel.breakDetect()) {
                runRet = "BreakDetected";
                if (SGlobal.debugLogEnable) {
                    log.debug("talk break: VL_BreakDetected.");
                }

                // The break parameter is passed to the flow as "breakPara" in the committed
                // variables.
                String breakPara = channel.fetchBreakPara();
                this.updateVarList.setProp("breakPara", breakPara);
                closePersistentAct();
                return;
            }
        }

        // Hangup is checked last, so an explicit slap, hold, takeover or break in the same poll
        // takes precedence.
        if (hangupDetect()) {
            runRet = "remote-hangup";
            if (SGlobal.debugLogEnable) {
                log.debug("talk end: remote hanguped.",getChannelName());
            }
            closePersistentAct();
            return;
        }
    }

    @Override
    public void closePersistentAct(String cause) {
        if(myThread!=null) {
            myThread.remove(this,cause);
        }else {
            log.warn("closePersistentAct but myThread is null....");
        }
        commitMe();
    }

    @Override
    public IvrPersitentActType getPersistentActType() {
        return IvrPersitentActType.Slow;
    }

    private boolean hangupDetect() {
        // The config switch chooses between the conference-aware check and the plain channel
        // hangup check.
        if (ws.configBean.isHoldQuitLinOnConf()) {
            return hangupDetectOnConference();
        }
        return channel.hangupDetect();
    }

    /**
     * Makes sure the channel is blocked only once per act, however many polls see the hangup
     * during a conference.
     */
    boolean blockedFlag = false;
    /**
     * Once myConfBean is set, a hangup ends the talk only when the conference is gone from
     * activeConferences. Otherwise the channel is blocked once, and it is hung up when the
     * chairman is null or has hung up. After that branch, control falls through to the
     * conference-mode check. If the channel has left conference mode, the result comes from a
     * further hangupDetect call.
     */
    private boolean hangupDetectOnConference() {
        if (myConfBean != null) { //已经是会议模式
            boolean hD = channel.hangupDetect();
            if (hD == false) {
                return false ; //还没有Hangup。此时继续判断
            }
            //已经hangup
            //通过conferenceManager判断是否退出
            //判断本会议是否还存在
            ConferenceManager cm = ws.getConferenceManager();
            if(!cm.activeConferences.containsKey(this.myConfBean.confId)) {
                return true;//会议已经被删除，返回true
            }

            //如果还没锁，先锁。
            if(blockedFlag==false) {
                channel.blockChannel("conferenceHold");
                blockedFlag=true;
            }

            IvrChannelRuntime chairman=myConfBean.chairmanChannel;//记录一下，等会再判断是否要解开。
            // A null chairman counts as hung up, so the channel is still released when no chairman
            // channel is recorded.
            boolean chairmanHangup=(chairman==null || chairman.hangupDetect()); //该坐席可能已经是其它呼叫或者坐席处理
            if(chairmanHangup && blockedFlag==true) {
                channel.hangup("unblock:"+ninfo.sum_in());
            }
        }

        // Entering conference mode saves the channel's conference bean, which switches later polls
        // into the branch above, and reports no hangup for this poll.
        if (channel.isNowConferenceMode()) { //准备进入会议模式，得到会议号
            myConfBean = channel.getMyConfBean();
            channel.getLog().debug("isNowConferenceMode myConfBean is :%s",myConfBean);
            return false; //还没有退出
        }

        return channel.hangupDetect();
    }

}
