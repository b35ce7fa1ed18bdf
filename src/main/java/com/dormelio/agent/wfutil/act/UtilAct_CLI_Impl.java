/*
 * Parses a command-line string against option and positional-argument definitions from the node's
 * serialized model and writes the parsed values into workflow variables. fetchRequestVars stores
 * mainCmd, cmdText and caseSensitiveFlag in the log bean and deserializes the model into the model
 * field. runInWorkThread first requires cmdText to begin with mainCmd, then builds Apache Commons
 * CLI Options from the model and parses with PosixParser. It then sets one variable per defined
 * option and one per defined positional argument. runInWorkThread reads model without a null
 * check, so if the fetch did not succeed the run fails through its exception handler.
 */
package com.dormelio.agent.wfutil.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.logbeans.UtilAct_CLI_LogBean;
import com.dormelio.agent.wfutil.model.UtilAct_CLI_Model;
import com.dormelio.agent.wfutil.model.beans.CliOpt;
import com.dormelio.agent.wfutil.model.beans.CliPara;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Serialtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;

public class UtilAct_CLI_Impl extends AbstractThreadRuntimeActivity {

	//该活动将要使用的公用的系统配置参数，如不使用，可删除
	public static final WfUtilConfig cfg = WfUtilConfig.getConfig();
	
	final UtilAct_CLI_LogBean logBean = new UtilAct_CLI_LogBean();
	
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;
	
	/**
	 * Set by fetchRequestVars and read by runInWorkThread; it holds the option and argument
	 * definitions for this node.
	 */
	UtilAct_CLI_Model model;
	
	@Override
	protected void runInWorkThread(){
		WfUtilWorkspace ws = (WfUtilWorkspace)super.workSpace;
		try{
			blogActStart();
			
			//检查主命令段
			boolean mainCmdMatch;
			// Only the first mainLen characters of cmdText are compared. Example: mainCmd "git"
			// and cmdText "GIT status" match only when caseSensitiveFlag is false.
			int mainLen = logBean.getMainCmd().length();
			if (logBean.isCaseSensitiveFlag()) {
				mainCmdMatch = logBean.getMainCmd().equals(Stringtool.getLeftSubstr(logBean.getCmdText(), mainLen));
			}else {
				mainCmdMatch = logBean.getMainCmd().equalsIgnoreCase(Stringtool.getLeftSubstr(logBean.getCmdText(), mainLen));
			}
			// On a mismatch nothing is parsed and no variables are set; the return still runs the
			// finally block.
			if (!mainCmdMatch) {
				runRet = "failure";
				runInfo.append("主命令不同。解析放弃");
				return;
			}
			
			//分割命令开关、参数、参数值
			String[] args = Stringtool.splitCommandToArgs(logBean.getCmdText());
			// Each model option registers its key, whether it takes a value, and its note as the
			// description.
			Options cliOpt = new Options();
			for (CliOpt opt : model.getOptions()) {
				cliOpt.addOption(opt.getOptKey(), opt.isHasArgFlag(), opt.getNote());
			}
			
			CommandLineParser parser = new PosixParser();  
			// An option in args that is not defined in the model makes parse throw, and the catch
			// turns that into "failure".
			CommandLine cl = parser.parse(cliOpt, args);
			for (CliOpt opt : model.getOptions()) {
				// Flag options store a Boolean for presence. Value options store the option's
				// value, or "" when the option is absent.
				if (opt.isHasArgFlag() == false) {
					updateVarList.setProp(opt.getSceneVarName(), cl.hasOption(opt.getOptKey()));
				}else {
					updateVarList.setProp(opt.getSceneVarName(), getStrNotNull(cl.getOptionValue(opt.getOptKey())));
				}
			}
			
			// Index 0 of the leftover tokens is skipped because args was split from the whole
			// cmdText, so the first leftover is normally the main command. Example: if the split
			// gives [git, commit, -v, file] and -v is a flag, getArgs is [git, commit, file], so
			// the first model argument gets "commit", the second "file", and a third "".
			int i = 1;
			String[] argsFromCmdText = cl.getArgs();
			for (CliPara arg : model.getArgs()) {
				// Model arguments beyond the supplied tokens are set to "" with their declared
				// type, and tokens beyond the model's argument list are ignored.
				if (i < argsFromCmdText.length) {
					updateVarList.setProp(arg.getArgVarname(), getStrNotNull(argsFromCmdText[i]), arg.getVartype());
				}else {
					updateVarList.setProp(arg.getArgVarname(), "", arg.getVartype());
				}
				i ++;
			}
			
			//执行成功
			runRet = "success";
		}catch(Exception ex){
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			//执行失败
			runRet = "failure";
			runInfo.append(ex.toString());
		}finally{
			blogActFinish();
		}
	}

	@Override
	public void setRequestVars() {
		requestVarList.add("mainCmd");
		requestVarList.add("cmdText");
		requestVarList.add("caseSensitiveFlag");
	}

	protected int getBLogParserId() {
		return myBLogParserId;
	}

	protected I_BlogBean getBLogBean() {
		return logBean;
	}
	
	@Override
	public boolean fetchRequestVars() {
		logBean.setMainCmd(responsedVarList.getPropValAsString("mainCmd"));
		logBean.setCmdText(responsedVarList.getPropValAsString("cmdText"));
		logBean.setCaseSensitiveFlag(responsedVarList.getPropValAsBoolean("caseSensitiveFlag"));		
		
		Ret ret = new Ret();
		byte[] bytes = workSpace.bweClientApi.getWfNodeJaxbZip(ninfo.instanceId, ninfo.nodeId, ret);
		// Unlike a JAXB model, this node model is read with Serialtool. Null or empty bytes leave
		// the field unchanged, so on a fresh instance it stays null and the fetch fails.
		if (bytes != null && bytes.length != 0) {
			model = (UtilAct_CLI_Model)Serialtool.popObject(bytes);
		}
		if (model == null) {
			runInfo.append("UtilAct_CLI_Model create failure.");
			return false;
		}
		return true;
	}

	private void regLogBean() {
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public void beforeCommit() {
		//在执行commit前被引擎调用
	}

	@Override
	public void afterCommit(Ret commitRet) {
		//在执行commit后被引擎调用
	}

	@Override
	public void buildEnv() {
		//如果节点在执行时需要构建大型的运行环境，请在此完成
	}
	
	@Override
	protected Jaxbtool getBLogJaxbtool() {
		// No JAXB tool is supplied for this activity's log bean.
		return null;
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", 
				this.getClass().getName()));
	}
	
	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof WfUtilWorkspace;
	}
	
	/**
	 * Keeps null out of the workflow variables by mapping it to an empty string.
	 */
	private String getStrNotNull(String s) {
		if (s == null) {
			return "";
		}else {
			return s;
		}
	}
}
