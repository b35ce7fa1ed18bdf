/*
 * Closes the FTP connection held by the node's FTP client subject. It takes no request variables
 * and writes no log bean, so getBLogParserId returns 0 and getBLogBean returns null. The run is
 * reported as success, and runInfo and errInfo are emptied.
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

public class FtpClose_Impl extends AbstractShellAct{

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    protected void runInWorkThread() {
        ShellContainer ws= this.getShellContainer();
        FtpClientSubj subj=ws.getFtpClientSubj(ninfo);
        this.blogActStart();;
        subj.close(this.log);
        // close returns no result, so success is set in every case.
        this.runRet="success";
        runInfo.setLength(0);
        this.errInfo.setLength(0);
    }

    public void setRequestVars() {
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

    public void buildEnv() {
    }
}
