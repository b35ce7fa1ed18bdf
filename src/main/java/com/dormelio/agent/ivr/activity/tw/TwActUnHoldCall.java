/*
 * Asks the channel to take back its held call and sets runRet to "success" or "failure" from the
 * returned Ret, with a short note in runInfo.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.api.pub.Ret;

public class TwActUnHoldCall extends AbstractIvrAct {
    int hangupLen;
	long callSerial;

    @Override
    protected void runInWorkThread() {
        Ret r = this.channel.retrieHeldCall();
        if (r.isRetSuccess()) {
            runRet = "success";
            runInfo.append("unholdCall finished.");
        } else {
            runRet = "failure";
            runInfo.append("Voice device not found.");
        }
    }

    @Override
    public void setRequestVars() {
		requestVarList.add("callSerial");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }
    
    /**
     * Reads callSerial from the flow's response into the field and returns true for any value.
     */
    @Override
    public boolean fetchRequestVars() {
		callSerial = this.responsedVarList.getPropValAsLong("callSerial");
		return true;
	}

    public void beforeCommit() {
    }

    public void afterCommit(Ret ret) {
    }

    @Override
    public void buildEnv() {
    }

    @Override
    public int showChannelStatePriority() {
        return 61;
    }
}
