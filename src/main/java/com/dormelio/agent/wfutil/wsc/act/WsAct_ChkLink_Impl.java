package com.dormelio.agent.wfutil.wsc.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.wsc.logbeans.WsAct_ChkLink_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * Activity that only waits, for up to about ten seconds, and checks for cancel every second. It
 * never calls the web service.
 */
public class WsAct_ChkLink_Impl extends WsAct_Abstract {

    final WsAct_ChkLink_LogBean logBean = new WsAct_ChkLink_LogBean();

    @Override
    protected int getBLogParserId() { return myBLogParserId; }
    protected I_BlogBean getBLogBean() { return logBean; }
    @Override
    protected Jaxbtool getBLogJaxbtool() { return Jaxbtool.getJaxbtool(WsAct_ChkLink_LogBean.class.getPackage().getName()); }
    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) { return ws instanceof WfUtilWorkspace; }

    private static int myBLogParserId = 0;
    private static boolean logBeanRegFlag = false;
    private void regLogBean() {
    }

    /**
     * Configure whether this activity's request var-list from http/xml is not responded.
     *
     * @return true for not responded
     */
    @Override
    public boolean fetchRequestVars() {
        // Returns true. This activity requests no variables of its own.
        return true;
    }

    /**
     * 创建 该流程图触发器的 输入、输出变量。
     * all system/BP situation vars and busi vars should be in this function.
     */
    @Override
    public void setRequestVars() {
    }

    /**
     * Performed on first create.
     */
    @Override
    public void buildEnv() {
    }

    /**
     *
     * @return true if it is executable in client JVM
     */
    @Override
    public boolean checkEnvExceutable() {
        return true;
    }

    @Override
    public void afterCommit(Ret commitRet) {
    }

    @Override
    public void beforeCommit() {
    }


    @Override
    public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
        return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName()));
    }

    @Override
    protected void runInWorkThread() {
        // The flag is static, so registration happens once per class and is shared by all
        // instances.
        if(!WsAct_ChkLink_Impl.logBeanRegFlag) {
            this.regLogBean();
            WsAct_ChkLink_Impl.logBeanRegFlag = true;
        }

        final WfUtilWorkspace ws = (WfUtilWorkspace) super.workSpace;

        try {
            this.blogActStart();

            /** Use following loop to check cancel cmd, so that this thread can be stopped while waiting **/
            for(int i=0; i<10; i++) {
                Toolfunc.sleep(1000);
                if(this.cancelCommand.get()) {
                    this.runRet = "canceled";
                    return;
                }
            }
            this.runRet = "success";
            this.runInfo.append("");


        } catch (Exception ex) {
            this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            this.runRet = "failure";
            this.runInfo.append(ex.toString());
        } finally {
            // Runs on every path, including the early return on cancel.
            this.blogActFinish();
        }
    }

}
