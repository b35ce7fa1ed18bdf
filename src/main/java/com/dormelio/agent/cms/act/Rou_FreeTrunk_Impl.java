/*
 * Releases a channel held on the current route, first on the IVR side and then on the route
 * itself. runInWorkThread checks the channel name and route, then calls freeIvrChannel to hang up
 * and free the device. After that it asks the route's freeChannel to release the channel. Only the
 * route's result decides runRet; failures inside freeIvrChannel are logged and otherwise ignored.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class Rou_FreeTrunk_Impl extends AbstractRouteAct {

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",this.getClass().getName()));
	}
	
	@Override
	public void setRequestVars() {
		requestVarList.add("channel");
		requestVarList.add("cause");
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}
	@Override
	protected I_BlogBean getBLogBean() {
		return null;
	}
	@Override
	public boolean fetchRequestVars() {
		return true;
	}
	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public void beforeCommit() {}

	@Override
	public void afterCommit(Ret autoCommitRet) {}

	@Override
	public void buildEnv() { }

	@Override
	protected void runInWorkThread() {
		if(SGlobal.debugLogEnable)
			log.debug("runActivity: %s", this.getClass().getName());
		
		String channel = responsedVarList.getPropValAsString("channel");
		if(channel == null || channel.isEmpty()){
			runRet = "failure";
			runInfo.append("channelName null");
			return;
		}

		CmsRouteRt rou = super.getRoute();
		if(rou == null) {
			runRet = "failure";
			runInfo.append("CmsRouteRt null");
			return;
		}
		
		// Runs before the route release and returns nothing, so an IVR-side problem cannot stop
		// the route release.
		freeIvrChannel(channel, rou);
		
	    // The cause joins ninfo.sum_in() and the requested cause with ':'; a requested cause of
	    // busy becomes the sum_in() text, a colon, then busy.
	    String cause = this.ninfo.sum_in() + ':' + this.responsedVarList.getPropValAsString("cause") ;
	    Ret ret = rou.freeChannel(channel, cause);
		if(ret.isRetSuccess())
		{
			runRet = "success";
			return;
		}
		runInfo.append(ret.getInfo());
		
		log.error("channel free failure on res <%s>:%s",channel, runInfo.toString());
		runRet = "failure";
		return;
	}
    
    private void freeIvrChannel(String channel, CmsRouteRt rou)
    { 		
		if(channel == null || channel.isEmpty()){
			log.warn("channelName null, freeIvrChannel skipped.");
			return;
		}
		// A null means no ready IVR API for this channel; the soft hook and device free are then
		// skipped.
		IvrClientApi api = super.getWS().checkIvrApiReady(channel);
		if(api == null) {
			log.error("IvrClientApi on <%s> null: %s", channel, Toolfunc.getCallStack() );
			return;
		}
		// Only checked when assertions are enabled with -ea.
		assert( api.isReady() );
		
        String cause;
		// The channel is set on-hook before freeDevice, and the device free carries the route name
		// as its cause.
		api.setChannelSoftHook(channel, IvrConst.HookStatus.OnHook, this.getClass().getSimpleName() + ".freeIvrChannel");
		cause = "rou@" + rou.getPojo().getRouteName();
		
        Ret ret1 = api.freeDevice(channel, cause);
        if(!ret1.isRetSuccess())
           	log.warn("route <%s> free channel<%s> failure:%s",
           		rou.getPojo().getRouteName(),channel, ret1.getInfoString());
    		
		return;
    }
	

}
