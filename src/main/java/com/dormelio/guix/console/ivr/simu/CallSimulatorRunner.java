/*
 * Starts and feeds the call-simulation units. init loads the ACD users from the CMS API into a
 * queue and keeps up to maxAgents phone channels, leaving out skipped numbers; it must run before
 * startCall, which needs settings, form and usersQueue. startCall creates up to maxAgents units.
 * Each unit pairs a borrowed user with a SIP URL taken from settings, builds and connects a
 * softphone tool, then runs mainLoop_sip. Units borrow and return users through the synchronized
 * pool methods.
 */
package com.dormelio.guix.console.ivr.simu;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.IvrConsoleApp;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.pif.I_DupKeyMap;
import com.dormelio.pub.tools.Nettool;
import com.dormelio.pub.tools.Timetool;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CallSimulatorRunner {

	/**
	 * These initializers run at construction and fetch the application and its CMS API; ret
	 * receives the status of the API calls.
	 */
	IvrConsoleApp app = IvrConsoleApp.getApp();
	BcaCmsClientApi api = app.checkCmsApiReady();
	Ret ret = new Ret();
	Queue<AcdAuserRt> usersQueue;
	final Map<String,IvrChannelRt> internalChannels = new TreeMap<>();

	CallSimulatorSettings settings;
	SoftTelMultiCallTestForm form;
	
	void init(CallSimulatorSettings settings,SoftTelMultiCallTestForm form) {
		this.settings = settings;
		this.form = form;
		
		I_DupKeyMap<Integer, String, AcdAuserRt> users = api.getAcdAUsers(ret);
		// A new queue replaces any earlier pool, so each init reloads every user.
		usersQueue = new LinkedList<>();
		usersQueue.addAll(users.values());
		
		Map<String, IvrChannelRt> c  = api.getIvrChannelsByPhoneNumber(ret);
		internalChannels.clear();
		// Entries are taken in the order that c iterates; with maxAgents 30 and 40 unskipped
		// channels, only the first 30 are kept, stored sorted by number.
		for (Map.Entry<String, IvrChannelRt> e : c.entrySet()) {
			if(!settings.skippedChannelNumber.contains(e.getKey()))
				if(internalChannels.size()<settings.maxAgents)
					internalChannels.put(e.getKey(), e.getValue());
		}
		
		
	}

	 
	final Queue<CallSimulateUnit> stels = new ConcurrentLinkedQueue<>();
	void startCall() {
		stels.clear();Timetool.logCodePointX("callSimulator");
		
		startCall_bySipAgent();
		Timetool.logCodePointX("callSimulator");
	}

	private void startCall_bySipAgent() {
		try {Timetool.logCodePointX("callSimulator");
		// Stops early when the pool or the SIP URLs run out. The borrowed user is returned if no
		// URL is left, and each URL is removed as it is used.
		for (int i = 0; i < settings.maxAgents; i++) {
			
		
			AcdAuserRt u = borrowAcdUser();
			if(u==null) return;
			
			String bindSipUrl = settings.bindSipUrls.poll();
			if(bindSipUrl==null) {
				returnAcdUser(u);
				return;
			}
			Timetool.logCodePointX("callSimulator");


			BcaSoftTelTool toolx = new BcaSoftTelTool(null,BcaSoftTelTool.BridgeType.OrigChannel);
			String ctiServer = form.cmsServerBox.getSelectedItem().toString();
			toolx.initSoftTel(ctiServer, Nettool.getMyHostIp(), 1099);
			// Each user gets its own properties file, named after its login id.
			toolx.setMySTelPropFile(String.format("bca-stel-05-%s.properties", u.getLoginId()));
			Timetool.logCodePointX("callSimulator");

			toolx.regMyBindingPhone(ctiServer, bindSipUrl,"");
			Timetool.logCodePointX("callSimulator");

			toolx.connect();
			Timetool.logCodePointX("callSimulator");

			toolx.setAutoAnswer(true,2);
			CallSimulateUnit stel = new CallSimulateUnit(toolx,this);
			stel.bindingAcdUser = u;
			stels.add(stel);
			Timetool.logCodePointX("callSimulator");

			stel.mainLoop_sip();
			Timetool.logCodePointX("callSimulator");

		}
	}catch(Throwable e ) {
		throw e;
	}
	}

	private void startCall_byFXS() {
		// Builds one unit per kept channel, addressed by extension number, without binding a user.
		for (IvrChannelRt ch : this.internalChannels.values()) {
		
				Timetool.logCodePointX("callSimulator");
				BcaSoftTelTool toolx = new BcaSoftTelTool(null,BcaSoftTelTool.BridgeType.OrigChannel);
				toolx.initSoftTel_byExtNumber(form.cmsServerBox.getSelectedItem().toString(), ch.getAphoneNumber());
				toolx.connect();
				toolx.setAutoAnswer(true,2);
				
				CallSimulateUnit stel = new CallSimulateUnit(toolx,this);
				
				stels.add(stel);

				stel.mainLoop_sip();

				Timetool.logCodePointX("callSimulator");
		}
		Timetool.logCodePointX("callSimulator");
	}

	void stop() {
		
	}


	/**
	 * Synchronized because units and the runner share the queue. Login ids starting with "300" are
	 * polled and not put back, so they leave the pool.
	 */
	synchronized AcdAuserRt borrowAcdUser() {
		AcdAuserRt q = usersQueue.poll();
		while(q!=null&&q.getLoginId().startsWith("300")) 
			q = usersQueue.poll();
		return q;
	}
	/**
	 * Null is ignored, so callers may return a user they failed to borrow.
	 */
	synchronized void returnAcdUser(AcdAuserRt a) {
		if(a!=null)
			usersQueue.add(a);
	}
		private String breakable_simuid ="";

		public String getBreakable_simuid() {
			return breakable_simuid;
		}

		public void setBreakable_simuid(String breakable_simuid) {
			this.breakable_simuid = breakable_simuid;
		}

}
