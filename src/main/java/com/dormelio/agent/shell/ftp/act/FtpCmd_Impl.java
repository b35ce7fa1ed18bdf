/*
 * Sends one raw FTP command, taken from the cmdText request variable, through the node's FTP
 * client subject and reports the reply. fetchRequestVars must run before runInWorkThread so that
 * cmdText is set. The reply is collected in the response buffer, published as the response
 * variable and appended to runInfo, and runRet follows the success flag of the returned Ret.
 */
package com.dormelio.agent.shell.ftp.act;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.subj.FtpClientSubj;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class FtpCmd_Impl extends AbstractShellAct {
    String cmdText;
    /**
     * Passed to subj.cmd, which writes the reply into it; its text becomes both the response
     * variable and the run info.
     */
    StringBuffer response=new StringBuffer();

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    protected void runInWorkThread() {
        ShellContainer ws=getShellContainer();
        FtpClientSubj subj=ws.getFtpClientSubj(ninfo);
        Ret ret=subj.cmd(this.cmdText,response,this.log);
        this.runRet=ret.isRetSuccess()?"success": "failure";
        updateVarList.setProp("response",response.toString());
        runInfo.append(response);
        this.errInfo.setLength(0);
    }

    public void setRequestVars() {
        this.requestVarList.add("cmdText");
    }

    /**
     * No log bean or parser is used here, so the id is 0 and getBLogBean returns null.
     */
    protected int getBLogParserId() {
        return 0;
    }

    protected I_BlogBean getBLogBean() {
        return null;
    }

    public boolean fetchRequestVars() {
        this.cmdText=this.responsedVarList.getPropValAsString("cmdText");
        return true;
    }

    public boolean checkEnvExceutable() {
        return true;
    }

    public void beforeCommit() {
    }

    public void afterCommit(Ret commitRet) {        
    }

    public void buildEnv() {
    }
}
