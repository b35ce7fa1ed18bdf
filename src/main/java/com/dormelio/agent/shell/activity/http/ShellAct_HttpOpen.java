/*
 * Workflow activity for the opening step of an HTTP session. It looks up the node's client in the
 * shell container and reads the proxy flag, then the proxy host and port when the flag is set. It
 * then reports success with runInfo and errInfo cleared. Its other hooks do nothing or return
 * fixed values.
 */
package com.dormelio.agent.shell.activity.http;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.subj.HttpClientSubj;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ShellAct_HttpOpen extends AbstractShellAct {
    public SRDU callBackProcedure( WfProperties vars, HashMap objects ) {
        return SRDU.getFailureRDU( String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName() ));
    }

    protected void runInWorkThread() {
        ShellContainer ws = getShellContainer();
        HttpClientSubj subj = ws.getHttpClient(ninfo);
        // The assert is checked only when assertions are enabled.
        assert( subj != null );
        boolean useProxyFlag = this.responsedVarList.getPropValAsBoolean( "useProxyFlag" );
        // Host and port are read only when useProxyFlag is true.
        if ( useProxyFlag ) {
        	String host = this.responsedVarList.getPropValAsString( "proxyHost" );
        	int port = this.responsedVarList.getPropValAsInt( "proxyPort" );
        }
        
        
        // The run ends as success whatever the proxy values are.
        runRet = "success";
        runInfo.setLength(0);
        errInfo.setLength(0);
    }

    public void setRequestVars() {
        requestVarList.add( "useProxyFlag" );
        requestVarList.add( "proxyHost" );
        requestVarList.add( "proxyPort" );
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

    public void buildEnv() {
    }

    public void beforeCommit() {
    }

    public void afterCommit( Ret commitRet ) {
    }


}
