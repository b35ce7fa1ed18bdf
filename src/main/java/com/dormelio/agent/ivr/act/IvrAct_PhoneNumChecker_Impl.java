/*
 * Asks the voice device whether a called number exists, passing timing and gate parameters taken
 * from request variables. fetchRequestVars loads the number, read interval, maximum signal wait,
 * minimum listen length and gate bounds into the log bean. runInWorkThread hands these to
 * checkPhoneNumberExist, which fills a Ret, a one-element wait array and two text buffers. When a
 * device is present, the two texts are published as resultCode and keyReply whether or not the
 * check succeeds; numUsableFlag and sigWaitLen are published only when the Ret reports success.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.logbeans.IvrAct_PhoneNumChecker_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_PhoneNumChecker_Impl extends AbstractIvrAct{
	public static final IvrConfig cfg = IvrConfig.getConfig();

	final IvrAct_PhoneNumChecker_LogBean logBean = new IvrAct_PhoneNumChecker_LogBean();

	@Override
	protected void runInWorkThread() {
		IvrWorkSpace ws = (IvrWorkSpace) super.workSpace;
		try {
			//检查语音通道设备是否正确。
			I_VoiceDevice vd = this.getVoiceDevice();
			if (vd != null) {
				Ret ret = new Ret();
				// A one-element array used as an out-parameter: the device call can write into
				// slot 0, which is published as sigWaitLen.
				int[] sigWaitLen = {0};
				StringBuffer resultCode = new StringBuffer(), keyReply = new StringBuffer();
				boolean b = vd.checkPhoneNumberExist(logBean.getCalled(), 
					logBean.getMaxSigWaitLen(), logBean.getMinListenLen(), 
					logBean.getReadInterval(), logBean.getGateMin(), logBean.getGateMax(),
					ret, sigWaitLen, resultCode, keyReply);
				// Both buffers go through trimToLen with a limit of 100 before they are stored.
				Stringtool.trimToLen(resultCode, 100);
				Stringtool.trimToLen(keyReply, 100);
				this.updateVarList.setProp("resultCode", resultCode.toString());
				this.updateVarList.setProp("keyReply", keyReply.toString());
				// On failure, numUsableFlag and sigWaitLen are not set, and only the Ret's info
				// text and the error log record the result.
				if (ret.isRetSuccess()) {
					// The debug line is built only when the global debug flag is on.
					if (SGlobal.debugLogEnable) {
						log.debug("ch <%s> checkPhoneNumberExist(%s): %b", this.getChannelName(), 
								logBean.getCalled(), b);
					}
					this.updateVarList.setProp("numUsableFlag", b);
					this.updateVarList.setProp("sigWaitLen", sigWaitLen[0]);
					this.runInfo.append(ret.getInfo());
					this.runRet = "success";
					return;
				}
				
				// The channel name and the full Ret are logged so a failed check can be traced to
				// its channel.
				log.error("ch <%s> checkPhoneNumberExist error: %s", 
						this.getChannelName(), ret.toString());				

				this.runInfo.append(ret.getInfo());
				this.runRet = "failure";
				return;
			}
			this.runInfo.append("Voice device not found.");
			this.runRet = "failure";
			return;
				
		} catch(Exception ex) {
			this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			this.runInfo.append(ex.toString());
			this.runRet = "failure";
		}
		
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("called");
		requestVarList.add("readInterval");
		requestVarList.add("maxSigWaitLen");
		requestVarList.add("minListenLen");
		requestVarList.add("gateMin");
		requestVarList.add("gateMax");	
	}

	/**
	 * Static and not assigned in this class, so the parser id reported is 0.
	 */
	private static int myBLogParserId = 0;
	protected int getBLogParserId() {
		return myBLogParserId;
	}

	protected I_BlogBean getBLogBean() {
		return null;
	}

	@Override
	public boolean fetchRequestVars() {
		logBean.setCalled(responsedVarList.getPropValAsString("called"));
		logBean.setReadInterval((Integer) responsedVarList.getPropValAsInt("readInterval"));
		logBean.setMaxSigWaitLen(responsedVarList.getPropValAsInt("maxSigWaitLen"));
		logBean.setMinListenLen(responsedVarList.getPropValAsInt("minListenLen"));
		logBean.setGateMin(responsedVarList.getPropValAsInt("gateMin"));
		logBean.setGateMax(responsedVarList.getPropValAsInt("gateMax"));
		
		
		return true;
	}
	
	private static boolean logBeanRegFlag = false;
	
	public void beforeCommit() {
	}
	
	public void afterCommit() {
	}
	
	@Override
	public void buildEnv() {
		
	}

	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(IvrAct_PhoneNumChecker_LogBean.class.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return (ws instanceof IvrWorkSpace);
	}

	public void afterCommit(Ret commitRet) {
		
	}

	@Override
	public int showChannelStatePriority() {
		// Reports a channel state priority of 0.
		return 0;
	}
}
