/*
 * Client-side facade over the IVR service's I_IVR interface: most public methods forward to the
 * ivrApi reference and turn any thrown exception into a failure result rather than letting it
 * propagate. The reference is set in one of two ways. reconnectServer looks it up over RMI and
 * checks it with a heartbeat; in loopback mode the constructor or loopbackConnect sets it
 * directly. disconnectServer clears it. Command-style methods return the Ret or SRDU they get
 * back, while query-style methods unwrap the SRDU's result object into a typed value and copy the
 * status into a caller-supplied Ret. While ivrApi is null, each wrapped call hits a
 * NullPointerException, and the catch turns it into a failure result or default value.
 */
package com.dormelio.agent.ivr.api;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IVR_Impl;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.bean.IvrChannelReg;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.cfg.IvrConfigBean;
import com.dormelio.agent.ivr.po.IvrBoard;
import com.dormelio.agent.ivr.po.IvrChannel;
import com.dormelio.agent.ivr.po.IvrChannelGrp;
import com.dormelio.agent.ivr.po.IvrChannelPara;
import com.dormelio.agent.ivr.po.IvrGrpPara;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.CstaLoginInfo;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.dyn.IvrDynChannelStateBean;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.DirFilesBean;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;

import java.rmi.Naming;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses the inherited log, url and setReady members; both constructors pass false to the base
 * constructor.
 */
public class IvrClientApi extends AbstractLocalRmiApi{
    /**
     * Target of every forwarded call. It is null until reconnectServer, loopbackConnect or the
     * loopback constructor sets it, and disconnectServer resets it to null; being public, other
     * code can also replace it directly.
     */
    public I_IVR ivrApi=null;
    /**
     * Leaves ivrApi null, so reconnectServer or loopbackConnect has to run before any forwarded
     * call can succeed.
     */
    public IvrClientApi(){
        super(false);
    }

    // In loopback mode calls go straight to the local IVR implementation instead of RMI
    public IvrClientApi(boolean loopBack, IVR_Impl agentApi_Impl){
        super(false);
        // When loopBack is false, the implementation argument is ignored and ivrApi stays null,
        // just as with the no-argument constructor.
        if(loopBack){
            // Precondition: a non-null implementation in loopback mode. The check only runs when
            // assertions are enabled.
            assert(agentApi_Impl!=null);
            ivrApi=agentApi_Impl;
        }
    }

