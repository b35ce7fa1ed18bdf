/*
 * Fetches a user's profile as JSON through the Weixin workspace and publishes its fields as
 * process variables. fetchRequestVars chooses the open id to query: the plain "openid" variable
 * when it is not empty, otherwise the subject's userOpenId. runInWorkThread calls getUserInfo,
 * parses the JSON, fills the log bean and copies the bean's values into updateVarList. A failed
 * Ret, unparsable JSON or an exception each set runRet to "failure" and blank the output variables
 * through clearStateVars.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.logbeans.WxAct_UserInfo_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Numtool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.sql.Timestamp;
import java.util.HashMap;

import net.sf.json.JSONObject;

public class WxAct_UserInfo_Impl extends AbstractThreadRuntimeActivity {

	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	final WxAct_UserInfo_LogBean logBean = new WxAct_UserInfo_LogBean();

	// 变量
	public String myEnpCode = "";
	/**
	 * The open id actually sent to getUserInfo; fetchRequestVars sets it before runInWorkThread
	 * runs.
	 */
	public String remoteOpenId = "";

	@Override
	protected void runInWorkThread() {
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace) workSpace;

		try {
			Ret r = new Ret();
			// Status comes back in r, and jsonRet is only parsed when r reports success.
			String jsonRet = ws.getUserInfo(myEnpCode, remoteOpenId, r);
			if (r.isRetSuccess()) {
				JSONObject object = Toolfunc.jsonFromObject(jsonRet);

				// A null result means the response could not be turned into a JSON object. The
				// outputs are cleared before the early return so that no partial values are
				// published.
				if (object == null) {
					runRet = "failure";
					runInfo.append("回应json解析失败");
					clearStateVars();
					return;
				}

				logBean.setOpenid(object.optString("openid"));
				logBean.setNickname(object.optString("nickname"));
				// subscribe is read as a string and parsed with Numtool, so zero means not
				// subscribed and any other number means subscribed.
				int subscribeFlag = Numtool.parseInt(object.optString("subscribe"));
				logBean.setSubscribe((subscribeFlag == 0) ? false : true);
				logBean.setSex(object.optInt("sex"));
				logBean.setLanguage(object.optString("language"));
				logBean.setCity(object.optString("city"));
				logBean.setProvince(object.optString("province"));
				// The JSON key "country" is stored through setCounty and later published under the
				// variable name "county".
				logBean.setCounty(object.optString("country"));
				logBean.setHeadimgurl(object.optString("headimgurl"));
				// subscribe_time comes in seconds since the epoch and Timestamp takes
				// milliseconds, so 1500000000 becomes 1500000000000. When the key is absent the
				// value is null rather than the epoch.
				logBean.setSubscrible_time(object.has("subscribe_time")
						? new Timestamp(object.getLong("subscribe_time") * 1000) : null);

				// Each value is read back from logBean, so the published variables match what the
				// bean holds.
				updateVarList.setProp("openid", logBean.getOpenid());
				updateVarList.setProp("nickname", logBean.getNickname());
				updateVarList.setProp("subscribe", logBean.isSubscribe());
				updateVarList.setProp("sex", logBean.getSex());
				updateVarList.setProp("language", logBean.getLanguage());
				updateVarList.setProp("city", logBean.getCity());
				updateVarList.setProp("province", logBean.getProvince());
				updateVarList.setProp("county", logBean.getCounty());
				updateVarList.setProp("headimgurl", logBean.getHeadimgurl());
				updateVarList.setProp("subscrible_time", logBean.getSubscrible_time());

				runRet = "success";
				runInfo.setLength(0);
			} else {
				runRet = "failure";
				runInfo.append(r.getInfo());
				clearStateVars();

			}
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
			clearStateVars();
		}
	}

	@Override
	public void setRequestVars() {
		requestVarList.add(ninfo.subjectName + '.' + "enpCode");
		requestVarList.add(ninfo.subjectName + '.' + "userOpenId");
		// The unqualified "openid" is requested as well, because fetchRequestVars prefers it over
		// the subject's userOpenId.
		requestVarList.add("openid");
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
		// 获取指定openid的用户信息
		logBean.setOpenid(responsedVarList.getPropValAsString("openid"));
		myEnpCode = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "enpCode");

		// If the explicit openid is empty, the activity falls back to the open id bound to the
		// subject.
		if (Stringtool.isStringEmpty(logBean.getOpenid(), true)) {
			remoteOpenId = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "userOpenId");
		} else {
			remoteOpenId = logBean.getOpenid();
		}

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
		// The Jaxbtool is built for the package that contains the log bean class.
		return Jaxbtool.getJaxbtool(WxAct_UserInfo_LogBean.class.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		return SRDU
				.getFailureRDU(String.format("callBackProcedure has not been implemented here: %s.", getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof BcaWeixinWorkspace;
	}

	/**
	 * Sets every published field except subscribe to an empty string. subscrible_time is set to
	 * null, and casting null to Timestamp picks that overload of setProp.
	 */
	private void clearStateVars() {
		updateVarList.setProp("openid", "");
		updateVarList.setProp("nickname", "");
		updateVarList.setProp("sex", "");
		updateVarList.setProp("language", "");
		updateVarList.setProp("city", "");
		updateVarList.setProp("province", "");
		updateVarList.setProp("county", "");
		updateVarList.setProp("headimgurl", "");
		updateVarList.setProp("subscrible_time", (Timestamp) null);
	}
}
