/*
 * Wraps one CMS client so IVR flow tools can query and change channel, call, ACD agent, SIP bridge
 * and conference state through a single object. getInst builds the instance once and asks the
 * client to connect, and the other methods then delegate to that client. Most methods either pass
 * the client's Ret straight back or reduce it to a boolean, string or Properties, saving any
 * failure text in lastErrMsg for getLastErrMsg. Many methods report through one shared Ret field,
 * so its state after a call reflects only the latest operation that used it. Two loaders copy CMS
 * data into runtime flow subjects, and channel-to-agent ids are cached in a concurrent map.
 */
package com.dormelio.agent.ivr.tools;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.bwe.EngineManager;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.templates.AbstractRuntimeFlow;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

class IvrtoolExecuter {

    final static Log log = LogFactory.getLog();
    /**
     * Assigned only inside getInst, under the class lock, so every caller receives the same
     * executor.
     */
    static private IvrtoolExecuter inst;

    /**
     * The synchronized check-then-create keeps concurrent first callers from building two
     * executors. The connection attempt runs only on this first creation, not on later calls.
     */
    public static synchronized IvrtoolExecuter getInst() {
        if (inst == null) {
            inst = new IvrtoolExecuter();
            inst.checkCmsApiReady();
        }
        return inst;
    }
    //CmsClient
    private String lastErrMsg = "";
    /**
     * Created lazily by checkCmsApiReady. Most methods call it without re-checking, so they rely
     * on getInst having run checkCmsApiReady first.
     */
    private BcaCmsClientApi cmsApi;

    public BcaCmsClientApi checkCmsApiReady() {
        if (cmsApi == null) {
            cmsApi = new BcaCmsClientApi();
        }
        // A ready client is returned at once, so repeated calls do not reconnect.
        if (cmsApi.isReady()) {
            return cmsApi;
        }
        // The client is returned after connectServer without any readiness check here, so a caller
        // may receive a client that is still not ready.
        cmsApi.connectServer();//启动连接
        return cmsApi;
    }

    /**
     * Reads the subject's "channel" name, looks up that channel in CMS, and copies eight channel
     * attributes into same-named subject fields. An empty name and an unknown channel both fail
     * with "ch not found".
     */
    public Ret loadIvrSubjProp(AbstractRuntimeFlow rflow, AbstractRuntimeFlow.AbstractSubject ivrSubject) {
        Ret retx = new Ret();
        StringBuffer errInfo = new StringBuffer();
        // errInfo is shared with every later field write, and setObjFieldValEx2 clears it before
        // each write.
        String channelName = (String) rflow.getObjFieldValEx(ivrSubject, "channel", errInfo);
        if (channelName == null || channelName.isEmpty()) {
            return Ret.getFailureRet("ch not found");
        }
        // Only a null result counts as failure here. The reply in retx is not inspected.
        IvrChannelRt chrt = cmsApi.getChannel(channelName, retx);
        if (SGlobal.traceLogEnable) {
            log.debug("---loadIvrSubjProp(%s):【%s】【%s】", channelName, chrt, Timetool.getSysTimeString());
        }
        if (chrt == null) {
            return Ret.getFailureRet("ch not found");
        }
        // A failed field write is only logged by setObjFieldValEx2, so one missing subject field
        // does not stop the remaining copies.
        setObjFieldValEx2(rflow, ivrSubject, "isTrunk", chrt.getPojo().isIsTrunk(), errInfo);
        setObjFieldValEx2(rflow, ivrSubject, "isAgent", chrt.isAgent(), errInfo);
        setObjFieldValEx2(rflow, ivrSubject, "signalling", Toolfunc.toStringX(chrt.getSignalling()), errInfo);
        setObjFieldValEx2(rflow, ivrSubject, "isCCS", chrt.isCCS(), errInfo);
        setObjFieldValEx2(rflow, ivrSubject, "minRingTimes", chrt.getPojo().getMinRingTimes(), errInfo);
        setObjFieldValEx2(rflow, ivrSubject, "aphoneNumber", chrt.getAphoneNumber(), errInfo);
        setObjFieldValEx2(rflow, ivrSubject, "ahostIp", chrt.getPojo().getAhostIp(), errInfo);
        setObjFieldValEx2(rflow, ivrSubject, "channelNo", chrt.getPojo().getChannelNo(), errInfo);

        // Success is returned even if some field writes logged warnings.
        return Ret.getSuccessRet();
    }

