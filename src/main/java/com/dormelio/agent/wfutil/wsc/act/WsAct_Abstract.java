/*
 * Base for the web-service client activities: init builds the subject-qualified names of the four
 * stub variables that subclasses request and read, and getWsclientRuntimeSubject casts the
 * activity's subject to WsClientSubj or marks the run failed.
 */
package com.dormelio.agent.wfutil.wsc.act;

import com.dormelio.agent.AbstractAgentRuntimeSubject;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.wsc.WsClientSubj;
import com.dormelio.pub.util.NInfo;

public abstract class WsAct_Abstract extends AbstractThreadRuntimeActivity {
    public final static WfUtilConfig cfg = WfUtilConfig.getConfig();

    //存根相关变量的全名：<subjectName>.<变量名>
    String wholeVarNameOfStubPkg = "";
    String wholeVarNameOfStubInterface = "";
    String wholeVarNameOfStubService = "";
    String wholeVarNameOfTargetNamespace = "";

    @Override
    public void init(AbstractAgentWorkspace ws, AbstractAgentRuntimeSubject agentRuntimeSubject, NInfo ninfo) {
        assert (ws instanceof WfUtilWorkspace);
        super.init(ws, agentRuntimeSubject, ninfo);
        this.wholeVarNameOfStubPkg = ninfo.subjectName + "." + "stubPkgName";
        this.wholeVarNameOfStubInterface = ninfo.subjectName + "." + "stubInterfaceName";
        this.wholeVarNameOfStubService = ninfo.subjectName + "." + "stubServiceName";
        this.wholeVarNameOfTargetNamespace = ninfo.subjectName + "." + "targetNamespace";
    }

    /**
     * On a wrong subject type it appends the reason to errInfo, logs it, sets runRet to "failure"
     * and returns null, so callers must not use the result then.
     */
    protected WsClientSubj getWsclientRuntimeSubject() {
        if (!(this.agentRuntimeSubject instanceof WsClientSubj)) {
            this.errInfo.append(String.format("agentRuntimeSubject is not instanceof %s. getWsclientRuntimeSubject failed.",
                    WsClientSubj.class.getName()));
            log.error(this.errInfo.toString());
            this.runRet = "failure";
            return null;
        }
        return (WsClientSubj) this.agentRuntimeSubject;
    }

}
