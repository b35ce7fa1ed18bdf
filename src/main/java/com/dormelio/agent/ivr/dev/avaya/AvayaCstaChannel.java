/*
 * Controls one monitored extension through a CSTA telephony API. Requests to make, answer, hold,
 * retrieve, transfer and clear calls go out through the shared api object, tagged with this
 * channel's invoke id. Their outcomes come back later as device, call, universal and agent-state
 * callbacks. Those callbacks update the ring, talked, hang-up and off-hook flags, the call
 * processing state and the active and held call ids, which the IVR side reads by polling methods
 * such as ringDetect, continueCall and hangupDetect. Call events also keep the board's call
 * registry and the number details in cstaCallInfo current. Agent-state changes and queries block
 * the calling thread, which polls volatile fields that the callbacks fill.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.IvrConst.AnsWaitResult;
import com.dormelio.agent.ivr.IvrConst.CallProcState;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.csta.I_CstaChannel;
import com.dormelio.agent.ivr.lazy.CallerOrigMap;
import com.dormelio.agent.ivr.lazy.TransferCallInfo_lazyPool;
import com.dormelio.agent.ivr.rt.CstaLoginInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.dormelio.tools.log.impl.BcaLogWithLeadingStr;

import java.util.Properties;

/**
 * 基于Avaya API的CSTA通道：一个分机的呼叫控制、座席状态设置/查询以及CSTA事件处理。
 */
public class AvayaCstaChannel implements I_CstaChannel,I_AvayaInvokeUnit{
    /**
     * Replaced in setCh by a logger whose lines carry the extension number as a prefix.
     */
    Log log = LogFactory.getLog();
    //region FIELD&初始化构造
    private IvrChannelRuntime ch = null;

    /**
     * Supplies the listen and conference dial-code prefixes used by call() and the CSTA config
     * returned by getCstaConfigBean.
     */
    final IvrConfigBean configBean;

    /**
     * Shared board: holds the ACS handle passed with every request, the call registry, and the map
     * from numbers and call ids to channels.
     */
    AvayaBoard board;
    final AvayaApi api ;
    /**
     * Fixed for this object's lifetime. The pool registers this object as the unit for the id, and
     * every request from this channel passes it.
     */
    private final int myInvokeId;
    /**
     * Number details of the current call under the keys callDir ("1" when this extension placed
     * the call, "2" when it rings here), calling, called and origCalled. Cleared when the call's
     * connection clears.
     */
    final Properties cstaCallInfo = new Properties();
    public AvayaCstaChannel() {
        board = AvayaBoard.getInst();
        api = AvayaApi.getInst();
        configBean = IvrConfig.getConfig().getCfgBean();
        // The constructor only takes the shared singletons and an invoke id; the extension number
        // is still empty until setCh runs.
        myInvokeId = AvayaInvokePool.getInst().regInvoke_withNewInvokeId(this);
    }
    //endregion

    @Override
    public IvrChannelRuntime getCh() {
        return ch;
    }
    /**
     * Empty until setCh. Compared with the device numbers in call events to tell incoming calls
     * from outgoing ones.
     */
    private String myExtNumber = "";
    @Override
    public void setCh(IvrChannelRuntime ch) {
        this.ch = ch;
        myExtNumber = ch.getChannelBean().getAphoneNumber();
        // The channel is registered under its extension number only when a board exists and the
        // number is non-empty, so an empty number never enters the board's lookup map.
        if(board != null && Stringtool.isStringNotEmpty(myExtNumber)){
            board.putCstaChannelByNumber(myExtNumber,this);
        }
        log = new BcaLogWithLeadingStr("[" +myExtNumber + "]");
    }

    @Override
    public String getCstaStatus() {
        return "";
    }

    @Override
    public AvayaCall getMyActiveCall() {
        // Resolves the stored active call id through the board; while no call is active the id is
        // 0.
        return board.getAvayaCall(myActiveCall);
    }

    @Override
    public boolean hangupDetect() {
        // Set to true only when the active call's connection clears or a TRANSFERRED device event
        // arrives. Reset by answer, call, ESTABLISHED, ORIGINATED, a successful retrieHeldCall and
        // clearCstaHangupDetectFlag.
        return hangupDetectFlag;
    }

    @Override
    public IvrConst.AnsWaitResult checkRemoteAnswered() {
        // talkedFlag becomes true only on an ESTABLISHED event, so a call that is still ringing
        // reports Alerting.
        return talkedFlag ?
                IvrConst.AnsWaitResult.Answered:IvrConst.AnsWaitResult.Alerting ;
    }

    /**
     * 通道正在处理用户数据，接起，没(远程)挂机。
     * @return true-- 正在处理用户数据
     */
    @Override
    public boolean isChannelTalking_4_rec() {
        return talkedFlag && !hangupDetectFlag;
    }

    @Override
    public String getChannelName() {
        return ch == null? "" :ch.getChannelBean().getChannelName() ;
    }

    @Override
    public String getChannelAPhoneNumber() {
        return ch == null? "" :ch.getChannelBean().getAphoneNumber() ;
    }