    /**
     * Writes one subject field and logs a warning when the flow reports an error for that write.
     */
    private void setObjFieldValEx2(AbstractRuntimeFlow rflow, AbstractRuntimeFlow.AbstractSubject ivrSubject, String varName, Object val, StringBuffer errInfo) {
        // Clearing errInfo first means a non-empty buffer afterwards can only come from this
        // write, not from an earlier one.
        errInfo.setLength(0);
        if (SGlobal.traceLogEnable) {
            log.debug("---loadIvrSubjProp  setObjFieldValEx2(%s):【%s,%s】....", ivrSubject.subjectCode, varName, val);
        }
        rflow.setObjFieldValEx(ivrSubject, varName, val, errInfo);
        if (errInfo.length() > 0) {
            log.warn("---loadIvrSubjProp  setObjFieldValEx2(%s):【%s,%s】:【%s】", ivrSubject.subjectCode, varName, val, errInfo);
        }
    }

    Ret changeChannelOwnerId(String channelName, String ownerId) {
        return cmsApi.changeChannelOwnerId(channelName, ownerId);
    }

    /**
     * Returns null on failure, with the reason in lastErrMsg. The outcome is read from a local
     * reply.
     */
    Properties getChannelLoginInfo(String channelName) {
        //----从CMS获取信息
        Ret r = new Ret();
        Properties s = cmsApi.getChannelLoginInfo(channelName, r);
        if (!r.isRetSuccess()) {
            // lastErrMsg keeps this text until a later failure overwrites it. No method here
            // clears it on success.
            lastErrMsg = r.getInfoString();
            return null;
        }
        return s;
    }

    /**
     * Uses the caller's Ret, so the caller can also inspect the outcome. lastErrMsg is set only on
     * failure, and the string is returned either way.
     */
    String getChannelSeizer(String channelName, Ret ret) {
        //----从CMS获取信息
        String s = cmsApi.getChannelSeizer(channelName, ret);
        if (!ret.isRetSuccess()) {
            lastErrMsg = ret.getInfoString();
        }
        return s;
    }

    Properties getDiyFlowProperties(String calledNumber) {
        //----从CMS获取信息
        Properties s = cmsApi.getDiyFlowProperties(calledNumber, ret);
        // ret here is the shared field declared further down. It is initialised with the instance,
        // so it already exists when this method runs.
        if (!ret.isRetSuccess()) {
            lastErrMsg = ret.getInfoString();
        }
        return s;
    }

    Ret hangupDetect(String channelName) {
        return cmsApi.hangupDetect(channelName);
    }

    Ret hangupChannel(String channelName, String cause) {
        return cmsApi.hangupChannel(channelName, cause);
    }

    Properties locateRoute(String callerChannel, String callerNumber, String calledNumber) {
        // The outcome is left only in the shared ret field and is not copied into lastErrMsg.
        return cmsApi.locateRoute(callerChannel, callerNumber, calledNumber, ret);
    }

    Ret seizeChannel(String channelName, String ownerId) {
        return cmsApi.seizeChannel(channelName, ownerId);
    }

    Ret unseizeChannel(String channelName, String ownerId) {
        return cmsApi.unseizeChannel(channelName, ownerId);
    }

    Ret fireChannelEvent(String channelName, long targetCallSerial, String evetType, String eventName, String paraString) {
        // targetCallSerial moves from second to last position when forwarded, so the two
        // signatures cannot be matched by argument order.
        return cmsApi.fireChannelEvent(channelName, evetType, eventName, paraString, targetCallSerial);
    }

    /**
     * One Ret shared by every method that does not make its own or take one from the caller. Each
     * of these calls overwrites it, so it only describes the latest such call.
     */
    final Ret ret = new Ret();

