/*
 * Declares the channel as its only request variable and, when run, reads that variable as an int,
 * discards it and sets runRet to "success". No channel state is changed, and committing is left to
 * the AbstractChdAct base.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ChdAct_ChStateModify extends AbstractChdAct {
    //Param(tag=begin)
    //Param(tag=end)

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    public void setRequestVars() {
        requestVarList.add("channel");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }

    public boolean fetchRequestVars() {
        return true;
    }

    public boolean checkEnvExceutable() {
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
    protected void runInWorkThread() {
        // Logs the class name only when global debug logging is on.
        if (SGlobal.debugLogEnable) log.debug("runActivity: %s", this.getClass().getName());
        responsedVarList.getPropValAsInt("channel");

        // Every run succeeds; no check in this method can produce a failure.
        runRet = "success";
    }

}
