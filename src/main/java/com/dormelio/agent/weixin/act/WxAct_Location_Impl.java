/*
 * Looks up the last reported location of a WeChat user and publishes it as state variables only if
 * it is recent enough. fetchRequestVars reads the subject's enpCode and userOpenId, plus
 * acceptTimeLen as an int. runInWorkThread asks ws.getUserLocation for the location and compares
 * its age with that limit. A fresh location goes through setStateVars. A stale one, a failed
 * lookup or an exception goes through clearStateVars. On every path updateVarList therefore
 * receives the same six keys, either real values or neutral ones with locationValidFlag false.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.bo.WxLocationBean;
import com.dormelio.agent.weixin.logbeans.WxAct_Location_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.WfProperties;

import java.sql.Timestamp;
import java.util.HashMap;

public class WxAct_Location_Impl extends
		AbstractThreadRuntimeActivity {

	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	final WxAct_Location_LogBean logBean = new WxAct_Location_LogBean();

	public String myEnpCode = "";
	public String remoteOpenId = "";

	@Override
	public void setRequestVars() {
		requestVarList.add(ninfo.subjectName + '.' + "enpCode");
		requestVarList.add(ninfo.subjectName + '.' + "userOpenId");
		requestVarList.add("acceptTimeLen");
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
		remoteOpenId = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "userOpenId");
		// getPropValAsInt converts the value to an int. It is later multiplied by 60000L, so the
		// limit is computed as a long.
		logBean.setAcceptTimeLen(responsedVarList.getPropValAsInt("acceptTimeLen"));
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
		final BcaWeixinWorkspace ws = (BcaWeixinWorkspace) super.workSpace;
		Ret r;
		try {
			r = new Ret();
			// Success or failure comes back through r, which is passed in, not through the return
			// value. loc is read only when r reports success.
			WxLocationBean loc = ws.getUserLocation(myEnpCode, remoteOpenId, r);
			if (r.isRetSuccess()) {
				assert loc != null;
				// The age is in milliseconds, matching the millisecond value later given to
				// Timestamp. With acceptTimeLen 5 the limit is 300000 ms. A location 240000 ms old
				// passes, while one 450000 ms old fails with "位置超时:7.50min".
				long elapsed_len = Timetool.nowTime - loc.updateTime;
				// acceptTimeLen is in minutes
				if (elapsed_len <= logBean.getAcceptTimeLen() * 60000L) {
					setStateVars(loc);
					runRet = "success";
					runInfo.setLength(0);
				} else {
					runRet = "failure";
					runInfo.append((String.format("位置超时:%.2fmin", elapsed_len / 60000.0)));
					log.debug(runInfo.toString());
					// The variables are cleared so that coordinates from an earlier run are not
					// left looking valid.
					clearStateVars(); 
				}
			} else {
				runRet = "failure";
				runInfo.append(r.getInfo());
				clearStateVars();
			}
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
					+ ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
			clearStateVars();
		}
	}

	@Override
	public void buildEnv() {
	}

	@Override
	protected Jaxbtool getBLogJaxbtool() {
		return Jaxbtool.getJaxbtool(WxAct_Location_LogBean.class.getPackage()
				.getName());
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
	 * Writes the same keys as setStateVars, but with zeros, an empty label and a null time. The
	 * (Timestamp) cast picks the setProp overload for a null argument.
	 */
	private void clearStateVars() {
		updateVarList.setProp("locationValidFlag", false);
		updateVarList.setProp("latitude", 0);
		updateVarList.setProp("longitude", 0);
		updateVarList.setProp("precision", 0);
		updateVarList.setProp("locationLabel", "");
		updateVarList.setProp("updateTime", (Timestamp)null);
	}

	private void setStateVars(WxLocationBean loc) {
		updateVarList.setProp("locationValidFlag", true);
		updateVarList.setProp("latitude", loc.latitude);
		updateVarList.setProp("longitude", loc.longitude);
		updateVarList.setProp("precision", loc.precision);
		// locationLabel is set to an empty string on both the valid and the cleared path.
		updateVarList.setProp("locationLabel", "");
		updateVarList.setProp("updateTime", new Timestamp(loc.updateTime));
	}
}