    Object getActiveCallProp(long callSerial, String key) {
        // Logged at info level on every call, including the executor identity, to trace which
        // instance served the lookup.
        log.info("obj: %s: getActiveCallProp(%d,%s)...", this, callSerial, key);
        Object val = cmsApi.getActiveCallProp(callSerial, key, ret);
        if (!ret.isRetSuccess()) {
            lastErrMsg = ret.getInfoString();
        }
        return val;
    }

    /**
     * Uses a private Ret, and the serial is returned even on failure, so callers must check
     * lastErrMsg to tell a valid serial from a failed one.
     */
    long getNextCallSerial() {
        Ret r = new Ret();
        long l = cmsApi.getNextCallSerial(r);
        if (!r.isRetSuccess()) {
            lastErrMsg = r.getInfoString();
        }
        return l;
    }

    String getNumberMap_ex2in(String phoneNumber) {
        return cmsApi.getNumberMap_ex2in(phoneNumber);
    }

    String getNumberMap_in2ex(String phoneNumber) {
        return cmsApi.getNumberMap_in2ex(phoneNumber);
    }

    boolean isChannelHookBySoft(String channelName) {
        // true only when the client's Ret reports success. Any failure text is dropped.
        return cmsApi.isChannelHookBySoft(channelName).isRetSuccess();
    }

    boolean isNumberMovable(String phoneNumber) {
        return cmsApi.isNumberMovable(phoneNumber);
    }

    boolean isNumberInternal(String phoneNumber) {
        return cmsApi.isNumberInternal(phoneNumber);
    }

    /**
     * Reads the subject's "acdGrpName", fetches that ACD group from CMS and copies its score flow
     * name into the subject.
     */
    Ret loadAcdSubjProp(AbstractRuntimeFlow rflow, AbstractRuntimeFlow.AbstractSubject acdSubj) {
        Ret r = new Ret();
        StringBuffer errInfo = new StringBuffer();
        String acdGrpName = (String) rflow.getObjFieldValEx(acdSubj, "acdGrpName", errInfo);
        // An empty or missing group name fails with an empty message, unlike the "grp not found"
        // case below.
        if (acdGrpName == null || acdGrpName.isEmpty()) {
            return Ret.getFailureRet("");
        }
        AcdGroupRt grt = cmsApi.getAcdGroup(acdGrpName, r);
        if (grt == null) {
            return Ret.getFailureRet("grp not found");
        }
        // A write error lands in errInfo but is neither logged nor returned, so the method still
        // reports success.
        rflow.setObjFieldValEx(acdSubj, "scoreFlowName", grt.getPojo().getScoreFlowName(), errInfo);
        return Ret.getSuccessRet();
    }

    Ret putInstCallMap(int instId, long callSerial) {
        return cmsApi.putInstCallMap(instId, callSerial);
    }

    Ret removeInstCallMap(int instId) {
        return cmsApi.removeInstCallMap(instId);
    }

    Ret updateChannelCallState(String channelName, String state) {
        return cmsApi.updateChannelCallState(channelName, state);
    }
    //Commons

    public String getLastErrMsg() {
        // Returns the text of the most recent failure recorded by any method, or "" if none has
        // failed yet. A later success does not reset it.
        return lastErrMsg;
    }

    /**
     * Exceptions thrown by the client are caught, logged with their call location, saved in
     * lastErrMsg and turned into a communication-failure Ret, so callers always get a Ret back.
     */
    public Ret regActiveCall(long callSerial, int instId, String callerChannel) {
        try {
            Ret retx = cmsApi.regActiveCall(callSerial, instId, callerChannel);
            if (!retx.isRetSuccess()) {
                lastErrMsg = retx.getInfoString();
            }
            return retx;
        } catch (Exception ex) {
            //log exception
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastErrMsg = ex.toString();
            return Ret.getCommFailureRet(ex.toString());
        }
    }

