/*
 * Downloads one file over HTTP as a shell activity. fetchRequestVars copies the URL, the local
 * file name and the length limit from the responded variables into logBean. runInWorkThread passes
 * those values to HttpDownloadUnit.doDownload, publishes the reported size as "fileSize" and sets
 * runRet from the returned Ret. logBean is also what getBLogBean hands to the business-log
 * machinery.
 */
package com.dormelio.agent.shell.activity.http;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellConfig;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.activity.AbstractShellAct;
import com.dormelio.agent.shell.activity.http.download.HttpDownloadUnit;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class HttpFileDown_Impl extends AbstractShellAct {
	/**
	 * Static, so the configuration is fetched once when the class initializes and shared by all
	 * instances.
	 */
	public static final ShellConfig cfg = ShellConfig.getConfig();
	
	final HttpFileDown_LogBean logBean = new HttpFileDown_LogBean();
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;

	private boolean acceptRanges = false;

	protected void runInWorkThread() {
		getShellContainer();

		try
		{
			HttpDownloadUnit du = new HttpDownloadUnit();
			// The arguments come from logBean, so fetchRequestVars must have run first to fill it.
			Ret r = du.doDownload(logBean.getHttpURL(), logBean.getLocalFileName(), logBean.getMaxDownloadLen());
			// The file size is published before the success check, so it is reported even when the
			// download fails.
			updateVarList.setProp("fileSize", du.getFileSize());
			if ( r.isRetSuccess() ) {
				runRet = "success";
			}
			else {
				runRet = "failure";
				runInfo.append( r.getInfo() );
			}
		}
		catch( Exception ex ) {
			// Exceptions are logged with their call location and turned into a failure, with the
			// exception text appended to runInfo.
			log.error( Toolfunc.getCallLocation( ex.getStackTrace() ) + ":" + ex.getMessage(), ex );
			runRet = "failure";
			runInfo.append(ex.toString());
		}
		finally {
			// The finally block makes blogActFinish run on success, failure and exception alike.
			blogActFinish();
		}
	}
	
	public void setRequestVars() {
		requestVarList.add( "httpURL" );
		requestVarList.add( "localFileName" );
		requestVarList.add( "maxDownloadLen" );
	}
	
	/**
	 * Only a ShellContainer workspace is accepted for this activity.
	 */
	public boolean isAgentWorkspaceLegal( AbstractAgentWorkspace ws ) {
		return ws instanceof ShellContainer;
	}
	
	protected int getBLogParserId() {
		return myBLogParserId;
	}
	
	protected I_BlogBean getBLogBean() {
		return logBean;
	}
	
	public boolean fetchRequestVars() {
		logBean.setHttpURL(this.responsedVarList.getPropValAsString( "httpURL" ));
		logBean.setLocalFileName(this.responsedVarList.getPropValAsString( "localFileName" ));
		// maxDownloadLen is read as an int, matching the bean's field type.
		logBean.setMaxDownloadLen(this.responsedVarList.getPropValAsInt( "maxDownloadLen" ));
		
		return true;
	}

	private void regLogBean() {
		myBLogParserId = 0;
	}
	
	public boolean checkEnvExceutable() {
		return true;
	}

	public void beforeCommit() {		
	}
	
	public void afterCommit( Ret commitRet ) {
	}

	public void buildEnv() {
	}
	
	protected Jaxbtool getBLogJaxbtool() {
		return null;
	}

	public SRDU callBackProcedure( WfProperties vars, HashMap objects ) {
		return SRDU.getFailureRDU( String.format("callBackProcedure has not been implemented here: %s.", this.getClass().getName() ));
	}
}
