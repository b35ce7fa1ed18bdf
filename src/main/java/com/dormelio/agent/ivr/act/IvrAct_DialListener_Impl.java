/*
 * Plays a dial tone and collects DTMF digits until they match a call route or an internal dial
 * length, then publishes the match as workflow variables. runInWorkThread resets the output
 * variables and the channel's dial listener buffer, sets up the inherited play-and-get-DTMF loop
 * and runs it. Each incoming digit passes through addDtmfToInputBuf, which appends it and calls
 * checkRoute until a match stops the loop. The first getDtmfString call returns preparedDtmf, so
 * digits gathered in advance are checked before live input, and beforeCommit copies the collected
 * digits back to the channel buffer.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.tw.TwActPlayGetDtmf;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.po.CmsInternalDialLen;
import com.dormelio.agent.ivr.po.CmsRouteSelect;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_DialListener_Impl extends TwActPlayGetDtmf {
	public static final IvrConfig cfg = IvrConfig.getConfig();
	
	@Override
	protected void runInWorkThread() {
		// One input pass with no wait before the first digit, using the dial tone as the entry
		// prompt.
		this.enterVoice = dialtoneFile;
		this.firstDialWait = 0;
		this.inputTimes = 1;
		
		this.updateVarList.setProp("locatedRouteName", "");
		// calledRange starts at 0; checkRoute later sets it to 1 for an internal number or 2 for a
		// routed one.
		this.updateVarList.setProp("calledRange", 0);
		this.getChannel().setDialListenerBuffer("");
		// The string returned by the device is ignored here.
		this.getVoiceDevice().getDtmfString();
		this.runPlayAndGetDtmfProc();
	}
	
	@Override
	public void setRequestVars() {
		requestVarList.add("dialtoneFile");
		requestVarList.add("nextDialWait");
		requestVarList.add("preparedDtmf");
	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return null;
	}

	private String dialtoneFile;
	private String preparedDtmf = "";
	@Override
	public boolean fetchRequestVars() {
		dialtoneFile = responsedVarList.getPropValAsString("dialtoneFile");
		// nextDialWait is stored as the request value times 1000, so a request value of 3 becomes
		// 3000.
		nextDialWait = 1000 * responsedVarList.getPropValAsInt("nextDialWait");
		preparedDtmf = responsedVarList.getPropValAsString("preparedDtmf");
		// The no-input and error-input prompts are blanked for this step.
		noInputVoice = "";
		errorInputVoice = "";
		return true;
	}
	
	
	@Override
	public void beforeCommit() {
		this.getChannel().setDialListenerBuffer(super.inputDtmfString);
	}
	
	@Override
	public void afterCommit(Ret commitRet) {
		
	}
	
	@Override
	public void buildEnv() {
		
	}

	protected Jaxbtool getBLogJaxbtool() {
		return null;
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return (ws instanceof IvrWorkSpace);
	}

	@Override
	public int showChannelStatePriority() {
		return 100;
	}
	
	@Override
	public boolean addDtmfToInputBuf(String newDtmfString) {
		boolean routeParseOk = false;
		
		// Digits are appended one at a time so a route can match on the shortest prefix; after a
		// match, any remaining digits are still appended but no longer checked.
		for (char c : newDtmfString.toCharArray()) {
			super.inputDtmfString += c;
			if (!routeParseOk) {
				boolean b = this.checkRoute();
				if (b) {
					// Stopping the inherited process ends digit collection as soon as a match is
					// found.
					super.stopProcess("addDtmfToInputBuf");
					routeParseOk = true;
				}
			}
		}
		return routeParseOk;
	}
	/**
	 * Holds the first match: later checkRoute calls return true without another lookup, and
	 * validateRemoteDial reports this flag.
	 */
	boolean routeIdReady = false;
	private boolean checkRoute() {
		if (routeIdReady)
			return true;
		CmsRouteSelect m = this.getChannel().getRouteNameOnDial(super.inputDtmfString);
		// A missing selection, or a route id of 0, means no call route matches the digits
		// collected so far.
		if (m == null || m.getRouteId() == 0) {
			//检查是不是内部电话
			int idialLen = this.getInternalDialLen(super.inputDtmfString);
			// getInternalDialLen gives the dial length of the first internal prefix the input
			// starts with, or 0 when no prefix matches. Since 0 is never greater than the input
			// length, input with no matching prefix is taken as internal at once. Example: a
			// prefix "8" with length 4 matches "8123" only once all four digits are in.
			if (idialLen <= super.inputDtmfString.length()) {
				this.updateVarList.setProp("calledRange", 1);
				this.updateVarList.setProp("locatedRouteName", "");
				routeIdReady = true;
				return true;
			}
			return false;
		}
		
		CmsRouteRt r = this.getChannel().ws.getIvrPoolNT().getCallRoutes().getByK1(m.getRouteId());
		// A route id with no entry in the pool's route table leaves the digits unmatched, so digit
		// collection continues.
		if (r == null) 
			return false;
		this.updateVarList.setProp("calledRange", 2);
		this.updateVarList.setProp("locatedRouteName", 
			(r == null ? "" : r.getPojo().getRouteName()));
		// The selection's prefix and truncation settings are published along with the route name.
		this.updateVarList.setProp("autoAddPrefix", m.getAutoAddPrefix());
		this.updateVarList.setProp("autoTruncLen", m.getAutoTruncLen());
		routeIdReady = true;
		return true;
	}
	
	private int getInternalDialLen(String inputDtmfString) {
		// Values are visited in the map's own order, so when prefixes overlap, the first one met
		// wins.
		for (CmsInternalDialLen dialLen : super.ws.getIvrPoolNT().getInternalDialLenMaps().values()) {
			if (inputDtmfString.startsWith(dialLen.getIdialLeading()))
				return dialLen.getDialLen();
		}
		return 0;
	}

	@Override
	public boolean validateRemoteDial() {
		return routeIdReady; 
	}
	
	boolean firstTimeGetDtmf = true;
	@Override
	protected String getDtmfString() {
		// The prepared digits are returned once, on the first call; every later call reads from
		// the device through the parent class.
		if (firstTimeGetDtmf) {
			firstTimeGetDtmf = false;
			return preparedDtmf;
		}
		return super.getDtmfString();
	}

	@Override
	protected boolean freeBindingVox_onClose() {
		return false;
	}


}
