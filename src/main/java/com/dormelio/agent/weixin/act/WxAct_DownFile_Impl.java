/*
 * Downloads a WeChat media item to a local file. setRequestVars asks for the subject's enpCode
 * plus the plain keys filetype, media and localFileName. fetchRequestVars stores enpCode in
 * myUserName and the other three in logBean. runInWorkThread calls downProc, which picks a
 * download route by filetype, and turns the resulting Ret into runRet "success" or "failure".
 * blogActFinish runs in a finally block on every path.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.logbeans.WxAct_DownFile_LogBean;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class WxAct_DownFile_Impl extends
		AbstractThreadRuntimeActivity {
	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	final WxAct_DownFile_LogBean logBean = new WxAct_DownFile_LogBean();

	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;

	public String myUserName = "";

	public void setRequestVars() {
		// Only enpCode carries the subjectName prefix. The other three variables are read back
		// under their bare names in fetchRequestVars.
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
		Ret ret = new Ret();

		// myUserName, which holds the enpCode, is used only by the voice, video and thumb branch
		// of downProc.
		myUserName = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "enpCode");
		logBean.setFiletype(responsedVarList.getPropValAsString("filetype"));
		logBean.setMedia(responsedVarList.getPropValAsString("media"));
		logBean.setLocalFileName(responsedVarList.getPropValAsString("localFileName"));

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
	protected void runInWorkThread() {

		Ret r;

		try {

			// An unknown filetype does not throw. downProc returns a failure Ret whose info is
			// then appended to runInfo.
			r = downProc();
			if (r.isRetSuccess()) {
				runRet = "success";
				// runInfo is cleared on success so that only failures leave text behind.
				runInfo.setLength(0);

			} else {
				runRet = "failure";
				runInfo.append(r.getInfo());
			}

		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
					+ ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());

		} finally {
			blogActFinish();
		}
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
		return SRDU.getFailureRDU(String.format(
				"callBackProcedure has not been implemented here: %s.",
				getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof BcaWeixinWorkspace;
	}

	/**
	 * 运行下载动作:
	 */
	private Ret downProc() {
		// The cast relies on isAgentWorkspaceLegal having accepted only a BcaWeixinWorkspace.
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace) workSpace;

		// "qrc" and "image" go through Wxtools.downFile and need no account. "voice", "video" and
		// "thumb" go through the workspace with the enpCode account. Matching is on these exact
		// strings, so a new type has to be added to one of the lists.
		if (Stringtool.isStringInList(logBean.getFiletype(), new String[] { "qrc", "image" })) {
			return Wxtools.downFile(logBean.getMedia(), logBean.getLocalFileName());
		} else if (Stringtool.isStringInList(logBean.getFiletype(), new String[] { "voice", "video", "thumb" })) {
			return ws.downMediaFile(myUserName, logBean.getMedia(), logBean.getLocalFileName());
		} else {
			// For example, a filetype of "audio" matches neither list and yields the failure text
			// "filetype err:audio".
			return Ret.getFailureRet("filetype err:" + logBean.getFiletype());
		}

	}

}
