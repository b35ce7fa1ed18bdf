/*
 * Workflow activity built around a fax send order selected by business label. fetchRequestVars
 * stores the businessLabel request variable in the log bean. fillUpdateVars copies a
 * CmsFaxSendOrder's fields into the activity's update variables, under the same names as the
 * order's fields.
 */
package com.dormelio.agent.cms.fax.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.fax.logbeans.FaxAct_GetSendOrder_LogBean;
import com.dormelio.agent.cms.fax.logviews.FaxAct_GetSendOrder_LogViewForm;
import com.dormelio.agent.ivr.po.CmsFaxSendOrder;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class FaxAct_GetSendOrder_Impl extends AbstractThreadRuntimeActivity {
    /* 加载配置信息 */
    public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
    /**
     * Carries the business label, the same filter FaxManager.getNextSendOrder takes, where null,
     * empty or "<all>" matches every label.
     */
    final FaxAct_GetSendOrder_LogBean logBean = new FaxAct_GetSendOrder_LogBean();

    private static int myBLogParserId = 0; // 本act在blogtool注册的日志解释器Id
    private static boolean logBeanRegFlag = false;// 日志解释器是否注册到blogtool的标志。

    /**
     * RequestVar定义
     */
    public void setRequestVars() {
    	// The only request variable; the order's fields leave through update variables instead.
    	requestVarList.add("businessLabel");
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
    	logBean.setBusinessLabel(this.responsedVarList.getPropValAsString("businessLabel"));
        return true;

    }

    /**
     * Needs a non-null order; with assertions disabled, a null po fails at the first getter with
     * NullPointerException. Serial, state and try count are copied as stored on the order, while
     * businessLabel, expiredTime and sendIvrChannel are not copied.
     */
    private void fillUpdateVars(CmsFaxSendOrder po) {
        assert po != null;
        //逐个设置需要的属性
        this.updateVarList.setProp("faxSendSerial", po.getFaxSendSerial());
        this.updateVarList.setProp("called", po.getCalled());
        this.updateVarList.setProp("calling", po.getCalling());
        this.updateVarList.setProp("faxFileName", po.getFaxFileName());
        this.updateVarList.setProp("title", po.getTitle());
        this.updateVarList.setProp("faxState", po.getFaxState());
        this.updateVarList.setProp("regTime", po.getRegTime());
        this.updateVarList.setProp("orderedSendTime", po.getOrderedSendTime());
        this.updateVarList.setProp("maxTryTimes", po.getMaxTryTimes());
        this.updateVarList.setProp("tryTimes", po.getTryTimes());
    }

    /**
     * 检查执行环境是否具备了执行条件，比如操作系统信号量、对象锁、变量值等。
     * @return true -- 本工作流Activity可以执行。 false -- 本工作流Activity不能执行
     */
    public boolean checkEnvExceutable() {
        return true;
    }

    private void regLogBean() {
        workSpace.getBlogTool().regLogBeanParser(ninfo, FaxAct_GetSendOrder_LogBean.class.getName(),
                FaxAct_GetSendOrder_LogBean.class.getPackage().getName(),
                FaxAct_GetSendOrder_LogViewForm.class.getName());
        myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
    }

    protected void runInWorkThread() {
        this.runRet = "failure";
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
        // The JAXB tool is built from the log bean's package so the bean can be marshalled for the
        // blog log.
        return Jaxbtool.getJaxbtool(FaxAct_GetSendOrder_LogBean.class.getPackage().getName());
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
