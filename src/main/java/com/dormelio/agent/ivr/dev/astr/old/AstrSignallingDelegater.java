/*
 * Starts Asterisk signalling for one IVR channel group. It loads the Asterisk board, points the
 * original-call-info proxy at the main IVR URL, and gives each channel of the group a per-channel
 * proxy as its signalling delegate. getIvr resolves the client API for that same URL when asked.
 */
package com.dormelio.agent.ivr.dev.astr.old;

import com.dormelio.agent.ivr.IvrApiProxy;
import com.dormelio.agent.ivr.api.IvrClientApi;
import com.dormelio.agent.ivr.dev.astr.AstrBoard;
import com.dormelio.agent.ivr.dev.astr.AstrDevice;
import com.dormelio.agent.ivr.dev.avaya.OrigCallInfoProxy;
import com.dormelio.agent.ivr.rt.AbstractSignallingDelegate;
import com.dormelio.agent.ivr.rt.IvrChannelRt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AstrSignallingDelegater extends AbstractSignallingDelegate {
	final Map<String, AstrDevice> channelsOnSIP = new ConcurrentHashMap<String, AstrDevice>();
	public final IvrApiProxy ivrApiProxy = new IvrApiProxy( null);
	
	public AstrSignallingDelegater(   ){
	 
	}
	
	@Override
	protected synchronized boolean startDelegate(){
		AstrBoard inst = AstrBoard.getInst();
		// If no board singleton exists, a new board is built here and then loaded.
		if( inst == null ) inst = new AstrBoard();
		inst.load();
		
		OrigCallInfoProxy.getInst().locateCstaIvr(delegateReg.getMainIvrUrl() );
		
		for(IvrChannelRt chrt: grpRt.getChannels().values()){
			if( chrt.getPojo().getIvrChGrpId() != grpRt.getPojo().getIvrChGrpId() ) continue;
			// Each matching channel gets a fresh CSTA channel and proxy; startDelegate is
			// synchronized, so two starts on the same delegate cannot interleave this loop.
			AstrCstaChannel cstaChannel = new AstrCstaChannel();
			cstaChannel.setCh( chrt.getChRuntime() );
			AstrSignallingDelegater_ChannelProxy delegator = new AstrSignallingDelegater_ChannelProxy( chrt.getChRuntime().getChDevice(), this) ;
			chrt.getChRuntime().setSignallingDelegate( this, delegator  );
		}
		return true; 
	}
	@Override
	protected void stopDelegate() {
	 
		
	}
	
	public IvrClientApi getIvr(){
		
		return ivrApiProxy.checkIvrApiReadyByUrl( delegateReg.getMainIvrUrl() );
	}
	
	
	
}
