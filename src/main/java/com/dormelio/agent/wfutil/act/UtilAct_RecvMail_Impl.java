/*
 * Takes, from the embedded persistence store, the lowest-serial mail for an account whose
 * readFlagA is false and whose sender matches a wildcard pattern. It publishes the mail's fields
 * as workflow variables and sets its readFlagA to true. fetchRequestVars puts the account name and
 * sender pattern into logBean, and runInWorkThread calls receiveMail. receiveMail opens a "bca"
 * handle, runs an HQL query and update, and frees the handle afterwards. The Ret value from
 * receiveMail picks the exit: 0 gives "success", 1 gives "ResultEmpty", and any other value gives
 * "failure". Every path of receiveMail that returns a Ret calls fillMailInfo, so the mail
 * variables hold either a mail's values or empty defaults.
 */
package com.dormelio.agent.wfutil.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.wfutil.BcaUtil;
import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.WfUtilWorkspace;
import com.dormelio.agent.wfutil.logbeans.UtilAct_RecvMail_LogBean;
import com.dormelio.agent.wfutil.mail.po.MailRecvBox;
import com.dormelio.api.local.PersistClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;

import org.hibernate.Hibernate;

public class UtilAct_RecvMail_Impl extends AbstractThreadRuntimeActivity {

	//该活动将要使用的公用的系统配置参数，如不使用，可删除
	public static final WfUtilConfig cfg = WfUtilConfig.getConfig();
	
	/**
	 * Holds the query inputs between fetchRequestVars and receiveMail.
	 */
	final UtilAct_RecvMail_LogBean logBean = new UtilAct_RecvMail_LogBean();
	
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;
	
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
			
			Ret r = receiveMail();
			// Ret value 1 is a distinct outcome: an empty mailbox leaves through the "ResultEmpty"
			// exit, not "failure".
			switch (r.getRetVal()) {
			case 0:
				//执行成功
				runRet = "success";
				break;
			case 1:
				//邮箱无新邮件执行成功，出口名「ResultEmpty」
				runRet = "ResultEmpty";
				break;
			default:
				runRet = "failure";
				break;
			}
			// runInfo receives the Ret's message for all three outcomes.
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
		requestVarList.add("mailAccountName");
		requestVarList.add("senderPattern");		
	}

	protected int getBLogParserId() {
		return myBLogParserId;
	}

	protected I_BlogBean getBLogBean() {
		return null;
	}
	
	@Override
	public boolean fetchRequestVars() {
		logBean.setMailAccountName(responsedVarList.getPropValAsString("mailAccountName"));
		logBean.setSenderPattern(responsedVarList.getPropValAsString("senderPattern"));
		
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
		return Jaxbtool.getJaxbtool(UtilAct_RecvMail_LogBean.class.getPackage().getName());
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
	
	private Ret receiveMail() throws NoSuchProviderException, MessagingException, IOException, Exception {
		BcaUtil app = (BcaUtil)BcaUtil.getApp();
		PersistClientApi psApi = app.getEmbededPsApi();
		Ret ret = new Ret();
		// A negative handle means the "bca" store could not be opened. The mail variables are then
		// cleared and a failure is returned without querying.
		int handle = psApi.getHandle("bca", ret);
		MailRecvBox mail;
		if (handle < 0) {
			log.error("getHandle=%d:%s", handle, ret);
			fillMailInfo(null);
			return Ret.getFailureRet("getHandle=%d:%s", handle, ret);
		}
		try {
			// The three positional parameters are bound in this order: account name, readFlagA =
			// false, and the sender LIKE pattern. Ordering by mailRecvSerial ascending makes the
			// first row the lowest serial.
			String hql = String.format("from %s t where t.accountName=? and t.readFlagA=? and t.msgFrom like ? order by t.mailRecvSerial", MailRecvBox.class.getName());
			HqlParameters p = new HqlParameters();
			p.addParameter(Hibernate.STRING, logBean.getMailAccountName());
			p.addParameter(Hibernate.BOOLEAN, false);
			// The user pattern uses '*' as its wildcard and is turned into SQL LIKE syntax, so
			// "*report*" becomes "%report%". A null pattern throws here and is returned as a
			// failure by the catch.
			p.addParameter(Hibernate.STRING, logBean.getSenderPattern().replace('*', '%'));
			List<?> mails = psApi.hqlQuery(handle, hql, p, ret);
			// Only one mail is taken per run; other matches keep readFlagA false and are picked up
			// by later runs.
			mail = mails == null || mails.isEmpty() ? null : (MailRecvBox) mails.get(0);
			fillMailInfo(mail);
			if (mail != null) {
				//update read flag
				hql = String.format("update %s t set t.readFlagA=? where t.mailRecvSerial=?", MailRecvBox.class.getName());
				// The same parameter object is cleared and reused for the update, so the old query
				// parameters must not remain.
				p.clear();
				p.addParameter(Hibernate.BOOLEAN, true);
				p.addParameter(Hibernate.LONG, mail.getMailRecvSerial());
				// The status in ret is not inspected; success is returned once hqlUpdate returns
				// without throwing.
				psApi.hqlUpdate(handle, hql,p ,ret);
				return Ret.getSuccessRet();
			}else {
				// Value 1 is what runInWorkThread maps to the "ResultEmpty" exit.
				return new Ret(1, "没有新邮件");
			}
		}catch (Exception ex) {
			log.error("receiveMail err:" + ex.getMessage(), ex);
			// This also resets variables that fillMailInfo(mail) may already have filled before
			// the update threw.
			fillMailInfo(null);
			return Ret.getFailureRet(ex.toString());
		}finally {
			// Runs on every return after a valid handle was obtained, including the returns inside
			// the try.
			psApi.freeHandle(handle, ret);
		}
	}
	
	/**
	 * With a null mail every variable gets a default: "" for text, false for htmlFormat, 0L for
	 * serial and size, and null for the two times.
	 */
	private void fillMailInfo(MailRecvBox mail) {
		updateVarList.setProp("mailSubject", mail == null ? "" : mail.getSubject());
		updateVarList.setProp("mailFrom", mail == null ? "" : mail.getMsgFrom());
		updateVarList.setProp("mailTo",  mail == null ? "" : mail.getMsgTo());
		updateVarList.setProp("mailCC",  mail == null ? "" : mail.getCopyTo());
		updateVarList.setProp("content",  mail == null ? "" : mail.getMailContent());
		updateVarList.setProp("htmlFormat",  mail == null ? false : mail.isIsHtml());
		updateVarList.setProp("attachFiles",  mail == null ? "" : mail.getAttatchList());
		updateVarList.setProp("mailRecvSerial", mail == null ? 0L : mail.getMailRecvSerial());
		updateVarList.setProp("recvTime",  mail == null ? null : mail.getRecvTime());
		updateVarList.setProp("sendTime",  mail == null ? null : mail.getSendTime());
		updateVarList.setProp("mailSize",  mail == null ? 0L : mail.getMailSize());
	}

}