    /**
     * Same exception-to-Ret handling as regActiveCall, applied to destroying a call.
     */
    public Ret destroyActiveCall(long callSerial) {
        try {
            Ret retx = cmsApi.destroyActiveCall(callSerial);
            if (!retx.isRetSuccess()) {
                lastErrMsg = retx.getInfoString();
            }
            return retx;
        } catch (Exception ex) {
            //log exception
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastErrMsg = ex.toString();
            return Ret.getCommFailureRet(ex.toString());
        }
    }

    /**
     * Same exception-to-Ret handling as regActiveCall, applied to one call property update.
     */
    public Ret updateActiveCallProp(long callSerial, String key, String val) {
        try {
            Ret retx = cmsApi.updateActiveCallProp(callSerial, key, val);
            if (!retx.isRetSuccess()) {
                lastErrMsg = retx.getInfoString();
            }
            return retx;
        } catch (Exception ex) {
            //log exception
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastErrMsg = ex.toString();
            return Ret.getCommFailureRet(ex.toString());
        }
    }

    String getChannelPhysicState(String channelName) {
        // The outcome is left in the shared ret field. The state string is returned as the client
        // gives it.
        return cmsApi.getChannelPhysicState(channelName, ret);
    }

    float getChannelVoltage(String channelName) {
        // The reading is returned whatever the outcome, so callers that need to tell a failure
        // apart must check the shared ret field.
        return cmsApi.getChannelVoltage(channelName, ret);
    }

    boolean isChannelBlocked(String channelName) {
        return cmsApi.isChannelBlocked(channelName, ret);
    }

    Ret updateActiveChannelProp(String channelName, String prop, Object val) {
        if (SGlobal.traceLogEnable) {
            // With tracing on, the full call stack is logged so the origin of each channel
            // property change can be found.
            log.debug("updateActiveChannelProp(%s,%s,%s) at: %s",
                    channelName, prop, val, Toolfunc.getCallStack());
        }

        return cmsApi.updateActiveChannelProp(channelName, prop, val);
    }

    Object getActiveChannelProp(String channel, String key) {
        return cmsApi.getActiveChannelProp(channel, key, ret);
    }

    boolean isChannelFree(String channelName) {
        return cmsApi.isChannelFree(channelName, ret);
    }

    /**
     * Uses a private Ret and returns "" on failure, so an empty name means the lookup failed and
     * the reason is in lastErrMsg.
     */
    String getRecordFileName(long callSerial, int callDir, String loginId, String callerNumber, String calledNumber) {
        Ret r = new Ret();
        String fn = cmsApi.getRecordFileName(callSerial, callDir, loginId, callerNumber, calledNumber, r);
        if (!r.isRetSuccess()) {
            lastErrMsg = r.getInfoString();
            return "";
        }
        return fn;
    }

    Ret deleteFile(String channelName, String fileName, boolean removeEmptyDir) {
        // Delegates to the client's IVR-side file delete.
        return cmsApi.deleteFileOnIVR(channelName, fileName, removeEmptyDir);
    }

    boolean handupDetect(String channelName) {
        // The outcome is left in the shared ret field, separate from the boolean result.
        return cmsApi.handupDetect(channelName, ret);
    }

    Ret stopPlay(String channelName) {
        return cmsApi.stopPlay(channelName);
    }

    Ret stopRecord(String channelName) {
        return cmsApi.stopRecord(channelName);
    }

    String getTakeOverDestCh(String channelName) {
        return cmsApi.getTakeOverDestCh(channelName, ret);
    }

    /**
     * Returns the literal "OK\n" on success and otherwise the client's failure text, so callers
     * compare the text rather than a flag. lastErrMsg is not touched.
     */
    String freeAcdUser(String loginId, String ownerId, boolean postProcessEnable) {
        Ret r = cmsApi.freeAcdUser(loginId, ownerId, postProcessEnable);
        if (r.isRetSuccess()) {
            return "OK\n";
        }
        return r.getInfoString();
    }

