/*
 * Runs a sample shell activity on a worker thread. On the first run it registers its log bean
 * parser. It then opens the activity log and waits up to ten seconds, checking the cancel flag
 * each second. It records success, canceled or failure in runRet and always closes the log
 * afterwards. setRequestVars asks for three demo variables; fetchRequestVars copies demoInfo into
 * the log bean and unpacks the node's zipped JAXB model, returning false when the tool or the
 * model is missing. The log bean, the parser id and a Jaxbtool for the bean's package reach the
 * base class through the getBLog methods.
 */
package com.dormelio.agent.shell.sample.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.shell.ShellConfig;
import com.dormelio.agent.shell.ShellContainer;
import com.dormelio.agent.shell.sample.ZxDemoFieldDef;
import com.dormelio.agent.shell.sample.logbeans.ZxAct_Sample_LogBean;
import com.dormelio.agent.shell.sample.logviews.ZxAct_Sample_LogViewForm;
import com.dormelio.agent.shell.sample.model.ZxAct_Sample_Model;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

/**
 * change activity implement
 */
public class ZxAct_Sample_Impl extends AbstractThreadRuntimeActivity {

  public static final ShellConfig cfg = ShellConfig.getConfig();         // activity config
  final ZxAct_Sample_LogBean logBean = new ZxAct_Sample_LogBean();  // activity log messages
  /**
   * Both are static, so registration happens once per loaded class, and every later instance
   * reuses the first parser id.
   */
  private static int myBLogParserId = 0;
  private static boolean logBeanRegFlag = false;

  @Override
  protected void runInWorkThread() {
    // Registration comes before the log is opened; until it runs, getBLogParserId returns 0.
    if (!logBeanRegFlag) {
      regLogBean();
      logBeanRegFlag = true;
    }
    ShellContainer ws = (ShellContainer) super.workSpace;
    try {
//		  begin BLOG, you must do this
      blogActStart();

//      进入主循环，只要被命令取消，就会退出
      for (int i = 0; i < 10; i++) {
        // Ten one-second sleeps make a full run take about ten seconds; a cancel is seen within a
        // second because the flag is read after each sleep.
        Toolfunc.sleep(1000);
//			注意：定期检查命令标志别忘了检查
        if (cancelCommand.get()) {
          // Returning inside the try still runs the finally block, so a canceled run also closes
          // the log.
          runRet = "canceled";
          return;
        }
      }
      runRet = "success";
//		  设置执行结果方法
      runInfo.append("");
    }
    catch (Exception ex) {
      // Logs the call location and message, marks the run as failed and adds the exception text to
      // runInfo.
      log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
      runRet = "failure";
//		  设置执行结果方法2
      runInfo.append(ex.toString());
    }
    finally {
//		  finish BLOG, you must do this
      blogActFinish();
    }
  }

  public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
    // Always returns a failure result that names the concrete class.
    return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", getClass().getName()));
  }

  public boolean checkEnvExceutable() {
    return true;
  }

  @Override
  public void buildEnv() {
  }

  @Override
  public void setRequestVars() {
//      请求动态模型变量
    requestVarList.add(ZxDemoFieldDef.VN_demoName);
    requestVarList.add(ZxDemoFieldDef.VN_demoAge);
    requestVarList.add(ZxDemoFieldDef.VN_demoInfo);
  }

  public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
    // Only ShellContainer workspaces pass, which matches the cast in runInWorkThread.
    return ws instanceof ShellContainer;
  }

  protected int getBLogParserId() {
    return myBLogParserId;
  }

  protected I_BlogBean getBLogBean() {
    return logBean;
  }

  protected Jaxbtool getBLogJaxbtool() {
    // Looks up the JAXB tool by the package of the log bean class.
    return Jaxbtool.getJaxbtool(ZxAct_Sample_LogBean.class.getPackage().getName());
  }

  public void beforeCommit() {
  }

  public void afterCommit(Ret commitRet) {

  }

  public boolean fetchRequestVars() {
    // the property key is equal to the var name
    logBean.setDemoInfo(responsedVarList.getPropValAsString(ZxDemoFieldDef.VN_demoInfo));

    Ret tRet = new Ret();
    // Fetches the zipped JAXB model bytes for this instance and node.
    byte[] modelBytes = workSpace.bweClientApi.getWfNodeJaxbZip(ninfo.instanceId, ninfo.nodeId, tRet);
    Jaxbtool jt = Jaxbtool.getJaxbtool(ZxAct_Sample_Model.class.getPackage().getName());
    // Each failure returns false and leaves a reason in runInfo.
    if (jt == null) {
      runInfo.append("Jaxbtool not found.");
      return false;
    }
    // The model is only checked for null; nothing from it is kept.
    ZxAct_Sample_Model m = (ZxAct_Sample_Model) jt.unzipUnmarshal(modelBytes);
    if (m == null) {
      runInfo.append("ZxAct_Sample_Model create failure.");
      return false;
    }
    return true;
  }

  private void regLogBean() {
//	  设置到实例容器
    workSpace.getBlogTool().regLogBeanParser(ninfo, ZxAct_Sample_LogBean.class.getName(), ZxAct_Sample_LogBean.class.getPackage().getName(), ZxAct_Sample_LogViewForm.class.getName());
    // Reads the parser id for this node info after registration, so it reflects the parser just
    // registered.
    myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
  }
}
