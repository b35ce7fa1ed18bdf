/*
 * Opens or reopens a web-service client. The endpoint URL comes from request variable wsURL and is
 * kept in the log bean; the stub package, interface, service and target namespace come from
 * subject-qualified request variables named in the base class. The work thread hands all five to
 * WsClientSubj.reConnect, which drops any previous connection and builds a new proxy, and the Ret
 * it returns sets runRet and runInfo.
 */
package com.dormelio.agent.wfutil.wsc.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.wsc.WsClientSubj;
import com.dormelio.agent.wfutil.wsc.logbeans.WsAct_Open_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class WsAct_Open_Impl extends WsAct_Abstract {

    final WsAct_Open_LogBean logBean = new WsAct_Open_LogBean();

    @Override
    protected int getBLogParserId() { return myBLogParserId; }
    protected I_BlogBean getBLogBean() { return logBean; }
    @Override
    protected Jaxbtool getBLogJaxbtool() { return Jaxbtool.getJaxbtool(WsAct_Open_LogBean.class.getPackage().getName()); }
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
        // Only the URL is captured here; the four stub values are read directly from
        // responsedVarList in runInWorkThread.
        this.logBean.setWsURL(responsedVarList.getPropValAsString("wsURL"));
        return true;
    }

    /**
     * 创建 该流程图触发器的 输入、输出变量。
     * all system/BP situation vars and busi vars should be in this function.
     */
    @Override
    public void setRequestVars() {
        this.requestVarList.add("wsURL");

        // These names are built in init, so init must have run before this method or empty names
        // are registered.
        this.requestVarList.add(super.wholeVarNameOfStubPkg);
        this.requestVarList.add(super.wholeVarNameOfStubInterface);
        this.requestVarList.add(super.wholeVarNameOfStubService);
        this.requestVarList.add(super.wholeVarNameOfTargetNamespace);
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
        final WfUtilWorkspace ws = (WfUtilWorkspace) super.workSpace;

        try {
            this.blogActStart();
            // Read under the same qualified names registered in setRequestVars, for example
            // "ws1.stubPkgName" for subject ws1.
            String stubPackage = responsedVarList.getPropValAsString(super.wholeVarNameOfStubPkg);
            String stubInterface = responsedVarList.getPropValAsString(super.wholeVarNameOfStubInterface);
            String stubService = responsedVarList.getPropValAsString(super.wholeVarNameOfStubService);
            String targetNamespace = responsedVarList.getPropValAsString(super.wholeVarNameOfTargetNamespace);

            WsClientSubj subj = super.getWsclientRuntimeSubject();
            assert null != subj;

            // reConnect clears any earlier service and proxy first, so a failed open leaves the
            // subject disconnected rather than still on the old endpoint.
            Ret r = subj.reConnect(logBean.getWsURL(), stubPackage, stubInterface, stubService, targetNamespace);
            this.runRet = r.isRetSuccess() ? "success" : "failure";
            // On failure the info is the Ret's message, such as a class-pool error or the
            // exception text from chkConnect.
            this.runInfo.append(r.getInfo());

        } catch (Exception ex) {
            this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            this.runRet = "failure";
            this.runInfo.append(ex.toString());
        } finally {
            // Closes the business log entry on every path, including exceptions.
            this.blogActFinish();
        }
    }

}
