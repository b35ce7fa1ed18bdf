/*
 * Runs a single device self-test as a persistent act. runInWorkThread registers the act with a
 * persistent-act thread. The first runPersistentAct call then tests the channel's voice device,
 * marks the act "success" and closes it. It takes no request variables and supplies no business
 * log bean.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.dev.I_VoiceDevice;
import com.dormelio.agent.ivr.util.I_IvrPersistentAct;
import com.dormelio.agent.ivr.util.IvrPersistentActThread;
import com.dormelio.api.pub.Ret;

public class IvrAct_Test_Impl extends AbstractIvrAct implements I_IvrPersistentAct {
    private long deadLine;
    IvrPersistentActThread myThread;

    @Override
    protected void runInWorkThread() {
        this.initPersistentAct();
        this.myThread=super.ws.regPersistentAct(this );//register this act with a persistent-act thread
        // Without a thread the act is closed with "failure" right away, and runPersistentAct is
        // never reached through registration.
        if( this.myThread==null) {
            log.error("myThread is null at regPersistentAct(%s). act cannot run!", this);
            this.runRet="failure";
            runInfo.append("regPersistentAct null");
            this.closePersistentAct("regPersistentAct null:"+this.getClass().getSimpleName());
            return;
        }
    }
    
    @Override
    public void setRequestVars() {
    }

    protected int getBLogParserId() {//无需写日志
        return 0;
    }

    protected I_BlogBean getBLogBean() {//无需写日志
        return null;
    }

    
    public void beforeCommit() {
    }

    public void afterCommit(Ret commitRet) {
    }

    @Override
    public void buildEnv() {
    }

    @Override
    public boolean fetchRequestVars() {
        return true;
    }
    @Override
    public int showChannelStatePriority() {
        return 80;
    }

    @Override
    public I_IvrPersistentAct.IvrPersitentActType getPersistentActType() {
        return I_IvrPersistentAct.IvrPersitentActType.Fast;
    }

    @Override
    public void initPersistentAct() {//do nothing
        ;
    }
    @Override
    public void runPersistentAct() {
        // The act closes on this same call, so testDevice runs once. runInfo is cleared so the
        // success result carries no text.
        I_VoiceDevice vd = this.getChDevice();
        vd.testDevice();
        this.runInfo.setLength(0);
        this.runRet="success";
        this.closePersistentAct(runRet);
    }
    @Override
    public void closePersistentAct(String cause) {
        // commitMe runs whether or not a thread was registered, so every path through here commits
        // the act.
        if(this.myThread!=null)
            this.myThread.remove(this,cause);//知会主程序本应用已结束
        else
            this.log.warn("closePersistentAct but myThread is null....");
        this.commitMe();//退出IVR节点 及 退出工作流
    }

}
