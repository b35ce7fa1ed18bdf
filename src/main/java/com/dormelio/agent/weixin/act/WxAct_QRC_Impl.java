/*
 * Asks the workspace to generate a scene QR code for the enterprise account named by enpCode and
 * publishes the resulting ticket URL as ticketUrl. fetchRequestVars fills the QR type, scene id,
 * file name and validity length into the log bean. runInWorkThread uses these values, and if the
 * first generation fails it refreshes the access token and retries once.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.logbeans.WxAct_QRC_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.UUID;

public class WxAct_QRC_Impl extends AbstractThreadRuntimeActivity {
	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	public String myEnpCode = "";
	public String remoteUserName = "";
	final WxAct_QRC_LogBean logBean = new WxAct_QRC_LogBean();
	final UUID uuid = UUID.randomUUID();
	final String fileName = uuid.toString();

	@Override
	protected void runInWorkThread() {
		String ticketUrl = "";
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace) workSpace;
		try {
			// Only the first character of qrcType is passed on, with 't' given as the helper's
			// default.
			char qrcType = Toolfunc.get1stCharFromString(logBean.getQrcType(), 't');
			Ret ret = new Ret();
			// The validity length is multiplied by 60 before the call, e.g. 5 becomes 300.
			ticketUrl = ws.generateQR_SCENE(myEnpCode, qrcType, logBean.getSceneId(), logBean.getQrcValidiyLen() * 60, ret);
			if (!ret.isRetSuccess()) {
				// refresh token and try again.
				final String enpOpenId = ws.getEnpOpenId(myEnpCode);
				ws.refreshToken(WxConst.ImType.wx, enpOpenId, ret);
				ticketUrl = ws.generateQR_SCENE(myEnpCode, qrcType, logBean.getSceneId(), logBean.getQrcValidiyLen() * 60, ret);
			}

			log.info("WxAct_QRC_Impl:ticketUrl=%s", ticketUrl);

			if (ret.isRetSuccess()) {
				runRet = "success";
				// Clearing runInfo on success drops any text appended earlier; on failure the
				// Ret's info is appended instead.
				runInfo.setLength(0);
			} else {
				runRet = "failure";
				runInfo.append(ret.getInfo());
			}
		} catch (Exception ex) {
			log.error("WxAct_QRC_Impl err:" + ex.getMessage() + " at:" + Toolfunc.getCallStackText(ex.getStackTrace(), 0, 8));
			runRet = "failure";
			runInfo.append(ex.toString());
		} finally {
			// Published in finally so ticketUrl is always set, to the empty string when an
			// exception occurs before generation returns.
			updateVarList.setProp("ticketUrl", ticketUrl);
		}
	}

	@Override
	public void setRequestVars() {
		requestVarList.add(ninfo.subjectName + '.' + "enpCode");
		requestVarList.add(ninfo.subjectName + '.' + "userOpenId");

		requestVarList.add("qrcType");
		requestVarList.add("sceneId");
		requestVarList.add("qrcFileName");
		requestVarList.add("qrcValidiyLen");

	}

	@Override
	protected int getBLogParserId() {
		return 0;
	}

	@Override
	protected I_BlogBean getBLogBean() {
		return logBean;
	}

	@Override
	public boolean fetchRequestVars() {
		myEnpCode = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "enpCode");
		remoteUserName = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "userOpenId");

		logBean.setQrcType(responsedVarList.getPropValAsString("qrcType"));
		// sceneId and qrcValidiyLen are read as ints, and both are passed unchanged to the
		// generation call apart from the minutes-to-seconds scaling.
		logBean.setSceneId(responsedVarList.getPropValAsInt("sceneId"));
		logBean.setQrcFileName(responsedVarList.getPropValAsString("qrcFileName"));
		logBean.setQrcValidiyLen(responsedVarList.getPropValAsInt("qrcValidiyLen"));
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
