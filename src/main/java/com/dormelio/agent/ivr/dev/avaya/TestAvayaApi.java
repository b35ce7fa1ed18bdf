/*
 * Manual end-to-end run of the Avaya CSTA API: it starts the TSAPI peer, opens a stream, monitors
 * one device, sets its agent state, then runs two threads. One thread polls events until runFlag
 * is cleared. The other places twelve calls; in each round it waits 8 s, clears both connections
 * and pauses 1 s, and at the end it clears runFlag. The main thread waits on runFlag before
 * closing the stream and peer. recentCallId is shared: the callback writes each call event's id
 * and the calling thread reads it to clear connections.
 */
package com.dormelio.agent.ivr.dev.avaya;

import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TestAvayaApi
{
	protected static Log	log	= LogFactory.getLog();
	public static void main(String[] args)
	{
		TestAvayaApi t = new TestAvayaApi();
		t.test();
	}
	private void test()
	{
		new AvayaBoard();
		final AvayaApi api = AvayaApi.getInst();
		api.initTsapiPeer("log\\BcaAvaya.log", AvayaEventCallback.getInst());
		
		api.logText("AvayaApi start:"+Timetool.getSysTimestamp());
		final AvayaInvokePool invokePool = AvayaInvokePool.getInst(); 
		AtomicInteger recentCallId = new AtomicInteger();
		I_AvayaInvokeUnit u = new I_AvayaInvokeUnit()
		{
			@Override
			public void onDeviceEvent(int invokeId, int eventClass, int eventType, String szData)
			{
				log.debug("event: invokeId=%d,eventClass=%d,eventType=%d(%s),text=%s",
						invokeId,eventClass,eventType,AvayaConst.AvayaCstaEvent.getCstaEventName(eventType), szData);
			}			
			@Override
			public void onCallEvent(int callID, int eventClass, int eventType, int cause, int devIDType,
					String actionDevice, String callingDevice, String calledDevice, String lastRedirectionDevice, int localConnectionState)
			{
				log.debug("onCallEvent: callID=%d,eventClass=%d,eventType=%d(%s),callingDevice=%s,calledDevice=%s at(%s)",
						callID,eventClass,eventType, "", callingDevice,calledDevice, "");
				recentCallId.set(callID);
			}			
			@Override
			public void onUniversalEvent(int invokeId, int eventClass, int eventType)
			{ 
			}
			@Override
			public void onAgentStateEvent(int invokeId, int agentState)
			{
			}
		};
		// Each request gets a fresh invoke id from the invoke pool, all bound to the same callback
		// unit.
		int invokeId = invokePool.regInvoke_withNewInvokeId(u);
		int acshandle = api.acsOpenStream("AVAYA#AES#CSTA#AESERVER", "ctiuser", "<password>", invokeId);
		log.debug("acs handle:%d", acshandle);
		int i = api.cstaMonitorDevice(acshandle, invokeId, "3038");
		log.debug("cstaMonitorDevice(%d,%d,%s) = %d", acshandle, invokeId, "3038",	i);
		
		invokeId = invokePool.regInvoke_withNewInvokeId(u);
		i = api.cstaSetAgentState(acshandle, invokeId, "3038", 0, "4038","", "", new byte[0]);
		log.debug("cstaSetAgentState:%d", i);
		final AtomicBoolean runFlag = new AtomicBoolean(true);
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				while (runFlag.get())
				{
					int i = api.acsGetEventPoll(acshandle, AvayaEventCallback.getInst());
					// Sleeps 100 ms when the poll reported ACSERR_NOMESSAGE and 1 ms otherwise, so
					// queued events drain quickly while idle polling stays cheap.
					try { Thread.sleep(i == AvayaConst.AvayaRetCode.ACSERR_NOMESSAGE? 100: 1);}catch (InterruptedException ex){}
				}
			}
		};
		t.start();
		
		Thread t2 = new Thread()
		{
			@Override
			public void run()
			{
				for (int i=0;i<12;i++)
				{
					api.logText("time:"+ Timetool.getSysTimestamp());
					log.debug("call <%d>:%s", i, Timetool.getSysTimeString());
					int invokeId = invokePool.regInvoke_withNewInvokeId(u);
					int i2 = api.cstaMakeCall(acshandle, invokeId,"4038","900000000000");
					log.debug("cstaMakeCall=%d", i2);
					Toolfunc.sleep(8000);	
					
					// Uses the last call id seen by onCallEvent; if no call event has arrived yet
					// the id is still 0. The invoke id of the make-call request is reused for both
					// clears.
					i2= api.cstaClearConnection_bca(acshandle, invokeId,recentCallId.get(),"4038",0);
					log.debug("cstaClearConnection_bca=%d", i2);
					i2= api.cstaClearConnection_bca(acshandle, invokeId,recentCallId.get(),"3038",0);
					log.debug("cstaClearConnection_bca=%d", i2);
					Toolfunc.sleep(1000);
				}
				runFlag.set(false);
			}
		};
		// The call thread starts one second after the poller.
		Toolfunc.sleep(1000);	
		t2.start();
		while (runFlag.get())
		{
			Toolfunc.sleep(1000);
		}
		Toolfunc.sleep(200);	
		// This invokeId is the main thread's value from the agent-state request; the call thread's
		// invokeId is its own local.
		api.acsCloseStream(acshandle, invokeId);
		api.logText("AvayaApi close:"+Timetool.getSysTimestamp());
		api.closeTsapiPeer();		
		
	}

}
