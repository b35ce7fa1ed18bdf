/*
 * Sends one reply message, built from the request variables, from an enterprise account to a user.
 * fetchRequestVars copies the message type, content, media, music and article fields into the
 * reply log bean. runInWorkThread hands that bean to the workspace's sendReply and maps the
 * returned Ret onto runRet and runInfo.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.logbeans.WxAct_Reply_or_Kefu_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class WxAct_Reply_Impl extends AbstractThreadRuntimeActivity {
	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();
	final WxAct_Reply_or_Kefu_LogBean logBean = new WxAct_Reply_or_Kefu_LogBean();
	private static int myBLogParserId = 0;

	public String enpCode = "";
	public String userOpenId = "";

	@Override
	protected void runInWorkThread() {
		final BcaWeixinWorkspace ws = (BcaWeixinWorkspace) super.workSpace;
		try {
			// Fixed to false, unlike the news activity, which derives this flag from wxApiType.
			final boolean isKefuApi = false;

			Ret r = ws.sendReply(enpCode, userOpenId, logBean, isKefuApi);
			if (r.isRetSuccess()) {
				runRet = "success";
				// Clearing runInfo on success drops any text appended earlier; on failure the
				// Ret's info is appended.
				runInfo.setLength(0);
			} else {
				runRet = "failure";
				runInfo.append(r.getInfo());
			}

		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			runRet = "failure";
			// An exception from sendReply is logged with its call location and reported as failure
			// with the exception text in runInfo.
			runInfo.append(ex.toString());
			return;
		}
	}

	@Override
	public void setRequestVars() {
		// The account and user ids are qualified by the subject name; the message fields are read
		// unqualified.
		requestVarList.add(ninfo.subjectName + '.' + "enpCode");
		requestVarList.add(ninfo.subjectName + '.' + "userOpenId");

		requestVarList.add("wxMsgType");
		requestVarList.add("wxContent");
		requestVarList.add("wxMusicUrl");
		requestVarList.add("wxHQMusicUrl");
		requestVarList.add("wxArticleCount");
		requestVarList.add("wxArticles");
		requestVarList.add("wxMediaId");
		requestVarList.add("wxTitle");
		requestVarList.add("wxDescription");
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
		enpCode = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "enpCode");
		userOpenId = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "userOpenId");

		logBean.setWxMsgType(responsedVarList.getPropValAsString("wxMsgType"));
		logBean.setWxContent(responsedVarList.getPropValAsString("wxContent"));
		logBean.setWxMusicUrl(responsedVarList.getPropValAsString("wxMusicUrl"));
		logBean.setWxHQMusicUrl(responsedVarList.getPropValAsString("wxHQMusicUrl"));
		// wxArticleCount is read as a string, not an int, and passed to the bean unchanged.
		logBean.setWxArticleCount(responsedVarList.getPropValAsString("wxArticleCount"));
		logBean.setWxArticles(responsedVarList.getPropValAsString("wxArticles"));
		logBean.setWxMediaId(responsedVarList.getPropValAsString("wxMediaId"));
		logBean.setWxTitle(responsedVarList.getPropValAsString("wxTitle"));
		logBean.setWxDescription(responsedVarList.getPropValAsString("wxDescription"));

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
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",
				this.getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof BcaWeixinWorkspace;
	}
}
