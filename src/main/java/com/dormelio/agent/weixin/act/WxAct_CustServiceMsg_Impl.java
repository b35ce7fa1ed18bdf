/*
 * Sends a message to one WeChat user through the workspace's kefu (customer-service) path.
 * setRequestVars lists the variables it needs: the subject's enpCode and userOpenId plus the wx*
 * message fields. fetchRequestVars reads the same keys from responsedVarList, putting enpCode and
 * userOpenId into myUserName and remoteUserName and the message fields into logBean.
 * runInWorkThread passes both names and logBean to ws.sendReply with the kefu flag set, and maps
 * the returned Ret to runRet "success" or "failure". Callbacks always fail, and no JAXB tool is
 * supplied for the log bean.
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

public class WxAct_CustServiceMsg_Impl extends
		AbstractThreadRuntimeActivity{
	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();
	
	
	
	final WxAct_Reply_or_Kefu_LogBean logBean = new WxAct_Reply_or_Kefu_LogBean();

	private static int myBLogParserId = 0;
	
	public String myUserName = "";
	public String remoteUserName = "";

	@Override
	public void setRequestVars() {
		// The two subject variables are keyed as subjectName plus "." plus the name, while the wx*
		// fields use plain keys. fetchRequestVars must read each value under exactly the key
		// requested here.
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
		// logBean holds the message content as well as the log data, because it is the object
		// handed to sendReply as the message.
		myUserName = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "enpCode");
		remoteUserName = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "userOpenId");
		logBean.setWxMsgType(responsedVarList.getPropValAsString("wxMsgType"));
		logBean.setWxContent(responsedVarList.getPropValAsString("wxContent"));
		logBean.setWxMusicUrl(responsedVarList.getPropValAsString("wxMusicUrl"));
		logBean.setWxHQMusicUrl(responsedVarList.getPropValAsString("wxHQMusicUrl"));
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
	protected void runInWorkThread() {

		Ret r;
		final BcaWeixinWorkspace ws = (BcaWeixinWorkspace) super.workSpace;
		try {
			// true is passed as sendReply's isKefuApi argument, which selects the kefu sending
			// path inside the workspace.
			final boolean isKefuApi = true;
			r = ws.sendReply(myUserName, remoteUserName, logBean,isKefuApi);
			if (r.isRetSuccess()) {
				runRet = "success";
				// On success runInfo is emptied so no earlier text is reported. On failure the
				// Ret's info is appended instead.
				runInfo.setLength(0);
			} else {
				runRet = "failure";
				runInfo.append(r.getInfo());
			}
		} catch (Exception ex) {
			// An exception from the workspace cast or from sendReply is logged with its call
			// location and turned into runRet "failure".
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
					+ ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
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
		return SRDU.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.",
				getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof BcaWeixinWorkspace;
	}
}
