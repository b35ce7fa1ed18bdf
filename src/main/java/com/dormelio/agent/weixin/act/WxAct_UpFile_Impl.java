/*
 * Uploads a local file as media through the Weixin workspace and writes the media id it gets back
 * into the "media" process variable. setRequestVars names the variables the runtime should supply,
 * and fetchRequestVars copies their values into myUserName and the log bean. runInWorkThread then
 * calls upProc and turns its Ret into runRet "success" or "failure", appending the failure info.
 * blogActFinish sits in a finally block, so it runs after success, failure and exceptions alike.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.logbeans.WxAct_UpFile_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class WxAct_UpFile_Impl extends AbstractThreadRuntimeActivity {

	/**
	 * Configuration shared by every instance, fetched once when the class is loaded.
	 */
	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	/**
	 * Holds filetype, media and localFileName from fetchRequestVars until upProc reads them, and
	 * is also the bean returned by getBLogBean.
	 */
	final WxAct_UpFile_LogBean logBean = new WxAct_UpFile_LogBean();

	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;
	// 变量
	public String myUserName = "";

	@Override
	protected void runInWorkThread() {
		try {
			Ret upret = upProc();
			if (upret.isRetSuccess()) {
				// 更新状态为成功
				runRet = "success";
				// Clearing runInfo on success drops any text appended earlier, so a successful run
				// reports no info.
				runInfo.setLength(0);
			} else {
				// 更新状态为失败
				runRet = "failure";
				runInfo.append(upret.getInfo());
			}
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
		} finally {
			blogActFinish();
		}
	}

	@Override
	public void setRequestVars() {
		// Only the enterprise code is qualified by the subject name; for example, subject "corpA"
		// gives "corpA.enpCode". The other keys are bare, and fetchRequestVars must read back
		// exactly these names.
		requestVarList.add(ninfo.subjectName + '.' + "enpCode");

		requestVarList.add("filetype");

		requestVarList.add("media");
		requestVarList.add("localFileName");

	}

	@Override
	protected int getBLogParserId() {
		return myBLogParserId;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	public boolean fetchRequestVars() {
		myUserName = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "enpCode");

		logBean.setFiletype(responsedVarList.getPropValAsString("filetype"));

		logBean.setMedia(responsedVarList.getPropValAsString("media"));
		logBean.setLocalFileName(responsedVarList.getPropValAsString("localFileName"));

		Ret ret = new Ret();
		return true;
	}

	@Override
	public boolean checkEnvExceutable() {
		return true;
	}

	@Override
	public void beforeCommit() {

	}

	@Override
	public void afterCommit(Ret commitRet) {
	}

	@Override
	public void buildEnv() {
	}

	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return null;
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU
				.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		// This check is what makes the cast to BcaWeixinWorkspace in upProc valid.
		return ws instanceof BcaWeixinWorkspace;
	}

	private Ret upProc() {
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace) workSpace;
		Ret r = new Ret();
		// upMediaFile reports its status through r rather than by throwing. The returned id is
		// written to "media" whatever r says, and runInWorkThread judges success from r alone.
		String mediaId = ws.upMediaFile(myUserName, logBean.getFiletype(), logBean.getLocalFileName(), r);
		updateVarList.setProp("media", mediaId);
		return r;
	}
}
