/*
 * A lazily created singleton that wraps one CcdcClientApi connection and forwards call-centre
 * events and requests to it: CDRs, seat state changes, channel call states, ringing, SIP bridge
 * registration and agent script evaluation. Most forwarding methods first call checkClientApi to
 * reconnect when the link is not ready. They ignore its result, so the call still goes to the api
 * after a failed reconnect.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.cms.ccdc.api.local.CcdcClientApi;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.api.remote.SRDU;

public class BcaCcdcClientTool
{
    private static BcaCcdcClientTool inst=null;

    /**
     * Synchronized so that concurrent first callers create only one instance; the instance is
     * never replaced afterwards.
     */
    public synchronized static BcaCcdcClientTool getInst() 
	      {
	  	    if(inst==null) 
	 	   	{
	 	   		inst=new BcaCcdcClientTool();
	 	   	}
	 	   	
	 	   	return inst;
	      }	  
    
    final CcdcClientApi api=new CcdcClientApi();
    
    
    private BcaCcdcClientTool()
    {
    	
    }
    
    /**
     * Returns true at once when the connection is ready; otherwise makes one connectServer attempt
     * and reports whether it succeeded.
     */
    public boolean checkClientApi()
    {
    	if(api.isReady()) return true;
    	return api.connectServer().isRetSuccess();
    }

    
    public void onCDR(TfCdr cdrBo)
    {
    	checkClientApi();
    	api.onCDR(cdrBo);
    }
    
    /**
     * 坐席状态变化
     */
    public void onAcdStateChange(String acdUserLogigId , IvrConst.AcdState oState  ,IvrConst.AcdState nState ,String changeReason, String acdGrp)
    {
    	checkClientApi();
    	api.onAcdStateChange(acdUserLogigId, oState,nState,changeReason,acdGrp);
    }
	
    
    public void onChannelCallStateChange(String staffid,String callingNum, String state)
    {
    	checkClientApi();
    	api.onChannelCallStateChange( staffid,callingNum, state);
    }
    
    public void ringChannel(CmsRingBean req)
    {
    	checkClientApi();
    	api.ringChannel(req);
    }
    
    public void stopRingChannel(String staffId)
    {
    	api.stopRingChannel(staffId);
    }
    
    void regSipBridge(String channel,String sid)
    {
    	checkClientApi();
    	api.regSipBridge(channel, sid);
    }
    
    void unregSipBridge(String channel,String sid)
    {
    	checkClientApi();
    	api.unregSipBridge(channel,sid);
    }

	/**
	 * Returns the SRDU from api.evalAgentJS for the given seat sid and script.
	 */
	SRDU evalAgentJS(String sid/*坐席sid*/, String script)
	{
		checkClientApi();
	
		return api.evalAgentJS(sid , script );
	}
}
