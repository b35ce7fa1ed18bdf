/*
 * Reports one agent's current channel name, phone number and ACD state as output variables, with
 * the agent looked up by login ID in the workspace IVR pool. fetchRequestVars fills logBean, and
 * runInWorkThread, run through AbstractCmsAct, reads the login ID from it. An unknown login ID
 * yields "failure", with the ID written to runInfo and no output variables set.
 */
package com.dormelio.agent.cms.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.logbeans.CmsAct_AgentState_LogBean;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class CmsAct_AgentState_Impl extends AbstractCmsAct {

    public final BcaCmsConfig cfg = BcaCmsConfig.getConfig();

    final CmsAct_AgentState_LogBean logBean = new CmsAct_AgentState_LogBean();

    @Override
    protected void runInWorkThread() {

        // The login ID comes from logBean, filled in fetchRequestVars.
        AcdAuserRt user = getWS().getIvrPoolNT().getAUser(logBean.getAgentLoginId());
        
        if (user == null) {
            runRet = "failure";
            runInfo.append("ResUnit not found:" + logBean.getAgentLoginId());
            return;
        }
        IvrChannelRt ch = user.getWorkingChannel();
        // Without a working channel, channel and phoneNumber are empty strings, but agentState is
        // still reported.
        updateVarList.setProp("channel", ch == null ? "" : ch.getPojo().getChannelName());
        updateVarList.setProp("phoneNumber", ch == null ? "" : ch.getAphoneNumber()
        );
        updateVarList.setProp("agentState", Toolfunc.toStringX(user.getAcdState()));

        // Success is set only after all three output variables have been written.
        runRet = "success";
    }

    @Override
    public void setRequestVars() {
        requestVarList.add("loginId");
    }

    @Override
    protected int getBLogParserId() {
        return 0;
    }

    @Override
    protected I_BlogBean getBLogBean() {
        return logBean;
    }

    @Override
    public boolean fetchRequestVars() {
        // Only the login ID is used by runInWorkThread; the other two values are kept in logBean
        // alone.
        logBean.setAgentLoginId(responsedVarList.getPropValAsString("loginId"));
        logBean.setAgentState(responsedVarList.getPropValAsString("agentState"));
        logBean.setChannel(responsedVarList.getPropValAsString("channel"));
        return true;
    }

    private void regLogBean() {
    }

    @Override
    public boolean checkEnvExceutable() {
        return true;
    }

    @Override
    public void beforeCommit() {
    }

    public void afterCommit() {
    }

    @Override
    public void buildEnv() {
    }

    @Override
    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(CmsAct_AgentState_LogBean.class.getPackage().getName());
    }

    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        return ws instanceof BcaCmsWorkSpace;
    }

    @Override
    public void afterCommit(Ret commitRet) {
    }

}
