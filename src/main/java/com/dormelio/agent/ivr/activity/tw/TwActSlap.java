/*
 * Flashes the line hook through the channel's voice device for a length read from the flow. It
 * then polls continueSlap until it reports 0 or a time bound runs out, stops the device and
 * reports success.
 */
package com.dormelio.agent.ivr.activity.tw;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Toolfunc;

public class TwActSlap extends AbstractIvrAct {
    //拍簧时长，单位秒
    float slapLen=0.1F;

    @Override
    protected void runInWorkThread() {
        // The second argument, 0.1 seconds, is the fallback passed to the parser.
        slapLen=Numtool.parseFloat(responsedVarList.getPropValAsString("slapLen"),0.1F);
        if(SGlobal.debugLogEnable) {
            log.debug(getChannelName()+" slap, len:"+slapLen+"s.");
        }

        this.getVoiceDevice().startSlap(slapLen);
        int sleepLen=(int)(slapLen*1000);

        // The loop runs at most sleepLen*2 times, sleeping 16 ms each time. A 0.1 s flash gives
        // 100 ms and 200 passes, up to about 3.2 s, and the loop breaks early once continueSlap
        // returns 0.
        for(int i=sleepLen*2;i>0;i--) {
            Toolfunc.sleep(16);
            if((0==this.getVoiceDevice().continueSlap())) {
                break;
            }
        }
        this.getVoiceDevice().stopSendDtmf();

        runRet = "success";
        runInfo.append("");
    }

    @Override
    public void setRequestVars() {
        requestVarList.add("slapLen");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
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
        return 83;
    }
}
