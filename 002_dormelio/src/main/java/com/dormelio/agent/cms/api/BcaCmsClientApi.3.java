package com.dormelio.agent.cms.api;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.bean.CallStateSummary;
import com.dormelio.agent.ivr.bean.IvrChannelStateSummary;
import com.dormelio.agent.ivr.po.CmsMovableNumRange;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.IvrBoardRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.ps.PoUpdateAction;

import java.rmi.Naming;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client-side wrapper over the remote CMS service. Every method forwards to cms and never throws:
 * any exception, including the NullPointerException raised while cms is null, is logged and turned
 * into a failure. Methods taking a Ret copy the remote status into it and return a fallback value
 * (null, "" or -1). The others hand back the remote result itself as the Ret.
 */
public class BcaCmsClientApi extends AbstractLocalRmiApi {

    /**
     * client side proxy for the remote CMS service.
     */
    public I_BcaCms cms = null;
    boolean	hidePhoneEnable	= false;	//default OFF; when true, called numbers are masked with '*' in logs


    /**
     * The remote result is returned as is. On exception the comm failure holds the exception text
     * plus a short stack excerpt.
     */
    public Ret resetSrhGrp(int srhGrpId) {
        try {
            SRDU rdu = cms.resetSrhGrp(srhGrpId);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    public Ret restartChannelListener(String channelName) {
        try {
            SRDU rdu = cms.restartChannelListener(channelName);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    /**
     * On exception the failure still carries a two-element array with NormalError and an empty
     * string. Callers that unpack the seize result's array therefore find one even when the call
     * never reached the server.
     */
    public Ret seizeChannel(String channelName, String ownerId) {
        try {
            return cms.seizeChannel(channelName, ownerId);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            SRDU rdu = SRDU.getFailureRDU(ex.toString());
            rdu.setRetObject(new Object[]{IvrConst.SeizeDevErrCode.NormalError, ""});
            return rdu;
        }
    }

    
    /**
     * Remote status is passed straight through, and exceptions become a comm failure.
     */
    public Ret sendFlowMessage(int instId, String message, String parameters) {
        try {
            SRDU rdu = cms.sendFlowMessage(instId, message, parameters);
            
            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }
    
    /**
     * On failure this returns an empty string rather than null, so callers must read ret to tell
     * failure from an empty state.
     */
    public String getCallState(String channelName, Ret ret) {

        try {
            SRDU rdu = cms.getCallState(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return "";

        }

    }

    
    /**
     * Null on failure, with ret holding the remote status or the comm failure.
     */
    public CallStateSummary getChannelCallStateSummary(String channelName, Ret ret) {

        try {
            SRDU rdu = cms.getChannelCallStateSummary(channelName);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }

            return (CallStateSummary) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    
    /**
     * The raw cast does not check element types, because of generic erasure. A map holding other
     * types is accepted here and fails with ClassCastException only where its entries are used.
     */
    public Map<String, Map<String, IvrSetting>> getIvrSettings(Ret ret) {
        try {
            SRDU rdu = cms.getIvrSettings();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (Map) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;

        }

    }

    /**
     * The raw cast leaves element types unchecked, as in getIvrSettings.
     */
    public List<CmsMovableNumRange> getMovableNumRanges(Ret ret) {
        try {
            SRDU rdu = cms.getMovableNumRanges();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (List) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;

        }

    }

    public I_DupKeyMap<Integer, String, IvrBoardRt> getIvrBoardss(Ret ret) {
        try {
            SRDU rdu = cms.getIvrBoardss();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    public I_DupKeyMap<Integer, String, IvrChannelGrpRt> getChannelGrps(int ivrHostId, Ret ret) {
        try {
            SRDU rdu = cms.getChannelGrps(ivrHostId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    
    public I_DupKeyMap<Integer, String, IvrChannelRt> getIvrChannels(Ret ret) {
        try {
            SRDU rdu = cms.getIvrChannels();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    
    /**
     * Null on failure; a successful result is whatever string the remote side returns.
     */
    public String getPassEncryption(String pass, Ret ret) {
        try {
            SRDU rdu = cms.getPassEncryption(pass);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    public I_DupKeyMap<Integer, String, AcdSrhGrpRt> getSrhGroups(Ret ret) {
        try {
            SRDU rdu = cms.getSrhGroups();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    
    /**
     * The map is cast without checking key or value types.
     */
    public Map<String, AcdSrhGrpMemberRt> getSrhGrpChannelMap(int acdGrpId, Ret ret) {
        try {
            SRDU rdu = cms.getSrhGrpChannelMap(acdGrpId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (Map) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    public Map<Integer, AcdUserGrpMapRt> getAcdUserGrpMaps(int acdGrpId, Ret ret) {
        try {
            SRDU rdu = cms.getAcdUserGrpMaps(acdGrpId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (Map) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * -1 marks failure, from either the remote status or an exception, and ret holds the reason.
     */
    public int getNextId(String className, Ret ret) {
        try {
            SRDU rdu = cms.getNextId(className);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }
            // Same unboxing rule as agentCall: a null retObject ends in the catch, giving -1 and a
            // comm failure in ret.
            return (Integer) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return -1;

        }

    }

    /**
     * Exceptions become a comm failure; otherwise the remote Ret is returned unchanged.
     */
    public Ret reloadAllOnRemote() {
        try {
            return cms.reloadAllOnRemote();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    public I_DupKeyMap<Integer, String, AcdAuserRt> getAcdAUsers(Ret ret) {
        try {
            SRDU rdu = cms.getAcdAUsers();
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    public Set<String> getAllLoginIds(Ret ret) {
        try {
            SRDU rdu = cms.getAllLoginIds();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Set) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * return the CMS internal channels' RT objects.
     *
     * @return null on failure or exception.
     */
    public Map<String, IvrChannelRt> getIvrChannelsByPhoneNumber(Ret ret) {
        try {
            SRDU rdu = cms.getCmsInternalChannels();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (Map) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    public I_DupKeyMap<Integer, String, IvrHostRt> getIvrHosts(Ret ret) {
        try {
            SRDU rdu = cms.getIvrHosts();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (I_DupKeyMap) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    public String getRecordPolicyClass(Ret ret) {
        try {
            SRDU rdu = cms.getRecordPolicyClass();
            ret.copyFrom(rdu);
            if (!ret.isRetSuccess()) {
                return null;
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);

            return null;

        }

    }

    public CmsRingBean agentRingDetect(String channelName, Ret ret) {
        try {
            SRDU rdu = cms.agentRingDetect(channelName);
            ret.copyFrom(rdu);
            // This assertion runs only with -ea. Without it, a failed rdu still reaches the cast.
            // If retObject is not a CmsRingBean, the ClassCastException lands in the catch and ret
            // is overwritten with a comm failure.
            assert rdu.isRetSuccess();
            return (CmsRingBean) rdu.getRetObject();
        } catch (Exception ex) {

            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return null;

        }

    }

    /**
     * @param cmsServer local/remote rmi server address
     *
     * @return process result.
     */
    public Ret connectServer(String cmsServer) {
        // The fixed service name "bcacms" is appended to the given server before the base class
        // connects. Exceptions here leave the client not ready and return a plain failure.
        try {
            url = cmsServer + "/" + "bcacms";
            return super.connectServer();
        } catch (Exception ex) {
            log.fatal(ex.getMessage(), ex);
            setReady(false);
            return Ret.getFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    /**
     * Clearing cms does not touch the ready flag. Later calls fail with a NullPointerException,
     * which each method reports as a comm failure.
     */
    protected void disconnectServer() {
        cms = null;
        log.info("Demo connection is closed.");
    }

    /**
     * Returns null before a connection exists and after disconnectServer.
     */
    @Override
    public I_WfRemote getWfRemote() {
        return cms;
    }


    /**
     * The failure message holds only the exception text, without the stack excerpt that most
     * methods here add.
     */
    public Ret saveIvrResObj_toRemote(I_HasPojo obj, PoUpdateAction act) {
        try {
            SRDU rdu = cms.saveIvrResObj_toRemote(obj, act);
            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return SRDU.getCommFailureRet(ex.toString());
        }
    }


    /**
     * Same failure format as saveIvrResObj_toRemote: the exception text only.
     */
    public Ret saveProp_Remote(IvrSetting o) {
        try {
            SRDU rdu = cms.saveProp_Remote(o);
            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return SRDU.getCommFailureRet(ex.toString());
        }
    }

    /**
     * on success the returned instId is stored in instIds[0].
     *
     * @param channelName
     * @param instIds
     */
    public Ret shutdownListenerInstance(String channelName, int[] instIds) {
        // instIds is an out-parameter and must have length 1; that is checked only when assertions
        // are enabled with -ea. Over an RMI stub the array is serialized, so changes the callee
        // makes do not come back. The id is therefore read from the returned object and written
        // into instIds[0], and only on success.
        try {
            SRDU rdu = cms.shutdownListenerInstance(channelName, instIds);

            if (rdu.isRetSuccess()) {
                assert (instIds.length == 1);
                instIds[0] = (Integer) rdu.getRetObject();
            }

            return rdu;

        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }


    public Ret unseizeChannel(String channelName, String ownerId) {
        try {
            return cms.unseizeChannel(channelName, ownerId);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    
    /**
     * The remote status is returned directly, and exceptions become a comm failure.
     */
    public Ret updateChannelCallState(String channelName, String callState) {

        try {
            return cms.updateChannelCallState(channelName, callState);
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    /**
     * The configured active host for "bca-cms" is used only when url is null or empty, so a url
     * already set by connectServer takes precedence. Either way the final form is
     * "<server>/bcacms".
     */
    public Ret reconnectServer() {
        try {
            if (url == null || url.isEmpty()) {
                url = PubConfig.getConfig().getActiveServerHost("bca-cms") + "/" + "bcacms";
            }

            if (SGlobal.debugLogEnable) {
                log.debug("start Naming.lookup(%s).....", url);
            }

            this.cms = (I_BcaCms) Naming.lookup(url);

            assert (this.cms != null);

            // The lookup alone only yields a stub. The heartbeat forces one round trip, so ready
            // becomes true only after the server has actually answered.
            this.cms.heartBeat();

            log.info("BcaCmsClientApi connection ready:<%s>.", this.url);
            this.setReady(true);
            return Ret.getSuccessRet();
        } catch (Exception ex) {
            log.fatal(ex.toString(), ex);
            // Any failure in lookup, cast or heartbeat leaves the client not ready and returns a
            // plain failure rather than a comm failure.
            this.setReady(false);
            return Ret.getFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));

        }

    }

    /**
     * Attaches an in-process remote object instead of doing an RMI lookup. Ready mirrors whether
     * remote is non-null, but the method returns true even for null.
     */
    public boolean loopbackConnect(I_WfRemote remote) {
        this.cms = (I_BcaCms) remote;
        this.setReady(remote != null);
        return true;
    }

    
    /**
     * Returns the Long carried by the remote result, or -1 on failure with the reason in ret. The
     * call is logged before its status is checked, so failed calls are logged too.
     */
    public long agentCall(String agentChannel, String areaCode, String calledNumber,
            String callerNumber, String acdLoginId, String acdGrpName, boolean recordEnable,
            String recordPath, String recordFileName, final Ret ret) {
        try {
            final SRDU rdu = cms.agentCall(agentChannel, areaCode, calledNumber,
                    callerNumber, acdLoginId, acdGrpName, recordEnable,
                    recordPath, recordFileName);
            // Only calledNumber is masked. agentChannel and the full rdu are logged as they are,
            // and callerNumber is not logged.
            if(hidePhoneEnable){
                log.info("agentCall:%s,%s,%s",agentChannel,Stringtool.getHideSymbolStr(calledNumber, '*'),rdu);					
            }else{
                log.info("agentCall:%s,%s,%s",agentChannel,calledNumber,rdu);	
            }
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return -1;
            }

            // If retObject is null, the unboxing throws NullPointerException. The catch then
            // replaces the copied status in ret with a comm failure and returns -1.
            return (Long) rdu.getRetObject();

        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            ret.setCommFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            return -1;

        }

    }

    /**
     * Same contract as the channel-name overload, but exceptions are recorded with setFailure
     * rather than setCommFailure.
     */
    public String getCallState(int instId, final Ret ret) {
        try {
            final SRDU rdu = cms.getCallState(instId);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return "";
            }
            return (String) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * Returns null on any failure, and exceptions are recorded with setFailure.
     */
    public IvrChannelStateSummary getChannelState(String channel, final Ret ret) {
        try {
            final SRDU rdu = cms.getChannelState(channel);
            ret.copyFrom(rdu);
            if (!rdu.isRetSuccess()) {
                return null;
            }

            return (IvrChannelStateSummary) rdu.getRetObject();
        } catch (Exception ex) {
            ret.setFailure(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return null;
        }
    }

    public Ret agentPlayContinue(String channel) {
        try {
            final SRDU rdu = cms.agentPlayContinue(channel);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    
    public Ret agentPlayFile(String channel, String fileName) {
        try {
            final SRDU rdu = cms.agentPlayFile(channel, fileName);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    
    public Ret agentPlayPause(String channel) {
        try {
            final SRDU rdu = cms.agentPlayPause(channel);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }

    
    public Ret agentPlayStop(String channel) {
        try {
            final SRDU rdu = cms.agentPlayStop(channel);

            return rdu;
        } catch (Exception ex) {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return Ret.getCommFailureRet(ex.toString() + ':' + Stringtool.printStackTrace(ex.getStackTrace(), 4));
        }
    }
}
