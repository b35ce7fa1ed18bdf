/*
 * Sends one mail through a BcaSmtp configured from workflow variables. fetchRequestVars fills the
 * smtp field. With an empty mailAccountName the sender, server and credentials come from the
 * request variables; otherwise they come from the account registered in MailHandler under that
 * name. In both cases the recipient, subject, content, HTML flag and attachment list come from the
 * variables. runInWorkThread then calls smtp.send, maps its status to "success" or "failure", and
 * copies its message to runInfo, so fetchRequestVars must run first on the same instance.
 */
package com.dormelio.agent.wfutil.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.logbeans.UtilAct_SendMail_LogBean;
import com.dormelio.agent.wfutil.mail.BcaSmtp;
import com.dormelio.agent.wfutil.mail.MailAccountBo;
import com.dormelio.agent.wfutil.mail.MailHandler;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class UtilAct_SendMail_Impl extends AbstractThreadRuntimeActivity {

	//该活动将要使用的公用的系统配置参数，如不使用，可删除
	public static final WfUtilConfig cfg = WfUtilConfig.getConfig();
	
	/**
	 * Configured in fetchRequestVars and used by runInWorkThread; attachments are added to it one
	 * file at a time.
	 */
	final BcaSmtp smtp = new BcaSmtp();
	
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;
	
	private String mailAccountName;
	
	@Override
	protected void runInWorkThread(){
		// The flag is static, so regLogBean runs on the first run in this class loader and later
		// instances skip it.
		if(!logBeanRegFlag){
			regLogBean();
			logBeanRegFlag = true;
		}
		WfUtilWorkspace ws = (WfUtilWorkspace)super.workSpace;
		try{
			blogActStart();
			
			Ret r = smtp.send();
			// Only the Ret status decides the exit; its message goes to runInfo in both cases.
			runRet = r.isRetSuccess() ? "success" : "failure";
			runInfo.append(r.getInfo());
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
		// All server and credential variables are requested even though they are read only when
		// mailAccountName is empty.
		requestVarList.add("mailAccountName");
		requestVarList.add("to");
		requestVarList.add("from");
		requestVarList.add("smtpServer");
		requestVarList.add("smtpPort");
		requestVarList.add("validate");
		requestVarList.add("username");
		requestVarList.add("password");
		requestVarList.add("displayName");
		
		requestVarList.add("mailSubject");
		requestVarList.add("content");
		requestVarList.add("htmlFormat");
		requestVarList.add("attachFiles");
	}

	protected int getBLogParserId() {
		return myBLogParserId;
	}

	protected I_BlogBean getBLogBean() {
		// Returns null, so no log bean is supplied for this activity.
		return null;
	}
	
	@Override
	public boolean fetchRequestVars() {
		mailAccountName = responsedVarList.getPropValAsString("mailAccountName");
		// An empty account name means the sender, server and credentials come directly from the
		// request variables.
		if (Stringtool.isStringEmpty(mailAccountName)) {
			smtp.setFrom(responsedVarList.getPropValAsString("from"));
			smtp.setSmtpServer(responsedVarList.getPropValAsString("smtpServer"));
			smtp.setSmtpPort(responsedVarList.getPropValAsInt("smtpPort"));
			smtp.setValidate(responsedVarList.getPropValAsBoolean("validate"));
			smtp.setUserName(responsedVarList.getPropValAsString("username"));
			smtp.setPassword(responsedVarList.getPropValAsString("password"));
			smtp.setDisplayName(responsedVarList.getPropValAsString("displayName"));
		}else {
			MailHandler h = MailHandler.getInst();
			// An unknown account name gives a null bo. Every setting then falls back to "", 0 or
			// false and sending is still attempted with those values.
			MailAccountBo bo = h.getAccountMap().get(mailAccountName);
			smtp.setFrom(bo == null ? "" : bo.po.getEmailAddr());
			smtp.setSmtpServer(bo == null ? "" : bo.po.getSmtpServer());
			smtp.setSmtpPort(bo == null ? 0 : bo.po.getSmtpPort());
			smtp.setValidate(bo == null ? false : bo.po.isValidEnableOnSmtp());
			// The SMTP user name is taken from the account's pop3Id.
			smtp.setUserName(bo == null ? "" : bo.po.getPop3Id());
			smtp.setPassword(bo == null ? "" : bo.po.getPassword());
			smtp.setDisplayName(bo == null ? "" : bo.po.getSenderName());
		}
		
		smtp.setTo(responsedVarList.getPropValAsString("to"));
		smtp.setSubject(responsedVarList.getPropValAsString("mailSubject"));
		smtp.setContent(responsedVarList.getPropValAsString("content"));
		smtp.setHtmlFormat(responsedVarList.getPropValAsBoolean("htmlFormat"));
		
		// The list is split on ';' and each name is trimmed, and blank entries are skipped.
		// Example: "a.txt; ;b.pdf;" attaches a.txt and b.pdf.
		String fileNames = responsedVarList.getPropValAsString("attachFiles");
		for (String fn : fileNames.split(";")) {
			fn = fn.trim();
			if (!fn.isEmpty()) {
				smtp.addAttachfile(fn);
			}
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
	
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(UtilAct_SendMail_LogBean.class.getPackage().getName());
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
	
}
