/*
 * Exposes the IVR's remote API. Most calls resolve a channel by name through the IvrWorkSpace held
 * in ws and forward the request to that channel's IvrChannelRuntime, its device or its CSTA bean.
 * Other calls go to the workspace, its conference manager, or a flow instance created through
 * ws.bweClientApi. Every result goes back wrapped in an SRDU. Channel lookups take one of two
 * paths: getChannelByName returns the runtime directly, while getIvrPoolNT().getIvrChannel returns
 * an IvrChannelRt that is unwrapped with getChRuntime. Several public methods are thin wrappers
 * around a private _a method that add trace logging when SGlobal.traceLogEnable is set. A group of
 * private reflective helpers walks an object graph, reporting container sizes and filling the
 * shared objHashSet.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.api.I_IVR;
import com.dormelio.agent.ivr.bean.IvrChannelReg;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.conf.BcaConferenceBean;
import com.dormelio.agent.ivr.csta.I_CstaChannel;
import com.dormelio.agent.ivr.dev.IvrPhysicDeviceReader;
import com.dormelio.agent.ivr.dev.keygoe.KeygoeBoard;
import com.dormelio.agent.ivr.lazy.CallerOrigMap;
import com.dormelio.agent.ivr.lazy.TransferCallInfo_lazyPool;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.CstaLoginInfo;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.voice.IvrVoice;
import com.dormelio.agent.ivr.voice.VoiceItem;
import com.dormelio.api.pub.ApiSerialPool;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.DirFilesBean;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Remote endpoint implementing I_IVR. The wholeURL given to the constructor is handed to the
 * WfUnicastRemoteObject superclass, and every API call works against the single workspace passed
 * in at construction.
 */
public class IVR_Impl extends WfUnicastRemoteObject implements I_IVR  {
    /**
     * Assigned once in the constructor and read by nearly every method for channel lookup,
     * configuration, the conference manager and flow creation. It must be non-null before the
     * first remote call arrives.
     */
    public IvrWorkSpace ws=null;
    /**
     * Shared pool instance. It is used only by freeDevice and seizeDevice, to tag each call's
     * trace lines with a transient serial so the before and after lines can be paired.
     */
    final ApiSerialPool apiSerialPool;

    /**
     * The superclass is built first with wholeURL, then the serial pool is fetched, and then the
     * workspace is stored.
     */
    public IVR_Impl(IvrWorkSpace container, String wholeURL) throws RemoteException {
        super(wholeURL);
        this.apiSerialPool=ApiSerialPool.getInst();
        ws=container;
        // The assert runs only when assertions are enabled, and only after ws is already assigned.
        // Without it, a null container shows up as a NullPointerException on the first API call
        // that touches ws.
        assert container!=null; 
    }

    
    /**
     * Returns the workspace's state map as the ret object of a success RDU. No failure case is
     * produced here.
     */
    @Override
    public SRDU getChannelStates() throws RemoteException {
        // The map is placed in the RDU exactly as the workspace returns it; no copy is made in
        // this method.
        Map<String,IvrChannelStateSummary> channels=ws.getChannelStates();
        SRDU rdu=SRDU.getSuccessRDU();
        rdu.setRetObject(channels);
        return rdu;
    }
    
    @Override
    public SRDU getChannelRegs() throws RemoteException {
        List<IvrChannelReg> channels=ws.getChannelRegs();
        SRDU rdu=SRDU.getSuccessRDU();
        rdu.setRetObject(channels);
        return rdu;
    }

