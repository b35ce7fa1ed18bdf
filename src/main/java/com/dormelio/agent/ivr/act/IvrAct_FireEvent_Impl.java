/*
 * Fires a channel event described by request variables. fetchRequestVars loads the event type,
 * soft event, scope, parameter string and target call serial into the log bean. runInWorkThread
 * passes all of these except scope, together with the node info, to the channel's
 * fireChannelEvent. The step succeeds or fails as the returned Ret does, and fails without firing
 * anything when no voice device is bound.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.logbeans.IvrAct_FireEvent_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;

public class IvrAct_FireEvent_Impl extends AbstractIvrAct{
	public static final IvrConfig cfg = IvrConfig.getConfig();

	final IvrAct_FireEvent_LogBean logBean = new IvrAct_FireEvent_LogBean();

	@Override
	protected void runInWorkThread() {
		try {
			I_VoiceDevice vd = this.getVoiceDevice();
			// The voice device is only checked for presence; the event itself is sent through the
			// channel.
			if (vd != null) {
				Ret r = channel.fireChannelEvent(logBean.getEventType(),
						logBean.getSoftEvent(), logBean.getParaString(), 
						logBean.getTargetCallSerial(), ninfo);				
				runRet = r.isRetSuccess()? "success" : "failure";
				// The Ret's info text is appended whatever the outcome.
				runInfo.append(r.getInfoString());
				return;
			}
			runInfo.append("Voice device not found.");
			runRet = "failure";
			return;
				
		} catch(Exception ex) {
			this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			runInfo.append(ex.toString());
			runRet = "failure";
		}
	}
	
	@Override
	public void setRequestVars() {
		requestVarList.add("eventType");
		requestVarList.add("softEvent");
		requestVarList.add("scope");
		requestVarList.add("paraString");
		requestVarList.add("targetCallSerial");
	}

	/**
	 * Static and never assigned in this class, so the parser id reported here stays 0.
	 */
	private static int myBLogParserId = 0;
	protected int getBLogParserId() {
		return myBLogParserId;
	}
	
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	public boolean fetchRequestVars() {
		logBean.setEventType(responsedVarList.
				getPropValAsString("eventType"));
		logBean.setSoftEvent(responsedVarList.
				getPropValAsString("softEvent"));
		logBean.setScope(responsedVarList.
				getPropValAsString("scope"));
		logBean.setParaString(responsedVarList.
				getPropValAsString("paraString"));
		logBean.setTargetCallSerial((Long) responsedVarList.
				getPropValAsLong("targetCallSerial"));
		return true;
	}
	
	public void beforeCommit() {
	}
	
	public void afterCommit(Ret commitRet) {
		
	}
	
	@Override
	public void buildEnv() {
		
	}

	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(IvrAct_FireEvent_LogBean.class.getPackage().getName());
	}

	@Override
	public int showChannelStatePriority() {
		// Reports a channel state priority of 20, lower than the 100 used by the other channel
		// actions shown.
		return 20;
	}
	
}
