/*
 * Adapts one IVR channel device to an Asterisk server through asterisk-java manager events.
 * Commands such as recording, dialing, hangup and DTMF go out through AstrApi. AstrBoard maps SIP
 * user names to devices so that one device can find the device on the far side of a call. Manager
 * event handlers fill the calls map, activeCall and recentCalloutState. The polling methods
 * (continueCall, hangupDetect, hookStatus, ringDetect, continueSendDtmf) only read that state, so
 * event-thread writes and poller reads meet in volatile, atomic and concurrent fields.
 * loadHardParameters must run before lookups by user name can find this device.
 */
package com.dormelio.agent.ivr.dev.astr;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.PropertyTool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.event.DtmfEvent;
import org.asteriskjava.manager.event.HangupEvent;
import org.asteriskjava.manager.event.NewCallerIdEvent;
import org.asteriskjava.manager.event.NewChannelEvent;
import org.asteriskjava.manager.event.NewStateEvent;
import org.asteriskjava.manager.event.PeerStatusEvent;

/**
 * Many device operations throw UnsupportedOperationException. The supported ones treat Asterisk
 * events as the single source of call state and never block waiting for them.
 */
public class AstrDevice extends AbstractIvrDevice
{
    /**
     * Fetched once in the constructor. Every outgoing command (monitor, call, hangup, playDtmf,
     * StopMonitor) goes through this object.
     */
    private final AstrApi api;
    /**
     * Used twice: loadHardParameters registers this device here under its SIP user name, and
     * checkRemoteAnswered looks up the remote party's device here.
     */
    private final AstrBoard astrBoard;
    //-------------------------------------------------------------------------
    public SipPeerBean sipBean = new SipPeerBean();
    //-------------------------------------------------------------------------
    public AstrDevice(IvrChannelRuntime channel)
    {
        super(channel);
        api = AstrApi.getInst();
        astrBoard = AstrBoard.getInst();
    }

    @Override
    protected void resetDevice_aux() { }

