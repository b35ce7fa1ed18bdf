/*
 * Applies a stored HTTP form model through the node's HTTP client and records the page that comes
 * back. runInWorkThread fetches the node's zipped JAXB bytes and unmarshals them into an
 * HttpFormControlModel. It then calls applyHttpForm with the forward URL and mode, and stores the
 * status code and HTML source as update variables. A missing Jaxbtool, missing bytes or a failed
 * unmarshal ends the run as failure with a message in runInfo.
 */
package com.dormelio.agent.shell.activity.http;

import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.model.HttpFormControlModel;
import com.dormelio.agent.shell.model.HttpPageStatus_onBCA;
import com.dormelio.agent.shell.subj.HttpClientSubj;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class ShellAct_HttpContentParser extends AbstractShellAct {
    public SRDU callBackProcedure( WfProperties vars, HashMap objects ) {
        return SRDU.getFailureRDU( String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName() ));
    }

    protected void runInWorkThread() {
        ShellContainer ws = getShellContainer();
        HttpClientSubj subj = ws.getHttpClient(ninfo);
        // The assert is checked only when assertions are enabled. Otherwise a null client surfaces
        // later as a NullPointerException at applyHttpForm.
        assert( subj != null );
		
		Ret ret0 = new Ret();
		// Failure of this fetch is detected only by a null return; ret0 is not read afterwards.
		byte[] bytes = super.workSpace.bweClientApi.getWfNodeJaxbZip(ninfo.instanceId, ninfo.nodeId, ret0);
		// The Jaxbtool is looked up by the model class's package name.
		Jaxbtool t = Jaxbtool.getJaxbtool(HttpFormControlModel.class.getPackage().getName());
		if ( t == null ) {
			runInfo.append("Jaxbtool not found.");
			runRet = "failure";
			return;
		}
		if ( bytes == null ) {
			runInfo.append("WfNodeJaxbZip is null.");
			runRet = "failure";
			return;
		}

		// The unzipped, unmarshalled object is cast to the model, and a null result is treated as
		// failure.
		HttpFormControlModel model = (HttpFormControlModel) t.unzipUnmarshal(bytes);
		if (model == null) {
			runInfo.append("HttpFormControlModel create failure.");
			runRet = "failure";
			return;
		}
		
        String forwardUrl = this.responsedVarList.getPropValAsString( "forwardUrl" );
        String forwardMode = this.responsedVarList.getPropValAsString( "forwardMode" );
        String rootAddress = this.responsedVarList.getPropValAsString( "rootAddress" );

        HttpPageStatus_onBCA status = subj.applyHttpForm( model, forwardUrl, forwardMode, this.ninfo );
        updateVarList.setProp("statusCode", status.getStatusCode() );
        updateVarList.setProp( "htmlSource", status.getHttpSource() );
        
        // runRet follows isPageOK, and runInfo is replaced with the page's status text.
        runRet = status.isPageOK() ? "success" : "failure";
        runInfo.setLength(0);
        runInfo.append( status.getStatusText() );
        errInfo.setLength(0);
    }

    public void setRequestVars() {
        requestVarList.add( "forwardUrl" );
        requestVarList.add( "forwardMode" );
        requestVarList.add( "rootAddress" );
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
