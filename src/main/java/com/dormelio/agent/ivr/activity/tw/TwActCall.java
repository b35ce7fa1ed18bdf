/*
 * Places an outbound call on the act's channel and reports success, failure, canceled, timeout,
 * no-dial-tone or remote-busy in runRet. runInWorkThread builds the called number from the request
 * variables and refuses the call on an empty number, a configured refusal or a ringing channel. It
 * then optionally records the callout and picks a dialling routine from the channel's signalling
 * type. The trunk routine starts call() and polls continueCall until a final state or maxCallLen
 * seconds pass. The extension routine waits for dial tone and sends the digits as DTMF. The SIP
 * routine registers first and then uses the trunk routine. Each routine sets runRet where it can,
 * and runInWorkThread fills it from the returned flag only when it is still empty.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IVR;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrMixedPlayOrRecord;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.activity.tw.desc.IvrActDescBean_Call;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.I_DevAuxAct;
import com.dormelio.agent.ivr.rt.SipChannelInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Set;
import java.util.TreeSet;

public class TwActCall extends AbstractIvrAct {
    protected String calledNumber;
    protected String callingNumber;
    protected String origCalled;
    /**
     * Maximum call length in seconds; each polling loop turns it into a millisecond budget, 60
     * giving 60000 ms.
     */
    protected int maxCallLen = 60;
    protected String calledPrefix = "";
    protected int firstDialWait;
    protected boolean dialToneDet;
    protected String callingType;
    protected final int maxIvrActTime = 60000;
    /**
     * Set once runInWorkThread passes its early checks, and returned by getActDescBean.
     */
    protected IvrActDescBean_Call descBean;
    /**
     * Device provider names whose extension channels are dialled with trunk signalling instead of
     * dial tone and DTMF.
     */
    public static final Set<String> CALL_EXT_AS_TRK = new TreeSet();
    I_DevAuxAct defAuxAct = null;
    boolean callerNumber_waitSendFlag = true;

    static {
        CALL_EXT_AS_TRK.add("Synway");
    }

    /**
     * Dials from an extension line: optional pre-dial string, off-hook, wait for dial tone, then
     * the called number as DTMF. Returns true once all digits are sent, without waiting for an
     * answer; cancel, shutdown and both timeouts return false with runRet set.
     */
    protected boolean callUseExtensionSignalling()
    {
        // The auxiliary-device view is kept in defAuxAct whenever the device offers it.
        if ((this.channel.getChDevice() instanceof I_DevAuxAct)) {
            this.defAuxAct = ((I_DevAuxAct)this.channel.getChDevice());
        }
        // An optional prefix is dialled before the dial-tone wait. continueSendDtmf is polled at
        // most 100 times, one channel sleep length apart.
        if (!this.ws.configBean.getDialBeforeDiatone().isEmpty())
        {
            getVoiceDevice().offhook();
            this.log.debug("注意:在拨号音前科加入拨号字符<%S>", new Object[] { this.ws.configBean.getDialBeforeDiatone() });
            Toolfunc.sleep(1000);
            getVoiceDevice().startSendDTMF(this.ws.configBean.getDialBeforeDiatone());
            for (int i = 0; i < 100; i++) {
                long continueSend = getVoiceDevice().continueSendDtmf();

                if (continueSend == 0L) {
                    break;
                }
                getChannel().sleepDefaultLen();
            }
        }
        // Providers listed in CALL_EXT_AS_TRK skip dial-tone detection and go through call() and
        // continueCall instead.
        if (CALL_EXT_AS_TRK.contains(getVoiceDevice().getDeviceProvider())) {
            return callUseTrunkSignalling();
        }

        getVoiceDevice().offhook();
        if (SGlobal.debugLogEnable) log.debug(" StartCall (" + this.calledNumber + "/" + this.callingNumber + "): " + Timetool.getSysTimestamp());

        // Dial-tone budget of 5000 ms, reduced by the channel sleep length on each poll; with a
        // 100 ms sleep that allows at most 50 checks. Cancel is tested before the tone check, so a
        // cancel wins even when tone is present.
        int daitoneWaitLen = 5000;
        while (daitoneWaitLen > 0) {
            getChannel().sleepDefaultLen();
            if (this.cancelCommand.get()) {
                this.runRet = "canceled";
                return false;
            }
            if (getVoiceDevice().checkDialtone(2)) {
                break;
            }
            if (isAppShutdown()) {
                this.runRet = "failure";
                return false;
            }
            daitoneWaitLen -= getChannel().getChannelSleepLen();
        }

        // A budget at zero or below means no tone was heard; the device is told through
        // onDialtoneFailure before returning.
        if (daitoneWaitLen <= 0) {
            this.runRet = "no-dial-tone";
            this.runInfo.append("call failed: no dialtone.");
            this.log.info(getChannelName() + " " + this.runInfo);
            getVoiceDevice().onDialtoneFailure();
            return false;
        }

        getVoiceDevice().startSendDTMF(this.calledNumber);

        // Digit sending has its own budget of maxCallLen seconds, counted down by the sleep length
        // in the same way; a continueSendDtmf result at or below zero means all digits are out.
        int dialRest2 = this.maxCallLen * 1000;
        while (dialRest2 > 0) {
            if (this.cancelCommand.get()) {
                this.runRet = "canceled";
                return false;
            }
            long dialRest = getVoiceDevice().continueSendDtmf();

            if (dialRest <= 0L) {
                this.runRet = "success";
                this.runInfo.append("call sucess.");
                this.log.info(getChannelName() + " call finished.");
                return true;
            }
            getChannel().sleepDefaultLen();
            if (isAppShutdown()) {
                this.runRet = "failure";
                return false;
            }
            dialRest2 -= getChannel().getChannelSleepLen();
        }

        this.log.info(getChannel().getChannelBean().getChannelName() + "Act call timeout. maxIvrActTime:" + 60000 + " ms.");
        // When the budget runs out, the pending digits are stopped before failure is reported.
        getVoiceDevice().stopSendDtmf();

        this.runRet = "failure";
        this.runInfo.append("timeout");
        return false;
    }

    /**
     * Modem calls rely on call() alone: on failure the call procedure is finished and the returned
     * info goes to runInfo; on success true is returned with no polling.
     */
    protected boolean callUseModemSignalling() {
        Ret r = this.channel.call(this.callingNumber, this.calledNumber, this.origCalled, false, null);
        if (!r.isRetSuccess()) {
            getVoiceDevice().finishCallProc();
            this.runRet = "failure";
            this.runInfo.append(r.getInfo());
            return false;
        }
        return r.isRetSuccess(); }

    /**
     * Registers the SIP channel when it is not ready, then dials through the trunk routine. A
     * failed register returns false with runRet left empty, which runInWorkThread turns into
     * failure.
     */
    protected boolean callUseSIP() {
        Ret r = new Ret();
        if (!this.channel.isSipRegReady(r)) {
            r = this.channel.sipRegister();
            if (!r.isRetSuccess())
            {
                this.runInfo.append(r.getInfo());
                return false;
            }

            boolean sipReady = this.channel.isSipRegReady(r);

            // Up to 20 checks 500 ms apart, about 10 seconds; if registration is still not ready,
            // only a warning is logged and the call goes ahead.
            int i = 0; while ((i < 20) && (!sipReady)) {
                Toolfunc.sleep(500);

                sipReady = this.channel.isSipRegReady(r);

                i++;
            }

            if (!sipReady) {
                this.log.warn("wait sipReady timeout. ch state = " + this.channel.getChDevice().getChannelStateOnDev());
            }

            // Only on this registration path is a bare number widened to a SIP URI with the
            // channel's SIP server, e.g. 1001 with server s becomes sip:1001@s. A number already
            // containing @, or an empty server, leaves it unchanged.
            if (!this.calledNumber.contains("@")) {
                SipChannelInfo sip = getChannel().getChannelBean().checkSipChannelInfo();
                if (!sip.getSipServer().isEmpty()) {
                    this.calledNumber = String.format("sip:%s@%s", new Object[] { this.calledNumber, sip.getSipServer() });
                }
            }
        }
        return callUseTrunkSignalling();
    }

    /**
     * Starts the call, then polls continueCall once per loop until a final state, cancel,
     * shutdown, or the deadline maxCallLen seconds from now.
     */
    protected boolean callUseTrunkSignalling()
    {
        Ret r = this.channel.call(this.callingNumber, this.calledNumber, this.origCalled, false, null);

        if (SGlobal.debugLogEnable) this.log.debug("%s call:(%s/%s)", new Object[] { getChannelName(), this.calledNumber, this.callingNumber });
        if (!r.isRetSuccess())
        {
            // finishCallProc runs on every exit after call().
            getVoiceDevice().finishCallProc();

            this.runRet = "failure";
            this.runInfo.append(r.getInfo());
            return false;
        }
        StringBuffer succFlag = new StringBuffer();
        StringBuffer errorInfo = new StringBuffer();
        // callStatus is cleared before every poll so it holds only the latest status, while
        // succFlag and errorInfo keep whatever continueCall has appended across polls.
        StringBuffer callStatus = new StringBuffer();

        int logStatusTimeLeft = 5000;

        long deadline = Timetool.nowTime + this.maxCallLen * 1000;

        while (Timetool.nowTime < deadline)
        {
            getChannel().sleepDefaultLen();

            if (this.cancelCommand.get()) {
                getVoiceDevice().finishCallProc();
                this.runRet = "canceled";
                return false;
            }

            callStatus.setLength(0);

            IvrConst.CallProcState callRet = this.channel.continueCall(succFlag, errorInfo, callStatus);

            switch (callRet)
            {
                // Still in progress: this branch sleeps a second time, so each loop lasts about
                // two sleep lengths, and within the loop shutdown is checked only here.
                case CallContinue:
                    logStatusTimeLeft -= getChannel().getChannelSleepLen();

                    if (logStatusTimeLeft <= 0) {
                        logStatusTimeLeft = 5000;
                    }
                    getChannel().sleepDefaultLen();
                    if (isAppShutdown()) {
                        getVoiceDevice().finishCallProc();
                        this.runRet = "failure";
                        return false;
                    }
                    break;
                // The device's communication string is copied to commString in the update
                // variables on success, failure, busy and the default case.
                case CallSuccess:
                    getVoiceDevice().finishCallProc();
                    this.updateVarList.setProp("commString", getVoiceDevice().getCommString(), 's');
                    this.runRet = "success";
                    this.runInfo.append("call sucess. ").append(callStatus);
                    if (SGlobal.debugLogEnable) this.log.debug(this.runInfo.toString());
                    return true;
                case CallFailure:
                case CallTimeout:
                    getVoiceDevice().finishCallProc();
                    this.runRet = "failure";
                    if (errorInfo.length() > 0) this.runInfo.append(errorInfo).append(". ");
                    this.runInfo.append(callStatus);
                    this.updateVarList.setProp("commString", getVoiceDevice().getCommString(), 's');
                    this.log.warn(getChannelName() + ",inst " + this.ninfo.instanceId + ", call failed. " + this.runInfo);
                    return false;
                // Busy returns true, but runRet is already remote-busy, so runInWorkThread keeps
                // that result rather than success.
                case RemoteBusy:
                    getVoiceDevice().finishCallProc();
                    this.updateVarList.setProp("commString", getVoiceDevice().getCommString(), 's');
                    this.runRet = "remote-busy";
                    this.runInfo.append("remote busy. ").append(callStatus);
                    this.log.warn(getChannelName() + ",inst " + this.ninfo.instanceId + ", " + this.runInfo);

                    return true;
                default:
                    getVoiceDevice().finishCallProc();
                    this.updateVarList.setProp("commString", getVoiceDevice().getCommString(), 's');
                    this.runRet = "failure";
                    this.runInfo.append("Program should not run to here. getVoiceDevice().continueCall must has some errors. ").append(callStatus);
                    this.log.error(getChannelName() + this.runInfo);
                    return true;
            }
        }

        // The deadline passed without a final state: runRet becomes timeout, distinct from the
        // failure that a CallTimeout state from the device produces.
        if (SGlobal.debugLogEnable) this.log.debug("Activyti call timeout. maxIvrActTime:" + 60000 + " ms. Last callStatus:" + callStatus);
        getVoiceDevice().finishCallProc();
        this.runRet = "timeout";
        this.runInfo.append("timeout");
        return false;
    }

    /**
     * Reads the request variables, applies truncation, prefix and demo redirect to the called
     * number, runs the refusal checks, then dispatches on signalling.
     */
    protected void runInWorkThread()
    {
        String temp;
        this.calledNumber = this.responsedVarList.getPropValAsString("calledNum");
        this.callingNumber = this.responsedVarList.getPropValAsString("callingNum");
        this.maxCallLen = this.responsedVarList.getPropValAsInt("maxCallLen", 60);

        this.calledPrefix = this.responsedVarList.getPropValAsString("calledPrefix").trim();

        int calledTruncLen = this.responsedVarList.getPropValAsInt("calledTruncLen");
        if (calledTruncLen > 0) {
            this.log.debug("calledNumber<%s> trunc %d bits.", new Object[] { this.calledNumber, Integer.valueOf(calledTruncLen) });
            // Keeps the characters from index calledTruncLen to the end, before the prefix is
            // added; e.g. calledNum 0123 with truncation 1 and prefix 9 ends up as 9123.
            this.calledNumber = Stringtool.substringX(this.calledNumber, calledTruncLen, this.calledNumber.length());
        }

        this.calledNumber = (this.calledPrefix + this.calledNumber);

        if (SGlobal.debugLogEnable) this.log.debug("call: (" + this.calledNumber + "/" + this.callingNumber + ")");
        this.origCalled = this.responsedVarList.getPropValAsString("origCalled");

        // errCode is cleared first, so it stays empty unless one of the skip or busy checks below
        // sets it.
        this.updateVarList.setProp("errCode", "");

        // A configured demo number replaces the called number after truncation and prefixing, and
        // it is the number the later refusal checks see.
        if (this.ws.cfg.getCfgBean().getDemoCalledNum().length() != 0) {
            this.calledNumber = this.ws.cfg.getCfgBean().getDemoCalledNum();
            this.log.info("activity call is redirect to demo called: " + this.calledNumber);
        }

        // An empty number, a refused time, a refused number and a ringing channel each end with
        // failure before any device action; the first three set errCode to skipped, the last to
        // chbusy.
        if (this.calledNumber.length() == 0) {
            temp = "StartCall error: with empty called";
            this.log.warn(getChannelName() + temp);
            this.runRet = "failure";
            this.updateVarList.setProp("errCode", "skipped");

            this.runInfo.append(temp);
            return;
        }

        if (this.ws.isNowCallingRefused()) {
            temp = "Call activity is refuse at this time in config, call ignored. ";
            this.log.warn(getChannelName() + temp);
            this.runRet = "failure";
            this.updateVarList.setProp("errCode", "skipped");
            this.runInfo.append(temp);
            return;
        }

        if (this.ws.isCalledNumberRefused(this.calledNumber)) {
            temp = "Call activity is refuse at this time in config, call ignored. ";
            this.log.warn(getChannelName() + temp);
            this.runRet = "failure";
            this.updateVarList.setProp("errCode", "skipped");
            this.runInfo.append(temp);
            return;
        }

        if (this.channel.ringDetect() > 0) {
            temp = String.format("Channel <%s> is uncalloutable(Ring or ...). callout failure.", new Object[] { getChannel().getChannelBean().getChannelName() });
            this.log.warn(temp);
            this.runRet = "failure";
            this.updateVarList.setProp("errCode", "chbusy");
            this.runInfo.append(temp);
            return;
        }

        this.descBean = new IvrActDescBean_Call();
        this.descBean.called = this.calledNumber;
        this.descBean.caller = this.callingNumber;
        this.descBean.signalling = getChannel().getChannelBean().getSignalling();
        boolean success = false;
        boolean recordOnCallout = IVR.recordOnCallout;
        // Recording starts only after every early check has passed and is stopped after whichever
        // dialling routine returns, so the file covers the dialling phase; its name depends only
        // on the channel, so each callout on a channel uses the same path.
        if (recordOnCallout) {
            IvrConst.VoiceFileFormat vfmt = this.ws.cfg.getCfgBean().getDefaultRecType();

            getVoiceDevice().startRecordFile(0, IvrConfig.getConfig().getCfgBean().getDefRecDir_sepaEnd() + "_callout_" + getChannelName() + ".wav", 0L, -1L, true, vfmt, false);

            IvrMixedPlayOrRecord.getInst().addRecChannel(getVoiceDevice());
        }

        switch (channel.getChannelBean().getSignalling())
        {
            case Tapi:
            case Csta:
                // Tapi and Csta calls go out with the channel's own A-phone number as caller,
                // replacing callingNum.
                this.callingNumber = this.channel.getChannelBean().getAphoneNumber();
                success = callUseTrunkSignalling();
                break;
            case Cas:
                // Cas goes off-hook and waits 500 ms before the trunk routine, with the same
                // caller replacement.
                getVoiceDevice().offhook();
                Toolfunc.sleep(500);
                this.callingNumber = this.channel.getChannelBean().getAphoneNumber();
                success = callUseTrunkSignalling();
                break;
            case Ss7Mix:
            case IsdnPRI:
            case H323:
                success = callUseTrunkSignalling();
                break;
            case SIP:
                success = callUseSIP();
                break;
            case Extension:
            case CasEx:
                Timetool.logSysTime("callUseExtensionSignalling start");
                success = callUseExtensionSignalling();
                Timetool.logSysTime("callUseExtensionSignalling end");
                break;
            case Modem:
                success = callUseModemSignalling();
                break;
            // An unknown signalling type logs an error and yields failure with no dialling.
            default:
                this.log.error("Unknown signalling<%s>. channel <%s> call failure.", new Object[] { getChannel().getChannelBean().getSignalling(), getChannelName() });
                success = false;
        }

        if (recordOnCallout) {
            IvrMixedPlayOrRecord.getInst().removeRecChannel(getVoiceDevice());
            getVoiceDevice().stopRecordFile(0);
        }

        // Fills runRet only when the routine left it empty; e.g. a SIP register failure returns
        // false with nothing set and ends as failure.
        if (Stringtool.isStringEmpty(this.runRet))
            this.runRet = (success ? "success" : "failure");
    }

    /**
     * Names the variables runInWorkThread reads; maxCallLen is read with a default of 60.
     */
    public void setRequestVars()
    {
        this.requestVarList.add("calledNum");
        this.requestVarList.add("callingNum");
        this.requestVarList.add("origCalled");
        this.requestVarList.add("maxCallLen");
        this.requestVarList.add("calledPrefix");
        this.requestVarList.add("calledTruncLen");
    }

    protected int getBLogParserId()
    {
        return 0;
    }

    protected I_BlogBean getBLogBean()
    {
        return null;
    }

    public void beforeCommit()
    {
    }

    public void afterCommit(Ret commitRet)
    {
    }

    public void buildEnv()
    {
    }

    public int showChannelStatePriority()
    {
        return 100;
    }

    /**
     * Until runInWorkThread builds descBean, the superclass's description is returned.
     */
    public Object getActDescBean() {
        return this.descBean == null ? super.getActDescBean() : this.descBean;
    }
}
