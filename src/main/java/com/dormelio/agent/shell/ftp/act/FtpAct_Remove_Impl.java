/*
 * Deletes remote files or directories through the node's FTP client subject, with the target type
 * and names taken from the fileType_1file_2dir and remoteFileNames request variables. The work
 * thread registers the log parser on first use and starts the activity log. It then hands the
 * filled log bean to deleteFile and publishes the success and failure counts and names that the
 * bean holds afterwards.
 */
package com.dormelio.agent.shell.ftp.act;

import com.dormelio.agent.AgentFieldDef;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellConfig;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.ftp.logbeans.FtpAct_Remove_LogBean;
import com.dormelio.agent.shell.ftp.logbeans.FtpRecv_LogBean;
import com.dormelio.agent.shell.subj.FtpClientSubj;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class FtpAct_Remove_Impl extends AbstractShellAct{
    public static final ShellConfig cfg=ShellConfig.getConfig();
    final FtpAct_Remove_LogBean logBean=new FtpAct_Remove_LogBean();
    /**
     * Static, so the parser registration and its id are shared by every instance of this activity.
     */
    private static int myBLogParserId=0;
    private static boolean logBeanRegFlag=false;

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    protected void runInWorkThread() {
        ShellContainer ws=getShellContainer();
        FtpClientSubj subj=ws.getFtpClientSubj(ninfo);
        if(!logBeanRegFlag){
            this.regLogBean();
            logBeanRegFlag=true;
        }
        this.blogActStart();

        // deleteFile receives the log bean itself, and the four variables below are read from that
        // bean only after the call returns.
        Ret ret=subj.deleteFile(logBean,log);
        // AgentFieldDef turns the returned result into this activity's run value, rather than a
        // plain success or failure test.
        this.runRet=AgentFieldDef.getNormalActRetVal(ret);
        updateVarList.setProp("successFiles",logBean.getSuccessFiles());
        updateVarList.setProp("failureFiles",logBean.getFailureFiles());
        updateVarList.setProp("successFileNames",logBean.getSuccessFileNames());
        updateVarList.setProp("failureFileNames",logBean.getFailureFileNames());
        runInfo.append(ret.getInfo());
        errInfo.setLength(0);
    }

    public void setRequestVars() {
        this.requestVarList.add("fileType_1file_2dir");
        this.requestVarList.add("remoteFileNames");
    }

    protected int getBLogParserId() {
        return this.myBLogParserId;
    }

    protected I_BlogBean getBLogBean() {
        return logBean;
    }

    public boolean fetchRequestVars() {
        // The type is read as an int and the names as one string, and both reach deleteFile only
        // through the log bean.
        logBean.setFileType_1file_2dir(this.responsedVarList.getPropValAsInt("fileType_1file_2dir"));
        logBean.setRemoteFileNames(this.responsedVarList.getPropValAsString("remoteFileNames"));
        return true;
    }
    private void regLogBean(){
            workSpace.getBlogTool().regLogBeanParser(ninfo, FtpAct_Remove_LogBean.class.getName(), FtpAct_Remove_LogBean.class.getPackage().getName(), "com.dormelio.agent.shell.ftp.logviews.FtpAct_Remove_LogViewForm");
            this.myBLogParserId=workSpace.getBlogTool().getLogParserId(ninfo);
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

    /**
     * FtpRecv_LogBean lives in the same logbeans package as FtpAct_Remove_LogBean, so the JAXB
     * context covers this activity's bean.
     */
    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(FtpRecv_LogBean.class.getPackage().getName());
    }
}
