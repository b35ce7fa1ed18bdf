/*
 * Puts the current call on hold, choosing the method by signalling type. Tapi, Csta, Modem and
 * trunk Extension channels use holdCurrentCall. Non-trunk Extension channels, and SIP, Ss7Mix and
 * IsdnPRI channels while the agent bridge working flag is set, use holdCurrentOwner with
 * listerLockInstId. Every other case fails. The whole act runs once in runInWorkThread, with no
 * persistent stage.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.api.pub.Ret;

public class TwActHoldCall extends AbstractIvrAct {
	
	int hangupLen;
	
	@Override
	protected void runInWorkThread() {
		switch(getChannel().getChannelBean().getSignalling()) {
		case Tapi:
		case Csta:
		case Modem:
			//外线
			holdOnExternalLine();
			break;
		case Extension:
			if (getChannel().getChannelBean().getPojo().isIsTrunk()) {
				holdOnExternalLine();
			} else {
				//内线
				holdOnInternalLine();
			}
			break;
		// SIP and Ss7Mix fall through to the IsdnPRI branch.
		case SIP:
			
		case Ss7Mix:
			
		case IsdnPRI:
			if(channel.isAgentBridgeWorkingFlag()) {
				//内线
				holdOnInternalLine();
			}else {
				runRet = "failure";
				runInfo.append("signalling cannot hold:" + getChannel().getChannelBean().getSignalling());
			}
			break;
		default:
			runRet = "failure";
			runInfo.append("signalling cannot hold:" + getChannel().getChannelBean().getSignalling());
		}
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("listerLockInstId");
		requestVarList.add("callSerial");
	}

	protected int getBLogParserId() {
		return 0;
	}

	protected I_BlogBean getBLogBean() {
		return null;
	}
	
	int listerLockInstId = 0;
	long callSerial = 0;

	@Override
	public boolean fetchRequestVars() {
		// Read here so that holdOnInternalLine has listerLockInstId when runInWorkThread runs.
		listerLockInstId = responsedVarList.getPropValAsInt("listerLockInstId");
		callSerial = responsedVarList.getPropValAsLong("callSerial");
		return true;
	}

	public void beforeCommit() {
	}

	public void afterCommit(Ret commitRet) {
	}

	@Override
	public void buildEnv() {
	}

	@Override
	public int showChannelStatePriority() {
		return 61;
	}

	private void holdOnExternalLine() {
		// runRet follows the Ret from holdCurrentCall; a failure gets the fixed "Voice device not
		// found." text whatever the cause.
		Ret ret = channel.holdCurrentCall();
		if(ret.isRetSuccess()) {
			runRet = "success";
			runInfo.append("holdCall finished.");
		}else {
			runRet = "failure";
			runInfo.append("Voice device not found.");
		}
    }
	
	private void holdOnInternalLine() {
		// The result of holdCurrentOwner is not checked, and runInfo is left empty on this path.
		channel.holdCurrentOwner(ninfo,listerLockInstId);
		runRet = "success";
    }
	

}
