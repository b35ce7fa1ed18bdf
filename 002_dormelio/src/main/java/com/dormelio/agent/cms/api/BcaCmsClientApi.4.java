package com.dormelio.agent.cms.api;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import java.util.Map;
import java.util.Set;

/**
 * Client-side wrapper over the remote I_BcaCms interface. Every call is wrapped so that no
 * exception escapes, including a null cms or a result of an unexpected type. The caller instead
 * gets a Ret marked as a communication failure, carrying the message and a stack excerpt trimmed
 * by Stringtool.printStackTrace to 4, and the exception is logged. Methods that return a value
 * also take an out Ret. That Ret must not be null, because the catch blocks write to it as well.
 */
public class BcaCmsClientApi extends AbstractLocalRmiApi {
    /**
     * Must be assigned before any call. While it is null, every method returns a failure instead
     * of throwing.
     */
    public I_BcaCms cms = null;

    
    public Ret agentRecordFile(String channelName, String fileName) {
        try {
            SRDU rdu = cms.agentRecordFile(channelName, fileName);
            // The remote result must be a Ret. Any other SRDU type fails this cast and is returned
            // as a communication failure.
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentRecordPause(String channelName) {
        try {
            SRDU rdu = cms.agentRecordPause(channelName);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentRecordStop(String channelName) {
        try {
            SRDU rdu = cms.agentRecordStop(channelName);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }

    /**
     * ret is copied from the remote result before the success check, so it carries the remote
     * status even when "" is returned. An empty string does not by itself mean failure; check ret.
     */
    public String getAgentChannelName(String ipAddr, Ret ret) {
        try {
            SRDU rdu = cms.getAgentChannelName(ipAddr);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            return (String)rdu.getRetObject();
        } catch (Exception e) {
            // Exceptions here are recorded with setFailure, not setCommFailure as in most getters,
            // so ret is not marked as a communication failure.
            ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return "";
        }
    }
    
    public String getAgentChannelTelNumber(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.getAgentChannelTelNumber(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            return (String)rdu.getRetObject();
        } catch (Exception e) {
            ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return "";
        }
    }
    
    public Ret agentLoginE(String loginId, String password) {
        try {
            SRDU rdu = cms.agentLoginE(loginId, password);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentLogin(String loginId, String password, String channelName, String restrictedAcdGrps, boolean softhookEnable, String cause) {
        try {
            SRDU rdu = cms.agentLogin(loginId, password, channelName, restrictedAcdGrps, softhookEnable, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }

    public Ret agentLogoff(String loginId, String cause) {
        // Passes the literal "<any>" as the channel name and sets the force flag to true.
        return agentLogoff(loginId, "<any>", true, cause);
    }
    public Ret agentLogoff(String loginId, String agentChannelName, String cause) {
        try {
            // The call stack is built only when trace logging is on, because Toolfunc.getCallStack
            // would otherwise run as an argument on every logoff.
            if (SGlobal.traceLogEnable) {
                log.debug("logoffUser: <%s>at %s", new Object[]{loginId, Toolfunc.getCallStack()});
            }
            SRDU rdu = cms.agentLogoff(loginId, agentChannelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public Ret agentLogoff(String loginId, String agentChannelName, boolean forceyOff, String cause) {
        try {
            if (SGlobal.traceLogEnable) {
                log.debug("logoffUser: <%s>at %s", new Object[]{loginId, Toolfunc.getCallStack()});
            }
            SRDU rdu = cms.agentLogoff(loginId, agentChannelName, forceyOff, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public boolean isAgentMonitor(String loginId, Ret ret) {
        try {
            SRDU rdu = cms.isAgentMonitor(loginId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            // Unboxing a null result throws. That exception is caught and turns a remote success
            // into a communication failure that returns false.
            return (Boolean)rdu.getRetObject(); 
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }
    
    public Ret agentSetPause(String loginId, String restReason) {
        try {
            SRDU rdu = cms.agentSetPause(loginId, restReason);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentSetReady(String loginId) {
        try {
            SRDU rdu = cms.agentSetReady(loginId);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public boolean isCallTalked(int instId, Ret ret) {
        try {
            SRDU rdu = cms.isCallTalked(instId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject(); 
        } catch (Exception e) {
            // Exceptions here are stored in ret but not logged.
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }


    
    /**
     * Returns -1 when the remote side reports failure and -2 when the call itself throws, so
     * callers can tell the two apart. In both cases ret holds the details.
     */
    public long channelListen(String channelName, String targetCh, boolean speakEnable, boolean alwaysListenFlag, Ret ret) {
        try {
            SRDU rdu = cms.channelVoiceListen(channelName, targetCh, speakEnable, alwaysListenFlag);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }
            return (Long)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return -2;
        }
    }
    
    public Ret stopVoiceListen(String channelName) {
        try {
            SRDU rdu = cms.stopVoiceListen(channelName);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret kickAgentOff(String loginId, String cause) {
        try {
            SRDU rdu = cms.kickAgentOff(loginId, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret kickAgentOnChannelOff(String channelName, String cause) {
        try {
            SRDU rdu = cms.kickAgentOnChannelOff(channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret ringChannel(CmsRingBean ringBean) {
        try {
            SRDU rdu = cms.ringChannel(ringBean);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret stopRingChannel(String channelName, String cause) {
        try {
            SRDU rdu = cms.stopRingChannel(channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    
    public Ret agentOffhook(String channelName) {
        // The cause comes from Toolfunc.getUpFunctionName at this frame. Calling it here, not in
        // the two-argument overload, keeps it one frame nearer the caller.
        String cause = Toolfunc.getUpFunctionName();
        return agentOffhook(channelName, cause);
    }
    public Ret agentOffhook(String channelName, String cause) {
        try {
            SRDU rdu = cms.agentOffhook(channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
   
    public Ret agentAnswer(long callSerial, String channelName) {
        // The cause is taken here from Toolfunc.getUpFunctionName, for the same reason as in
        // agentOffhook.
        String cause = Toolfunc.getUpFunctionName();
        return agentAnswer(callSerial, channelName, cause);
    }
    public Ret agentAnswer(long callSerial, String channelName, String cause) {
        try {
            SRDU rdu = cms.agentAnswer(callSerial, channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }

    public Ret agentOnhook(String channelName, String cause) {
        try {
            SRDU rdu = cms.agentOnhook(channelName, cause);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }

    /**
     * On success the new instance id is written into instId[0], so callers pass a one-element
     * array; on failure instId is left as it was. The assert runs only with assertions enabled.
     * Without them an empty array fails at the store, and that exception is returned as a
     * communication failure even though the remote call already created the instance.
     */
    public Ret createLineListenerInstance(String flowName, String channelName, boolean restartOnExist, int[] instId) {
        try {
            SRDU rdu = cms.createLineListenerInstance(flowName, channelName, restartOnExist);
            if (rdu.isRetSuccess()) {
                assert(instId.length == 1);
                instId[0] = (Integer)rdu.getRetObject();
            }
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public Ret killLineListenerInstance(String channelName, boolean clearBufferOnFailure) {
        try {
            SRDU rdu = cms.killLineListenerInstance(channelName, clearBufferOnFailure);
            return (Ret)rdu;
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    /**
     * Returns -1 both when the remote side refuses and when the call throws; only ret tells the
     * two apart.
     */
    public long getNextCallSerial(Ret ret) {
        try {
            SRDU rdu = cms.getNextCallSerial();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }
            return (Long)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return -1;
        }
    }
    /**
     * Returns null on any failure, and ret carries the reason. The other object getters below
     * follow the same rule.
     */
    public Map<Integer, AcdUserGrpMapRt> getAgentMappedGroups(String myLoginId, Ret ret) {
        try {
            SRDU rdu = cms.getAgentMappedGroups(myLoginId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            // This cast is unchecked: key and value types are not verified here. A map with other
            // element types only fails later, in the caller, outside this catch.
            return (Map<Integer, AcdUserGrpMapRt>)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    public AcdAuserRt getAcdAUser(String acdLoginId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdAUser(acdLoginId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (AcdAuserRt)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    public AcdAuserRt getAcdAUser(int acdUserId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdAUser(acdUserId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (AcdAuserRt)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    /**
     * null here means failure and is never one of the AcdState values.
     */
    public IvrConst.AcdState getAcdState(String acdUserLoginId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdState(acdUserLoginId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (IvrConst.AcdState)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    public AcdGroupRt getAcdGroup(int acdGrpId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdGroup(acdGrpId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (AcdGroupRt)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    public Ret regActiveCall(long callSerial, int instId, String callerChannel) {
        try {
            // I_BcaCms returns a Ret directly for the active-call methods, so no cast is needed.
            // Exceptions are still converted to a communication failure.
            return cms.regActiveCall(callSerial, instId, callerChannel);
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public Ret destroyActiveCall(long callSerial) {
        try {
            return cms.destroyActiveCall(callSerial);
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public Ret updateActiveCallProp(long callSerial, String key, Object val) {
        try {
            return cms.updateActiveCallProp(callSerial, key, val);
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
        }
    }
    public Set<String> getIvrChannelNames(Ret ret) {
        try {
            SRDU rdu = cms.getIvrChannelNames();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            
            // Unchecked cast, as in getAgentMappedGroups. A set with non-String elements fails
            // only when the caller reads it.
            return (Set<String>)rdu.getRetObject();
        } catch (Exception e) {
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            return null;
        }
    }
    
    public String getChannelPhysicState(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.getChannelPhysicState(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            return (String)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return "";
        }
    }
    
    /**
     * -1.0f marks failure. Only ret shows whether a -1.0f came back as a real reading.
     */
    public float getChannelVoltage(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.getChannelVoltage(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1.0f;
            }
            return (Float)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return -1.0f;
        }
    }
    
    /**
     * False is also the failure value, so a false result is an answer only when ret reports
     * success. The same holds for the other boolean getters.
     */
    public boolean isChannelBlocked(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.isChannelBlocked(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }
    
    public boolean isChannelFree(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.isChannelFree(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }
    public boolean handupDetect(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.handupDetect(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }
    public boolean isFaxFormatterReady(Ret ret) {
        try {
            SRDU rdu = cms.isFaxFormatterReady();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return false;
            }
            return (Boolean)rdu.getRetObject();
        } catch (Exception e) {
            log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":" + e.getMessage(), e);
            ret.setCommFailure(e.toString() + ':' + Stringtool.printStackTrace(e.getStackTrace(), 4));
            return false;
        }
    }

}
