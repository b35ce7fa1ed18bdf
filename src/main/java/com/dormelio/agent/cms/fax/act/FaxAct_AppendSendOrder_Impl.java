/*
 * Workflow activity that turns request variables into a stored fax send order. fetchRequestVars
 * copies the called and calling numbers, file name, title, business label, ordered send time and
 * maximum tries into the log bean. runInWorkThread hands that bean to FaxManager.appendSendOrder.
 * The first run in the class registers the bean's log parser with the workspace blog tool, and
 * each run is bracketed by blogActStart and blogActFinish, with runRet set from the returned Ret
 * or to failure on an exception.
 */
package com.dormelio.agent.cms.fax.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.fax.FaxManager;
import com.dormelio.agent.cms.fax.logbeans.FaxAct_AppendSendOrder_LogBean;
import com.dormelio.agent.cms.fax.logviews.FaxAct_AppendSendOrder_LogViewForm;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class FaxAct_AppendSendOrder_Impl extends AbstractThreadRuntimeActivity {
    /* 加载配置信息 */
    public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
    /**
     * Carries the inputs from the fetch step to the run step and is also the bean the blog tool
     * logs.
     */
    final FaxAct_AppendSendOrder_LogBean logBean = new FaxAct_AppendSendOrder_LogBean();

    /**
     * Static, so after the first registration every instance of this activity reuses the same
     * parser id.
     */
    private static int myBLogParserId = 0; // 本act在blogtool注册的日志解释器Id
    private static boolean logBeanRegFlag = false;// 日志解释器是否注册到blogtool的标志。

    /**
     * RequestVar定义
     */
    public void setRequestVars() {
        // These names must match those read back in fetchRequestVars.
        requestVarList.add("called");
        requestVarList.add("calling");
        requestVarList.add("faxFileName");
        requestVarList.add("title");
        requestVarList.add("businessLabel");
        requestVarList.add("orderedSendTime");
        requestVarList.add("maxTryTimes");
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
        logBean.setCalled(this.responsedVarList.getPropValAsString("called"));
        logBean.setCalling(this.responsedVarList.getPropValAsString("calling"));
        logBean.setFaxFileName(this.responsedVarList.getPropValAsString("faxFileName"));
        logBean.setTitle(this.responsedVarList.getPropValAsString("title"));
        logBean.setBusinessLabel(this.responsedVarList.getPropValAsString("businessLabel"));
        // The time arrives as text and is parsed by Timetool; FaxManager treats a null ordered
        // send time as due at once.
        logBean.setOrderedSendTime(Timetool.getTimestamp(this.responsedVarList.getPropValAsString("orderedSendTime")));
        logBean.setMaxTryTimes(this.responsedVarList.getPropValAsInt("maxTryTimes"));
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
        workSpace.getBlogTool().regLogBeanParser(ninfo, FaxAct_AppendSendOrder_LogBean.class.getName(),
                FaxAct_AppendSendOrder_LogBean.class.getPackage().getName(),
                FaxAct_AppendSendOrder_LogViewForm.class.getName());
        myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
    }

    protected void runInWorkThread() {
        //注册日志分析器
        if (!logBeanRegFlag) { this.regLogBean(); logBeanRegFlag = true;}
        final BcaCmsWorkSpace ws = (BcaCmsWorkSpace) super.workSpace;
        try {
            this.blogActStart();
            final Ret ret = FaxManager.getInst().appendSendOrder(this.logBean);
            // An empty called number or file name comes back from FaxManager as a failure Ret, so
            // it ends here as "failure" without any exception.
            this.runRet = ret.isRetSuccess()?"success":"failure";
        } catch (Exception ex) {
        	this.log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            this.runRet = "failure";
            this.runInfo.append(ex.toString());
        } finally {
            // finally closes the action log even when appendSendOrder throws.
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
        return Jaxbtool.getJaxbtool(FaxAct_AppendSendOrder_LogBean.class.getPackage().getName());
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
        // Limits the activity to BcaCmsWorkSpace, the workspace type FaxManager.init is given.
        return (ws instanceof BcaCmsWorkSpace);
    }
}
