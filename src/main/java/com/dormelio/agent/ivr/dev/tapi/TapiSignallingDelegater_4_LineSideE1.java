/*
 * On start, loads the shared TapiBoard, creating one if none exists, and points the original-call
 * proxy at the main IVR URL. It then wraps each channel of its own group in a started TapiDevice
 * registered on that board, and installs a channel proxy as the channel's signalling delegate.
 * Stopping does nothing.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.agent.ivr.dev.avaya.OrigCallInfoProxy;
import com.dormelio.agent.ivr.rt.AbstractSignallingDelegate;
import com.dormelio.agent.ivr.rt.IvrChannelRt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TapiSignallingDelegater_4_LineSideE1 extends AbstractSignallingDelegate {

	final Map<String, TapiDevice> channelsOnCSTA=new ConcurrentHashMap<String, TapiDevice>();

	protected synchronized boolean startDelegate(){
		TapiBoard inst=TapiBoard.getInst();
		if(inst==null)
			inst=new TapiBoard();
		inst.load();

		OrigCallInfoProxy.getInst().locateCstaIvr(this.delegateReg.getMainIvrUrl());

		for(IvrChannelRt chrt:super.grpRt.getChannels().values()){
			// The group runtime can hold channels of other groups, so only those whose group id
			// matches this delegate's group are wrapped.
			if(chrt.getPojo().getIvrChGrpId()==this.grpRt.getPojo().getIvrChGrpId()){
				TapiDevice tapiDev=new TapiDevice(chrt.getChRuntime());
				tapiDev.tapiBoard=inst;
				tapiDev.startDevice();
				inst.regTapiDevice(tapiDev);
				TapiSignallingDelegater_ChannelProxy	delegator=new TapiSignallingDelegater_ChannelProxy(tapiDev,this);
				chrt.getChRuntime().setSignallingDelegate(this, delegator);				
			}//if this
		}//for each channels
		return true;
	}
	protected void stopDelegate(){
	}
}//~class
