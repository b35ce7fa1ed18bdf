package com.dormelio.agent.cms.api;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.call.ActiveCallBean;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Client-side wrapper that forwards each call to the remote cms object and turns any thrown
 * exception into a failure Ret or a sentinel value, so callers never see an exception. cms starts
 * as null and must be assigned before use. Until then, every call throws inside its try block and
 * is reported as a failure rather than propagating.
 */
public class BcaCmsClientApi extends AbstractLocalRmiApi{
    public I_BcaCms cms = null;

    boolean hidePhoneEnable = false;

    /**
     * Returns -1 on transport failure. If the remote returns a null result object, unboxing
     * throws, the catch overwrites ret with a communication failure, and -1 is returned.
     */
    public  int getCallDir(String channelName, Ret ret) {
        try {
            // ret is filled from the remote status before unboxing. A non-null result is therefore
            // returned even when that status is a failure.
            SRDU ru = cms.getCallDir(channelName);
            ret.copyFrom(ru);
            return (Integer)ru.getRetObject();
        } catch(Exception ex ) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return -1;
        }
    }

    public Ret setKeyRecStart(long callSerial, int offsetLen){ 
        try { 
            return cms.setKeyRecStart(callSerial, offsetLen);
        } catch(Exception ex) {
            return SRDU.getFailureRDU_L( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    public Ret setKeyRecEnd(long callSerial, int offsetLen){
        try { 
            return cms.setKeyRecEnd(callSerial, offsetLen);
        } catch(Exception ex) {
            return SRDU.getFailureRDU_L( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    public Ret notifyRecStart(long callSerial){ 
        try {
            return cms.notifyRecStart(callSerial);
        } catch(Exception ex) {
            return SRDU.getFailureRDU_L( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    /**
     * Same pattern as getCallDir. A null result from the remote ends in the catch, giving -1 and a
     * communication failure in ret.
     */
    public int getAcdIdleUserSize(String acdGrpName, Ret ret){
        try {
            SRDU ru = cms.getAcdIdleUserSize(acdGrpName);
            ret.copyFrom(ru);
            return (Integer)ru.getRetObject();
        } catch(Exception ex) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return -1;
        }  
    }

    public Ret agentFree(String loginId, boolean postProcessEnable){
        try {
            // The second argument is always the literal "<all>". Callers cannot narrow it through
            // this method.
            SRDU ru = cms.freeAcdUser(loginId, "<all>", postProcessEnable);
            return ru;
        }catch(Exception ex){
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }
    /**
     * The remote status is not copied into r. r only changes when an exception is thrown, so a
     * remote failure shows up only as whatever result object (possibly null) comes back.
     */
    public AcdAuserRt getAcdUserByChannel(String channelName, Ret r){
        try{
             SRDU rdu = cms.getAcdUserByChannel(channelName);
             return (AcdAuserRt)rdu.getRetObject();
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return null;
        } 
    }
    /**
     * On an exception this returns Logoff. Callers must check r to tell a real Logoff apart from a
     * failed lookup. As with getAcdUserByChannel, the remote status is not copied into r.
     */
    public IvrConst.AcdState getAcdStateByChannel(String channelName, Ret r){
        try {
            SRDU rdu = cms.getAcdStateByChannel(channelName);
            return (IvrConst.AcdState)rdu.getRetObject();
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return  IvrConst.AcdState.Logoff;
        } 
    }
    /**
     * Same contract as getAcdStateByChannel: Logoff on exception, and r is touched only in that
     * case.
     */
    public IvrConst.AcdState getAcdUserStateS(String loginId, Ret r){
        try {
            SRDU rdu = cms.getAcdUserStateS(loginId);
            return (IvrConst.AcdState)rdu.getRetObject();
            }catch(Exception ex) {
                log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
                r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
                return  IvrConst.AcdState.Logoff;
            } 
    } 
    public Ret copyCallRuntimeValues(long srcCallSerial, long destCallSerial) {
        try { 
            SRDU rdu = cms.copyCallRuntimeValues(srcCallSerial, destCallSerial);
            return  rdu;
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }
    public Ret retoreRecordSession(String channelName) {
        try { 
            SRDU rdu = cms.retoreRecordSession(channelName);
            return  rdu;
        }  catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    public boolean isHidePhoneEnable() {
        return hidePhoneEnable;
    }

    public void setHidePhoneEnable(boolean hidePhoneEnable) {
        this.hidePhoneEnable = hidePhoneEnable;
    }

    /**
     * Returns false on exception, and also records a communication failure in r. A null result
     * object from the remote ends up there too, through the Boolean unboxing.
     */
    public boolean checkBridgeMatches(String loginId, String channelName, Ret r) {
        try { 
            SRDU rdu = cms.checkBridgeMatches(loginId, channelName);
            r.copyFrom(rdu);
            return (Boolean)(rdu.getRetObject());
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return false;
        } 
    }

    public Ret resetAllCcRes() {
        try { 
            SRDU rdu = cms.resetAllCcRes();
            return  rdu;
        }  catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex);
        }
    }
    /**
     * A null list from the remote is returned unchanged. TreeSet rejects null elements, so a list
     * holding null throws, and the method returns null with r set to a communication failure.
     */
    public List<String> getRouRuntimeMembers(int routeId, String memType, Ret r) {
        try {
            SRDU rdu = cms.getRouRuntimeMembers(routeId, memType);
            List<String> l =  (List<String>)rdu.getRetObject();
            // sort and remove duplicates
            if(l != null){
                // Natural String ordering is applied. For example, ["b","a","b"] becomes
                // ["a","b"]. The caller gets a new list, not the remote one.
                Set<String> s = new TreeSet<String>(l);
                l = new ArrayList<String>(s);
            }
            return l;
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            r.setCommFailure( ex.getMessage() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return null;
        } 
    }

    public Ret refuseCall(String channelName) {
       try { 
           SRDU rdu = cms.refuseCall(channelName);
           return  rdu;
       }  catch(Exception ex) {
           log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
           return Ret.getCommFailureRet( ex);
       }
    }

   public Ret setConfMemberListenable(long callSerial, String channelName, boolean listenEnable){
    try { 
            SRDU rdu = cms.setConfMemberListenable(callSerial, channelName, listenEnable);
            return  rdu;
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        }  
   }

   public Ret removeChannelFromConf(long callSerial, String channel, String cause)
   {
       try { 
            return cms.removeChannelFromConf(callSerial, channel, cause); 
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        } 
   }

   public Ret confPlay(long callSerial, String channelName, String voiceExpr, int startSec){
    try {
        return cms.confPlay(callSerial, channelName, voiceExpr, startSec);
    } catch(Exception ex) {
        log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
        return Ret.getCommFailureRet( ex);
    }
   }

   public Ret stopConfPlay(long callSerial, String channelName)
   {
    try { 
            return cms.stopConfPlay(callSerial, channelName);
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        } 
   }

   /**
    * Returns "" only on exception. On a remote failure, whatever result object came back is cast
    * and returned, with the status in ret.
    */
   public String getAcdUserStates_byGrp(String grpName, Ret ret){
    try {
        SRDU ru = cms.getAcdUserStates_byGrp(grpName);
        ret.copyFrom(ru);
        return (String)ru.getRetObject();
    } catch(Exception ex) {
        ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        return "";
    }
   }

   public Ret commitConfInvite(long callSerial) {
        try { 
            return cms.commitConfInvite(callSerial); 
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        } 
   }
   public Ret cancelConfInvite(long callSerial) {
        try { 
            return cms.cancelConfInvite(callSerial); 
        }  catch(Exception ex) { 
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet( ex);
        } 
   }
   /**
    * Same contract as getAcdUserStates_byGrp: "" on exception, otherwise the raw result with the
    * remote status copied into ret.
    */
   public String getChannelsByCallState(String state, Ret ret) {
    try {
        SRDU ru = cms.getChannelsByCallState(state);
        ret.copyFrom(ru);
        return (String)ru.getRetObject();
    } catch(Exception ex) {
        ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        return "";
    }
   }
    /**
     * The status is checked before unboxing, so a failed remote call yields -1L instead of a cast
     * on a possibly absent result. -1L is also returned on exception.
     */
    public long pickupRing(String channelName, String srcChannel, Ret ret){
        try {
            SRDU ru = cms.pickupRing(channelName, srcChannel);
            ret.copyFrom(ru);
            if(!ret.isRetSuccess()){
                return -1L;
            }else{
                return (Long)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return -1L;
        }    
    }
    /**
     * Returns null both on remote failure and on exception. ret tells the two cases apart.
     */
    public List<Integer> getAcdGrpQueueSizes(List<String> acdGroups, Ret ret){
        try {
            SRDU ru = cms.getAcdGrpQueueSizes(acdGroups);
            ret.copyFrom(ru);
            if(!ret.isRetSuccess()){
               return null;
            }else{
                return (List<Integer>)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return null;
        }      
    }
    public Ret sendMessageToAcdUser(String loginId, String message, String paraText) { 
        try {
            return cms.sendMessageToAcdUser(loginId,  message, paraText);
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }   
    }

    public Ret sendMessageToAcdGrp(String acdGrpName, String message, String paraText){
        try {
            return cms.sendMessageToAcdGrp(acdGrpName,  message, paraText);
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }    
    } 
    /**
     * Returns null on failure. The map is returned as received, without copying.
     */
    public Map<String, Integer> getIvrResMaxIds(Ret ret){
        try {
            SRDU ru = cms.getIvrResMaxIds();
            ret.copyFrom(ru);
            if(!ret.isRetSuccess()){
                return null;
            }else{
                return (Map<String, Integer>)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return null;
    }   
    }
    public Ret clearAllDev() {
        try { 
            return cms.clearAllDev(); 
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    /**
     * Unlike most methods here, an exception is reported through getFailureRet rather than a
     * communication failure. Callers that test for a communication failure will not match it.
     */
    public Ret reloadIvrHosts() {
        try { 
            return cms.reloadIvrHosts(); 
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }
    }

    /**
     * This method and the similar String/int/object getters below record exceptions with
     * setFailure, not setCommFailure, in ret. On any failure they return the sentinel ("" or -1 or
     * null) rather than the result object.
     */
    public String fetchPreparedDtmf(String channelName, Ret ret){
        try {
            SRDU ru = cms.fetchPreparedDtmf(channelName);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }  
    }

    public Ret sendAgentBreak(String channelName, String breakPara){
        try { 
            return cms.sendAgentBreak(channelName, breakPara); 
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }    
    }

    public Ret lockRingDetectToNode(String channelName, NInfo ninfo){
        try { 
            return cms.lockRingDetectToNode(channelName, ninfo); 
        } catch(Exception ex) {
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }  
    }
    public Ret unlockRingDetectNode(String channelName){
        try { 
            return cms.unlockRingDetectNode(channelName); 
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }  
    }

    /**
     * -1 is the failure value, both for a remote failure and for an exception.
     */
    public int getNextChannelId( Ret ret){
        try{
            SRDU ru = cms.getNextChannelId();
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return -1;
            }else{
                 return (Integer)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return -1;
        }
    }

    public String getChannelHostIp(String channelName, Ret ret){
        try{
            SRDU ru = cms.getChannelHostIp(channelName);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * Returns "" when allocation fails remotely or the call throws. The reason is left in ret.
     */
    public String allocAgentSip(String loginid, I_RemotePhoneBindInfo binfo, Ret ret) {
        try{
            SRDU ru = cms.allocAgentSip(loginid, binfo);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    public Ret freeAgentSip(String loginid, I_RemotePhoneBindInfo binfo, String cause) {
        try { 
            return cms.freeAgentSip(loginid, binfo, cause);
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }    
    }

    public Ret freeRouChannel(int routeId, String channelName, String cause){
        try { 
            return cms.freeRouChannel(routeId, channelName, cause); 
        } catch(Exception ex) { 
            return Ret.getCommFailureRet( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
        }    
    }

    public String getCmsCfgVal(String key, Ret ret) {
        try{
            SRDU ru = cms.getCmsCfgVal(key);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }

    }

    public String evalAgentJS(String loginid, String script, Ret ret) {
        try{
            SRDU ru = cms.evalAgentJS(loginid, script);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return "";
            }else{
                 return (String)ru.getRetObject();
            }
        } catch(Exception ex) {
            ret.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * The failure text carries only the exception string with a fixed prefix, without the stack
     * trace excerpt that most other methods add.
     */
    public Ret clearCstaAStateBuf(String channelName) { 
        try {
            return cms.clearCstaAStateBuf(channelName);
        } catch(Exception ex) {
            return Ret.getCommFailureRet("cms.clearCstaAStateBuf error:" + ex.toString());
        } 
    }

    /**
     * Returns null on remote failure or exception. A successful call can still return null if the
     * remote result object is null.
     */
    public ActiveCallBean getActiveCallBean(String channelName, Ret r)   { 
        try {
            SRDU ru = cms.getActiveCallBean(channelName);
            r.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return null;
            }else{
                 return (ActiveCallBean)ru.getRetObject();
            }
        } catch(Exception ex) {
            r.setFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * All arguments are forwarded unchanged. Only the exception string is kept in the failure
     * text.
     */
    public Ret channelRingNotify(String channelName, String busitype, String callerSendMode, String callerNumber, String calledNumber, String origCalled, int instanceId, long callSerial) { 
        try {
            return cms.channelRingNotify(channelName,  busitype,  callerSendMode,  callerNumber,  calledNumber,  origCalled,  instanceId,  callSerial); 
        } catch(Exception ex) {
            return Ret.getCommFailureRet("cms.channelRingNotify error:" + ex.toString());
        } 
    }
    public Ret channelStopRingNotify(String channelName, String cause) {
        try {
            return cms.channelStopRingNotify(channelName, cause); 
        } catch(Exception ex) {
            return Ret.getCommFailureRet("cms.channelStopRingNotify error:" + ex.toString());
        } 
    }

    public Ret setOffhookDetectEnable(String channelName, boolean decEnable, String cause) { 
        try {
            return cms.setOffhookDetectEnable(channelName, decEnable, cause); 
        } catch(Exception ex) {
            return Ret.getCommFailureRet("cms.setOffhookDetectEnable error:" + ex.toString());
        } 
    }

    /**
     * There is no Ret here, so a transport failure is logged and reported as false. This is the
     * same answer as for a call that does not exist.
     */
    public boolean isCallExist(long callSerial) {
        try {
            return cms.isCallExist(callSerial);
        } catch(Exception ex) {
            log.error("cms.isCallExist error:" + ex.toString()); 
        } 
        return false;
    }
    /**
     * -1L on remote failure or exception. On exception the error is logged before ret is set to a
     * communication failure.
     */
    public long removeChannelCallMap(String channelName, Ret ret){
        try {
            SRDU ru = cms.removeChannelCallMap(channelName);
            ret.copyFrom(ru);
            if(!ru.isRetSuccess()){
                 return -1L;
            }else{
                 return (Long)ru.getRetObject();
            }
        } catch(Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure( ex.toString() + ':' +  Stringtool.printStackTrace(ex.getStackTrace(), 4) );
            return -1L;
        }
    }
}