    /**
     * Pattern shared by the plain forwarders below: the service's result is returned as it is. Any
     * Exception, including the NullPointerException from an unset ivrApi, becomes a
     * communication-failure Ret whose info is the exception text, a colon, and the stack frames
     * formatted by Stringtool.printStackTrace with a depth of 4.
     */
    public Ret activeCall(String channelName, long callSerial){
        try{
            return ivrApi.activeCall(channelName, callSerial);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret callForward(String channelName, long callSerial, String destCalled, boolean singleStepForward){
        try{
            return ivrApi.callForward(channelName, callSerial, destCalled, singleStepForward);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret callForwardExternal(String channelName, long callSerial, String destCalled, boolean singleStepForward){
        try{
            return ivrApi.callForwardExternal(channelName, callSerial, destCalled, singleStepForward);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Here exceptions are wrapped by SRDU.getFailureRDU instead of Ret.getCommFailureRet, so the
     * failure result comes from a different factory than in the forwarders above. The same applies
     * to every other method that uses SRDU.getFailureRDU.
     */
    public Ret changeChannelOwnerId(String channelName, String ownerId){
        try{
            return ivrApi.changeChannelOwnerId(channelName, ownerId);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public SRDU channelVoiceListen(String channelName, String targetCh, boolean speakEnable, boolean alwaysListenFlag){
        try{
            return ivrApi.channelVoiceListen(channelName, targetCh, speakEnable, alwaysListenFlag);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Logs the channel, the cause, the current system time and the call stack at debug level
     * before forwarding, so each hangup request can be traced back to the code that issued it.
     */
    public Ret agentHangup(String channelName, String cause){
        try{
            log.debug("ivrApi:agentHangup(%s,%s) at:(%s):%s",channelName, cause, Timetool.getSysTimeString(), Toolfunc.getCallStack());
            return ivrApi.agentHangup(channelName, cause);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret fireChannelEvent(String channelName, String evetType, String eventName, String paraString, long targetCallSerial){
        try{
            return ivrApi.fireChannelEvent(channelName, evetType, eventName, paraString, targetCallSerial);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret freeAllConnections(String channelName){
        try{
            return ivrApi.freeAllConnections(channelName);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public SRDU getChannelSeizer(String channelName){
        try{
            return ivrApi.getChannelSeizer(channelName);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret getIvrWorkThreadsInfo(){
        try{
            return ivrApi.getIvrWorkThreadsInfo();
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret hangupDetect(String channelName){
        try{
            return ivrApi.hangupDetect(channelName);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret isChannelHookBySoft(String channelName){
        try{
            return ivrApi.isChannelHookBySoft(channelName);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret reloadChannelBean(String channelName){
        try{
            return ivrApi.reloadChannelBean(channelName);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret restartCstaMonitor(String channelName){
        try{
            return ivrApi.restartCstaMonitor(channelName);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Only drops the reference; nothing is sent to the service. Later calls return failure results
     * until reconnectServer or loopbackConnect sets ivrApi again.
     */
    public void disconnectServer(){
        ivrApi = null;
        log.info("WfIVR connection is closed.");
    }

    public Ret forceyFreeDevice(String channelName, String cause){
        try{
            return ivrApi.forceyFreeDevice(channelName, cause);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * The five output lists are filled from the service's reply. On success the result object must
     * be an Object[] of five lists, which are appended in order to boards, ivrChannels,
     * channelGroups, channelParaPojos and channelGroupParas. The lists are appended to, not
     * cleared, and stay untouched when the reply reports failure.
     */
    public Ret getAllPhysicChannels(String byApi, Object privateInfoBean, int startChannelId, int startExtensionNumber, String startExtensionIp,
                                    List<IvrBoard> boards, List<IvrChannel> ivrChannels, List<IvrChannelGrp> channelGroups,
                                    List<IvrChannelPara> channelParaPojos, List<IvrGrpPara> channelGroupParas, boolean incCheckFlag){
        try{
            // Only byApi, privateInfoBean, the three start values and incCheckFlag are sent to the
            // service; the output lists stay local.
            SRDU rdu=ivrApi.getAllPhysicChannels(byApi, privateInfoBean, startChannelId, startExtensionNumber,
                    startExtensionIp, incCheckFlag);
            if(rdu.isRetSuccess()){
                // If the reply's result is not an Object[], a ClassCastException is thrown here
                // and the catch turns it into a failure. With assertions disabled, an array
                // shorter than five throws ArrayIndexOutOfBoundsException in the same way,
                // possibly after some lists have already been filled.
                Object oa[]=(Object[])rdu.getRetObject();
                assert(oa.length == 5);
                boards.addAll((List) oa[0]);
                ivrChannels.addAll((List) oa[1]);
                channelGroups.addAll((List) oa[2]);
                channelParaPojos.addAll((List) oa[3]);
                channelGroupParas.addAll((List) oa[4]);
            }
            // The SRDU is returned as the method's Ret, so the caller gets the service's own
            // status and info on both success and reported failure.
            return rdu;
        }catch(Exception ex){
            // Unlike the plain forwarders, this method logs the exception at error level before it
            // builds the failure result.
            String s=String.format("getAllPhysicChannels error: %s", ex.toString());
            log.error(s, ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Query pattern used by the typed getters below: the SRDU status is copied into the caller's
     * ret, and the result object is cast to the return type only on success. On reported failure
     * the method returns a default, here the empty string.
     */
    public String getChannelPhysicState(String channelName, Ret ret){
        try{
            SRDU rdu=ivrApi.getChannelPhysicState(channelName);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return "";
            return (String)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("channelName error: %s", ex.toString());
            log.error(s, ex);
            // After an exception, ret holds return value -2 and the exception text with up to four
            // stack frames as info. A reported failure and an exception both return "", so callers
            // have to read ret to tell them apart.
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";
        }
    }

    /**
     * Returns null on any failure, so a null list means ret has to be consulted. The cast to List
     * is unchecked, so a wrong element type only shows up when the entries are read.
     */
    public List<IvrChannelReg> getChannelRegs(Ret ret){
        try{
            SRDU rdu=ivrApi.getChannelRegs();
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return null;
            return (List)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getChannelRegs error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * Same copy-then-cast pattern; a result object that is not an IvrChannelStateSummary throws
     * ClassCastException, and ret ends up at -2.
     */
    public IvrChannelStateSummary getChannelState(String channelName, Ret ret){
        try{
            SRDU rdu=ivrApi.getChannelState(channelName);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return null;
            return (IvrChannelStateSummary)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getChannelState error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * The map comes back through an unchecked cast, so neither key nor value types are verified
     * here; null is returned on any failure.
     */
    public Map<String, IvrChannelStateSummary> getChannelStates(Ret ret){
        try{
            SRDU rdu=ivrApi.getChannelStates();
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return null;
            return (Map)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getVoiceChannels error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * Failure returns -1, and a caller can't tell that apart from a reading of -1 without checking
     * ret. The result object is unboxed from Float, so a null or non-Float result throws and is
     * reported through the catch, with ret set to -2.
     */
    public float getChannelVoltage(String channelName, Ret ret){
        try{
            SRDU rdu=ivrApi.getChannelVoltage(channelName);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return -1;
            return (Float)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getChannelVoltage error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return -1;
        }
    }

    /**
     * Returns the service SRDU directly. On exception, the failure info holds only the formatted
     * message without stack frames, as in getCstaStatus and reconnectCstaServer.
     */
    public Ret getCstaInfo(){
        try{
            SRDU rdu=ivrApi.getCstaInfo();
            return rdu;
        }catch(Exception ex){
            String s=String.format("getCstaInfo error: %s", ex.toString());
            log.error(s, ex);
            return Ret.getCommFailureRet(s);
        }
    }

    public Ret getCstaStatus(String channelName){
        try{
            SRDU rdu=ivrApi.getCstaStatus(channelName);
            return rdu;
        }catch(Exception ex){
            String s=String.format("getCstaStatus error: %s", ex.toString());
            log.error(s, ex);
            return Ret.getCommFailureRet(s);
        }
    }

    /**
     * Same pattern as getChannelState, returning null on failure; the log message is labelled by
     * the channelName text rather than the method name.
     */
    public IvrDynChannelStateBean getDynChannelState(String channelName, Ret ret){
        try{
            SRDU rdu=ivrApi.getDynChannelState(channelName);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return null;
            return (IvrDynChannelStateBean)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("channelName error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    public Ret holdLine(String channelName, long callSerial){
        try{
            return ivrApi.holdLine(channelName, callSerial);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * false is returned both when the channel is not free and on any failure, so ret must be
     * checked to know whether false is a real answer.
     */
    public boolean isChannelFree(String channelName, Ret ret){
        try{
            SRDU rdu=ivrApi.isChannelFree(channelName);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return false;
            return (Boolean)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("isChannelFree error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return false;
        }
    }

    /**
     * Forwards to the service's isChannelBlocked. As with isChannelFree, a false return is only
     * meaningful when ret reports success.
     */
    public boolean isResBlocked(String channelName, Ret ret){
        try{
            SRDU rdu=ivrApi.isChannelBlocked(channelName);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return false;
            return (Boolean)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("isResBlocked error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return false;
        }
    }

    public Ret reconnectCstaServer(){
        try{
            SRDU rdu=ivrApi.reconnectCstaServer();
            return rdu;
        }catch(Exception ex){
            String s=String.format("reconnectCstaServer error: %s", ex.toString());
            log.error(s, ex);
            return Ret.getCommFailureRet(s);
        }
    }

    /**
     * Connects over RMI. When url is null or empty, it is built from the active host configured
     * for bca-ivr followed by the path ivr: a configured host H gives the lookup URL H/ivr. The
     * built value is kept in the url field, so later reconnects reuse it without reading the
     * configuration again.
     */
    public Ret reconnectServer(){
        try{
            if(url==null || url.isEmpty()){
                url=PubConfig.getConfig().getActiveServerHost("bca-ivr")+'/'+"ivr";
            }
            if(SGlobal.debugLogEnable)
                log.debug("start Naming.lookup(%s).....", url);
            // The lookup result is cast to I_IVR; a bound object of another type throws
            // ClassCastException and the method returns failure.
            ivrApi=(I_IVR)Naming.lookup(url);
            assert(ivrApi!=null);
            // The heartBeat call checks that the looked-up object actually answers before success
            // is reported. If it throws, the catch logs at fatal level and returns a Ret from
            // getFailureRet, not getCommFailureRet.
            ivrApi.heartBeat();
            log.info("WfIVR connection ready:<%s>.", url);
            return Ret.getSuccessRet();
        }catch(Exception ex){
            log.fatal(ex.toString(), ex);
            return Ret.getFailureRet(ex.toString());
        }
    }

    /**
     * Exposes the current reference to the base class and other callers; it is null while no
     * connection is set.
     */
    @Override
    public I_IVR getWfRemote(){
        return ivrApi;
    }

    /**
     * Installs an in-process implementation instead of an RMI stub and sets the ready flag from
     * whether it is non-null. The return is true even for null, so readiness has to be checked
     * separately. A remote that is not an I_IVR throws ClassCastException, which is not caught
     * here.
     */
    public boolean loopbackConnect(I_WfRemote remote){
        ivrApi=(I_IVR)remote;
        setReady(remote!=null);
        return true;
    }


    public Ret channelActionSleeper(String channelName, boolean hookDetectSleep, boolean ringDetectSleep){
        try{
            return ivrApi.channelActionSleeper(channelName, hookDetectSleep, ringDetectSleep);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }


    public Ret resetChannel(String channelName){
        try{
            return ivrApi.resetChannel(channelName);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * On exception, the failure SRDU carries a two-element result object of
     * SeizeDevErrCode.NormalError and an empty string, so callers that unpack such an array find
     * one on this path too. Its info is only the exception text, without stack frames; seizeDevice
     * builds the same shape.
     */
    public SRDU seizeChannel(String channelName, String ownerId){
        try{
            return ivrApi.seizeChannel(channelName, ownerId);
        }catch(Exception ex){
            SRDU rdu=SRDU.getFailureRDU(ex.toString());
            rdu.setRetObject(new Object[] {IvrConst.SeizeDevErrCode.NormalError, ""});
            return rdu;
        }
    }


    /**
     * Convenience overload: the cause is taken from Toolfunc.getUpFunctionName() in this method
     * and passed unchanged to the three-argument overload. The one-argument agentOffhook works the
     * same way.
     */
    public Ret setChannelSoftHook(String channelName, IvrConst.HookStatus hookStatus){
        String cause=Toolfunc.getUpFunctionName();
        return setChannelSoftHook(channelName, hookStatus, cause);
    }

    public Ret setChannelSoftHook(String channelName, IvrConst.HookStatus hookStatus, String cause){
        try{
            // Logged at info level with the call stack, so every soft-hook change is recorded even
            // when debug logging is off.
            log.info("setChannelSoftHook(%s,%s) at : %s", channelName, hookStatus, Toolfunc.getCallStack());
            return ivrApi.setChannelSoftHook(channelName, hookStatus, cause);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public SRDU seizeDevice(String channelName, String ownerId){
        try{
            return ivrApi.seizeDevice(channelName, ownerId);
        }catch(Exception ex){
            SRDU rdu=SRDU.getFailureRDU(ex.toString());
            rdu.setRetObject(new Object[] {IvrConst.SeizeDevErrCode.NormalError, ""});
            return rdu;
        }
    }

    public Ret freeDevice(String channelName, String ownerId){
        try{
            return ivrApi.freeDevice(channelName, ownerId);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * ringBeans works as a one-element output slot. On success slot 0 receives the CmsRingBean
     * from the reply, on reported failure it is set to null, and on exception it is left as it
     * was. The length check is an assert, so it only runs with assertions enabled; an
     * AssertionError is not an Exception and escapes the catch.
     */
    public Ret setSoftHookControler(String channelName, CmsRingBean ringBeans[], String cause){
        try{
            assert(ringBeans.length == 1);
            SRDU rdu=ivrApi.setSoftHookControler(channelName, cause);
            if(rdu.isRetSuccess())
                ringBeans[0]=(CmsRingBean)rdu.getRetObject();
            else
                ringBeans[0]=null;
            return rdu;
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret releaseSoftHookControler(String channelName, String cause){
        try{
            return ivrApi.releaseSoftHookControler(channelName, cause);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret setChannelListenerShutdownFlag(String channelName, boolean shutdownFlag){
        try{
            return ivrApi.setChannelListenerShutdownFlag(channelName, shutdownFlag);
        }catch(Exception ex){
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public SRDU stopVoiceListen(String channelName){
        try{
            return ivrApi.stopVoiceListen(channelName);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret unseizeChannel(String channelName, String ownerId){
        try{
            return ivrApi.unseizeChannel(channelName, ownerId);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Same empty-string-on-failure pattern as getChannelPhysicState; getCallFailureReason below
     * follows it too.
     */
    public String getPendingReason(String channelName, Ret ret){
        try{
            SRDU rdu=ivrApi.getPendingReason(channelName);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return "";
            return (String)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getPendingReason error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";
        }
    }

    public String getCallFailureReason(String channelName, Ret ret){
        try{
            SRDU rdu=ivrApi.getCallFailureReason(channelName);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return "";
            return (String)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getCallFailureReason error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";
        }
    }

    /**
     * The set comes back through an unchecked cast and is null on any failure.
     */
    public Set<String> getKnownApis(Ret ret){
        try{
            SRDU rdu=ivrApi.getKnownApis();
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return null;
            return (Set)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getKnownApis error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    public Ret answerOnTrunk(String trunkChannelName, boolean chargeEnable){
        try{
            return ivrApi.answerOnTrunk(trunkChannelName, chargeEnable);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret destroyActiveCall(String channelName, long callSerial){
        try{
            return ivrApi.destroyActiveCall(channelName, callSerial);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret saveEnvByApi(String byApi){
        try{
            return ivrApi.saveEnvByApi(byApi);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret setCstaAgentState(String channelName, int cstaState, CstaLoginInfo cstaLoginInfo){
        try{
            return ivrApi.setCstaAgentState(channelName, cstaState, cstaLoginInfo);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret deleteFileOnIVR(String fileName, boolean removeEmptyDir){
        try{
            return ivrApi.deleteFileOnIVR(fileName, removeEmptyDir);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * The extension filters are forwarded as an array; when no extension is given, the service
     * receives an empty array.
     */
    public DirFilesBean getRemoteFilesList(String fileRoot, Ret ret, String... ext){
        try{
            SRDU rdu=ivrApi.getRemoteFilesList(fileRoot, ext);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return null;
            return (DirFilesBean)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getRemoteFilesList error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    public Ret playDtmf(String channelName, String dtmf){
        try{
            return ivrApi.playDtmf(channelName, dtmf);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret playVoice(String channelName, String voiceExpr){
        try{
            return ivrApi.playVoice(channelName, voiceExpr);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret stopPlay(String channelName){
        try{
            return ivrApi.stopPlay(channelName);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret recordVoice(String channelName, String voiceFileName, int maxRecLen){
        try{
            return ivrApi.recordVoice(channelName, voiceFileName, maxRecLen);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret stopRecord(String channelName){
        try{
            return ivrApi.stopRecord(channelName);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret takeOverTalk(String channelName, String targetCh){
        try{
            return ivrApi.takeOverTalk(channelName, targetCh);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * On exception the failure is recorded through setFailure instead of the -2 pattern, and the
     * result is the empty string whenever the reply is not a success.
     */
    public String getTakeOverDestCh(String channelName, Ret retx){
        try{
            SRDU rdu=ivrApi.getTakeOverDestCh(channelName);
            retx.copyFrom(rdu);
            return rdu.isRetSuccess()?(String)rdu.getRetObject():"";
        }catch(Exception ex){
            retx.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";
        }
    }

    public Ret auserLoginProc(String channelName, AcdAuserRt user){
        try{
            return ivrApi.auserLoginProc(channelName, user);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }


    /**
     * Besides the debug trace, exceptions here are also logged at error level before the failure
     * SRDU is returned.
     */
    public Ret hangupChannel(String channelName, String cause){
        try{
            log.debug("ivrApi:hangupChannel(%s,%s) at:(%s):%s",channelName, cause, Timetool.getSysTimeString(), Toolfunc.getCallStack());
            return ivrApi.hangupChannel(channelName, cause);
        }catch(Exception ex){
            log.error("ivrApi.hangupChannel:"+ex.getMessage(), ex);
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Same trace as hangupChannel with both flags in the log line, but exceptions are wrapped
     * without being logged.
     */
    public Ret hangupChannelX(String channelName, boolean generalHangup, boolean devHangup, String cause){
        try{
            log.debug("ivrApi:hangupChannelX(%s,%b,%b,%s) at:(%s):%s",channelName, generalHangup, devHangup, cause, Timetool.getSysTimeString(), Toolfunc.getCallStack());
            return ivrApi.hangupChannelX(channelName, generalHangup, devHangup, cause);
        }catch(Exception ex){
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret sipRegister(String channelName){
        try{
            return ivrApi.sipRegister(channelName);
        }catch(Exception ex){
            // From here on, most forwarders log exceptions with the call location from
            // Toolfunc.getCallLocation before returning the communication failure.
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * On exception the failure is recorded with setCommFailure; the return is false whenever the
     * reply is not a success or the call throws.
     */
    public boolean isSipRegReady(String channelName, Ret retx){
        try{
            SRDU rdu=ivrApi.isSipRegReady(channelName);
            retx.copyFrom(rdu);
            return rdu.isRetSuccess()?(Boolean)rdu.getRetObject():false;
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            retx.setCommFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return false;
        }
    }

    public Ret getAgentBlockReason(String channelName){
        try{
            return ivrApi.getAgentBlockReason(channelName);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * The conference id, channel and flag are logged at debug level before forwarding;
     * setConfMemberListenable does the same.
     */
    public Ret setConfMemberSpeakable(int confid, String channelName, boolean speakEnable){
        try{
            log.debug("setConfMemberSpeakable(%d,%s,%b)",confid, channelName, speakEnable);
            return ivrApi.setConfMemberSpeakable(confid, channelName, speakEnable);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret setConfMemberListenable(int confid, String channelName, boolean listenEnable){
        try{
            log.debug("setConfMemberListenable(%d,%s,%b)",confid, channelName, listenEnable);
            return ivrApi.setConfMemberListenable(confid, channelName, listenEnable);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret quitConference(String channelName){
        try{
            return ivrApi.quitConference(channelName);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public Ret closeConference(int confid){
        try{
            return ivrApi.closeConference(confid);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Returns the service's list through an unchecked cast, or null on any failure, with the
     * status left in retx.
     */
    public List<String> getConnectedChannels(String channelName, Ret retx){
        try{
            SRDU rdu=ivrApi.getConnectedChannels(channelName);
            retx.copyFrom(rdu);
            return rdu.isRetSuccess()?(List)rdu.getRetObject():null;
        }catch(Exception ex){
            retx.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * Unlike getTakeOverDestCh, a failure here returns null rather than an empty string.
     */
    public String getChannelServedNumber(String channelName, Ret retx){
        try{
            SRDU rdu=ivrApi.getChannelServedNumber(channelName);
            retx.copyFrom(rdu);
            return rdu.isRetSuccess()?(String)rdu.getRetObject():null;
        }catch(Exception ex){
            retx.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    /**
     * Calls the service's queryCstaAgentState_byChannelName. The failure value is -1, so a real
     * state of -1 can't be told from a failure unless retx is read.
     */
    public int queryCstaAgentState(String channelName, Ret retx){
        try{
            SRDU rdu=ivrApi.queryCstaAgentState_byChannelName(channelName);
            retx.copyFrom(rdu);
            return rdu.isRetSuccess()?(Integer)rdu.getRetObject():-1;
        }catch(Exception ex){
            retx.setFailure(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return -1;
        }
    }

    /**
     * The cause defaults to Toolfunc.getUpFunctionName(), as in the two-argument
     * setChannelSoftHook.
     */
    public Ret agentOffhook(String channelName){
        String cause=Toolfunc.getUpFunctionName();
        return agentOffhook(channelName, cause);
    }

    public Ret agentOffhook(String channelName, String cause){
        try{
            return ivrApi.agentOffhook(channelName, cause);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Same copy-then-cast pattern as getChannelState: null on any failure, and -2 in ret after an
     * exception.
     */
    public IvrConfigBean getIvrConfigBean(Ret ret){
        try{
            SRDU rdu=ivrApi.getIvrConfigBean();
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return null;
            return (IvrConfigBean)rdu.getRetObject();
        }catch(Exception ex){
            String s=String.format("getIvrConfigBean error: %s", ex.toString());
            log.error(s, ex);
            ret.setRetVal(-2);
            ret.setInfo(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;
        }
    }

    public Ret linkBridgeToRemotePhone(String channelName, String loginId, I_RemotePhoneBindInfo binfo){
        try{
            return ivrApi.linkBridgeToRemotePhone(channelName, loginId, binfo);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * channels is forwarded as the varargs array; calling with only esEnable sends an empty array.
     */
    public SRDU setEchoSuppresor(boolean esEnable, String... channels){
        try{
            return ivrApi.setEchoSuppresor(esEnable, channels);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * No Ret is offered, so a reported failure, an exception and a genuine false all return false;
     * the exception is only logged.
     */
    public boolean isConferencePbxMode(){
        try{
            SRDU r=ivrApi.isConferencePbxMode();
            if(!r.isRetSuccess())
                return false;
            return (Boolean)r.getRetObject();
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * confReg, chairChannel and number go to the service unchanged; any exception is logged with
     * its call location and returned as a failure SRDU.
     */
    public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String chairChannel, String number){
        try{
            return ivrApi.buildConference_pbxMode(confReg, chairChannel, number);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Same log-and-wrap handling as buildConference_pbxMode; decEnable and cause are passed
     * through without checks.
     */
    public SRDU setOffhookDetectEnable(String channelName, boolean decEnable, String cause){
        try{
            return ivrApi.setOffhookDetectEnable(channelName, decEnable, cause);
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            return SRDU.getFailureRDU(ex.toString()+':'+Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

}
