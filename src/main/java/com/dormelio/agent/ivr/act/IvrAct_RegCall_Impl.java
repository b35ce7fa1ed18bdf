/*
 * Accepts regAction and instId from the script but does no work with them: runInWorkThread always
 * reports success, with an info text that reads "activity cancelled!". There is no business log
 * bean or JAXB tool (both getters return null), and the callback always fails.
 */
package com.dormelio.agent.ivr.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.ivr.IvrWorkSpace;
import com.dormelio.agent.ivr.activity.AbstractIvrAct;
import com.dormelio.agent.ivr.cfg.IvrConfig;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class IvrAct_RegCall_Impl extends AbstractIvrAct {
    public static final IvrConfig cfg = IvrConfig.getConfig();

    @Override
    protected void runInWorkThread() {
        runRet = "success";
        // Success is set unconditionally, so the flow always continues on the success branch after
        // this act.
        runInfo.append("活动已取消！"); 
    }
    
    //variables in script
    private String regAction;
    private int instId;

    @Override
    public void setRequestVars() {
        requestVarList.add("regAction");
        requestVarList.add("instId");
    }

    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }

    @Override
    public boolean fetchRequestVars() {
        regAction = responsedVarList.getPropValAsString("regAction");
        // instId is read as an integer, while regAction is kept as a string.
        instId = responsedVarList.getPropValAsInt("instId");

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
        return null;
    }

    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",
                this.getClass().getName()));
    }
    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof IvrWorkSpace;
    }

    @Override
    public int showChannelStatePriority() {
        return 0;
    }
}
