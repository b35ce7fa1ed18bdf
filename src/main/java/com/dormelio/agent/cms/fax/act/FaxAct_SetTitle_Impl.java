/*
 * Workflow activity that adds header text to a fax TIFF through the device API singleton. It reads
 * sender, recipient, subject, source and destination file names and a date-time string into the
 * log bean. It then sets the header layout with "From:", "Sub:" and "To:" labels and passes all
 * the fields to fBmp_AddTxtToTif. A return code of 1 is success; any other code sets failure and
 * appends the API's last error message to runInfo. The first run registers the log bean parser,
 * and each run is bracketed by blogActStart and blogActFinish.
 */
package com.dormelio.agent.cms.fax.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.fax.logbeans.FaxAct_SetTitle_LogBean;
import com.dormelio.agent.ivr.dev.synway.SynwayApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class FaxAct_SetTitle_Impl extends AbstractThreadRuntimeActivity {
    /* 加载配置信息 */
    public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
    /**
     * Carries the six text inputs from the fetch step to the run step and is the bean the blog
     * tool logs.
     */
    final FaxAct_SetTitle_LogBean logBean = new FaxAct_SetTitle_LogBean();

    private static int myBLogParserId = 0; // 本act在blogtool注册的日志解释器Id
    private static boolean logBeanRegFlag = false;// 日志解释器是否注册到blogtool的标志。

    /**
     * RequestVar定义
     */
    public void setRequestVars() {
        // Six names, each read back one for one in fetchRequestVars.
        requestVarList.add("from");
        requestVarList.add("to");
        requestVarList.add("faxSubject");
        requestVarList.add("sfaxFile");
        requestVarList.add("dfaxFile");
        requestVarList.add("datetime");
    }

    @Override
    protected int getBLogParserId() {
        return myBLogParserId;
    }

    @Override
    protected I_BlogBean getBLogBean() {
        return this.logBean;
    }

    /**
     * 获取所有的输入参数并存入各类成员变量，以预执行过程需要。
     * 
     * @return
     */
    public boolean fetchRequestVars() {
        logBean.setFrom(this.responsedVarList.getPropValAsString("from"));
        logBean.setTo(this.responsedVarList.getPropValAsString("to"));
        logBean.setFaxSubject(this.responsedVarList.getPropValAsString("faxSubject"));
        logBean.setSfaxFile(this.responsedVarList.getPropValAsString("sfaxFile"));
        logBean.setDfaxFile(this.responsedVarList.getPropValAsString("dfaxFile"));
        // datetime stays a string and is passed to the header as raw bytes, not parsed.
        logBean.setDatetime(this.responsedVarList.getPropValAsString("datetime"));
        return true;
    }

    /**
     * 检查执行环境是否具备了执行条件，比如操作系统信号量、对象锁、变量值等。
     * @return true -- 本工作流Activity可以执行。 false -- 本工作流Activity不能执行
     */
    public boolean checkEnvExceutable() {
        return true;
    }

    private void regLogBean() {
        // No log view form exists for this activity, so none is named.
        workSpace.getBlogTool().regLogBeanParser(ninfo, FaxAct_SetTitle_LogBean.class.getName(),
                FaxAct_SetTitle_LogBean.class.getPackage().getName(), null);
        myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
    }

    protected void runInWorkThread() {
        //注册日志分析器
        if (!logBeanRegFlag) { this.regLogBean(); logBeanRegFlag = true;}
        try {
            this.blogActStart();
            final SynwayApi api = SynwayApi.getInst();
            // The layout is set on the shared singleton before each add so it applies to the call
            // that follows; the labels are encoded in the platform default charset.
            api.fBmp_SetHeaderFormat(3,50,3,"From:".getBytes(),520,3,"Sub:".getBytes(),300,3,"To:".getBytes(),720,3,"".getBytes());
            // Every field is turned into bytes, so a null field throws NullPointerException here,
            // which the catch below turns into failure.
            int i = api.fBmp_AddTxtToTif(this.logBean.getSfaxFile().getBytes(), this.logBean.getFrom().getBytes(), this.logBean.getTo().getBytes(), this.logBean.getFaxSubject().getBytes(), this.logBean.getDatetime().getBytes(),this.logBean.getDfaxFile().getBytes(),0);
            
            // Only 1 counts as success; for example, 0 or a negative code sets failure and appends
            // the API's last error text.
            this.runRet = i==1?"success":"failure";
            if(i != 1) {this.runInfo.append(api.getLastBmpErrMsg());}
            
        }
        catch (Exception ex) {
            this.log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            this.runRet = "failure";this.runInfo.append(ex.toString());
        } finally {
            // finally closes the action log even when the device calls throw.
            this.blogActFinish();
        }
    }

    public void beforeCommit() { }

    public void afterCommit(Ret commitRet) { }

    public void buildEnv() {
    }

    /**
     * 获取Jaxb tool。
     * 
     * @return
     */
    protected Jaxbtool getBLogJaxbtool() {
        return Jaxbtool.getJaxbtool(FaxAct_SetTitle_LogBean.class.getPackage().getName());
    }

    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        // Any callback is answered with a failure result naming this class.
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    /**
     * 本Activity可用于哪些AgentWorkspace。
     * 
     * @param ws
     * @return
     */
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
        // Limits the activity to BcaCmsWorkSpace.
        return (ws instanceof BcaCmsWorkSpace);
    }
}