    @Override
    public boolean answer() {
        // Needs an active call id, which call events such as DELIVERED or SERVICE_INITIATED set.
        // Without one, nothing is sent.
        if (myActiveCall ==0) return false;
        AvayaCall c = board.getAvayaCall(myActiveCall);
        if(c == null)return false;
        final int i = api.cstaAnswerCall(board.getAcsHandle(), myInvokeId, c.getCallID(), getChannelAPhoneNumber(), 0);
        // Reset whether or not the request is accepted, because an answered call is not treated as
        // an outgoing one.
        callIsCallout = false;
        String s = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
        log.debug("cstaAnswerCall:callID=%d,deviceID=%s, ret=%d(%s)",
                c.getCallID(), getChannelAPhoneNumber(), i,s);
        // Only a positive acknowledgement of the request clears the hang-up flag. Any other return
        // code leaves the flags untouched and returns false.
        if (AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK == i) {
            setHangupDetectFlag(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int ringDetect() {
        // A pending delayed ring-clear takes priority for exactly one poll. It is consumed and 0
        // is returned even if ringFlag is still true; the next poll reads ringFlag again. For
        // example, with both flags true, the calls return 0 and then 1.
        if(ringClearFlag_delay){
            setRingClearFlag_delay(false);
            return 0;
        } else {
            return ringFlag ? 1 : 0;
        }
    }

    @Override
    public void onRingDetected() {
    }

    //region I_CstaChannel接口实现
    private CallProcState currentCallProcState = CallProcState.CallContinue;

    /**
     * Despite the name, holds the name of the last event that set the call state, or the
     * description of a refused makeCall return code.
     */
    String callFailureInfo = "";
    private boolean hangupDetectFlag = false;
    @Override
    public CallProcState continueCall(StringBuffer succFlag, StringBuffer errorInfo, StringBuffer callStatus) {
        // The three buffers are not filled; callers only get the state that the events last set.
        return currentCallProcState;
    }

    @Override
    public long continueSendDtmf() {
        return 0;
    }

    @Override
    public Ret hangup(String cause) {
        // Both a zero id and an id the board no longer knows give the same failure result, so
        // nothing is sent.
        if (myActiveCall ==0) return Ret.getFailureRet("No Active Call.");
        AvayaCall c = board.getAvayaCall(myActiveCall);
        if(c == null)return Ret.getFailureRet("No Active Call.");
        // The call stack is logged so each clear request can be traced to the code that asked for
        // it.
        log.debug("cstaClearConnection_bca(%d) at:%s",c.getCallID(),Toolfunc.getCallStack());
        // Clears only this extension's connection to the call, identified by the extension number.
        final int i = api.cstaClearConnection_bca(board.getAcsHandle(), myInvokeId, c.getCallID(), getChannelAPhoneNumber(), 0);
        callIsCallout = false;
        String s = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
        log.debug("cstaClearConnection_bca:callID=%d,deviceID=%s,cause=%s, ret=%d(%s)",
                c.getCallID(), getChannelAPhoneNumber(), cause, i,s);
        // Succeeds only on a positive acknowledgement; the message is the description of the
        // return code in either case.
        return Ret.getRet(AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK == i,s);
    }

    @Override
    public  Ret startSendDTMF(String dtmf){
        // No digits are sent; success is reported unconditionally.
        return Ret.getSuccessRet() ;
    }

    @Override
    public Ret call(String called) {
        // When no calling number is given, this channel's own extension is used, or an empty
        // string while setCh has not run.
        String callerNumber = ch == null? "": ch.getChannelBean().getAphoneNumber();
        return call(called,callerNumber);
    }

    boolean callIsCallout = false;

    @Override
    public Ret call(String called, String calling) {
        // Marks listen or conference calls by the dialled number's prefix. CONNECTION_CLEARED
        // events for such calls that carry no numbers are then ignored instead of ending the call.
        isMonitorCallFlag = called.startsWith(configBean.getAvayaConfigBean().getDialCode_onListen())
                || called.startsWith(configBean.getAvayaConfigBean().getDialCode_onConference()) ;
        // Both flags are reset before dialling, so a talked or hang-up flag left from the previous
        // call cannot be read as this call's result.
        setTalkedFlag(false);
        setHangupDetectFlag(false);
        int i = api.cstaMakeCall(board.getAcsHandle(), myInvokeId,calling , called);
        log.debug("cstaMakeCall(h:%d, id:%d, calling:%s, called:%s)=%d",
                board.getAcsHandle(), myInvokeId, calling, called,i);
        // On acceptance the state stays CallContinue until DELIVERED, ESTABLISHED or a failure
        // event arrives. On refusal the state becomes CallFailure at once, with the return-code
        // description as the reason.
        if(i == AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK ){
            setCurrentCallProcState(CallProcState.CallContinue) ;
            callIsCallout = true;
            return  Ret.getSuccessRet();
        }else {
            setCurrentCallProcState(CallProcState.CallFailure);
            callFailureInfo = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
            return Ret.getFailureRet(callFailureInfo);
        }
    }

    @Override
    public Ret load() {
        // Loading a channel means starting device monitoring for its extension, so that events for
        // it begin to arrive.
        return restartMonitor();
    }

    @Override
    public Ret unload() {
        return Ret.getSuccessRet();
    }
    //endregion

    //region I_AvayaInvokeUnit 接口的对应事件回调处理
    @Override
    public void onDeviceEvent(int invokeId, int eventClass, int eventType, String text) {
        // Handles events addressed by invoke id rather than by call. Only the flags and the call
        // state change here; call ids and the board registry are left to onCallEvent.
        String eventName = AvayaConst.AvayaCstaEvent.getCstaEventName(eventType);
        log.debug("onEvent: invokeId=%d,eventClass=%d,eventType=%d(%s),text=%s at(%s)",
                invokeId, eventClass, eventType,eventName,text,getChannelName());
        switch (eventType){
            case AvayaConst.AvayaCstaEvent.CSTA_MAKE_CALL_CONF:{
                setCurrentCallProcState(CallProcState.CallContinue) ;
                callFailureInfo = eventName;
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_UNIVERSAL_FAILURE_CONF:{
                setCurrentCallProcState(CallProcState.CallFailure) ;
                callFailureInfo = eventName;
            }
            break;
            // Clears only the talked flag; the hang-up flag and call state are left to the
            // matching call event.
            case AvayaConst.AvayaCstaEvent.CSTA_CONNECTION_CLEARED: {
                setTalkedFlag(false);
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_DELIVERED: {
                setCurrentCallProcState(CallProcState.CallSuccess) ;
                callFailureInfo = eventName;
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_ESTABLISHED: {
                setTalkedFlag(true);
                setHangupDetectFlag(false);
                setCurrentCallProcState(CallProcState.CallSuccess) ;
                callFailureInfo = eventName;
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_FAILED: {
                setCurrentCallProcState(CallProcState.CallFailure) ;
                callFailureInfo = eventName;
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_ORIGINATED:{
                setCurrentCallProcState(CallProcState.CallContinue) ;
                setHangupDetectFlag(false);
                callFailureInfo = eventName;
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_SERVICE_INITIATED: {
                setTalkedFlag(false);
            }
            break;
            // A transfer hands the call away from this extension, so it counts as ended: the state
            // becomes failure, ringing stops and hang-up is reported.
            case AvayaConst.AvayaCstaEvent.CSTA_TRANSFERRED: {
                setCurrentCallProcState(CallProcState.CallFailure);
                callFailureInfo = eventName;
                setRingFlag( false);
                setHangupDetectFlag(true);
                setTalkedFlag(false);
            }
            break;
        }
    }
    /**
     * Call id of the call this extension is working on; 0 means none. HELD, RETRIEVED and
     * retrieHeldCall swap it with myHeldCall.
     */
    int myActiveCall = 0;
    /**
     * Call id of the call on hold; 0 means none. transferCall and retrieHeldCall both need it to
     * be non-zero.
     */
    int myHeldCall  = 0;
    boolean isMonitorCallFlag = false;

    @Override
    public void onCallEvent(int callID, int eventClass, int eventType, int cause, int devIDType, String actionDevice, String callingDevice, String calledDevice, String lastRedirectionDevice, int localConnectionState) {
        String eventName = AvayaConst.AvayaCstaEvent.getCstaEventName(eventType);
        log.debug("onCallEvent: callID=%d,eventClass=%d,eventType=%d(%s),cause=%d,devIDType=%d,actionDevice=%s,callingDevice=%s,calledDevice=%s at(%s)",
                callID, eventClass, eventType,eventName,cause,devIDType,actionDevice,callingDevice,calledDevice,getChannelName());
        // putOrder is never cleared, so every event that does not set removeOrder re-registers the
        // call on the board, including event types this switch ignores.
        boolean putOrder = true;
        boolean removeOrder = false;
        switch (eventType) {
            case AvayaConst.AvayaCstaEvent.CSTA_MAKE_CALL_CONF: {
                this.setCurrentCallProcState(CallProcState.CallContinue);
                callFailureInfo = eventName;
                setMyActiveCall(callID);
                // Records which device placed the call under the new call id.
                board.putMap_CallId_Calling(callID,actionDevice);
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_UNIVERSAL_FAILURE_CONF:{
                setCurrentCallProcState(CallProcState.CallFailure) ;
                callFailureInfo = eventName;
                // A failure for some other call leaves the active id unchanged.
                if(myActiveCall == callID) setMyActiveCall(0);
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_CONNECTION_CLEARED:{
                // In the ignored case nothing changes here, and the call is registered again below
                // with empty numbers because removeOrder stays false.
                if(isMonitorCallFlag && callingDevice.isEmpty() && calledDevice.isEmpty() ){
                    // 监听呼叫且无主被叫号码：忽略
                }else if(myActiveCall != 0 && myActiveCall != callID){
                    // 另一路呼叫仍在通话：只移除该呼叫的登记，保留活动呼叫的状态
                    removeOrder = true ;
                }else{
                    // Reached when the cleared call is the active one or no call is active.
                    // Example: with myActiveCall 0 and callID 7, the state and numbers are reset,
                    // but the hang-up flag is left alone because 0 differs from 7.
                    setCurrentCallProcState(CallProcState.CallFailure) ;
                    callFailureInfo = eventName;
                    agentOffhooked = false ;
                    setRingFlag( false);
                    callIsCallout = false;
                    removeOrder = true ;
                    // Only the active call's clearing reports a hang-up; clearing another call,
                    // such as a held leg, is only logged.
                    if(myActiveCall == callID){
                        setHangupDetectFlag(true);
                        setMyActiveCall(0);
                    }else {
                        log.debug("CSTA_CONNECTION_CLEARED 事件:myActiveCall=%d, callID=%d " +
                                        "可能是释放保持呼叫. setHangupDetectFlag动作被忽略.",
                                myActiveCall,callID);
                    }
                    // The stored numbers and cstaCallInfo are wiped even when the cleared call was
                    // not the active one.
                    calling = "";
                    called = "";
                    origCalled = "";
                    cstaCallInfo.clear();
                }
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_DELIVERED: {
                setCurrentCallProcState(CallProcState.CallSuccess) ;
                callFailureInfo = eventName;
                // The active id follows the delivered call whatever its direction.
                setMyActiveCall(callID);
                // This extension is the action device, so the call is ringing here and is treated
                // as incoming.
                if(myExtNumber.equals(actionDevice)){
                    // A transfer registration keyed by the calling device means the call was
                    // transferred in by this program.
                    CallerOrigMap tci = TransferCallInfo_lazyPool.getInst().findTransferCallInfoBean(callingDevice);
                    if(tci == null){
                        calling = callingDevice;
                        // A non-empty last redirection device becomes origCalled; otherwise
                        // origCalled is emptied.
                        if(lastRedirectionDevice != null && !lastRedirectionDevice.isEmpty()){
                            called = calledDevice;
                            origCalled = lastRedirectionDevice;

                        } else {
                            origCalled = "";
                            called = calledDevice;
                        }
                    }else{ // 转接来的呼叫：使用登记的原始主叫和分机
                        // For a transferred call, the registered original caller replaces the
                        // transferring device, and the registered extension becomes origCalled.
                        calling = tci.getOrigCaller();
                        origCalled = tci.getExtPhone();
                    }
                    // called is set to calledDevice on every path, whichever branch ran above.
                    called = calledDevice;
                    cstaCallInfo.setProperty("callDir",Integer.toString(2));
                    cstaCallInfo.setProperty("calling",calling);
                    cstaCallInfo.setProperty("called",called);
                    cstaCallInfo.setProperty("origCalled",origCalled);
                    // From here ringDetect reports 1 until ESTABLISHED, DIVERTED, FAILED, HELD or
                    // a connection clear resets the flag.
                    setRingFlag(true);
                }
                // Runs independently of the check above. If this extension is both action and
                // calling device, these outgoing values overwrite the incoming ones: callDir
                // becomes "1" and the origCalled field becomes "", while cstaCallInfo takes
                // origCalled from the last redirection device.
                if(myExtNumber.equals(callingDevice)){
                    cstaCallInfo.setProperty("callDir",Integer.toString(1));
                    cstaCallInfo.setProperty("calling",callingDevice);
                    cstaCallInfo.setProperty("called",calledDevice);
                    cstaCallInfo.setProperty("origCalled",lastRedirectionDevice==null? "":lastRedirectionDevice);
                    calling = callingDevice;
                    called = calledDevice;
                    origCalled = "";
                }
                // Off-hook is cleared on every such event; only CSTA_ESTABLISHED sets it again.
                agentOffhooked = false ;
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_DIVERTED: {
                // A diversion stops ringing only when this extension is the calling device.
                if (Toolfunc.isObjectEquals(callingDevice, getChannelAPhoneNumber(), false)) {
                    clearRingFlag();
                }
            }
            break;
            // The far end or this extension has answered: talked and off-hook are set, hang-up is
            // cleared, and ringing stops.
            case AvayaConst.AvayaCstaEvent.CSTA_ESTABLISHED: {
                setTalkedFlag(true);
                agentOffhooked = true ;
                setHangupDetectFlag(false);
                setCurrentCallProcState(CallProcState.CallSuccess) ;
                callFailureInfo = eventName;
                setMyActiveCall(callID);
                clearRingFlag();
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_FAILED:{
                // The failure is reported on the channel that the board maps to this call id,
                // which may be another extension's channel; when no channel of this class is
                // found, this channel takes it.
                I_AvayaInvokeUnit u = board.getCstaChannelByCallId(callID);
                if(u != null && u instanceof AvayaCstaChannel){
                    AvayaCstaChannel origCh = (AvayaCstaChannel) u;
                    origCh.setCurrentCallProcState(CallProcState.CallFailure) ;
                    origCh.callFailureInfo = eventName;
                    origCh.clearRingFlag();
                }else {
                    setCurrentCallProcState(CallProcState.CallFailure) ;
                    callFailureInfo = eventName;
                    clearRingFlag();
                }
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_HELD:{
                // Swaps the two ids. Example: with active 5 and held 0, HELD for call 5 leaves
                // active 0 and held 5; a later HELD for call 6 leaves active 5 and held 6.
                setMyActiveCall(myHeldCall);
                myHeldCall = callID;
                clearRingFlag();
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_ORIGINATED:{
                setCurrentCallProcState(CallProcState.CallContinue) ;
                callFailureInfo = eventName;
                setMyActiveCall(callID);
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_RETRIEVED:{
                // Only when this extension retrieved the call. The active id is assigned directly,
                // so the trace log of setMyActiveCall is skipped here.
                if(actionDevice.equals(getChannelAPhoneNumber())){ //<<=本扩connected.
                    myHeldCall = 0;
                    myActiveCall = callID;
                };
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_SERVICE_INITIATED:{
                // Going off-hook creates the call, which becomes active right away.
                setMyActiveCall(callID);
            }
            break;
        }
        // The registration is removed only while the local connection state is null or none; any
        // other state keeps it and is only logged.
        if(removeOrder){
            switch (localConnectionState){
                case AvayaConst.LocalConnectionState_t.csNull :
                case AvayaConst.LocalConnectionState_t.csNone:
                    board.removeCallReg(callID,getChannelAPhoneNumber());
                    log.debug("remove call:%d, localConnectionState=%d(%s)",
                            callID,localConnectionState,
                            AvayaConst.LocalConnectionState_t.getLocalConnectionState_tDesc(localConnectionState));
                    break;
                default:
                    log.debug("call:%d, localConnectionState=%d(%s), skip removing.",
                            callID,localConnectionState,
                            AvayaConst.LocalConnectionState_t.getLocalConnectionState_tDesc(localConnectionState));
            }
        }else if(putOrder){
            // Registers or refreshes the call with the device numbers carried by this event.
            board.regCallReg(callID,devIDType,callingDevice,calledDevice) ;
        }
    }

    /**
     * For CSTA_DELIVERED, any event where this extension is not the calling device is treated as
     * incoming (callDir 2) and starts ringing. CSTA_RETRIEVED is not handled here.
     */
    public void onCallEvent_OLD(int callID, int eventClass, int eventType, int cause, int devIDType, String actionDevice, String callingDevice, String calledDevice, String lastRedirectionDevice, int localConnectionState) {
        // Follows the same steps as onCallEvent, but its trace line omits the action device.
        String eventName = AvayaConst.AvayaCstaEvent.getCstaEventName(eventType);
        log.debug("onCallEvent: callID=%d,eventClass=%d,eventType=%d(%s),cause=%d,devIDType=%d,callingDevice=%s,calledDevice=%s at(%s)",
                callID, eventClass, eventType,eventName,cause,devIDType,callingDevice,calledDevice,getChannelName());
        boolean putOrder = true;
        boolean removeOrder = false;
        switch (eventType) {
            case AvayaConst.AvayaCstaEvent.CSTA_MAKE_CALL_CONF: {
                this.setCurrentCallProcState(CallProcState.CallContinue);
                callFailureInfo = eventName;
                setMyActiveCall(callID);
                board.putMap_CallId_Calling(callID,actionDevice);
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_UNIVERSAL_FAILURE_CONF:{
                setCurrentCallProcState(CallProcState.CallFailure) ;
                callFailureInfo = eventName;
                if(myActiveCall == callID) setMyActiveCall(0);
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_CONNECTION_CLEARED:{
                // Unlike onCallEvent, there is no check for another call still being active, so
                // any non-ignored clear resets this channel's state.
                if(isMonitorCallFlag && callingDevice.isEmpty() && calledDevice.isEmpty() ){
                    // 监听呼叫且无主被叫号码：忽略
                }else{
                    setCurrentCallProcState(CallProcState.CallFailure) ;
                    callFailureInfo = eventName;
                    agentOffhooked = false ;
                    setRingFlag( false);
                    callIsCallout = false;
                    removeOrder = true ;
                    if(myActiveCall == callID){
                        setHangupDetectFlag(true);
                        setMyActiveCall(0);
                    }else {
                        log.debug("CSTA_CONNECTION_CLEARED 事件:myActiveCall=%d, callID=%d " +
                                        "可能是释放保持呼叫. setHangupDetectFlag动作被忽略.",
                                myActiveCall,callID);
                    }
                    calling = "";
                    called = "";
                    origCalled = "";
                    cstaCallInfo.clear();
                }
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_DELIVERED: {
                setCurrentCallProcState(CallProcState.CallSuccess) ;
                callFailureInfo = eventName;
                setMyActiveCall(callID);
                // The branches are either-or: only the calling device decides between outgoing and
                // incoming, and the action device is not checked.
                if(myExtNumber.equals(callingDevice)){
                    cstaCallInfo.setProperty("callDir",Integer.toString(1));
                    cstaCallInfo.setProperty("calling",callingDevice);
                    cstaCallInfo.setProperty("called",calledDevice);
                    cstaCallInfo.setProperty("origCalled",lastRedirectionDevice==null? "":lastRedirectionDevice);
                    calling = callingDevice;
                    called = calledDevice;
                    origCalled = "";
                } else {
                    CallerOrigMap tci = TransferCallInfo_lazyPool.getInst().findTransferCallInfoBean(callingDevice);
                    if(tci == null){
                        calling = callingDevice;
                        if(lastRedirectionDevice != null && !lastRedirectionDevice.isEmpty()){
                            called = calledDevice;
                            origCalled = lastRedirectionDevice;
                        } else {
                            origCalled = "";
                            called = calledDevice;
                        }
                    }else{ // 转接来的呼叫：使用登记的原始主叫和分机
                        calling = tci.getOrigCaller();
                        origCalled = tci.getExtPhone();
                    }
                    called = calledDevice;
                    cstaCallInfo.setProperty("callDir",Integer.toString(2));
                    cstaCallInfo.setProperty("calling",calling);
                    cstaCallInfo.setProperty("called",called);
                    cstaCallInfo.setProperty("origCalled",origCalled);
                    setRingFlag(true);
                }
                agentOffhooked = false ;
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_DIVERTED: {
                if (Toolfunc.isObjectEquals(callingDevice, getChannelAPhoneNumber(), false)) {
                    clearRingFlag();
                }
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_ESTABLISHED: {
                setTalkedFlag(true);
                agentOffhooked = true ;
                setHangupDetectFlag(false);
                setCurrentCallProcState(CallProcState.CallSuccess) ;
                callFailureInfo = eventName;
                setMyActiveCall(callID);
                clearRingFlag();
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_FAILED:{
                I_AvayaInvokeUnit u = board.getCstaChannelByCallId(callID);
                if(u != null && u instanceof AvayaCstaChannel){
                    AvayaCstaChannel origCh = (AvayaCstaChannel) u;
                    origCh.setCurrentCallProcState(CallProcState.CallFailure) ;
                    origCh.callFailureInfo = eventName;
                    origCh.clearRingFlag();
                }else {
                    setCurrentCallProcState(CallProcState.CallFailure) ;
                    callFailureInfo = eventName;
                    clearRingFlag();
                }
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_HELD:{
                setMyActiveCall(myHeldCall);
                myHeldCall = callID;
                clearRingFlag();
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_ORIGINATED:{
                setCurrentCallProcState(CallProcState.CallContinue) ;
                callFailureInfo = eventName;
                setMyActiveCall(callID);
            }
            break;
            case AvayaConst.AvayaCstaEvent.CSTA_SERVICE_INITIATED:{
                setMyActiveCall(callID);
            }
            break;
        }
        // The registry update at the end is the same as in onCallEvent.
        if(removeOrder){
            switch (localConnectionState){
                case AvayaConst.LocalConnectionState_t.csNull :
                case AvayaConst.LocalConnectionState_t.csNone:
                    board.removeCallReg(callID,getChannelAPhoneNumber());
                    log.debug("remove call:%d, localConnectionState=%d(%s)",
                            callID,localConnectionState,
                            AvayaConst.LocalConnectionState_t.getLocalConnectionState_tDesc(localConnectionState));
                    break;
                default:
                    log.debug("call:%d, localConnectionState=%d(%s), skip removing.",
                            callID,localConnectionState,
                            AvayaConst.LocalConnectionState_t.getLocalConnectionState_tDesc(localConnectionState));
            }
        }else if(putOrder){
            board.regCallReg(callID,devIDType,callingDevice,calledDevice) ;
        }
    }

    @Override
    public Ret holdCall() {
        // The call ids are not changed here; the HELD event that follows the request swaps them.
        // The request differs from holdCurrentCall in its final boolean argument.
        if (myActiveCall ==0) return Ret.getFailureRet("No Active Call.");
        AvayaCall c = board.getAvayaCall(myActiveCall);
        if(c == null)return Ret.getFailureRet("No Active Call.");

        final int i = api.cstaHoldCall(board.getAcsHandle(), myInvokeId, c.getCallID()
                , getChannelAPhoneNumber(), 0,false);
        String s = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
        log.debug("cstaHoldCall:callID=%d,deviceID=%s, ret=%d(%s)",
                c.getCallID(), getChannelAPhoneNumber(), i,s);
        return Ret.getRet(AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK == i,s);
    }

    @Override
    public Ret unholdCall() {
        // Needs a held call id. The ids are updated only when the RETRIEVED event arrives; the
        // request itself changes no state.
        if (myHeldCall ==0) return Ret.getFailureRet("No Active Call.");
        AvayaCall c = board.getAvayaCall(myHeldCall);
        if(c == null)return Ret.getFailureRet("No Active Call.");
        // Passes the held call's own device id type, whereas retrieHeldCall passes 0.
        final int i = api.cstaRetrieveCall(board.getAcsHandle(), myInvokeId, c.getCallID(), getChannelAPhoneNumber(), c.getDevIDType());
        String s = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
        log.debug("cstaRetrieveCall:callID=%d,deviceID=%s, ret=%d(%s)",
                c.getCallID(), getChannelAPhoneNumber(), i,s);
        return Ret.getRet(AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK == i,s);
    }

    @Override
    public Ret restartMonitor(){
        // Logged with the call stack so that repeated monitor starts can be traced to their
        // caller.
        log.debug("cstaMonitorDevice <%s> at: %s",getChannelAPhoneNumber(),Toolfunc.getCallStack());
        final int i = api.cstaMonitorDevice(board.getAcsHandle(), myInvokeId, getChannelAPhoneNumber());
        String s = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
        if(i == AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK ){
            log.debug("cstaMonitorDevice <%s> ok, myInvokeId=%d",getChannelAPhoneNumber(),myInvokeId);
        }else {
            log.debug("cstaMonitorDevice <%s> fail:<%s>, myInvokeId=%d",
                    getChannelAPhoneNumber(),s, myInvokeId);
        }
        return Ret.getRet(i == AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK , s);
    }

    /**
     * Login id of the last agent-state request, stored whether or not the request succeeds.
     */
    String myAcdLoginID = "";
    @Override
    public Ret setCstaAgentState(CstaLoginInfo cstaInfo, int cstaState) {
        // Clears any earlier confirmation before the request, so waitCstaConfirm can only match
        // one that arrives after it.
        recentConfirmation = 0;
        final int i = api.cstaSetAgentState(board.getAcsHandle(), myInvokeId,
                getChannelAPhoneNumber(), cstaState, cstaInfo.getLoginId(), cstaInfo.getAcdGroups(), cstaInfo.getPassword(), new byte[0]);
        myAcdLoginID = cstaInfo.getLoginId();
        // Drops the cached agent state, so the next queryCstaAgentState asks the switch instead of
        // returning a value from before this change.
        recentAgentState = -1;
        Ret ret;
        if(i == AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK ){
            // The agent-state request blocks its caller for up to 1500 ms while waiting for a
            // confirmation or a failure.
            ret = waitCstaConfirm(1500);
            if(ret.isRetSuccess()){
                if(board != null){
                    // After a confirmed login, the channel can also be found on the board by login
                    // id; a confirmed logout removes that entry. Other modes leave the map
                    // unchanged.
                    switch (cstaState){
                        case AvayaConst.Avaya_AgentMode_t.amLogIn:
                            board.putCstaChannelByNumber(cstaInfo.getLoginId(),this);
                            break;
                        case AvayaConst.Avaya_AgentMode_t.amLogOut:
                            board.removeCstaChannelByNumber(cstaInfo.getLoginId());
                            break;
                    }
                }
            }
        }else {
            // The raw return code is put into the message without a description.
            ret = Ret.getFailureRet("setCstaAgentState=" +i);
        }
        return ret;
    }

    // 当前呼叫的号码，由onCallEvent事件填写
    String calling = "";
    String called = "";
    String origCalled = "";

    @Override
    public boolean getTeleNo(StringBuffer sbcalling, StringBuffer sbcalled, StringBuffer sborigCalled) {
        // Appends to the given buffers instead of replacing their content, so callers should pass
        // empty ones; the result is always true.
        sbcalling.append(calling);
        sbcalled.append(called);
        sborigCalled.append(origCalled);
        return true;
    }

    private void clearRingFlag(){
        setRingFlag(false);
    }
    /**
     * Set by ESTABLISHED; cleared by DELIVERED and by a connection clear that resets the call.
     */
    private boolean agentOffhooked = false;

    @Override
    public boolean isAgentOffhooked(){
        return agentOffhooked;
    }

    public void setAgentOffhooked(boolean agentOffhooked) {
        this.agentOffhooked = agentOffhooked;
    }


    @Override
    public Ret transferCall(String dev, String origCaller, String destCalled) {
        // A transfer needs a consultation: the original call on hold and a second active call.
        if(myActiveCall == 0 || myHeldCall == 0) return Ret.getFailureRet("myActiveCall=%d,myHeldCall＝%d",myActiveCall,myHeldCall);
        AvayaCall activeCall = board.getAvayaCall(myActiveCall);
        if(activeCall == null) return Ret.getFailureRet("No activeCall.");
        AvayaCall heldCall = board.getAvayaCall(myHeldCall);
        if(heldCall == null) return Ret.getFailureRet("No heldCal.");
        // 登记被转接呼叫的原始主叫和目的被叫
        OrigCallInfoProxy.getInst().regTransferCallInfo(activeCall.getCallID()
                ,dev,origCaller, destCalled);
        // The registration is made before the request and is kept even if the request is refused.
        // The held call is passed first and the active call second, with the same device for both.
        final int i = api.cstaTransferCall(board.getAcsHandle(), myInvokeId,
                heldCall.getCallID(), dev,
                activeCall.getCallID(), dev);
        String s = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
        log.debug("cstaTransferCall:heldCall=%d,activeCall=%d,phone=%s,ret=%d(%s)",
                heldCall.getCallID(), activeCall.getCallID(), dev, i,s);
        if(i == AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK){
            // Only on acceptance is the outgoing mark dropped; the call ids stay as they were
            // until events change them.
            callIsCallout = false ;
            return Ret.getSuccessRet();
        } else {
            return Ret.getFailureRet(s);
        }
    }

    //endregion

    public Ret holdCurrentCall() {
        // Reads the device number through ch directly, so setCh must have run before this is
        // called.
        if (myActiveCall ==0) return Ret.getFailureRet("No Active Call.");
        AvayaCall c = board.getAvayaCall(myActiveCall);
        if(c == null)return Ret.getFailureRet("No Active Call.");

        final int i = api.cstaHoldCall(board.getAcsHandle(), myInvokeId, c.getCallID()
                , ch.getChannelBean().getAphoneNumber(), 0,true);
        String s = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
        log.debug("cstaHoldCall:callID=%d,deviceID=%s, ret=%d(%s)",
                c.getCallID(), getChannelAPhoneNumber(), i,s);
        if(AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK == i ){
            return Ret.getSuccessRet();
        }else {
            return Ret.getFailureRet(s);
        }
    }

    /**
     * Retrieves the held call in place of the active one.
     */
    public Ret retrieHeldCall() {
        if (myHeldCall ==0) return Ret.getFailureRet("No HeldCall.");
        AvayaCall c = board.getAvayaCall(myHeldCall);
        if(c == null)return Ret.getFailureRet("No HeldCall.");
        // Any active connection is cleared first; that request's result is not checked.
        if(myActiveCall > 0){
            // 先拆除当前活动连接，再取回保持的呼叫
            log.debug("cstaClearConnection_bca(%d) at:%s",
                    myActiveCall,Toolfunc.getCallStack());
            api.cstaClearConnection_bca(board.getAcsHandle(), myInvokeId,
                    myActiveCall, getChannelAPhoneNumber(), 0);
            // The 500 ms pause separates the clear request from the retrieve request.
            Toolfunc.sleep(500);
        }
        final int i = api.cstaRetrieveCall(board.getAcsHandle(), myInvokeId, c.getCallID(), ch.getChannelBean().getAphoneNumber(), 0);
        String s = AvayaConst.AvayaRetCode.getAvayaRetCodeDesc(i);
        log.debug("cstaRetrieveCall:callID=%d,deviceID=%s, ret=%d(%s)",
                c.getCallID(), getChannelAPhoneNumber(), i,s);
        // On acceptance the ids are swapped locally right away, without waiting for a RETRIEVED
        // event: for example, held 5 becomes active 5 and held becomes 0.
        if(AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK == i ){
            setMyActiveCall(myHeldCall) ;
            myHeldCall = 0;
            setHangupDetectFlag(false);
            return Ret.getSuccessRet();
        }else {
            return Ret.getFailureRet(s);
        }
    }

    public void setHangupDetectFlag(boolean newFlag) {
        // Repeated values are ignored, so only real changes are logged together with their call
        // stack.
        if(newFlag == hangupDetectFlag) return;
        log.debug("ch<%s>setHangupDetectFlag:%b->%b at:%s",
                ch.getChannelName(),hangupDetectFlag,newFlag,Toolfunc.getCallStack());
        hangupDetectFlag = newFlag;
    }

    @Override
    public I_CstaConfigBean getCstaConfigBean() {
        return configBean.getAvayaConfigBean();
    }

    /**
     * Written by the event thread in onUniversalEvent and polled by the thread blocked in
     * waitCstaConfirm; 0 means no confirmation is pending.
     */
    volatile int recentConfirmation = 0 ;
    @Override
    public void onUniversalEvent(int invokeId,int eventClass, int eventType) {
        String eventName = AvayaConst.AvayaCstaEvent.getCstaEventName(eventType);
        log.debug("onUniversalEvent: eventClass=%d,eventType=%d(%s) at (%s)",
                eventClass,eventType,eventName,getChannelName());
        switch (eventClass){
            // Only CSTACONFIRMATION events are kept, as the confirmation codes waitCstaConfirm waits for.
            // Every other class is only logged.
            case AvayaConst.Avaya_CSTA_event_class.CSTACONFIRMATION:
                recentConfirmation = eventType;
                break;
        }
    }

    /**
     * Returned on every timeout, so all timed-out waits share this single instance.
     */
    final Ret timeout = Ret.getFailureRet("timeout");
    /**
     * Polls recentConfirmation every 100 ms until the deadline. CSTA_QUERY_AGENT_STATE_CONF and
     * CSTA_SET_AGENT_STATE_CONF mean success and CSTA_UNIVERSAL_FAILURE_CONF means failure; any
     * other value keeps waiting. The value is reset to 0 once consumed so a
     * later wait cannot reuse it. On timeout the shared timeout instance is returned.
     */
    private Ret waitCstaConfirm(int maxLen_ms) {
        // The deadline is measured with Timetool.nowTime and checked before each 100 ms sleep, so
        // a 1500 ms wait polls about 15 times.
        long deadLine = Timetool.nowTime + maxLen_ms;
        while (Timetool.nowTime < deadLine){
            Toolfunc.sleep(100);
            switch (recentConfirmation){
                case AvayaConst.AvayaCstaEvent.CSTA_QUERY_AGENT_STATE_CONF:
                case AvayaConst.AvayaCstaEvent.CSTA_SET_AGENT_STATE_CONF:
                    recentConfirmation = 0;
                    return Ret._SUCCESS_RET_;
                case AvayaConst.AvayaCstaEvent.CSTA_UNIVERSAL_FAILURE_CONF:{
                    Ret r = Ret.getFailureRet(AvayaConst.AvayaCstaEvent.getCstaEventName(recentConfirmation));
                    recentConfirmation = 0;
                    return r;
                }
            }
        }
        return timeout;
    }

    @Override
    public int queryCstaAgentState(Ret r) {
        // Clears any pending confirmation even when the cached state is returned and no request is
        // sent.
        recentConfirmation = 0 ;
        // A cached state from an earlier event is returned without asking the switch;
        // setCstaAgentState and clearCstaAStateBuf reset it to -1.
        if(recentAgentState != -1) return recentAgentState;
        int i = api.cstaQueryAgentState(board.getAcsHandle(), myInvokeId, myExtNumber, new byte[0]);
        if(SGlobal.traceLogEnable) log.debug("ch<%s>api.cstaQueryAgentState...",myExtNumber);
        if(i == AvayaConst.AvayaRetCode.ACSPOSITIVE_ACK){
            // Waits up to 12 s for the state event. The result is -1 when the request is refused
            // or the wait times out.
            return waitAgentState(12000);
        }
        return -1;
    }

    @Override
    public SRDU clearCstaAStateBuf() {
        // The next queryCstaAgentState then sends a fresh query.
        recentAgentState = -1;
        if(SGlobal.traceLogEnable) log.debug("ch<%s>clearCstaAStateBuf.",myExtNumber);
        return SRDU.getSuccessRDU();
    }

    /** 最近一次收到的座席状态，-1表示未知 */
    volatile int recentAgentState = -1;
    @Override
    public void onAgentStateEvent(int invokeId,int agentState) {
        // Every agent-state callback overwrites the cache, whatever its invoke id.
        recentAgentState = agentState;
    }

    private int waitAgentState(int maxLen_ms){
        long deadLine = Timetool.nowTime + maxLen_ms;
        while (Timetool.nowTime < deadLine){
            Toolfunc.sleep(100);
            // Any value of 0 or more counts as a received state, because -1 marks it as unknown.
            if(recentAgentState >= 0) return recentAgentState;
        }
        return -1;
    }


    @Override
    public void clearCstaHangupDetectFlag() {
        setHangupDetectFlag(false);
    }

    @Override
    public Properties getCstaActiveCallInfo() {
        // Hands out the live Properties object, so callers see later updates and the clearing on
        // connection clear.
        return cstaCallInfo;
    }


    private boolean talkedFlag = false;
    public void setTalkedFlag(boolean newTalkedFlag) {
        // Only real changes are logged, together with the calling function name.
        if (talkedFlag == newTalkedFlag) return;
        log.debug("ch<%s>talkedFlag:%s->%s at:%s",
                getChannelName(), talkedFlag, newTalkedFlag,
                Toolfunc.getCurrentFunctionName());
        talkedFlag = newTalkedFlag;
    }

    public AnsWaitResult isTalkedFlag() {
        // Gives the same answer as checkRemoteAnswered.
        return talkedFlag ? AnsWaitResult.Answered : AnsWaitResult.Alerting;
    }

    public void setCurrentCallProcState(CallProcState newState) {
        // The call stack is logged only on a real change and only when debug logging is enabled.
        if(currentCallProcState != newState){
            if (SGlobal.debugLogEnable) {
                log.debug("<%s>(hash:%x)setCurrentCallProcState:%s->%s at:%s",
                        getChannelName(),this.hashCode(),
                        currentCallProcState, newState,
                        Toolfunc.getCallStack());
            }
            currentCallProcState = newState;
        }
    }

    public void setMyActiveCall(int newActiveCall){
        // Always assigns, even an unchanged value; the trace log shows both the old and new id.
        if(SGlobal.traceLogEnable) log.debug("ch<%s> setMyActiveCall: %d->%d at:%s",
                ch.getChannelName(),myActiveCall,newActiveCall,Toolfunc.getCallStack());
        myActiveCall = newActiveCall;
    }

    boolean ringFlag = false;
    /**
     * Always assigns; the trace log records the old and new value with the time.
     */
    public void setRingFlag(boolean newRingFlag) {
        if(SGlobal.traceLogEnable) log.debug("ch<%s> : %b->%b %s at:%s",
                ch.getChannelName(),ringFlag,newRingFlag, Timetool.getSysTimeString(),Toolfunc.getCallStack());
        ringFlag = newRingFlag;
    }

    /**
     * When set, ringDetect reports no ring for one poll and clears the flag; this class never sets
     * it itself.
     */
    boolean ringClearFlag_delay = false;

    public void setRingClearFlag_delay(boolean newFlag){
        if(SGlobal.traceLogEnable) log.debug("ch<%s> ringClearFlag_delay: %b->%b %s at:%s",
                ch.getChannelName(),ringClearFlag_delay,newFlag, Timetool.getSysTimeString(),Toolfunc.getCallStack());
        ringClearFlag_delay = newFlag;
    }

    public CallProcState getCurrentCallProcState() {
        return currentCallProcState;
    }

}
