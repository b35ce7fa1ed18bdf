/*
 * Workflow activity that converts a source file to TIFF through the converter FaxManager loaded in
 * init. fetchRequestVars reads srcFileName and tiffFileName into the log bean, and runInWorkThread
 * passes them to the converter's toTiff. runRet becomes success only when toTiff returns a
 * successful Ret. A converter error, a missing converter or an exception sets failure and appends
 * the reason to runInfo.
 */
package com.dormelio.agent.cms.fax.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.cms.BcaCmsConfig;
import com.dormelio.agent.cms.BcaCmsWorkSpace;
import com.dormelio.agent.cms.fax.FaxManager;
import com.dormelio.agent.cms.fax.logbeans.FaxAct_Formatter_LogBean;
import com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class FaxAct_Formatter_Impl extends AbstractThreadRuntimeActivity {
    /* 加载配置信息 */
    public static final BcaCmsConfig cfg = BcaCmsConfig.getConfig();
    /**
     * Holds the two file names between the fetch step and the run step.
     */
    final FaxAct_Formatter_LogBean logBean = new FaxAct_Formatter_LogBean();

    private static int myBLogParserId = 0; // 本act在blogtool注册的日志解释器Id
    private static boolean logBeanRegFlag = false;// 日志解释器是否注册到blogtool的标志。

    /**
     * RequestVar定义
     */
    public void setRequestVars() {
        // srcFileName is the file to convert and tiffFileName the output path, in the order toTiff
        // takes them.
        requestVarList.add("srcFileName");
        requestVarList.add("tiffFileName");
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
        logBean.setSrcFileName(this.responsedVarList.getPropValAsString("srcFileName"));
        logBean.setTiffFileName(this.responsedVarList.getPropValAsString("tiffFileName"));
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
    }

    protected void runInWorkThread() {
        try {
            final FaxManager fm = FaxManager.getInst();
            final I_TiffPrinter tiffPrinter = fm.getTiffPrinter();
            
            // The converter is null only if FaxManager.init has not run, since init puts a dummy
            // in place of a failed load.
            if(tiffPrinter != null) {
            	final Ret ret = tiffPrinter.toTiff(this.logBean.getSrcFileName(), this.logBean.getTiffFileName());
            	
            	if(ret.isRetSuccess()) {
            		this.runRet = "success";
            	}
            	else {
            		// The converter's own info text goes into runInfo so the cause travels with
            		// the failure.
            		this.runRet = "failure";this.runInfo.append(ret.getInfo());
            	}
            }
            else {
            	this.runRet = "failure";this.runInfo.append("tiffPrinter null");
            }
        }
        catch (Exception ex) {
        	// Any runtime error from the converter is caught here, so the activity still ends with
        	// failure instead of propagating it.
        	this.log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
            this.runRet = "failure";this.runInfo.append(ex.toString());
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
    protected Jaxbtool getBLogJaxbtool(){
        return null;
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
        // Limits the activity to BcaCmsWorkSpace, the workspace FaxManager is initialised with.
        return (ws instanceof BcaCmsWorkSpace);
    }
}