    @Override
    protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession, long startByte, long maxLen, boolean appendMode)
    {
        try
        {
            // The file name is logged before the extension is stripped, so the log shows the name
            // the caller asked for.
            log.debug("startRecordFile_ondev:%s....", recordBean_onSession.fileName);
            String fn = recordBean_onSession.fileName;
            // The match ignores case, and the format is passed to monitor as a separate argument.
            // For example, "rec/a.WAV" becomes "rec/a" with format "wav".
            if(fn.toLowerCase().endsWith(".wav"))
                fn = com.dormelio.pub.tools.Stringtool.removeTrailingString(fn, 4);  //drop the ".wav" extension
            // With no active call, getActiveCallCh yields "", and that empty channel name is what
            // reaches monitor. The result is 0 when monitor returns normally and -1 when it
            // throws.
            api.monitor(getActiveCallCh(), fn, "wav", true);
            return 0;
        }
        catch(Exception ex)
        {
            log.error("startRecordFile_ondev(" + recordBean_onSession.fileName + "):" + ex.getMessage(), ex);
            return -1;
        }
    }

    @Override
    public boolean freeVoiceBus() { return true; }

    @Override
    public void setRecordAGC(boolean recAGC) { }

    @Override
    public boolean isSoftHookEnable()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public String getDeviceProvider()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public int getChannelStateOnDev()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public String getFaxFailReason()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void setFaxLocalID(String stampStr)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public Ret appendCalledNum(String codes)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void stopRecvFax()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void stopSendFax()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public int continueRecvFax(StringBuffer faxFailReason)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public Ret startReceiveFax(String fileName)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public int continueSendFax(StringBuffer faxFailReason)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public Ret startSendFax(String fileName, int startOffset, int len)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    /**
     * Blocking is decided only by the SIP peer bean; nothing here writes to the reason buffer.
     */
    @Override
    public boolean isChannelBlocked(StringBuffer reason) { return sipBean.isChannelBlocked(); }

    @Override
    public int continueSlap()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public boolean startSlap(float freq)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void stopRingInternalChannel() { }

    @Override
    public void ringAndSendCaller(IvrConst.CallerSendMode ringMode, String callerNumber)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void ringInternalChannel()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public I_TwSentence getTwApi()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public boolean initExtensionChannel(boolean newerCardFlag)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    /**
     * Returns 0 whenever there is no active call. Otherwise it returns the active call's own ring
     * detection.
     */
    @Override
    public int ringDetect()
    {
        // For channels on the debug list, a nonzero reading logs a message and queries the call
        // again, and the second reading is the one returned.
        if(channel.isChannelInDebugList())
        {
            // activeCall is copied to a local because a hangup event can null the field between
            // the check and the use.
            AstrCallChannel call = activeCall;
            int i = (call == null ? 0 : call.ringDetect());
            if(i != 0)
            {
                log.debug("ring here");
                i = call.ringDetect();
            }
            return i;
        }
        else
        {
            AstrCallChannel call = activeCall;
            return call == null ? 0 : call.ringDetect();
        }
    }

    @Override
    public boolean offhook() { return false; }

    /**
     * Starts as NoCall, which isInCalloutProcess does not count as a callout, so a fresh device
     * reports no callout in progress until call sets CallContinue.
     */
    volatile IvrConst.CallProcState recentCalloutState = IvrConst.CallProcState.NoCall;

    /**
     * Fails at once, with the peer's status text, when the SIP peer is not registered. No state
     * changes in that case.
     */
    @Override
    public Ret call(String callingNum, String calledNum, String origNo,
        boolean plusSymbleEnable, Object callParam)
    {
        try
        {
            if(!this.sipBean.isRegistered())
                return Ret.getFailureRet(this.sipBean.status.toString());
            // The state is set before dialing so that an onNewChannelEvent arriving while api.call
            // is still running already sees CallContinue and promotes it to CallSuccess.
            setRecentCallState(IvrConst.CallProcState.CallContinue);
            return api.call(sipBean, callingNum, calledNum);
        }
        catch(TimeoutException ex)
        {
            log.warn("--%s.call(%s,%s) ex:"+ ex.getMessage(), this, callingNum, calledNum);
            // recentCalloutState is left at CallContinue here, so continueCall keeps reporting
            // progress until a channel or hangup event moves it on.
            return Ret.getSuccessRet();  //遇到超时这个场景，应该还是告诉上层CallContinue
        }
        catch(Exception ex)
        {
            log.error("--%s.call(%s,%s) ex:"+ ex.getMessage(), this, callingNum, calledNum);
            return Ret.getCommFailureRet(ex);  //遇到其他异常，告诉上层呼叫失败吧
        }
    }

    /**
     * Never queries Asterisk. It returns whatever the event handlers and call/hangup last stored,
     * e.g. CallContinue after call, then CallSuccess after the first NewChannel event.
     */
    @Override
    public IvrConst.CallProcState continueCall(
        StringBuffer remoteID_DTMF, StringBuffer redirectDTMF, StringBuffer recordFlag)
    {
        return recentCalloutState;
    }

    @Override
    public boolean getTeleNo(StringBuffer mainNo, StringBuffer subNo, StringBuffer accountNo) { return false; }

    /**
     * Follows this path: own active call, then the remote user recorded by onLinkEvent, then that
     * user's device on the board, then that device's active call and its answer check. With no
     * local call the result is Failure. With no board device for the remote user (e.g. before a
     * link event) it is Alerting. With a remote device that has no active call it is Failure.
     */
    @Override
    public IvrConst.AnsWaitResult checkRemoteAnswered()
    {
        AstrCallChannel acall = activeCall;
        if(acall == null)
            return IvrConst.AnsWaitResult.Failure;
        AstrDevice rmdev = astrBoard.getDev(acall.remoteSipUser);
        if(rmdev == null)
            return IvrConst.AnsWaitResult.Alerting;
        AstrCallChannel rmcall = rmdev.activeCall;
        if(rmcall == null)
            return IvrConst.AnsWaitResult.Failure;
        return rmcall.channelState.checkAnswered();
    }

    @Override
    public boolean checkRemoteBusy(int minBusyDecideCounts) { return false; }

    @Override
    public void startWaitAnswer() { }

    @Override
    public boolean sendKB(int ringLen) { return false; }

    @Override
    public boolean answer(boolean sendKBFirst) { return false; }

    @Override
    public boolean finishCallProc() { return true; }

    /**
     * Returns true only when two consecutive reads both see a hangup. If a call appears or
     * recovers between the reads, the result is false.
     */
    @Override
    public boolean hangupDetect()
    {
        boolean b = hangupDetectOnce();
        if(b)    //检测到挂机时再确认一次
            b = hangupDetectOnce();
        return b;
    }

    /**
     * A device with no active call counts as hung up, so an idle device always reads true here.
     */
    private boolean hangupDetectOnce()
    {
        AstrCallChannel acall = activeCall;
        if(acall == null)
            return true;
        return acall.channelState.hangupDetect();
    }

    /**
     * Returns false on every path, including success. activeCall is not cleared here; that happens
     * in onHangupEvent once Asterisk reports the channel gone.
     */
    @Override
    public boolean hangup(String hangupReason)
    {
        try
        {
            AstrCallChannel acall = activeCall;
            // The state is reset before the null check, so continueCall reports NoCall even when
            // there was no call to hang up.
            setRecentCallState(IvrConst.CallProcState.NoCall);
            if(acall == null)
                return false;
            api.hangup(acall.callChannel);
            return false;
        }
        catch(Exception ex)
        {
            log.error("%s.hangup(%s):%s", this.channelName, hangupReason, ex.getMessage());
            return false;
        }
    }

    @Override
    public String getCommString() { return ""; }

    /**
     * The flag is raised before playDtmf so that a DtmfEvent arriving during the send is not
     * overwritten afterwards. On failure it is lowered again, so continueSendDtmf reports 0.
     */
    @Override
    public boolean startSendDTMF(String dtmfList)
    {
        try
        {
            log.debug("startSendDTMF:%s....", dtmfList);
            dtmfSendingFlag.set(true);
            api.playDtmf(getActiveCallCh(), dtmfList);
            return true;
        }
        catch(Exception ex)
        {
            dtmfSendingFlag.set(false);
            log.error("startSendDTMF(" + dtmfList + "):" + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Only lowers the flag, so continueSendDtmf reports finished. Nothing is sent to Asterisk to
     * stop the digits.
     */
    @Override
    public boolean stopSendDtmf()
    {
        dtmfSendingFlag.set(false);
        return false;
    }

    /**
     * Returns 1 while digits are considered in flight, and 0 once a DtmfEvent or stopSendDtmf
     * clears the flag.
     */
    @Override
    public long continueSendDtmf() { return this.dtmfSendingFlag.get() ? 1 : 0; }

    @Override
    public String getDtmfString() { throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName()); }

    @Override
    public String getDtmfChar() { throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName()); }

    @Override
    public long continueRecordFile(int recordStatus) { return 1; }

    /**
     * Stops monitoring on whichever channel is active now. The file name logged comes from the
     * inherited session record bean, not from Asterisk.
     */
    @Override
    public long stopRecordFile(int recorderFlag)
    {
        try
        {
            log.debug("stopRecordFile:%s....", recordBean_onSession.fileName);
            // With no active call this passes "" to StopMonitor, as in startRecordFile.
            api.StopMonitor(getActiveCallCh());
            return 0;
        }
        catch(Exception ex)
        {
            log.error("stopRecordFile(" + recordBean_onSession.fileName + "):" + ex.getMessage(), ex);
            return -1;
        }
    }

    @Override
    public long startPlayFile(String fileName, long offsetKB, long maxPlayLen)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public long startPlayFile(String fileName)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public long continuePlayFile()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public long stopPlayFile()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public long startPlaySentence(byte[] buff)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public long continuePlaySentence()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public long stopPlaySentence()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public boolean connectToChannel(IvrChannelRuntime channel, char busNo,
        StringBuffer errInfo, int FullDuplexRec, int FullDuplexPlay)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public boolean disConnectToChannel(IvrChannelRuntime channel, StringBuffer errInfo)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void startTimer(int sec)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public int setChannelFreq(int freq)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public int setToneDetectAmp(int amp)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public boolean checkDialtone(int waitDialtoneCounts) { return true; }

    @Override
    public boolean startDevice() { return true; }

    @Override
    public boolean holdCall()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public boolean unholdCall()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void holdStateDetect(boolean[] HoldCheckArr)
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    /**
     * Only an active call in state Up counts as off-hook. Every other state, and having no call at
     * all, reads as on-hook.
     */
    @Override
    public IvrConst.HookStatus hookStatus()
    {
        AstrCallChannel call = activeCall;
        if(call == null)
            return IvrConst.HookStatus.OnHook;
        switch(call.channelState)
        {
            case Up:
                return IvrConst.HookStatus.OffHook;
            default:
                return IvrConst.HookStatus.OnHook;
        }
    }

    @Override
    public boolean isPcmChannel()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public boolean isAgentLine() { return true; }

    @Override
    public boolean isLineFree() { return true; }

    @Override
    public void runWatchDog() { }

    @Override
    public void clearSlapBuffer() { }

    @Override
    public boolean slapDetect()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public String getHangupReason() { throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName()); }

    @Override
    public String getCallFailureReason()
    {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public float getLineVoltage() { return 0.0f; }

    @Override
    public String getLastErrMsg() {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    /**
     * Properties prefixed "Astr.peer." fill the SIP peer bean first. The bean must be filled
     * before putDev, because the board key is the user name read from it.
     */
    @Override
    public void loadHardParameters(Properties parameters)
    {
        PropertyTool.parsePropertiesAndFillBean(parameters, sipBean, "Astr.peer.");
        this.astrBoard.putDev(sipBean.getUserName(), this);
        channel.getChannelBean().getParaBean();
    }

    @Override
    public Ret freeChannelConnections() { throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName()); }

    @Override
    public String borrowFaxChannel() {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    @Override
    public void returnFaxChannel(String fax_channel) {
        throw new UnsupportedOperationException("Not supported yet:" + Toolfunc.getCurrentFunctionName());
    }

    /**
     * channelName is what appears wherever log lines format this device with %s.
     */
    @Override
    public String toString() { return this.channelName; }
    //-------------------------------------------------------------
    final Map<String, AstrCallChannel> calls = new ConcurrentHashMap<>();
    /**
     * Written by the event handlers and read by the pollers. Readers copy it to a local before use
     * because it can become null at any time.
     */
    public volatile AstrCallChannel activeCall = null;

    /**
     * A missing channel name (null, empty or the text "null") marks the outgoing attempt failed
     * and tracks nothing.
     */
    public void onNewChannelEvent(String sipCH, NewChannelEvent event)
    {
        if(Stringtool.isStringInList(sipCH, new String[] { null, "", "null" }))
        {
            setRecentCallState(IvrConst.CallProcState.CallFailure);
            return;
        }
        // Only a pending callout is promoted, so a new inbound channel leaves NoCall unchanged.
        // Either way, the new channel replaces activeCall.
        if(recentCalloutState == IvrConst.CallProcState.CallContinue)
            setRecentCallState(IvrConst.CallProcState.CallSuccess);
        activeCall = new AstrCallChannel(this, sipCH);
        // A repeated event for the same channel name replaces the earlier tracking object in both
        // the map and activeCall.
        this.calls.put(sipCH, activeCall);
    }

    /**
     * sipCH must not be null, because ConcurrentHashMap.remove rejects null keys. The channel is
     * dropped from the map even when it is not the active one.
     */
    public void onHangupEvent(String sipCH, HangupEvent event)
    {
        calls.remove(sipCH);
        AstrCallChannel acall = activeCall;   //线程数据安全
        // Only a hangup of the active channel clears activeCall and resets the call state. A
        // hangup on another tracked channel leaves the current call intact.
        if(acall != null && sipCH.equals(acall.callChannel))
        {
            activeCall = null;
            setRecentCallState(IvrConst.CallProcState.NoCall);
        }
    }

    /**
     * A state event for an unknown channel starts tracking it and makes it the active call, so
     * calls are followed even when no NewChannel event was seen.
     */
    public void onNewStateEvent(String sipCH, NewStateEvent event)
    {
        if(channel.isChannelInDebugList())
            log.debug("--debug here--");
        AstrCallChannel call = calls.get(sipCH);
        if(call != null)
            call.setState(event.getChannelState());
        else
        {
            call = new AstrCallChannel(this, sipCH);
            call.setState(event.getChannelState());
            calls.put(sipCH, call);
            activeCall = call;
        }
        if(activeCall == call)
        {
            // State 0 is Asterisk's Down state. For the active call it resets the state directly,
            // without going through setRecentCallState, so this transition is not logged.
            if(event.getChannelState() == 0)
                recentCalloutState = IvrConst.CallProcState.NoCall;
        }
        log.debug("------ch(%s) state:%s", sipCH, event.getChannelStateDesc());
    }

    /**
     * Link events for channels not already tracked are ignored. The remote channel and user stored
     * here are what checkRemoteAnswered uses to find the far-side device.
     */
    public void onLinkEvent(String channel, String remoteSipCH, String remoteSipUser)
    {
        AstrCallChannel call = calls.get(channel);
        if(call != null)
        {
            call.setRemoteLink(remoteSipCH, remoteSipUser);
            log.debug("------ch(%s) setRemoteLink:%s,%s", channel, remoteSipCH, remoteSipUser);
        }
    }

    private String getActiveCallCh()
    {
        AstrCallChannel acall = activeCall;   //线程数据安全
        return acall == null ? "" : acall.callChannel;
    }

    /**
     * Shared between startSendDTMF on the polling side and onManager_DtmfEvent on the event
     * thread, so an atomic is used instead of a plain field.
     */
    final AtomicBoolean dtmfSendingFlag = new AtomicBoolean(false);
    /**
     * Any DTMF event delivered to this device ends the send, whichever channel it names.
     */
    public void onManager_DtmfEvent(String sipCh, DtmfEvent event)
    {
        dtmfSendingFlag.set(false);
        log.debug("onManager_DtmfEvent:%s,%s", sipCh, event);
    }

    /**
     * The parsed status is the text that call and isSipRegReady return as the failure reason when
     * the peer is not registered.
     */
    public void onManager_PeerStatusEvent(PeerStatusEvent event)
    {
        this.sipBean.status = Astrtool.parsePeerStatus(event.getPeerStatus());
    }

    /**
     * Replaces the whole bean. The key under which loadHardParameters registered this device on
     * the board is not updated.
     */
    public void initPeer(SipPeerBean bean)
    {
        sipBean = bean;
    }

    @Override
    public Ret isSipRegReady()
    {
        return sipBean.isRegistered() ? Ret.getSuccessRet() : Ret.getFailureRet(sipBean.status.toString());
    }

    /**
     * As with state events, an unknown channel becomes the active call. Its virtual ring flag is
     * set only outside a callout. For example, with NoCall the flag is true, and with CallContinue
     * it is false, so our own outgoing leg is not treated as ringing.
     */
    public void onManager_NewCallerIdEvent(String sipCH, NewCallerIdEvent event)
    {
        if(channel.isChannelInDebugList())
            log.debug("--debug here--");
        AstrCallChannel call = calls.get(sipCH);
        if(call != null)
            call.setVirRingFlag(!isInCalloutProcess());
        else
        {
            call = new AstrCallChannel(this, sipCH);
            call.setVirRingFlag(!isInCalloutProcess());
            calls.put(sipCH, call);
            activeCall = call;
        }
        log.debug("------ch(%s) onManager_NewCallerIdEvent:%s", sipCH, event.getCidCallingPresTxt());
    }

    /**
     * A change is logged with a timestamp and call stack. Repeating the current state logs
     * nothing.
     */
    public void setRecentCallState(IvrConst.CallProcState callState)
    {
        if(recentCalloutState != callState)
            log.debug("setRecentCallState:%s->%s at:%s,%s", recentCalloutState, callState, Timetool.getSysTimestamp(), Toolfunc.getCallStack());
        if(channel.isChannelInDebugList() && callState == IvrConst.CallProcState.NoCall)
            log.debug("--debug here--");
        recentCalloutState = callState;
    }

    /**
     * Every state that follows a call attempt counts as a callout, including its failed outcomes.
     * NoCall, and any state not listed here, returns false.
     */
    public boolean isInCalloutProcess()
    {
        switch(recentCalloutState)
        {
            case CallContinue:  //呼出中，还没确定自己是否已经接通，或者失败。
            case CallSuccess:
            case CallFailure:
            case RemoteBusy:
            case CallTimeout:
                return true;
        }
        return false;
    }
    //-------------------------------------------------------------------------
}