    /**
     * A null or empty name fails with "channelName null". A name with no summary fails with a "not
     * found" message. Otherwise the IvrChannelStateSummary becomes the ret object.
     */
    @Override
    public SRDU getChannelState(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        // This lookup goes to the workspace's summary view, not to getChannelByName, so absence
        // here is judged by whatever getChannelState returns.
        IvrChannelStateSummary sum=ws.getChannelState(channelName);
        if(sum!=null){
            SRDU rdu=SRDU.getSuccessRDU();
            rdu.setRetObject(sum);
            return rdu;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * 通道空闲判定: 已经seize的通道视为不空闲
     */
    @Override
    public SRDU isChannelFree(String channelName) throws RemoteException {
        // The same guard is repeated across the channel methods: null and empty names are rejected
        // before any lookup, so getChannelByName never sees them from this path.
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU rdu=SRDU.getSuccessRDU();
            // The ret object is the negation of isChannelSeized, so Boolean.TRUE means no owner
            // holds the channel. An unknown channel is reported through the RDU failure flag, not
            // through a false value.
            rdu.setRetObject(!ch.isChannelSeized());
            return rdu;
        }else{
            log.error("isChannelFree error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }    
    
    /**
     * Wraps the plain value from the runtime's hangupDetect in a success RDU. The separate
     * hangupDetect method further down instead returns the SRDU produced by hangupDetectx
     * unchanged.
     */
    @Override
    public SRDU handupDetect(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU rdu=SRDU.getSuccessRDU();
            // The runtime's answer is stored as the ret object, and success is reported even when
            // that answer indicates no hangup.
            rdu.setRetObject(ch.hangupDetect());
            return rdu;
        }else{
            log.error("handupDetect error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    
    
    /**
     * Both sleep flags go straight to the runtime. Once the channel resolves, success is always
     * returned, because the runtime call yields nothing here to check.
     */
    @Override
    public SRDU channelActionSleeper(String channelName, boolean hookDetectSleep, boolean ringDetectSleep) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.channelActionSleeper(hookDetectSleep,ringDetectSleep);
            return SRDU.getSuccessRDU();
        }else{
            log.error("channelActionSleeper error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    
    /**
     * Times the private worker and, when tracing is on, logs the arguments, the result, the
     * elapsed milliseconds with a thousands separator, and two frames of the call stack. The RDU
     * is returned unchanged either way.
     */
    @Override
    public SRDU setChannelSoftHook(String channelName, IvrConst.HookStatus hookStatus, String cause) throws RemoteException {
        // The start time is taken before validation and lookup, so the logged duration covers the
        // whole call, including a fast failure on an empty name.
        long startTime=System.currentTimeMillis();
        SRDU rdu=setChannelSoftHook_a(channelName, hookStatus, cause);
        if(SGlobal.traceLogEnable){
            log.debug("api:setChannelSoftHook(%s,%s,%s)=【%s】 : %,dms : %s",
                    channelName,hookStatus,cause,rdu,
                    System.currentTimeMillis()-startTime,
                    Toolfunc.getCallStack(0,2));
        }
        return rdu;
    }
    
    /**
     * Same guard and lookup as the other channel calls. setChannelSoftHook on the runtime returns
     * nothing here, so success only means the channel was found.
     */
    private SRDU setChannelSoftHook_a(String channelName, IvrConst.HookStatus hookStatus, String cause) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.setChannelSoftHook(hookStatus, cause);
            return SRDU.getSuccessRDU();
        }else{
            log.error("setChannelSoftHook error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    } 
    
    
    
    /**
     * The RDU's info value is handed to the runtime together with the query. The boolean answer
     * becomes the ret object of that same RDU.
     */
    @Override
    public SRDU isChannelBlocked(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU rdu=SRDU.getSuccessRDU();
            // Because the info value is passed into isChannelBlocked before the RDU is returned,
            // anything the runtime records there reaches the caller with the result.
            rdu.setRetObject(ch.isChannelBlocked(rdu.getInfo()));
            return rdu;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    

    /**
     * A transient serial brackets the call with two trace lines. The serial is printed zero-padded
     * to twelve digits, so serial 42 appears as <000000000042> in both the entry and exit lines.
     */
    @Override
    public SRDU freeDevice(String channelName,String ownerId) throws RemoteException {
        // The serial is drawn even when tracing is off, so each call consumes one value from the
        // pool regardless of logging.
        long apiSerial=apiSerialPool.getTransientApiSerial();
        if(SGlobal.traceLogEnable){
            log.debug("freeDevice<%012d>(%s,%s) : %s",
                    apiSerial,
                    channelName,ownerId,Timetool.getSysTimeString());
        }
        // The worker's RDU is passed back as is; the logging around it does not alter the result.
        SRDU rdu=freeDevice_a(channelName, ownerId);
        if(SGlobal.traceLogEnable){
            log.debug("freeDevice<%012d>(%s,%s)=【%s】 : %s",
                    apiSerial,
                    channelName,ownerId,rdu,Timetool.getSysTimeString());
        }
        return rdu;
    }
    
    private SRDU freeDevice_a(String channelName,String ownerId) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.freeDevice(ownerId);
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    
    /**
     * Mirrors freeDevice: one transient serial ties the entry and exit trace lines of this seize
     * request together.
     */
    @Override
    public SRDU seizeDevice(String channelName, String ownerId) throws RemoteException {
        long apiSerial=apiSerialPool.getTransientApiSerial();
        if(SGlobal.traceLogEnable){
            log.debug("seizeDevice<%012d>(%s,%s) : %s",
                    apiSerial,
                    channelName,ownerId,Timetool.getSysTimeString());
        }
        SRDU rdu=seizeDevice_a(channelName, ownerId);
        if(SGlobal.traceLogEnable){
            log.debug("seizeDevice<%012d>(%s,%s)=【%s】 : %s",
                    apiSerial,
                    channelName,ownerId,
                    rdu,Timetool.getSysTimeString());
        }
        return rdu;
    }
    
    
    /**
     * Failures here carry Object[]{DevNotExist, ""} as the ret object. A caller that reads the ret
     * object as an error pair therefore sees DevNotExist for both an empty name and an unknown
     * channel.
     */
    private SRDU seizeDevice_a(String channelName, String ownerId) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            SRDU rdu=SRDU.getFailureRDU("channelName null");
            // The empty second element keeps the pair's shape fixed, so callers can index both
            // slots without a length check.
            rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist,""});
            return rdu;
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // The one-element flag array starts false and is dropped after the call, so whether
            // this call did the seizing is not reported here. seizeChannel makes the same call
            // with its own array.
            return ch.seizeDevice(ownerId,"",new boolean[]{false});
        }else{
            SRDU rdu=SRDU.getFailureRDU("channel "+channelName+" not found.");
            rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist,""});
            return rdu;
        }
    }
    
    /**
     * Returns the runtime's RDU as is, after the usual name guard and lookup.
     */
    @Override
    public SRDU setSoftHookControler(String channelName, String cause) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.setSoftHookControler(cause);
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * Counterpart of setSoftHookControler. The cause string is passed through so the runtime can
     * record why control was released.
     */
    @Override
    public SRDU releaseSoftHookControler(String channelName, String cause) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.releaseSoftHookControler(cause);
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    
    /**
     * Delegated to the workspace with every argument unchanged. There is no channel-name check,
     * because the request concerns all physical channels from the given starting points.
     */
    @Override
    public SRDU getAllPhysicChannels(String byApi, Object privateInfoBean,int startChannelId,int startExtensionNumber,String startExtensionIp,boolean incCheckFlag) throws RemoteException {
        return ws.getAllPhysicChannels(byApi,privateInfoBean,startChannelId,startExtensionNumber,startExtensionIp,incCheckFlag);
    }

    


    /**
     * Returns the runtime's dynamic-state RDU directly, after the usual guard.
     */
    @Override
    public SRDU getDynChannelState(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.getDynChannelState();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    

    /**
     * Resets the resolved channel and returns the runtime's RDU. Unknown and empty names fail
     * before any reset is attempted.
     */
    @Override
    public SRDU resetChannel(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.resetChannel();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    

    /**
     * Sets the runtime's listener shutdown flag. The success RDU is built with an empty info
     * string.
     */
    @Override
    public SRDU setChannelListenerShutdownFlag(String channelName, boolean shutdownFlag) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.setChannelListenerShutdownFlag(shutdownFlag);
            // Success here reflects only that the channel was found; the flag setter gives back
            // nothing to check.
            return SRDU.getSuccessRDU("");
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * The runtime fills sbRetCode with a return code while forwarding. After an end-of-call time
     * log, that code string replaces whatever ret object the runtime set, and an untouched buffer
     * yields "".
     */
    @Override
    public SRDU callForward(String channelName, long callSerial, String destCalled, boolean singleStepForward) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // StringBuffer is used as an out-parameter, so the runtime can hand back a code
            // alongside its RDU.
            StringBuffer sbRetCode=new StringBuffer();
            // callSerial identifies which call on the channel is forwarded. singleStepForward is
            // passed through for the runtime to choose its forwarding mode.
            SRDU rdu=ch.callForward(callSerial,destCalled,singleStepForward,sbRetCode);
            // The log line records the channel, the destination and the RDU text at the moment the
            // runtime returns, before the ret object is overwritten.
            Timetool.logSysTimeFmt("callForward end:%s,%s:%s",channelName,destCalled,rdu.toString());
            // This overwrite is deliberate ordering: any ret object set by callForward is lost,
            // and callers receive the return-code string instead.
            rdu.setRetObject(sbRetCode.toString());
            return rdu;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * Same shape as callForward, but it calls callForwardExternal on the runtime. The return-code
     * string again replaces the ret object.
     */
    @Override
    public SRDU callForwardExternal(String channelName, long callSerial, String destCalled, boolean singleStepForward) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            StringBuffer sbRetCode=new StringBuffer();
            // The out-buffer is filled by the external forwarding path in the same way as in
            // callForward.
            SRDU rdu=ch.callForwardExternal(callSerial,destCalled,singleStepForward,sbRetCode);
            // The log label is the same "callForward end" text used by callForward, so external
            // forwards share that label in the time log.
            Timetool.logSysTimeFmt("callForward end:%s,%s:%s",channelName,destCalled,rdu.toString());
            rdu.setRetObject(sbRetCode.toString());
            return rdu;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Activates the call identified by callSerial on the channel and returns the runtime's RDU
     * directly.
     */
    @Override
    public SRDU activeCall(String channelName, long callSerial) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU rdu=ch.activeCall(callSerial);
            return rdu;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Logs the channel, the serial and the result when tracing is on. Unlike the other wrappers,
     * no timing or call stack is recorded.
     */
    @Override
    public SRDU holdLine(String channelName, long callSerial) throws RemoteException {
        SRDU rdu=holdLine_a(channelName,callSerial);
        if(SGlobal.traceLogEnable){
            log.debug("holdLine(%s,%d)=【%s】",channelName,callSerial,rdu);
        }
        return rdu;
    }
    
    /**
     * Holds the call identified by callSerial. Empty and unknown names fail before the runtime is
     * touched.
     */
    private SRDU holdLine_a(String channelName, long callSerial) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU rdu=ch.holdLine(callSerial);
            return rdu;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }


    
    /**
     * The public name forceyFreeDevice maps onto the runtime's forcelyFreeDevice. The cause string
     * is passed through.
     */
    @Override
    public SRDU forceyFreeDevice(String channelName,String cause) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // Unlike freeDevice, no owner id is supplied here, so the runtime decides the release
            // without an owner match from this call.
            return ch.forcelyFreeDevice(cause);
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    
    

    /**
     * Returns the runtime's physical-state RDU unchanged, after the usual guard.
     */
    @Override
    public SRDU getChannelPhysicState(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.getChannelPhysicState();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Returns the runtime's voltage RDU unchanged, after the usual guard.
     */
    @Override
    public SRDU getChannelVoltage(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.getChannelVoltage();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    
    /**
     * Timing and trace wrapper around agentHangup_a, logging the arguments, the result, the
     * elapsed milliseconds and two caller frames.
     */
    @Override
    public SRDU agentHangup(String channelName, String cause) throws RemoteException {
        long startTime=System.currentTimeMillis();
        SRDU rdu=agentHangup_a(channelName,cause);
        if(SGlobal.traceLogEnable){
            log.debug("api:agentHangup(%s,%s)=【%s】 : %,dms : %s",
                    channelName,cause,rdu,
                    System.currentTimeMillis()-startTime,
                    Toolfunc.getCallStack(0,2));
        }
        return rdu;
    }
    
    /**
     * Sends an agent break to each channel connected to this one, then hangs this channel up with
     * the given cause. Success only means the channel was found.
     */
    private SRDU agentHangup_a(String channelName, String cause) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // 与坐席接通的通道上通话中的节点见到中断（breakEnable）后结束，其流程随之拆线挂机
            for (String name : ch.getConnectedChannels()) {
                // A connected name that no longer resolves is skipped, so a stale entry in the
                // connected list cannot stop the loop.
                IvrChannelRuntime other = ws.getChannelByName(name);
                if (other != null) other.sendAgentBreak("agentHangup");
            }
            // The hangup comes after the break loop, so the breaks are sent to the connected list
            // as it stood before this channel's hangup ran.
            ch.hangup(cause);
            return SRDU.getSuccessRDU();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Restarts CSTA monitoring for the channel. It fails if the runtime has no CSTA bean, and
     * otherwise wraps the bean's Ret in an SRDU.
     */
    @Override
    public SRDU restartCstaMonitor(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            I_CstaChannel csta=ch.getCstaBean();
            // A channel without a CSTA bean fails here rather than throwing, so CSTA-less channels
            // can be queried without error handling on the caller's side.
            if(csta==null){
                return SRDU.getFailureRDU("CstaChannel is null.");
            }
            // The Ret from restartMonitor is converted into an SRDU, so its success and message
            // come through unchanged.
            Ret ret=csta.restartMonitor();
            return new SRDU(ret);
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Returns the CSTA bean's status string through getSuccessRDU. A missing bean fails with
     * "CstaChannel is null.".
     */
    @Override
    public SRDU getCstaStatus(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            I_CstaChannel csta=ch.getCstaBean();
            if(csta==null){
                return SRDU.getFailureRDU("CstaChannel is null.");
            }
            // The status string is produced by the bean; this method adds no interpretation of it.
            String s=csta.getCstaStatus();
            return SRDU.getSuccessRDU(s);
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * The success flag is derived from the workspace's returned string: a non-empty string gives
     * success and an empty one gives failure. The same string is the message either way, so
     * failure carries an empty message.
     */
    @Override
    public SRDU reconnectCstaServer() throws RemoteException {
        String s=ws.reconnectCstaServer();
        // Example: reconnectCstaServer returning "ok" gives getRDU(true,"ok"), and returning ""
        // gives getRDU(false,""). A null return would throw here at isEmpty.
        return SRDU.getRDU(!s.isEmpty(),s);
    }

    /**
     * Wraps the workspace's CSTA summary string in a success RDU; there is no failure path.
     */
    @Override
    public SRDU getCstaInfo() throws RemoteException {
        String s=ws.getCstaInfo();
        return SRDU.getSuccessRDU(s);
    }

    /**
     * Asks the resolved runtime to reload its channel bean and returns its RDU unchanged.
     */
    @Override
    public SRDU reloadChannelBean(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.reloadChannelBean();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }


    /**
     * Wraps the workspace's work-thread description in a success RDU.
     */
    @Override
    public SRDU getIvrWorkThreadsInfo() throws RemoteException {
        SRDU r=SRDU.getSuccessRDU(ws.getIvrWorkThreadsInfo());
        return r;
    }

    /**
     * The guard checks channelName, but the lookup uses targetCh. The listener is added to the
     * target channel, with channelName registered as the listening side, together with the speak
     * and always-listen flags.
     */
    @Override
    public SRDU channelVoiceListen(String channelName, String targetCh,boolean speakEnable,boolean alwaysListenFlag) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        // targetCh goes to getChannelByName without its own null or empty check.
        IvrChannelRuntime tarCh=ws.getChannelByName(targetCh);
        if(tarCh!=null){
            // speakEnable and alwaysListenFlag are passed through for the target runtime to apply
            // to the new listener.
            return tarCh.addVoiceListener(channelName,speakEnable,alwaysListenFlag);
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Stops voice listening on the resolved channel and returns the runtime's RDU.
     */
    @Override
    public SRDU stopVoiceListen(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.stopVoiceListen();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Disconnects the channel from all its peers, wrapping the Ret from disConnectToAllChannels.
     * quitConference makes the same runtime call before leaving a conference.
     */
    @Override
    public SRDU freeAllConnections(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // The Ret is converted to an SRDU, so its success flag and message pass straight
            // through.
            return new SRDU(ch.disConnectToAllChannels());
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Fires a named event on the channel, aimed at targetCallSerial. The parameter string is
     * passed as is.
     */
    @Override
    public SRDU fireChannelEvent(String channelName, String evetType, String eventName, String paraString, long targetCallSerial) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // The last argument is passed as null from this entry point, and the runtime's Ret is
            // wrapped in an SRDU.
            return new SRDU(ch.fireChannelEvent(evetType,eventName,paraString,targetCallSerial,null));
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * The answer travels in the RDU's success flag, not in the ret object: an open soft-hook
     * controller gives success, otherwise failure with an empty message.
     */
    @Override
    public SRDU isChannelHookBySoft(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // A caller cannot tell "controller closed" from a lookup failure by the flag alone;
            // the lookup failures carry a non-empty message.
            return SRDU.getRDU(ch.isSoftHookControlerOpen(),"");
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * Changes the recorded owner of the channel, wrapping the runtime's Ret.
     */
    @Override
    public SRDU changeChannelOwnerId(String channelName, String ownerId) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return new SRDU(ch.changeChannelOwnerId(ownerId));
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * Seizes the device like seizeDevice_a, but without trace logging, and with the same
     * DevNotExist error pair on an empty or unknown name.
     */
    @Override
    public SRDU seizeChannel(String channelName, String ownerId) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            SRDU rdu=SRDU.getFailureRDU("channelName null");
            rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist,""});
            return rdu;
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // A fresh false flag is passed for the runtime to set. It is not inspected afterwards
            // here.
            boolean[] seizedThisTime=new boolean[1];
            return ch.seizeDevice(ownerId,"",seizedThisTime);
        }else{
            SRDU rdu=SRDU.getFailureRDU("channel "+channelName+" not found.");
            rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.DevNotExist,""});
            return rdu;
        }
    }
    
    /**
     * Releases a seize held by ownerId, wrapping the runtime's Ret in an SRDU.
     */
    @Override
    public SRDU unseizeChannel(String channelName, String ownerId) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return new SRDU(ch.unseizeChannel(ownerId));
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * Unlike handupDetect, this one returns the SRDU produced by the runtime's hangupDetectx
     * directly.
     */
    @Override
    public SRDU hangupDetect(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // Everything about the result, including its ret object, comes from hangupDetectx.
            return ch.hangupDetectx();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    
    /**
     * Returns the current seizer id as the ret object of a success RDU, in whatever form the
     * runtime gives it.
     */
    @Override
    public SRDU getChannelSeizer(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            String s=ch.getCurrentSeizerId();
            SRDU r=SRDU.getSuccessRDU();
            r.setRetObject(s);
            return r;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * Reads the pending-reason text from the channel's device, not from the runtime, and returns
     * it as the ret object.
     */
    @Override
    public SRDU getPendingReason(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // getChDevice is dereferenced without a null check, so a runtime without a device
            // would throw here.
            String s=ch.getChDevice().getPendingReasonString();
            SRDU r=SRDU.getSuccessRDU();
            r.setRetObject(s);
            return r;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Same pattern as getPendingReason, but reading the device's call-failure reason string.
     */
    @Override
    public SRDU getCallFailureReason(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            String s=ch.getChDevice().getCallFailureReasonString();
            SRDU r=SRDU.getSuccessRDU();
            r.setRetObject(s);
            return r;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    /**
     * The RDU comes from the no-arg constructor rather than getSuccessRDU. Its ret object is a
     * sorted copy of the known physical API names.
     */
    @Override
    public SRDU getKnownApis() throws RemoteException {
        SRDU r=new SRDU();
        // ConcurrentSkipListSet copies the source into a new set ordered by natural ordering, so
        // the caller gets a separate sorted set. Every element must be mutually comparable.
        r.setRetObject(new ConcurrentSkipListSet(IvrPhysicDeviceReader.getKnownPhysicApis()));
        return r;
    }

    /**
     * Answers the call on the trunk through the device. chargeEnable is passed to answer, and the
     * boolean result decides the RDU's success flag.
     */
    @Override
    public SRDU answerOnTrunk(String channelName,boolean chargeEnable) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // The device's answer returns a plain boolean, so its error detail has to be fetched
            // separately.
            boolean b=ch.getChDevice().answer(chargeEnable);
            SRDU r=SRDU.getRDU(b);
            if(!b){
                // Only a failed answer gets the device's last error message as info. A successful
                // one keeps the default info.
                r.setInfo(ch.getChDevice().getLastErrMsg());
            }
            return r;
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    
    
    /**
     * Destroys the call with the given serial and reports success once the channel resolves,
     * regardless of what the runtime did.
     */
    @Override
    public SRDU destroyActiveCall(String channelName,long callSerial) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.destroyActiveCall(callSerial);
            return SRDU.getSuccessRDU();
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Delegated to the workspace with the API name unchanged.
     */
    @Override
    public SRDU saveEnvByApi(String byApi) throws RemoteException {
       return ws.saveEnvByApi(byApi);
    }

    /**
     * Forwards the numeric CSTA agent state and the login info to the runtime, returning its RDU.
     */
    @Override
    public SRDU setCstaAgentState(String channelName, int cstaState,CstaLoginInfo cstaLoginInfo) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.setCstaAgentState(cstaState,cstaLoginInfo);
        }else{
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }
    

    /**
     * Deletes a file only when its path lies inside one of the allowed roots. Otherwise it fails
     * with a message naming the file and nothing is deleted.
     */
    @Override
    public SRDU deleteFileOnIVR(String fileName, boolean removeEmptyDir) throws RemoteException {
        // Only files in the IVR's folders: ivrres (voice, record, TTS, fax), the play and the record home.
        IvrConfigBean cfgBean = IvrConfig.getConfig().getCfgBean();
        // The three checks are combined so that one match is enough. A path outside "ivrres", the
        // default play directory and the default record directory is rejected.
        if(!Filetool.isInsideFolder("ivrres", fileName) && !Filetool.isInsideFolder(cfgBean.getDefPlayDir_sepaEnd(), fileName)
                && !Filetool.isInsideFolder(cfgBean.getDefRecDir_sepaEnd(), fileName)){
            return SRDU.getFailureRDU("file not in the ivr folders:"+fileName);
        }
        // removeEmptyDir is passed to Filetool, and the Ret from the delete becomes the SRDU.
        Ret r=Filetool.deleteFile(fileName,removeEmptyDir);
        return new SRDU(r);
    }
    
    public SRDU getProcessKeyDesc() throws RemoteException {
        return SRDU.getSuccessRDU(ws.getProcessKeyDesc());
    }

    /**
     * Keyed by fully qualified class name, with keys kept sorted by the TreeMap. Each value is the
     * set of hash codes seen for that class during the reflective walks. Nothing in this class
     * removes entries, so the map keeps growing across walks.
     */
    final Map<String,Set<Integer>> objHashSet=new TreeMap();

    /**
     * Visits the target's public fields and then its bean properties. Each non-null value not yet
     * in checkOverList is recorded there and in objHashSet, then handed to checkFieldCollections,
     * which may recurse back here. The walk stops once checkOverList exceeds maxCheckingObjects or
     * sb exceeds maxStringLen.
     */
    private void checkObjectCollectionSizes(Object targetObject, List checkOverList, int maxCheckingObjects, int maxStringLen, String targetClassLeading, StringBuffer sb,String leadingSpaces, int maskedSize) {
        if(null==targetObject)return;
        // getFields returns only public fields, including inherited public ones, so private state
        // is never visited by this loop.
        for(Field fld:targetObject.getClass().getFields()){
            // The bounds are checked before each field rather than after adding, so one more
            // object may be added past the limit. With maxCheckingObjects 100, the walk stops when
            // the list reaches 101 entries.
            if(checkOverList.size()>maxCheckingObjects || sb.length()> maxStringLen)return;
            Object o;
            try{
                o=fld.get(targetObject);
                if(o==null)continue;
                // contains compares with equals, so two distinct but equal objects are visited
                // only once, and the list's linear scan makes each check proportional to the
                // number of objects seen so far.
                if(checkOverList.contains(o))continue;
                checkOverList.add(o);
                addObjToHashSet(o);
            }catch(Exception ex){
                continue;
            }
            checkFieldCollections(targetObject, checkOverList, maxCheckingObjects, maxStringLen, targetClassLeading, sb, leadingSpaces, maskedSize, o, fld.getName());
        }
        // commons-beanutils supplies the descriptors. The "class" property is included, so each
        // object's Class is recorded, but it is only descended into if its name matches
        // targetClassLeading.
        for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(targetObject.getClass())) {
            if(checkOverList.size()>maxCheckingObjects || sb.length()> maxStringLen)return;
            String name = pd.getName();
            final Class propertyType = pd.getPropertyType();
            // A descriptor with no property type is skipped before its read method is touched.
            if (propertyType == null) {
                continue;
            }
            Object o;
            try{
                // A write-only property has no read method. The NullPointerException raised here
                // is caught and that property is skipped, as are getters that throw.
                o=pd.getReadMethod().invoke(targetObject);
                if(o==null)continue;
                if(checkOverList.contains(o))continue;
                checkOverList.add(o);
                addObjToHashSet(o);
            }catch(Exception ex){
                continue;
            }
            checkFieldCollections(targetObject, checkOverList, maxCheckingObjects, maxStringLen, targetClassLeading, sb, leadingSpaces, maskedSize, o, name);
        }
    }
    /**
     * Looks up a public no-argument method by name. It returns null both for a null object and
     * when no such method exists, so callers test only for null.
     */
    private Method getMethodX(Object o,String methodName){
        try{
            return  o==null?null:o.getClass().getMethod(methodName);
        }catch(Exception ex){
            return null;
        }
    }
    /**
     * First reports the value's size when it has a public size() method. Then it descends into
     * collection members, map values, or the value itself, but only into objects whose class name
     * starts with targetClassLeading.
     */
    private void checkFieldCollections(Object targetObject, List checkOverList, int maxCheckingObjects, int maxStringLen, String targetClassLeading, StringBuffer sb, String leadingSpaces, int maskedSize, Object fieldObject, String name) {
        try{
            Method sizeMethod = getMethodX(fieldObject, "size");
            if(sizeMethod!=null){
                // The result is cast through Integer. A size() returning another type throws
                // ClassCastException, which the catch below turns into an early return, skipping
                // any descent into that value.
                int size=(int)sizeMethod.invoke(fieldObject);
                // Sizes at or below maskedSize are silent. With maskedSize 10, a list of 42 items
                // is reported and one of 10 is not.
                if(size>maskedSize){
                    // Example line: "  Foo12345.items(java.util.ArrayList):size=42". That is the
                    // owner's simple class name joined to its hashCode, the member name, the
                    // value's class and its size.
                    sb.append(String.format("  %s%s.%s(%s):size=%d\n",targetObject.getClass().getSimpleName(),targetObject.hashCode(),name,fieldObject.getClass().getName(),size));
                }
            }
        }catch(Exception ex){
            // Any failure while reading the size ends this method, so that value is neither
            // reported nor descended into.
            return;
        }
        // An object implementing both Collection and Map would be walked through both branches
        // below.
        boolean isCollection=Collection.class.isAssignableFrom(fieldObject.getClass());
        boolean isMap=Map.class.isAssignableFrom(fieldObject.getClass());
        if(isCollection||isMap){
            try{
                if(isCollection){
                    Collection coll=(Collection)fieldObject;
                    // A null element throws at getClass. The outer catch logs it, ending the walk
                    // of that collection.
                    for(Object mem:coll){
                        // Only members from the targetClassLeading package prefix are followed,
                        // which keeps the walk out of library objects.
                        if(mem.getClass().getName().startsWith(targetClassLeading)){
                            try{
                                if(checkOverList.contains(mem))continue;
                                checkOverList.add(mem);
                                addObjToHashSet(mem);
                                checkObjectCollectionSizes(mem, checkOverList, maxCheckingObjects, maxStringLen, targetClassLeading, sb,leadingSpaces+' ',maskedSize);
                            }catch(Exception ex){
                                log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
                            }
                        }
                    }
                }
                if(isMap){
                    Map entries=(Map)fieldObject;
                    // Only map values are walked; keys are ignored. Map values are recorded in
                    // checkOverList but not in objHashSet, whereas collection members go into
                    // both.
                    for(Object mem:entries.values()){
                        if(mem.getClass().getName().startsWith(targetClassLeading)){
                            try{
                            // The visited check happens before recursion, so cycles through maps
                            // end the walk rather than looping.
                            if(checkOverList.contains(mem))continue;
                            checkOverList.add(mem);
                            checkObjectCollectionSizes(mem, checkOverList, maxCheckingObjects, maxStringLen, targetClassLeading, sb,leadingSpaces+' ',maskedSize);
                            }catch(Exception ex){
                                log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
                            }
                        }
                    }
                }
            }catch(Exception ex){
                log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
            }
        }else{
            // A non-container value is recursed into only when its class name matches the prefix,
            // so JDK types such as String stop the descent here.
            if (fieldObject.getClass().getName().startsWith(targetClassLeading)) {
                checkObjectCollectionSizes(fieldObject, checkOverList, maxCheckingObjects, maxStringLen, targetClassLeading, sb,leadingSpaces+' ',maskedSize);
            }
        }
    }        
    
    /**
     * Creates the per-class hash set on first sight of a class, then adds this object's hashCode.
     * Equal hash codes from different objects of one class collapse into a single entry.
     */
    private void addObjToHashSet(Object o) {
        // The map key is the fully qualified class name, so identically named classes from
        // different loaders share one entry.
        Set<Integer> hashes=objHashSet.get(o.getClass().getName());
        if(hashes==null){
            hashes=new HashSet();
            objHashSet.put(o.getClass().getName(), hashes);
        }
        hashes.add(o.hashCode());
    }


    /**
     * Lists files under a root directory whose names match the given wildcard patterns. The
     * DirFilesBean becomes the ret object, and a missing root or a root that is not a directory
     * fails.
     */
    @Override
    public SRDU getRemoteFilesList(String fileRoot,String... extensions) throws RemoteException {
        IvrConfigBean cfgBean = IvrConfig.getConfig().getCfgBean();
        // The placeholders are replaced with the configured play and record directories without a
        // trailing separator. "${PlayHome}/welcome" becomes the play directory followed by
        // "/welcome". fileRoot must be non-null, since replace is called on it directly.
        String resolvedRoot=fileRoot.replace("${PlayHome}", cfgBean.getDefPlayDir_NoSepaEnd())
                .replace("${RecHome}", cfgBean.getDefRecDir_NoSepaEnd());
        File f=new File(resolvedRoot);
        if(f.exists() && f.isDirectory()){
            SRDU rdu=new SRDU();
            List<Pattern> list=new ArrayList();
            for(String s:extensions){
                // Only '*' is translated, into ".*", and other characters keep their regex
                // meaning. So "*.wav" becomes ".*.wav", where the dot matches any character.
                String regx=s.replace("*", ".*");
                try{
                    // Patterns are case-insensitive. A pattern that fails to compile is logged and
                    // left out, so the listing still runs with the remaining patterns.
                    Pattern p=Pattern.compile(regx,Pattern.CASE_INSENSITIVE);
                    list.add(p);
                }catch(Exception ex){
                    log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(),ex);
                }
            }
            // The same RDU is handed to the lister, so it can record information in the result
            // that is returned.
            DirFilesBean dirFiles=Filetool.listFilesByExtensions(f,
                    16,0,
                    rdu, 
                    list);
            rdu.setRetObject(dirFiles);
            return rdu;
        }else{
            // This failure covers both a missing path and an existing file that is not a
            // directory.
            return SRDU.getFailureRDU("fileRoot not exis or not a dir");
        }
    }


    /**
     * Starts sending the DTMF string on the device and returns success at once. A background task
     * then finishes the sending. There is no empty-name check before the lookup.
     */
    @Override
    public SRDU playDtmf(String channelName, String dtmf) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch==null){
            log.error("stopPlay error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
        // Sending begins synchronously, so the device has the digits queued before this method
        // returns.
        ch.getChDevice().startSendDTMF(dtmf);
        // The runnable captures ch, which is effectively final, and runs after this method has
        // already returned to the caller.
        Wftool.invokeLater(new Runnable(){
            @Override
            public void run() {
                long i;
                // Polls every 200 ms. A return of 0 from continueSendDtmf ends the loop, and any
                // other value keeps it going, with no other exit.
                while(true){
                    Toolfunc.sleep(200);
                    // The device reports progress through this return value, so the loop's length
                    // depends entirely on when it reaches 0.
                    i=ch.getChDevice().continueSendDtmf();
                    if(i==0)break;
                }
                ch.getChDevice().stopSendDtmf();
            }
        }
        );
        return SRDU.getSuccessRDU();
    }
    
    /**
     * Checks every file item of the voice expression before starting playback, then starts
     * playback by creating a top-level "org.bca.ivr.ichutil" flow instance with Play arguments.
     * The instance id is returned as the ret object.
     */
    @Override
    public SRDU playVoice(String channelName, String voiceExpr) throws RemoteException{
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch==null){
            log.error("stopPlay error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
        // These properties are the flow's inputs. maxLen is 0 for playback, while recordVoice uses
        // the same keys with its own limit.
        final WfProperties inArgs = new WfProperties();
        inArgs.setProp("channel", channelName);
        inArgs.setProp("ivrFunc", "Play");
        inArgs.setProp("voiceFile_Expr", voiceExpr);
        inArgs.setProp("maxLen",0);
        String file;
        // The expression is parsed with the device's TwApi, and the resulting play list is only
        // inspected here, not played.
        IvrVoice voiceList=new IvrVoice(voiceExpr,ch.getChDevice().getTwApi());
        for(VoiceItem vi:voiceList.peekPlayList()){
            switch(vi.itemType){
                // Only items of type 'f' are checked. Other item types pass through without any
                // existence test.
                case 'f':
                    file=IvrUtil.getRealFileName(vi.filename, ch);
                    // A name containing either slash counts as a path and is used as resolved. A
                    // bare name falls through to the else branch.
                    if(file.indexOf("/")>=0 || file.indexOf("\\")>=0){
                    }else{
                        // Bare names are prefixed with the default play directory, which ends with
                        // a separator. "hello.wav" becomes that directory plus "hello.wav".
                        file=ws.cfg.getCfgBean().getDefPlayDir_sepaEnd()+file;
                    }
                    boolean b=Filetool.isFileExist(file);
                    if(!b){
                        // The first missing file ends validation, and no flow instance is created.
                        // The message names the item's original filename, not the resolved path.
                        return SRDU.getFailureRDU("Error:文件不存在:"+vi.filename);                            
                    }
                    break;
            }
        }
        List<String> failedVarList=new ArrayList();
        StringBuffer info=new StringBuffer();
        // The two zeros are passed to createTopInstance as given. Failed variable names and info
        // text are collected in the out-parameters.
        final int instID = ws.bweClientApi.createTopInstance("org.bca.ivr.ichutil", 0, 0, inArgs, failedVarList, info);
        // Success means a positive instance id. An id of 0 or below fails, with the collected info
        // text as the message.
        final SRDU r=SRDU.getRDU(instID>0,info.toString());
        r.setRetObject(instID);
        return r;
    }

    /**
     * Stops both file and sentence playback on the device, so either kind in progress is halted.
     */
    @Override
    public SRDU stopPlay(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.getChDevice().stopPlayFile();
            ch.getChDevice().stopPlaySentence();
            return SRDU.getSuccessRDU();
        }else{
            log.error("stopPlay error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Starts recording through the same "org.bca.ivr.ichutil" flow with ivrFunc Record and the
     * given maximum length. The channel is not looked up here, so an unknown channel surfaces only
     * through the flow's result.
     */
    @Override
    public SRDU recordVoice(String channelName, String voiceFileName,int maxRecLen) throws RemoteException {
        final WfProperties inArgs = new WfProperties();
        inArgs.setProp("channel", channelName);
        inArgs.setProp("ivrFunc", "Record");
        inArgs.setProp("voiceFile_Expr", voiceFileName);
        inArgs.setProp("maxLen",maxRecLen);
        List<String> failedVarList=new ArrayList();
        StringBuffer info=new StringBuffer();
        // As in playVoice, a positive instance id means success, and the id is returned as the ret
        // object.
        final int instID = ws.bweClientApi.createTopInstance("org.bca.ivr.ichutil", 0, 0, inArgs, failedVarList, info);
        final SRDU r=SRDU.getRDU(instID>0,info.toString());
        r.setRetObject(instID);
        return r;
    }

    /**
     * Stops recording on the device of the resolved channel.
     */
    @Override
    public SRDU stopRecord(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // The 0 argument is passed to stopRecordFile as given.
            ch.getChDevice().stopRecordFile(0);
            return SRDU.getSuccessRDU();
        }else{
            log.error("stopRecord error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    

    /**
     * The lookup is on targetCh, and the target runtime takes over the talk on behalf of
     * channelName.
     */
    @Override
    public SRDU takeOverTalk(String channelName, String targetCh) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(targetCh);
        if(ch!=null){
            return ch.takeOverTalk(channelName);
        }else{
            log.error("stopRecord error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Returns the takeover destination channel as the ret object. A null or empty destination
     * fails with an empty message, which tells it apart from the "not found" failure.
     */
    @Override
    public SRDU getTakeOverDestCh(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            String s=ch.getTakeOverDestCh();
            // Null and empty are treated the same, so callers never receive an empty destination
            // string on success.
            if(s==null || s.isEmpty())
            {
                return SRDU.getFailureRDU("");
            }else{
                SRDU r=SRDU.getSuccessRDU();
                r.setRetObject(s);
                return r;
            }
        }else{
            log.error("stopRecord error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    

    /**
     * A single shared failure instance is returned to every caller of auserLoginProc whose channel
     * is missing. Callers must treat it as read-only, since changing it would affect every later
     * return.
     */
    static final SRDU rduChNull=SRDU.getFailureRDU("ch null");

    /**
     * On login the channel's slap and takeover buffers are cleared. The user bean is not read in
     * this method.
     */
    @Override
    public SRDU auserLoginProc(String channelName,AcdAuserRt user) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch==null){
            return rduChNull;
        }
        // Both buffers are cleared before success is returned, so nothing left from an earlier
        // takeover or slap carries into the new login.
        ch.clearSlapBuffer();
        ch.clearTakeOverBuffer();

        
        return SRDU.getSuccessRDU();
    }

    /**
     * Triggers SIP registration on the runtime, wrapping the returned Ret.
     */
    @Override
    public SRDU sipRegister(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            Ret r= ch.sipRegister();
            return new SRDU(r);
        }else{
            log.error("sipRegister error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * The RDU is passed into isSipRegReady so the runtime can fill in its details. The boolean
     * readiness becomes the ret object.
     */
    @Override
    public SRDU isSipRegReady(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU r=SRDU.getSuccessRDU();
            // Because the runtime writes into r, the success flag and info may reflect its check
            // and not only the lookup.
            boolean b=ch.isSipRegReady(r);
            r.setRetObject(b);
            return r;
        }else{
            log.error("isSipRegReady error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Reports why a channel is blocked. If it is not blocked, the info is cleared to "". If it is
     * blocked, a non-empty getBlockReason replaces the info, and otherwise the info keeps whatever
     * isChannelBlocked placed there.
     */
    @Override
    public SRDU getAgentBlockReason(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU r=SRDU.getSuccessRDU();
            // The info value is handed to isChannelBlocked first, so it can hold the runtime's own
            // reason before the overrides below.
            boolean b=ch.isChannelBlocked(r.getInfo());
            if(!b){
                r.setInfo("");
                return r;
            }
            // A null or empty block reason leaves the info set by isChannelBlocked in place.
            String blockReason=ch.getBlockReason();
            if(blockReason!=null && !blockReason.isEmpty()){
                r.setInfo(blockReason);
            }
            return r;
        }else{
            log.error("getAgentBlockReason error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Any exception from the worker, including RuntimeExceptions from the runtime's hangup, is
     * logged and turned into a failure RDU carrying the exception's toString.
     */
    @Override
    public SRDU hangupChannel(String channelName, String cause) throws RemoteException {
        try{
            return hangupChannel_a(channelName,cause);
        }catch(Exception ex){
            log.error("hangupChannel_a("+ channelName+"):"+ex.getMessage(),ex);
            return SRDU.getFailureRDU(ex.toString());
        }
    }
    private SRDU hangupChannel_a(String channelName, String cause) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.hangup(cause);
            return SRDU.getSuccessRDU();
        }else{
            log.error("hangupChannel error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Passes both hangup-mode flags and the cause to the runtime's hangupx. Success only means the
     * channel resolved.
     */
    @Override
    public SRDU hangupChannelX(String channelName, boolean generalHangup, boolean devHangup, String cause) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.hangupx(generalHangup, devHangup, cause);
            return SRDU.getSuccessRDU();
        }else{
            log.error("hangupChannel error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    

    /**
     * Registers the caller/transfer mapping with the singleton lazy pool. No validation happens
     * here, and success is always returned.
     */
    @Override
    public SRDU regTransferCallInfo(CallerOrigMap transferCallInfoBean) throws RemoteException {
        TransferCallInfo_lazyPool.getInst().regTransferCallInfo(transferCallInfoBean);
        return SRDU.getSuccessRDU();
    }

    /**
     * Uses the runtime's freeChannelConnections, a separate call from the disConnectToAllChannels
     * used by freeAllConnections, and wraps its Ret.
     */
    @Override
    public SRDU freeChannelConnections(String channelName) throws RemoteException{
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            Ret r=ch.freeChannelConnections();
            return new SRDU(r);
        }else{
            log.error("freeChannelConnections error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Creates a conference anchored on this channel for the given call serial. ivrJoinEnable and
     * password go to the runtime, whose RDU is returned.
     */
    @Override
    public SRDU createConference(long callSerial,String channelName, boolean ivrJoinEnable, String password) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            return ch.createConference(callSerial, ivrJoinEnable, password);
        }else{
            log.error("freeChannelConnections error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    
    /**
     * Conference membership settings are keyed by confid and channel name and handled entirely by
     * the workspace.
     */
    @Override
    public SRDU setConfMemberSpeakable(int confid, String channelName, boolean speakEnable) throws RemoteException {
        return ws.setConfMemberSpeakable(confid,channelName,speakEnable);
    }
    
    @Override
    public SRDU setConfMemberListenable(int confid, String channelName, boolean listenEnable) throws RemoteException {
        return ws.setConfMemberListenable(confid,channelName,listenEnable);
    }
    
    /**
     * When the channel resolves, it is disconnected from its peers, the workspace removes it from
     * its conference, and then the channel is blocked with cause "quitConference". The workspace's
     * RDU is returned.
     */
    @Override
    public SRDU quitConference(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // Disconnection comes first, so the channel's audio links are gone before the
            // workspace updates membership.
            ch.disConnectToAllChannels();
            SRDU r=ws.quitConference(channelName);
            ch.blockChannel("quitConference");
            return r;
        }
        // The workspace call still runs when the name does not resolve, so the workspace decides
        // the outcome for an unknown channel.
        return ws.quitConference(channelName);
    }
    
    @Override
    public SRDU closeConference(int confid) throws RemoteException {
        return ws.closeConference(confid);
    }

    /**
     * Returns the names of the channels currently connected to this one, as a list in the ret
     * object.
     */
    @Override
    public SRDU getConnectedChannels(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            List<String> l=ch.getConnectedChannels();
            SRDU rdu=SRDU.getSuccessRDU();
            rdu.setRetObject(l);
            return rdu;
        }else{
            log.error("getConnectedChannels error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    @Override
    public SRDU getChannelServedNumber(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            String n=ch.getChannelServedNumber();
            SRDU rdu=SRDU.getSuccessRDU();
            rdu.setRetObject(n);
            return rdu;
        }else{
            log.error("getChannelServedNumber error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Unlike the other CSTA calls, a missing CSTA bean is not a failure here: success is returned
     * with a null ret object.
     */
    @Override
    public SRDU getCstaConfigBean(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU rdu=SRDU.getSuccessRDU();
            I_CstaChannel csta=ch.getCstaBean();
            // The config bean is read only when a CSTA bean exists. Otherwise null is stored as
            // the ret object.
            I_CstaConfigBean bean=csta==null?null:csta.getCstaConfigBean();
            rdu.setRetObject(bean);
            return rdu;
        }else{
            log.error("getCstaConfigBean error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Queries the CSTA agent state. The checks run in order: missing CSTA bean, then the
     * agent-login switch being off, then the query itself, with each earlier failure returned
     * before the next is tried.
     */
    @Override
    public SRDU queryCstaAgentState_byChannelName(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU rdu=SRDU.getSuccessRDU();
            I_CstaChannel csta=ch.getCstaBean();
            // A channel without a CSTA bean is rejected before the configuration switch is
            // consulted.
            if(csta==null){
                return SRDU.getFailureRDU("csta == null");
            }
            // When the agent-login switch is off, no query is sent and the call fails with an
            // explanatory message.
            if(!ws.configBean.isCstaAgentLoginSwitch()){
                String s="ctaAgentLoginSwitch is false, queryCstaAgentState ignored";
                return SRDU.getFailureRDU(s);
            }
            // The query writes its outcome into rdu and returns the numeric state.
            int i=csta.queryCstaAgentState(rdu);
            // The state is stored as the ret object only when the query reports success, so a
            // failed query leaves no number for the caller to misread.
            if(rdu.isRetSuccess()){
                rdu.setRetObject(i);
            }
            return rdu;
        }else{
            log.error("queryCstaAgentState error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Clears the CSTA agent-state buffer behind the same two gates as queryCstaAgentState,
     * returning the bean's RDU. The switch-off message reuses the query wording.
     */
    @Override
    public SRDU clearCstaAStateBuf(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            SRDU.getSuccessRDU();
            I_CstaChannel csta=ch.getCstaBean();
            if(csta==null){
                return SRDU.getFailureRDU("csta == null");
            }
            if(!ws.configBean.isCstaAgentLoginSwitch()){
                String s="ctaAgentLoginSwitch is false, queryCstaAgentState ignored";
                return SRDU.getFailureRDU(s);
            }
            return csta.clearCstaAStateBuf();
        }else{
            log.error("clearCstaAStateBuf error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Passes the monitoring flag to the runtime, with no CSTA bean check at this level.
     */
    @Override
    public SRDU setCstaStateMonEnable(String channelName,boolean cstaStateMonEnable) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.setCstaStateMonEnable(cstaStateMonEnable);
            return SRDU.getSuccessRDU();
        }else{
            log.error("setCstaStateMonEnable error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Clears the CSTA hangup-detect flag on the channel's bean and reports success once the bean
     * exists.
     */
    @Override
    public SRDU clearCstaHangupDetectFlag(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            I_CstaChannel csta=ch.getCstaBean();
            if(csta==null){
                return SRDU.getFailureRDU("csta == null");
            }
            csta.clearCstaHangupDetectFlag();
            return SRDU.getSuccessRDU();
        }else{
            log.error("clearCstaHangupDetectFlag error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Returns the bean's active-call Properties as the ret object, as returned by
     * getCstaActiveCallInfo.
     */
    @Override
    public SRDU getCstaActiveCallInfo(String channelName) throws RemoteException {
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            I_CstaChannel csta=ch.getCstaBean();
            if(csta==null){
                return SRDU.getFailureRDU("csta == null");
            }
            Properties p=csta.getCstaActiveCallInfo();
            SRDU rdu=SRDU.getSuccessRDU();
            rdu.setRetObject(p);
            return rdu;
        }else{
            log.error("getCstaActiveCallInfo error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    }

    /**
     * Reads a string from the IVR configuration. Only a null value fails, with the message "null";
     * an empty string is returned as a successful value.
     */
    @Override
    public SRDU getIvrConfigVal(String configKey) throws RemoteException {
        String val=ws.cfg.getString(configKey);
        // The null test is the sole way this method tells a missing key from a present one.
        if(val!=null){
            SRDU rdu=SRDU.getSuccessRDU();
            rdu.setRetObject(val);
            return rdu;
        }else{
            return SRDU.getFailureRDU("null");
        }
    }

    /**
     * Timing and trace wrapper around agentOffhook_a, logging the arguments, the result, the
     * elapsed milliseconds and two caller frames.
     */
    @Override
    public SRDU agentOffhook(String channelName, String cause) throws RemoteException {
        long startTime=System.currentTimeMillis();
        SRDU rdu=agentOffhook_a(channelName,cause);
        if(SGlobal.traceLogEnable){
            log.debug("api:agentOffhook(%s,%s)=【%s】 : %,dms : %s",
                    channelName,cause,rdu,
                    System.currentTimeMillis()-startTime,
                    Toolfunc.getCallStack(0,2));
        }
        return rdu;
    }
    
    private SRDU agentOffhook_a(String channelName, String cause) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            // The runtime's answer is called with true and the cause. Success only means the
            // channel resolved, since nothing is returned here to check.
            ch.answer(true,cause);
            return SRDU.getSuccessRDU();
        }else{
            log.error("setChannelSoftHook error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    } 

    /**
     * Registers a SIP bridge for loginId on the channel. Success only means the channel was found.
     */
    @Override
    public SRDU regSipBridge(String channelName,String loginId) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.regSipBridge(loginId);
            return SRDU.getSuccessRDU();
        }else{
            log.error("regSipBridge error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    } 

    /**
     * Counterpart of regSipBridge, removing the bridge registration for loginId.
     */
    @Override
    public SRDU unregSipBridge(String channelName,String loginId) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            ch.unregSipBridge(loginId);
            return SRDU.getSuccessRDU();
        }else{
            log.error("unregSipBridge error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    } 

    /**
     * Releases the current seizer and returns the string from releaseChannelSeizer as the ret
     * object.
     */
    @Override
    public SRDU releaseChannelSeizer(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            String s=ch.releaseChannelSeizer();
            SRDU rdu=SRDU.getSuccessRDU();
            rdu.setRetObject(s);
            return rdu;
        }else{
            log.error("unregSipBridge error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    } 

    /**
     * Returns the runtime's bridge-working flag as a Boolean ret object.
     */
    @Override
    public SRDU isAgentBridgeWorkingFlag(String channelName) throws RemoteException {
        if(null==channelName || channelName.isEmpty()){
            return SRDU.getFailureRDU("channelName null");
        }
        IvrChannelRuntime ch=ws.getChannelByName(channelName);
        if(ch!=null){
            boolean s=ch.isAgentBridgeWorkingFlag();
            SRDU rdu=SRDU.getSuccessRDU();
            rdu.setRetObject(s);
            return rdu;
        }else{
            log.error("isAgentBridgeWorkingFlag error: channel "+channelName+" not found.");
            return SRDU.getFailureRDU("channel "+channelName+" not found.");
        }
    } 
    
    
    /**
     * Not an I_IVR override. The args are ignored, and the ret object is a fixed status label
     * followed by the current system timestamp.
     */
    public SRDU runCommand(String[] args) throws RemoteException {
        final SRDU rdu=SRDU.getSuccessRDU();
        rdu.setRetObject("IVR 状态执行: "+ Timetool.getSysTimestamp());
        return rdu;
    }
    
    /**
     * Returns the workspace's configBean as the ret object, with no copy made in this method.
     */
    @Override
    public SRDU getIvrConfigBean() throws RemoteException {
        final SRDU rdu=SRDU.getSuccessRDU();
        rdu.setRetObject(ws.configBean);
        return rdu;
    }

    /**
     * Delegated to the workspace's SIP auto-linker pool, with the channel, login id and bind info
     * unchanged.
     */
    @Override
    public SRDU linkBridgeToRemotePhone(String channelName, String loginId,I_RemotePhoneBindInfo binfo) throws RemoteException {
        SRDU rdu = ws.sipAutoLinkerPool.linkBridgeToRemotePhone(channelName, loginId, binfo);
        return rdu;
    }

    /**
     * Applies the echo-suppressor setting to a group of channels through the first channel's
     * device. The whole runtime array is passed along, including null entries for names that did
     * not resolve.
     */
    @Override
    public SRDU setEchoSuppresor(boolean esEnable,String[] channels) throws RemoteException {
        // An empty array is rejected here. A null array would throw at the length access instead.
        if(channels.length<1){
            return SRDU.getFailureRDU("channels empty");
        }
        IvrChannelRuntime[] chrts=new IvrChannelRuntime[channels.length];
        IvrChannelRuntime mainCh=null;
        // Each name is looked up through the pool. A missing channel leaves a null slot, so the
        // array keeps the caller's order and length.
        for(int i=0;i<channels.length;i++){
            IvrChannelRt ch = ws.getIvrPoolNT().getIvrChannel(channels[i]);
            chrts[i]=ch==null?null:ch.getChRuntime();
            // mainCh takes the first non-null runtime. When the first name resolves, that is
            // always chrts[0].
            if(mainCh==null)mainCh=chrts[i];
        }
        // Only the first name must resolve. For {"A","B"} with B unknown, the array becomes {rtA,
        // null}, and the call proceeds on A's device with the null entry included.
        if(chrts[0]==null){
            return SRDU.getFailureRDU("channel not found:"+channels[0]);
        }
        // By this point chrts[0] is non-null, so mainCh equals it, and its device receives the
        // enable flag and the array.
        return mainCh.getChDevice().setEchoSuppresor(esEnable,chrts);
    }

    /**
     * Reports the conference manager's PBX-mode flag as a Boolean ret object.
     */
    @Override
    public SRDU isConferencePbxMode() throws RemoteException {
        boolean b=ws.getConferenceManager().isConferencePbxMode();
        SRDU r=SRDU.getSuccessRDU();
        r.setRetObject(b);
        return r;
    }

    /**
     * Delegated to the conference manager with the CMS conference record, the chair channel and
     * the number.
     */
    @Override
    public SRDU buildConference_pbxMode(ConfReg_onCms confReg,String chairChannel,String number) throws RemoteException {
        return ws.getConferenceManager().buildConference_pbxMode(confReg,chairChannel,number);
    }

    /**
     * Returns the calling, called and original-called numbers as a three-element String array, in
     * that order.
     */
    @Override
    public SRDU getCallNumbers(String channelName) throws RemoteException {
        IvrChannelRt chrt = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(chrt==null){
            return SRDU.getFailureRDU("channel not found:"+channelName);
        }
        StringBuffer called=new StringBuffer();
        StringBuffer calling=new StringBuffer();
        StringBuffer origCalled=new StringBuffer();
        // The device fills the three buffers in the order calling, called, original called.
        // Numbers it does not set stay empty strings in the array.
        chrt.getChRuntime().getChDevice().getTeleNo(calling,called,origCalled);
        String[] numbers=new String[3];
        numbers[0]=calling.toString();
        numbers[1]=called.toString();
        numbers[2]=origCalled.toString();
        SRDU rdu=SRDU.getSuccessRDU();
        rdu.setRetObject(numbers);
        return rdu;
    }

    /**
     * Returns the runtime's call direction as an Integer ret object.
     */
    @Override
    public SRDU getCallDir(String channelName) throws RemoteException {
        IvrChannelRt chrt = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(chrt==null){
            return SRDU.getFailureRDU("channel not found:"+channelName);
        }
        int callDir = chrt.getChRuntime().getCallDir();
        SRDU rdu=SRDU.getSuccessRDU();
        rdu.setRetObject(callDir);
        return rdu;
    }

    /**
     * Sets the SIP microphone and speaker gains on the KeygoeBoard singleton and returns its RDU.
     */
    @Override
    public SRDU setKeygoeSipAmp(float sipMicGain,float sipSpeakerGain) throws RemoteException {
        KeygoeBoard b=KeygoeBoard.getInst();
        // The method fails early when getInst returns null, so the gain setter is reached only
        // with an instance.
        if(b==null){
            return SRDU.getFailureRDU("KeygoeBoard null");
        }
        return b.setKeygoeSipAmp(sipMicGain,sipSpeakerGain);
    }

    /**
     * Restores a recording session on the channel. It returns the shared success constant when the
     * runtime reports true, and fails with "no session" otherwise.
     */
    @Override
    public SRDU retoreRecordSession(String channelName) throws RemoteException {
        IvrChannelRt chrt = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(chrt==null){
            return SRDU.getFailureRDU("channel not found:"+channelName);
        }
        boolean b=chrt.getChRuntime().retoreRecordSession();
        if(b){
            return SRDU._SUCCESS_RDU_;
        }else{
            return SRDU.getFailureRDU("no session");
        }
    }

    /**
     * Refuses the incoming call on the resolved channel and returns the runtime's RDU.
     */
    @Override
    public SRDU refuseCall(String channelName) throws RemoteException {
        IvrChannelRt chrt = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(chrt==null){
            return SRDU.getFailureRDU("channel not found:"+channelName);
        }
        return chrt.getChRuntime().refuseCall();
    }

    /**
     * Plays into a conference. An empty channelName selects conference mode by confid, and a
     * non-empty one plays through that channel's runtime. channelName must be non-null, since
     * isEmpty is called on it.
     */
    @Override
    public SRDU confPlay(long callSerial,int confid,String channelName, String voiceExpr,int startSec) throws RemoteException {
        // The expression's path separators are converted to the OS form first, then parsed with
        // item type 'p' to get the real file name used by every branch.
        voiceExpr=VoiceItem.parseRealFileName(Filetool.getOsSepaPath(voiceExpr),'p');
        // Each logCodePoint call records the same "confPlay_ddd" tag, tracing how far the
        // conference branch got.
        if(channelName.isEmpty()){
            Timetool.logCodePoint("confPlay_ddd");
            BcaConferenceBean confBean = ws.getConferenceManager().activeConferences.get(confid);
            if(confBean==null){
                Timetool.logCodePoint("confPlay_ddd");
                return SRDU.getFailureRDU("confBean %d is null", confid);
            }
            Timetool.logCodePoint("confPlay_ddd");
            // If the chairman is still a member, playback goes through the chairman's channel.
            if(confBean.members.containsKey(confBean.chairmanChannel.getChannelName())){
                Timetool.logCodePoint("confPlay_ddd");
                return confBean.chairmanChannel.confPlay(callSerial,voiceExpr,startSec);
            }
            Timetool.logCodePoint("confPlay_ddd");
            // chairman not in the conference: play through the first member found
            String mem="";
            // Iterates over a HashSet copy of the member names, so the chosen member is whichever
            // the copy yields first, and the live key set is not iterated directly.
            for (String m : new HashSet<>(confBean.members.keySet())) {
                Timetool.logCodePoint("confPlay_ddd");
                mem = m;
                break;
            }
            Timetool.logCodePoint("confPlay_ddd");
            // An empty mem means the conference has no members, which falls through to the failure
            // below.
            if(!mem.isEmpty()){
                Timetool.logCodePoint("confPlay_ddd");
                IvrChannelRuntime ch = ws.getChannel(mem);
                if(ch!=null){
                    Timetool.logCodePoint("confPlay_ddd");
                    log.debug("confPlay_ddd:%s,  %d,%s,%d",mem,callSerial,voiceExpr,startSec);
                    return ch.confPlay(callSerial, voiceExpr,startSec);
                }
            }
            Timetool.logCodePoint("confPlay_ddd");
            // Reached when there are no members or the chosen member's channel does not resolve.
            // The message shows mem, which is empty in the no-member case.
            return SRDU.getFailureRDU("confPlay error:mem=<%s> and ch is null",mem);
        }else{
            IvrChannelRt chrt = ws.getIvrPoolNT().getIvrChannel(channelName);
            if(chrt==null){
                return SRDU.getFailureRDU("channel not found:"+channelName);
            }
            return chrt.getChRuntime().confPlay(callSerial,voiceExpr,startSec);
        }
    }
    
    /**
     * Stops conference playback. With an empty channelName, every resolvable member of conference
     * confid is told to stop. Otherwise only the named channel's runtime is told.
     */
    @Override
    public SRDU stopConfPlay(long callSerial,int confid,String channelName) throws RemoteException {
        if(channelName.isEmpty()){
            BcaConferenceBean confBean = ws.getConferenceManager().activeConferences.get(confid);
            if(confBean==null){
                return SRDU.getFailureRDU("confBean %d is null", confid);
            }
            // Members whose channels no longer resolve are skipped, and iteration runs over a copy
            // of the key set.
            for(String m:new HashSet<>(confBean.members.keySet())){
                IvrChannelRuntime ch = ws.getChannel(m);
                if(ch!=null){
                    ch.stopConfPlay(callSerial);
                }
            }
            // Success is returned even if no member resolved, so this branch fails only when
            // confid is unknown.
            return SRDU.getSuccessRDU();
        }else{
            IvrChannelRt chrt = ws.getIvrPoolNT().getIvrChannel(channelName);
            if(chrt==null){
                return SRDU.getFailureRDU("channel not found:"+channelName);
            }
            return chrt.getChRuntime().stopConfPlay(callSerial);
        }
    }

    /**
     * Not an I_IVR override. Any arguments are ignored, and it always returns a success RDU.
     */
    public SRDU testApi(Object... args) throws RemoteException {
        return SRDU.getSuccessRDU();
    }

    /**
     * Commits a pending conference invite; the conference manager does all the work.
     */
    @Override
    public SRDU commitConfInvite(long callSerial, int confid, String chairChannel) throws RemoteException {
    return ws.getConferenceManager().commitConfInvite(callSerial, confid, chairChannel);
    }

    @Override
    public SRDU cancelConfInvite(long callSerial, int confid, String chairChannel) throws RemoteException {
        return ws.getConferenceManager().cancelConfInvite(callSerial, confid, chairChannel);
    }

    /**
     * Sets channelName as the ring interceptor of srcChannel. Only srcChannel is looked up;
     * channelName is passed without a check.
     */
    @Override
    public SRDU pickupRing(String channelName, String srcChannel) throws RemoteException {
        IvrChannelRt srcCh = ws.getIvrPoolNT().getIvrChannel(srcChannel);
        if(srcCh==null){
            return SRDU.getFailureRDU("srcChannel not found:"+srcChannel);
        }
        // The interceptor is recorded on the source channel's runtime, and the shared success
        // constant is returned.
        srcCh.getChRuntime().setRingIntercepter(channelName);
        return SRDU._SUCCESS_RDU_;
    }

    /**
     * Returns the runtime's prepared DTMF string as the ret object.
     */
    @Override
    public SRDU fetchPreparedDtmf(String channelName) throws RemoteException {
        IvrChannelRt ch = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(ch==null){
            return SRDU.getFailureRDU("ch not found:"+channelName);
        }
        String s=ch.getChRuntime().fetchPreparedDtmf();
        final SRDU rdu=SRDU.getSuccessRDU();
        rdu.setRetObject(s);
        return rdu;
    }

    /**
     * Sends a break with the given parameter to the channel's runtime. agentHangup_a calls the
     * same runtime method, with "agentHangup", for each connected channel.
     */
    @Override
    public SRDU sendAgentBreak(String channelName, String breakPara) throws RemoteException {
        IvrChannelRt ch = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(ch==null){
            return SRDU.getFailureRDU("ch not found:"+channelName);
        }
        ch.getChRuntime().sendAgentBreak(breakPara);
        final SRDU rdu=SRDU.getSuccessRDU();
        return rdu;
    }

    /**
     * Locks ring detection on the channel's runtime to the given node info. unlockRingDetectNode
     * reverses it.
     */
    @Override
    public SRDU lockRingDetectToNode(String channelName, NInfo ninfo) throws RemoteException {
        IvrChannelRt ch = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(ch==null){
            return SRDU.getFailureRDU("ch not found:"+channelName);
        }
        ch.getChRuntime().lockRingDetectToNode(ninfo);
        final SRDU rdu=SRDU.getSuccessRDU();
        return rdu;
    }

    @Override
    public SRDU unlockRingDetectNode(String channelName) throws RemoteException {
        IvrChannelRt ch = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(ch==null){
            return SRDU.getFailureRDU("ch not found:"+channelName);
        }
        ch.getChRuntime().unlockRingDetectNode();
        final SRDU rdu=SRDU.getSuccessRDU();
        return rdu;
    }

    /**
     * Unlike its neighbours, this calls setOffhookDetectEnable on the IvrChannelRt wrapper itself,
     * not on its runtime, and passes the flag and the cause.
     */
    @Override
    public SRDU setOffhookDetectEnable(String channelName, boolean decEnable, String cause) throws RemoteException {
        IvrChannelRt ch = ws.getIvrPoolNT().getIvrChannel(channelName);
        if(ch==null){
            return SRDU.getFailureRDU("ch not found:"+channelName);
        }
        ch.setOffhookDetectEnable(decEnable,cause);
        final SRDU rdu=SRDU.getSuccessRDU();
        return rdu;
    }

}
