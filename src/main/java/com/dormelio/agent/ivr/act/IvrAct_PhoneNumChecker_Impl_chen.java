/*
 * A variant of the phone number check that reads only the called number and read interval into the
 * log bean. When a voice device is present, runInWorkThread builds a new Ret and reports "success"
 * or "failure" from its success flag alone, appending its info text. The loaded values are not
 * passed to the device here. A missing device or any exception gives "failure".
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
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_PhoneNumChecker_Impl_chen extends AbstractIvrAct{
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
					int[] cyclesOnBreak = {0};
					// The outcome depends only on the state carried by the Ret constructed just
					// above.
					if (ret.isRetSuccess()) {
						this.runInfo.append(ret.getInfo());
						this.runRet = "success";
						return;
					}
					
					// On failure the Ret is logged with the channel name before it is reported.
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
				// Any exception is logged with its call location and reported as "failure" instead
				// of being propagated.
				this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
				this.runInfo.append(ex.toString());
				this.runRet = "failure";
			}
			
		}

	@Override
	public void setRequestVars() {
		requestVarList.add("called");
		requestVarList.add("readInterval");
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
		return true;
	}
	
	private static boolean logBeanRegFlag = false;
	private void regLogBean()
	{
	}
	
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
		// Reports a channel state priority of 0, the same as the other phone number check.
		return 0;
	}
}
