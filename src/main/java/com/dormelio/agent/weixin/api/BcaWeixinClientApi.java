/*
 * Client side of the bca-weixin RMI gate. agentApi is obtained by Naming.lookup in
 * reconnectServer, or bound directly to an in-process implementation through the loopback
 * constructor or loopbackConnect. Business methods call agentApi directly, with no readiness
 * check, and turn any exception, including one from a null stub, into a failure result. Methods
 * that return data copy the remote SRDU status into the caller's Ret and return the payload cast
 * to its type, or "", null or -1 on failure.
 */
package com.dormelio.agent.weixin.api;

import com.dormelio.agent.weixin.BcaWeixinApi_Impl;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.bo.WxTemplateInfoBo;
import com.dormelio.agent.weixin.model.WxDynHtmlModel;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.PubConfig;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.util.WfProperties;

import java.rmi.Naming;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/*
 * remote端，为客户端提供方法。无界面。
 */
public class BcaWeixinClientApi extends AbstractLocalRmiApi{
	/**
	 * Null until reconnectServer, loopbackConnect or the loopback constructor sets it;
	 * disconnectServer clears it again.
	 */
	public I_bcaWxGate agentApi = null; // 存放客户端Stub

	public BcaWeixinClientApi() {
        super(false);
    }

    public BcaWeixinClientApi(final boolean loopBack,
                              final BcaWeixinApi_Impl agentApiImpl) { // loopback, 用于本地联通
        super(false);
        // With loopBack true, calls go straight to the local implementation without RMI; otherwise
        // agentApi stays null until a connect. The assert is checked only when assertions are
        // enabled.
        if (loopBack) {
            assert (agentApiImpl != null);
            agentApi = agentApiImpl;
        }
    }

    public I_WfRemote getWfRemote() {
        return agentApi;
    }

    protected void disconnectServer() {
        agentApi = null;
        this.log.info("BcaWeixin connection is closed.");
    }

    public Ret reconnectServer() {
        try {
            // The URL is built only when empty, so a preset URL is kept; an active host H gives
            // "H/bcaweixin".
            if (url.isEmpty()) {
                url = PubConfig.getConfig().getActiveServerHost("bca-weixin") + '/' + "bcaweixin";
            }

            if (SGlobal.debugLogEnable)
                this.log.debug("start Naming.lookup(%s).....", url);

            agentApi = (I_bcaWxGate) Naming.lookup(url);
            assert (agentApi != null);
            // A stub whose server does not answer fails here as a communication failure, but
            // agentApi keeps the looked-up stub.
            agentApi.heartBeat(); // ping

            this.log.info("BcaWeixin connection ready:<%s>.", url);
            return Ret.getSuccessRet();
        } catch (final Exception ex) {
            this.log.fatal(ex.toString(), ex);
            return Ret.getCommFailureRet("reconnectServer err:" + ex.toString());
        }
    }

    // 配置连接。
    public boolean loopbackConnect(final I_WfRemote remote) {
        // A null remote leaves agentApi null and marks the client not ready; the method returns
        // true either way.
        agentApi = (I_bcaWxGate) remote;
        this.setReady(remote == null ? false : true);
        return true;
    }


/////////////////业务

    public String onWeixinMessage(final String xml, final Ret ret) {
        try {
            final SRDU rdu = agentApi.onWeixinMessage(WxConst.ImType.wx, xml);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return "";
            return (String)rdu.getRetObject();
        } catch (final Exception ex) {
            // -2 marks a local or transport exception, as opposed to a failure status copied from
            // the remote side.
            ret.setRetVal(-2);
            ret.setInfo("onWeixinMessage error:" + ex.toString());
            this.log.error(ret.getInfoString());
            return "";
        }
    }

    public String onYixinMessage(final String xml, final Ret ret) {
        try {
            // Same path as onWeixinMessage but tagged ImType.yx; its error text still reads
            // onWeixinMessage.
            final SRDU rdu = agentApi.onWeixinMessage(WxConst.ImType.yx, xml);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return "";
            return (String)rdu.getRetObject();
        } catch (final Exception ex) {
            ret.setRetVal(-2);
            ret.setInfo("onWeixinMessage error:" + ex.toString());
            this.log.error(ret.getInfoString());
            return "";
        }
    }

    //imType 由 Wxtools.parseImtype 解析
    public String onWeixinMessage(final String imType, final String xml, final Ret ret) {
        try {
            // Parsing sits inside the try, so an unparsable type string also ends as a -2 failure.
            final WxConst.ImType t = Wxtools.parseImtype(imType);

            final SRDU rdu = agentApi.onWeixinMessage(t, xml);
            ret.copyFrom(rdu);
            if(!rdu.isRetSuccess())
                return "";
            return (String)rdu.getRetObject();
        } catch (final Exception ex) {
            ret.setRetVal(-2);
            ret.setInfo("onWeixinMessage error:" + ex.toString());
            this.log.error(ret.getInfoString());
            return "";
        }
    }

