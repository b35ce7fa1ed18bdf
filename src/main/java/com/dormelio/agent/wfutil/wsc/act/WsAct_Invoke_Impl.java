/*
 * Calls one operation on a connected web-service client. The operation name arrives as request
 * variable invokeFuncName and is kept in the log bean; the work thread passes it with the
 * activity's bound input values to WsClientSubj.invoke. A successful call's return value is
 * written back to the variable bound to the output named "ret", and the outcome goes to runRet and
 * runInfo. With debug logging on, start, end and elapsed time are logged.
 */
package com.dormelio.agent.wfutil.wsc.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.RuntimeBindedPropValue_Output;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.wsc.WsClientSubj;
import com.dormelio.agent.wfutil.wsc.logbeans.WsAct_Invoke_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class WsAct_Invoke_Impl extends WsAct_Abstract {

    final WsAct_Invoke_LogBean logBean = new WsAct_Invoke_LogBean();

    @Override
    protected int getBLogParserId() { return myBLogParserId; }
    protected I_BlogBean getBLogBean() { return logBean; }
    @Override
    protected Jaxbtool getBLogJaxbtool() { return Jaxbtool.getJaxbtool(WsAct_Invoke_LogBean.class.getPackage().getName()); }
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
        // Stores the requested operation name in the log bean, which run01 later reads both to
        // check it and to pick the method.
        this.logBean.setInvokeFuncName(responsedVarList.getPropValAsString("invokeFuncName"));
        return true;
    }

    /**
     * 创建 该流程图触发器的 输入、输出变量。
     * all system/BP situation vars and busi vars should be in this function.
     */
    @Override
    public void setRequestVars() {
        // Declares the single request variable whose value fetchRequestVars reads.
        this.requestVarList.add("invokeFuncName");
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
        if(!WsAct_Invoke_Impl.logBeanRegFlag) {
            this.regLogBean();
            WsAct_Invoke_Impl.logBeanRegFlag = true;
        }

        final WfUtilWorkspace ws = (WfUtilWorkspace) super.workSpace;

        try {
            this.blogActStart();
            // Timing covers run01 only; the timestamps are logged just when SGlobal.debugLogEnable
            // is set.
            long start = System.currentTimeMillis();
            if ( SGlobal.debugLogEnable ) this.log.debug("wsinvoke start:" + new Timestamp(start));

            run01();

            long end = System.currentTimeMillis();
            if ( SGlobal.debugLogEnable ) this.log.debug("wsinvoke end: <" + this.logBean.getInvokeFuncName() + ">: " + new Timestamp(end) + ". used timelen:" + Timetool.getDiffTimeLenUnit(start, end).getSimplifiedTimeLenString());
        } catch (Exception ex) {
            this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            this.runRet = "failure";
            this.runInfo.append(ex.toString());
        } finally {
            this.blogActFinish();
        }
    }

    private void run01() {
        // Clears both buffers so runInfo reports this invocation alone.
        this.errInfo.setLength(0);
        this.runInfo.setLength(0);

        // An empty name fails the run before the subject is touched.
        if (this.logBean.getInvokeFuncName().isEmpty()) {
            this.runRet = "failure";
            this.runInfo.append(String.format("InvokeFuncName missing. %s failed.", this.getClass().getName()));
            this.log.error(this.runInfo.toString());
            this.errInfo.setLength(0);
            return;
        }

        WsClientSubj subj = this.getWsclientRuntimeSubject();
        assert null != subj;

        try {

            // A fresh Ret is filled by invoke with success or the error text; the returned object
            // is meaningful only when it reports success.
            Ret ret = new Ret();
            Object wsret = subj.invoke(this.logBean.getInvokeFuncName(), super.runtimeBindedPropValues_input, ret);
            if (ret.isRetSuccess()) {
                /** 回填 产生的返回值到绑定的输出变量 **/
                RuntimeBindedPropValue_Output retBind = runtimeBindedPropValues_output.get("ret");
                // Without an output binding named "ret" the result is dropped. With one, a new
                // write-back map replaces any earlier one and maps the binding's target variable
                // to the result, which may itself be null.
                if( null != retBind ) {
                    super.runtimeBindedPropertyValues_toWriteBack = new LinkedHashMap<>();
                    super.runtimeBindedPropertyValues_toWriteBack.put(retBind.getOutputBindingTargetVar(), wsret);
                }

                this.runRet = "success";
            } else {
                this.runRet = "failure";
                // The failure text from invoke, such as "wsRemoteObj not ready." when the client
                // was never opened, becomes the run info.
                this.runInfo.append(ret.getInfo());
            }

            this.errInfo.setLength(0);
            return;
        } catch (Exception ex) {
            this.log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            this.runRet = "failure";
            // Unlike the outer handler in runInWorkThread, this one appends ex.getMessage() rather
            // than ex.toString().
            this.runInfo.append(ex.getMessage());
            this.errInfo.setLength(0);
            return;
        }
    }

}