    /**
     * Typical boolean wrapper: true on success, otherwise the failure text is saved in lastErrMsg
     * and false is returned.
     */
    boolean cancelPrivateAUserReq(String loginId, long reqSerial) {
        Ret r = cmsApi.cancelPrivateAUserReq(loginId, reqSerial);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    /**
     * Same pattern as getRecordFileName: "" on failure with the reason in lastErrMsg.
     */
    String getChannelExProperty(String channelName, String propertyName) {
        Ret r = new Ret();
        String fn = cmsApi.getChannelExProperty(channelName, propertyName, r);
        if (!r.isRetSuccess()) {
            lastErrMsg = r.getInfoString();
            return "";
        }
        return fn;
    }

    boolean freeChannelConnections(String channelName) {
        // Only the success flag is kept, and the failure text is discarded.
        Ret r = cmsApi.freeChannelConnections(channelName);
        return r.isRetSuccess();
    }

    boolean regChannelOnConfCall(long callSerial, String number, String channel) {
        // Only the success flag is kept, and lastErrMsg is not updated.
        Ret r = cmsApi.regChannelOnConfCall(callSerial, number, channel);
        return r.isRetSuccess();
    }

    boolean setStateOnConfCall(long callSerial, String number, String channel, String confState, String callState) {
        // Only the success flag is kept, and lastErrMsg is not updated.
        Ret r = cmsApi.setStateOnConfCall(callSerial, number, channel, confState, callState);
        return r.isRetSuccess();
    }

    Ret setCstaStateMonEnable(String channelName, boolean cstaStateMonEnable) {
        return cmsApi.setCstaStateMonEnable(channelName, cstaStateMonEnable);
    }

    Ret clearCstaHangupDetectFlag(String channelName) {
        return cmsApi.clearCstaHangupDetectFlag(channelName);
    }

    Properties getCstaActiveCallInfo(String channelName, Ret ret) {
        // From here on, methods that take a Ret parameter shadow the shared field and report to
        // the caller's object instead.
        return cmsApi.getCstaActiveCallInfo(channelName, ret);
    }

    String getAgentRecordMode(String channelName, Ret ret) {
        // toString is applied directly to the client's returned mode object.
        return cmsApi.getAgentRecordMode(channelName, ret).toString();
    }

    String getIvrConfigVal(String channelName, String configKey, Ret ret) {
        return cmsApi.getIvrConfigVal(channelName, configKey, ret);
    }

    /**
     * Builds a Properties with AcdState, WorkingChannelName, WorkingIp and LoginedAcdGroups only
     * when the lookup succeeds. Otherwise an empty Properties is returned and the reason stays in
     * the caller's Ret.
     */
    Properties getAcdUserState(String loginId, Ret ret) {
        AcdAuserRt urt = cmsApi.getAcdAUser(loginId, ret);
        Properties p = new Properties();
        if (ret.isRetSuccess()) {//ok
            p.setProperty("AcdState", urt.getAcdState().toString());
            p.setProperty("WorkingChannelName", urt.getWorkingChannelName());
            p.setProperty("WorkingIp", urt.getWorkingIp());
            // Logged-in groups are joined with commas, so for groups "sales" and "support" the
            // value is "sales,support".
            p.setProperty("LoginedAcdGroups", Toolfunc.listArray(urt.getLoginedAcdGroups(), ","));
        }
        return p;
    }

    Properties getAcdGrpState(String acdGrpName, Ret ret) {
        return cmsApi.getAcdGrpState(acdGrpName, ret);
    }

    boolean canAcdQueue(String acdGrpName, Ret ret) {
        return cmsApi.canAcdQueue(acdGrpName, ret);
    }

    boolean canAcdQueue_byNumber(String acdGrpNumber, Ret ret) {
        return cmsApi.canAcdQueue_byNumber(acdGrpNumber, ret);
    }

    void regSipBridge(String sipChannel, String loginId, Ret ret) {
        Ret r = cmsApi.regSipBridge(sipChannel, loginId);
        // The client's reply is copied into the caller's Ret, which acts as an output parameter.
        ret.copyFrom(r);
    }

    void unregSipBridge(String sipChannel, String loginId, String cause, Ret ret) {
        // Delegates to the client's match-checking unregister, unregSipBridge_ifMatch, and copies
        // the reply into the caller's Ret.
        Ret r = cmsApi.unregSipBridge_ifMatch(sipChannel, loginId, cause);
        ret.copyFrom(r);
    }

    boolean isChannelSipAgentBridge(String channel, Ret ret) {
        return cmsApi.isChannelSipAgentBridge(channel, ret);
    }

    String releaseChannelSeizer(String channel, Ret ret) {
        return cmsApi.releaseChannelSeizer(channel, ret);
    }

    boolean isAgentBridgeWorkingFlag(String channel, Ret ret) {
        return cmsApi.isAgentBridgeWorkingFlag(channel, ret);
    }

    boolean canAcdUserQueue(String loginid, Ret ret) {
        return cmsApi.canAcdUserQueue(loginid, ret);
    }

    boolean isFaxFormatterReady(Ret ret) {
        return cmsApi.isFaxFormatterReady(ret);
    }

    String getCallTransferTarget(String called, int transferReason, Ret ret) {
        return cmsApi.getCallTransferTarget(called, transferReason, ret);
    }

    /**
     * Same exception-to-Ret handling as regActiveCall, applied to one runtime value of a call.
     */
    Ret setCallRuntimeValue(long callSerial, String key, String val) {
        try {
            Ret retx = cmsApi.setCallRuntimeValue(callSerial, key, val);
            if (!retx.isRetSuccess()) {
                lastErrMsg = retx.getInfoString();
            }
            return retx;
        } catch (Exception ex) {
            //log exception
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            lastErrMsg = ex.toString();
            return Ret.getCommFailureRet(ex.toString());
        }
    }

    String getCallRuntimeValue(long callSerial, String key) {
        // The outcome is left in the shared ret field.
        return cmsApi.getCallRuntimeValue(callSerial, key, ret);
    }

    boolean openEchoSuppresor(Ret ret, String... channels) {
        // Any number of channels may be passed, and the outcome goes to the caller's Ret.
        return cmsApi.openEchoSuppresor(ret, channels);
    }

    boolean closeEchoSuppresor(Ret ret, String... channels) {
        return cmsApi.closeEchoSuppresor(ret, channels);
    }

    void freeSipAARouDevice(String channelName, String loginId, String cause) {
        // The client's result is not returned or recorded.
        cmsApi.freeSipAARouDevice(channelName, loginId, cause);
    }

    boolean agentLogoff(String loginId, String agentChannelName, String cause) {
        // Only the success flag is returned, and the failure text is discarded.
        return cmsApi.agentLogoff(loginId, agentChannelName, cause).isRetSuccess();
    }

    boolean agentChannelActiveWait(String loginId, int maxWaitLen) {
        // maxWaitLen is forwarded unchanged. Only the success flag is returned.
        return cmsApi.agentChannelActiveWait(loginId, maxWaitLen).isRetSuccess();
    }

    String[] getCallNumbers(String channelName) {
        //----从CMS获取信息
        return cmsApi.getCallNumbers(channelName, ret);
    }

    int getCallDir(String channelName) {
        //----从CMS获取信息
        return cmsApi.getCallDir(channelName, ret);
    }

    void notifyRecStart(long callSerial) {
        // The client's result is not returned or recorded.
        cmsApi.notifyRecStart(callSerial);
    }

    int getAcdIdleUserSize(String acdGrpName, Ret ret) {
        return cmsApi.getAcdIdleUserSize(acdGrpName, ret);
    }

    boolean agentSetPause(String loginId, String restReason) {
        // Boolean wrapper: true on success, otherwise the failure text goes to lastErrMsg.
        Ret r = cmsApi.agentSetPause(loginId, restReason);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean agentFree(String loginId, boolean postProcessEnable) {
        Ret r = cmsApi.agentFree(loginId, postProcessEnable);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    IvrConst.AcdState getAcdStateByChannel(String channelName) {
        //----从CMS获取信息
        Ret r = new Ret();
        // The reply in the local Ret is not exposed, so callers see only the returned state.
        return cmsApi.getAcdStateByChannel(channelName, r);
    }

    String getAcdLoginIdByChannel(String channelName) {
        //----从CMS获取信息
        Ret r = new Ret();
        AcdAuserRt auser = cmsApi.getAcdUserByChannel(channelName, r);
        // An unknown channel yields "" rather than null, so callers can compare the result as a
        // string directly.
        return auser == null ? "" : auser.getLoginId();
    }

    /**
     * Builds a voice-prompt script that announces the agent bound to a channel and its ACD state.
     */
    String getAcdStateVoiceByChannel(String channelName) {
        //----从CMS获取信息
        Ret r = new Ret();
        AcdAuserRt auser = cmsApi.getAcdUserByChannel(channelName, r);
        if (auser == null) {
            // No agent on the channel is announced as logged off.
            return "voice(acd_state_logoff.wav)";
        }
        switch (auser.getAcdState()) {
            // Idle and Working share the idle prompt. With login id 1001 the result is
            // "voice(acd_loginid.wav)code(1001)voice(acd_state.wav)voice(acd_state_idle.wav)".
            case Idle:
            case Working:
                return String.format("voice(acd_loginid.wav)code(%s)voice(acd_state.wav)voice(acd_state_idle.wav)", auser.getLoginId());
            case Pause:
                return String.format("voice(acd_loginid.wav)code(%s)voice(acd_state.wav)voice(acd_state_pause.wav)", auser.getLoginId());
            case PostProcess:
                return String.format("voice(acd_loginid.wav)code(%s)voice(acd_state.wav)voice(acd_state_postprocess.wav)", auser.getLoginId());
            // Any other state is announced the same way as having no agent.
            default:
                return "voice(acd_state_logoff.wav)";
        }
    }

    /**
     * First converts the password through the client's encryption call, then logs in with that
     * value. Only the login reply decides the boolean and lastErrMsg.
     */
    boolean agentLogin(String loginId, String password, String channelName, String restrictedAcdGrps, boolean softhookEnable, String cause) {
        // The encryption outcome is recorded only in the shared ret field.
        String passEncryption = cmsApi.getPassEncryption(password, ret);
        Ret r = cmsApi.agentLogin(loginId, passEncryption, channelName, restrictedAcdGrps, softhookEnable, cause);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean agentSetReady(String loginId) {
        Ret r = cmsApi.agentSetReady(loginId);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    String getAcdUserStateS(String loginId, Ret ret) {
        // The outcome goes to the caller's Ret, and a null state becomes "".
        IvrConst.AcdState acdState = cmsApi.getAcdUserStateS(loginId, ret);
        return acdState == null ? "" : acdState.toString();
    }

    /**
     * From here to unlockRingDetectNode, the boolean wrappers all return true on success, or false
     * with the failure text stored in lastErrMsg.
     */
    boolean copyCallRuntimeValues(long srcCallSerial, long destCallSerial) {
        Ret r = cmsApi.copyCallRuntimeValues(srcCallSerial, destCallSerial);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean retoreRecordSession(String channelName) {
        Ret r = cmsApi.retoreRecordSession(channelName);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean resetAllCcRes() {
        Ret r = cmsApi.resetAllCcRes();
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean confPlay(long callSerial, String channelName, String voiceFileName, int startSec) {
        Ret r = cmsApi.confPlay(callSerial, channelName, voiceFileName, startSec);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean stopConfPlay(long callSerial, String channelName) {
        Ret r = cmsApi.stopConfPlay(callSerial, channelName);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean sendMessageToAcdUser(String loginId, String message, String paraText) {
        Ret r = cmsApi.sendMessageToAcdUser(loginId, message, paraText);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean sendMessageToAcdGrp(String acdGrpName, String message, String paraText) {
        Ret r = cmsApi.sendMessageToAcdGrp(acdGrpName, message, paraText);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    String fetchPreparedDtmf(String channelName) {
        // Returns "" on failure, so a failed fetch cannot be told from an empty DTMF buffer except
        // through lastErrMsg.
        String s = cmsApi.fetchPreparedDtmf(channelName, ret);
        if (!ret.isRetSuccess()) {
            lastErrMsg = ret.getInfoString();
            return "";
        }
        return s;
    }

    boolean lockRingDetectToNode(String channelName, NInfo ninfo) {
        // The node info is passed to the client unchanged.
        Ret r = cmsApi.lockRingDetectToNode(channelName, ninfo);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean unlockRingDetectNode(String channelName) {
        Ret r = cmsApi.unlockRingDetectNode(channelName);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }
    /**
     * Caches channel name to agent id. Entries are added but never removed by the shown code, so a
     * cached id persists for the life of the executor.
     */
    final Map<String, String> channel_agentid_map = new ConcurrentHashMap<>();

    String getChannelAgentID(String channelName) {
        // A cache hit skips both the CMS lookup and the engine lookup.
        String agentid = channel_agentid_map.get(channelName);
        if (agentid != null) {
            return agentid;
        }

        Ret r = new Ret();

        // Unlike most methods, this one re-checks the client's readiness before its CMS call.
        checkCmsApiReady();
        String hostIp = cmsApi.getChannelHostIp(channelName, r);
        if (r.isRetSuccess()) {
            EngineManager em = EngineManager.getEngineManager();
            if (em == null) {
                lastErrMsg = "em null";
                return "";
            }
            // The agent id is resolved from the channel's host IP through the local deploy
            // container, under the "ivr" type.
            agentid = em.localDeployContainer.getAgentID(hostIp, "ivr");
            // Only non-empty ids are cached, so a null or empty result is returned as is and the
            // next call queries again.
            if (agentid != null && !agentid.isEmpty()) {
                channel_agentid_map.put(channelName, agentid);
            }
            return agentid;
        }
        // A failed host IP lookup returns "" and keeps the reason.
        lastErrMsg = r.getInfoString();
        return "";
    }

    String getCmsCfgVal(String key) {
        // Same shared-Ret pattern: "" on failure with the reason saved.
        String s = cmsApi.getCmsCfgVal(key, ret);
        if (!ret.isRetSuccess()) {
            lastErrMsg = ret.getInfoString();
            return "";
        }
        return s;
    }

    String evalAgentJS(String loginid, String script) {
        // The script and login id are forwarded unchanged, and "" means failure.
        String s = cmsApi.evalAgentJS(loginid, script, ret);
        if (!ret.isRetSuccess()) {
            lastErrMsg = ret.getInfoString();
            return "";
        }
        return s;
    }

    boolean channelRingNotify(String channelName, String busitype, String callerSendMode, String callerNumber, String calledNumber, String origCalled, int instanceId, long callSerial) {
        // All ring details are forwarded in the same order, and a failure sets lastErrMsg.
        Ret r = cmsApi.channelRingNotify(channelName, busitype, callerSendMode, callerNumber, calledNumber, origCalled, instanceId, callSerial);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean channelStopRingNotify(String channelName, String cause) {
        Ret r = cmsApi.channelStopRingNotify(channelName, cause);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    boolean setOffhookDetectEnable(String channelName, boolean decEnable, String cause) {
        // Boolean wrapper with the failure text saved in lastErrMsg.
        Ret r = cmsApi.setOffhookDetectEnable(channelName, decEnable, cause);
        if (r.isRetSuccess()) {
            return true;
        }
        lastErrMsg = r.getInfoString();
        return false;
    }

    int getCallListenerInstId(String channelName) {
        Ret r = new Ret();
        // The instance id is returned even on failure, so callers must check lastErrMsg to tell it
        // apart from a valid id.
        int instid = cmsApi.getCallListenerInstId(channelName, r);
        if (!r.isRetSuccess()) {
            lastErrMsg = r.getInfoString();
        }
        return instid;
    }

    long removeChannelCallMap(String channelName) {
        Ret r = new Ret();
        // The value is named instid but declared long, and it is returned on both branches. Only
        // lastErrMsg shows whether the removal failed.
        long instid = cmsApi.removeChannelCallMap(channelName, r);
        if (!r.isRetSuccess()) {
            lastErrMsg = r.getInfoString();
            return instid;
        }
        return instid;
    }
}