    public Ret reloadEnp(final String enpName){
        try{
            // The remote SRDU is returned as the Ret itself, with no copy.
            return agentApi.reloadEnp(enpName);
        }catch(Exception ex){
            return Ret.getCommFailureRet("reloadEnp err:" + ex.toString());
        }
    }

    public Ret reloadOpenidMap(final String openId){
    	// Defaults the messaging type to "wx", parsed by Wxtools.parseImtype.
    	return reloadOpenidMap(openId, "wx");
    }

    public Ret reloadOpenidMap(final String openId, final String imType){
        try{
        	final WxConst.ImType t = Wxtools.parseImtype(imType);
            return agentApi.reloadWxOpenidMap(openId, t);
        }catch(Exception ex){
            return Ret.getCommFailureRet("reloadOpenidMap err:" + ex.toString());
        }
    }

    public Ret createBcaFlowByTemplate(final String templateFlowName, final String newFlowName,
            final String newFlowLabel) {
        // Defaults to keeping an existing flow and passing no arguments.
        return createBcaFlowByTemplate(templateFlowName, newFlowName, newFlowLabel, false, null);
    }

    public Ret createBcaFlowByTemplate(final String templateFlowName, final String newFlowName,
                                 final String newFlowLabel, final boolean deleteAtExist, final WfProperties args) {
        try {
            return agentApi.createBcaFlowByTemplate(templateFlowName, newFlowName, newFlowLabel, deleteAtExist, args);
        } catch (final Exception ex) {
            return Ret.getCommFailureRet("createBcaFlowByTemplate err:" + ex.toString());
        }
    }

    public Ret putTokens(Map<String, String> m){
    	try{
    		return agentApi.putTokens(m);
    	}catch(Exception ex){
    		return Ret.getCommFailureRet("putTokens err:" + ex.toString());
    	}
    }

    public Ret putToken(final String openId, final String newToken){
    	try{
    		return agentApi.putToken(openId, newToken);
    	}catch(Exception ex){
    		return Ret.getCommFailureRet(ex.toString());
    	}
    }

	///////////////////////// 平台， webMenu
    /**
     *
     * @param imtype
     * @param enpOpenId
     * @param userOpenId
     * @param flowName
     * @param ancestorUrl
     * @param ret
     * @return sessionId
     */
	public int createDynHtmlSession(WxConst.ImType imtype, String enpOpenId,
			String userOpenId, String flowName, String ancestorUrl, Ret ret){
		  try{
	        final SRDU rdu = agentApi.createDynHtmlSession(imtype, enpOpenId, userOpenId, flowName, ancestorUrl);
	        ret.copyFrom(rdu);
	        // -1 is returned both for a remote failure and for an exception; the caller tells them
	        // apart through ret, where -2 means an exception.
	        if(!rdu.isRetSuccess())
	        	return -1;
	        // The session id arrives as an Integer payload and is unboxed here.
	        return (Integer)rdu.getRetObject();
	    }catch(Exception ex){
	      ret.setRetVal(-2);
	      ret.setInfo("createDynHtmlSession error:" + ex.toString());
	      this.log.error(ret.getInfoString());
	      return -1;
	     }
	}


	/**
	 * @param imtype
	 * @param enpOpenId
	 * @param userOpenId
	 * @param ret
	 */
	public WxDynHtmlModel getDynHtlmlResponse(final WxConst.ImType imtype, final String enpOpenId, final String userOpenId,  final Ret ret){
	    try{
	        final SRDU rdu = agentApi.getDynHtlmlResponse(imtype,enpOpenId, userOpenId);
	        ret.copyFrom(rdu);
	        if(!rdu.isRetSuccess())
	        	return null;
	        return (WxDynHtmlModel)rdu.getRetObject();
	    }catch(Exception ex){
	      ret.setRetVal(-2);
	      ret.setInfo("getDynHtlmlResponse error:" + ex.toString());
	      this.log.error(ret.getInfoString());
	      return null;
	     }
	}

	public Ret postDynHtlmKey(WxConst.ImType imtype, String enpOpenId, String userOpenId, String key, String clickUrl, Properties p ){
		try{
	        return agentApi.postDynHtlmKey(imtype,enpOpenId, userOpenId, key, clickUrl, p);
	    }catch(Exception ex){
	      return Ret.getCommFailureRet("postDynHtlmKey err:" + ex.toString());
	     }
	}

	/////////////////////模板获取
	public List<WxTemplateInfoBo> getMsgTemplateList(String enpCode, Ret ret){
	    try{
	        final SRDU rdu = agentApi.getMsgTemplateList(enpCode);
	        ret.copyFrom(rdu);
	        if(!rdu.isRetSuccess())
	        	return null;
	        // The cast is unchecked, so a wrong element type only fails when the list's elements
	        // are used.
	        return (List<WxTemplateInfoBo>)rdu.getRetObject();
	    }catch(Exception ex){
	      ret.setRetVal(-2);
	      ret.setInfo("getMsgTemplateList error:" + ex.toString());
	      this.log.error(ret.getInfoString());
	      return null;
	    }
	}
}
