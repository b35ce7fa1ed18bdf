/*
 * Closes a web-service client. In its work thread it disconnects the subject's WsClientSubj, takes
 * the run result from the returned Ret, and then removes the client from the workspace by the
 * activity's node info. Start and finish are written to the business log around this work, and any
 * exception turns the run into a failure carrying the exception text.
 */
package com.dormelio.agent.wfutil.wsc.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.wsc.WsClientSubj;
import com.dormelio.agent.wfutil.wsc.logbeans.WsAct_Close_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class WsAct_Close_Impl extends WsAct_Abstract {

    final WsAct_Close_LogBean logBean = new WsAct_Close_LogBean();

    @Override
    protected int getBLogParserId() { return myBLogParserId; }
    protected I_BlogBean getBLogBean() { return logBean; }
    @Override
    protected Jaxbtool getBLogJaxbtool() { return Jaxbtool.getJaxbtool(WsAct_Close_LogBean.class.getPackage().getName()); }
    @Override
    public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) { return ws instanceof WfUtilWorkspace; }

    /**
     * Static, so shared by every instance of this class: the flag makes regLogBean run once per
     * class rather than once per activity.
     */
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
        // Requests no variables; closing needs nothing beyond the bound subject.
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
        if(!WsAct_Close_Impl.logBeanRegFlag) {
            this.regLogBean();
            WsAct_Close_Impl.logBeanRegFlag = true;
        }

        final WfUtilWorkspace ws = (WfUtilWorkspace) super.workSpace;

        try {
            this.blogActStart();
            WsClientSubj subj = this.getWsclientRuntimeSubject();
            assert null != subj;

            // disconnect only clears the service and proxy references and always reports success,
            // so runRet here is normally "success".
            Ret r = subj.disconnect();
            this.runRet = r.isRetSuccess() ? "success" : "failure";
            this.runInfo.append(r.getInfo());

            // Runs after the disconnect so the subject is emptied before the workspace drops it;
            // if an exception occurs earlier this step is skipped.
            ws.removeWsClient(this.ninfo);

        } catch (Exception ex) {
            this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            this.runRet = "failure";
            this.runInfo.append(ex.toString());
        } finally {
            // In finally so the business log entry is closed on success, failure and exception
            // alike.
            this.blogActFinish();
        }
    }

}
