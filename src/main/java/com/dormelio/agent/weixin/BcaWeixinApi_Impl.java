/*
 * Exports the weixin gateway interface over RMI. Each call forwards to the BcaWeixinWorkspace
 * given at construction: to its methods, its token map or its DAO. The two reload calls log their
 * results.
 */
package com.dormelio.agent.weixin;

import com.dormelio.agent.weixin.api.I_bcaWxGate;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

public class  BcaWeixinApi_Impl  extends WfUnicastRemoteObject implements  I_bcaWxGate  {
    public BcaWeixinWorkspace ws;

    public BcaWeixinApi_Impl(BcaWeixinWorkspace ws,String wholeURL)  throws RemoteException{
        super(wholeURL);
        this.ws = ws;
        // The assert runs only when assertions are enabled, and only after the superclass has
        // already exported the object.
        assert ws!=null;
    }

    public SRDU getProcessKeyDesc()  throws RemoteException{
        // Returns a success result whose text says the feature is not implemented yet.
        return SRDU.getSuccessRDU("尚未实现");
    }


	@Override
	public SRDU onWeixinMessage(WxConst.ImType imType, String xml)
			throws RemoteException {
		return this.ws.onWeixinMessage(imType, xml);
	}


	@Override
	public SRDU reloadEnp(String enpName) throws RemoteException {
		SRDU r = this.ws.reloadEnp(enpName);
		log.info("reloadEnp(%s):%s",enpName,r);
		return r;
	}


	@Override
	public SRDU reloadWxOpenidMap(String openId, WxConst.ImType imType)
			throws RemoteException {
		// The workspace method takes its arguments in the opposite order: imType first, then
		// openId.
		SRDU r = this.ws.reloadOpenidMap(imType, openId);
		log.info("reloadOpenidMap(%s,%s):%s",imType,openId,r);
		return r;
	}


	@Override
	public SRDU createBcaFlowByTemplate(String templateFlowName,
			String newFlowName, String newFlowLabel, boolean deleteAtExist, WfProperties args)
			throws RemoteException {
		return this.ws.createBcaFlowByTemplate(templateFlowName, newFlowName, newFlowLabel, deleteAtExist, args);
	}
	
	@Override
	public SRDU putTokens(Map<String, String> m) throws RemoteException {
		// Merges the entries into the workspace's token map, overwriting existing openIds and
		// keeping the others, and returns the shared success result.
		this.ws.wxTokenMap.putAll(m);
		return SRDU._SUCCESS_RDU_;
	}


	@Override
	public SRDU putToken(String openId, String newToken) throws RemoteException {
		this.ws.wxTokenMap.put(openId, newToken);
		// Logs the openId and the current time, but not the token.
		log.debug("putToken(%s) : %s",openId,Timetool.getSysTimeString());
		return SRDU._SUCCESS_RDU_;
	}
	@Override
	public SRDU createDynHtmlSession(WxConst.ImType imtype, String enpOpenId, String userOpenId, String flowName, String ancestorUrl) throws RemoteException {
		return ws.createDynSession(imtype,enpOpenId,userOpenId,flowName,ancestorUrl);
	}
	
	@Override
	public SRDU getDynHtlmlResponse(WxConst.ImType imtype, String enpOpenId, String userOpenId)  throws RemoteException {
		return ws.getDynHtlmlResponse(imtype, enpOpenId, userOpenId);
	}

	@Override
	public SRDU postDynHtlmKey(WxConst.ImType imtype, String enpOpenId, String userOpenId, String key, String clickUrl, Properties p) throws RemoteException {
		return ws.postDynHtlmKey(imtype,enpOpenId,userOpenId,key,clickUrl,p);
	}

	@Override
	public SRDU getMsgTemplateList(String enpCode) throws RemoteException {
		return ws.getDao().getMsgTemplateList(enpCode);
	}


}
