/*
 * Sends a Weixin template message to one user and records the result as the activity's outcome.
 * setRequestVars names the workflow variables it needs, and fetchRequestVars copies their values
 * into myEnpCode, remoteOpenId and logBean. runInWorkThread then builds the message. Its data
 * holds a "first" entry for the title plus one entry per WxTemplateArg row stored for this
 * enterprise and template. It posts the message with the enterprise's token and sets runRet to
 * "success" or "failure" from the parsed reply.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.AbstractThreadRuntimeActivity;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.logbeans.WxAct_SendTemplMsg_LogBean;
import com.dormelio.agent.weixin.po.WxTemplateArg;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.db.HqlParameters;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

import org.hibernate.Hibernate;

/**
 * Workflow activity that sends a template message to the subject's user. The base class runs it on a
 * worker thread.
 */
public class WxAct_SendTemplMsg_Impl extends AbstractThreadRuntimeActivity {

	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();

	/**
	 * Holds the template id, url, top color and title set in fetchRequestVars, and is also the
	 * bean handed to the activity log.
	 */
	final WxAct_SendTemplMsg_LogBean logBean = new WxAct_SendTemplMsg_LogBean();

	public String myEnpCode = "";
	public String remoteOpenId = "";

	public WxAct_SendTemplMsg_Impl() {
		super();
	}

	@Override
	protected void runInWorkThread() {
		// This cast relies on isAgentWorkspaceLegal, which accepts only a BcaWeixinWorkspace.
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace)super.workSpace;

		try {
			blogActStart();
			// {"touser":..,"template_id":..,"url":..,"topcolor":..,"data":{"first":{"value":标题},参数名:{"value":..,"color":..}}}
			// 模板的各参数取同名流程变量的值，没有该变量时取参数的缺省值
			JSONObject data = new JSONObject();
			// The title uses topColor, while every later entry uses its own row's default color.
			data.put("first", item(logBean.getTitle(), logBean.getTopColor()));
			// Rows are sorted by columnName, so the data entries are added in column order.
			String hql = String.format("from %s t where t.enpCode=? and t.templateId=? order by t.columnName", WxTemplateArg.class.getName());
			HqlParameters p = new HqlParameters();
			p.addParameter(Hibernate.STRING, myEnpCode);
			p.addParameter(Hibernate.STRING, logBean.getTemplateId());
			Ret r = new Ret();
			// A null list leaves data with only the "first" entry.
			List<WxTemplateArg> args = ws.getDao().hqlQuery(hql, p, r);
			if (args != null) {
				for (WxTemplateArg arg : args) {
					// A workflow variable with the argument's column name supplies the value. If
					// it is null, the row's default is used: a missing variable with default "n/a"
					// gives {"value":"n/a","color":defaultColor}.
					Object val = workSpace.bweClientApi.getVarValue(ninfo.instanceId, arg.getColumnName(), new Ret());
					data.put(arg.getColumnName(), item(val == null ? arg.getDefaultValue() : val.toString(), arg.getDefaultColor()));
				}
			}
			JSONObject json = new JSONObject();
			json.put("touser", remoteOpenId);
			json.put("template_id", logBean.getTemplateId());
			json.put("url", logBean.getUrl());
			json.put("topcolor", logBean.getTopColor());
			json.put("data", data);
			// The token is looked up again for each send, through the auto-refreshing workspace
			// call.
			String retJson_txt = ws.postToWeixinServer(myEnpCode, WxConst.templ_url_head, ws.getToken_byEnpCode_autoRefresh(myEnpCode), "", json.toString());
			log.debug("postToWeixinServer....response:" + retJson_txt);
			// r is replaced here by the status parsed from the server reply, and that status alone
			// decides the outcome.
			r = Wxtools.getRetFromJson(retJson_txt);
			if (r.isRetSuccess()) {
				runRet = "success";
				// On success earlier info is cleared, while failures append, so runInfo can build
				// up several messages.
				runInfo.setLength(0);
			} else {
				runRet = "failure";
				runInfo.append(r.getInfo());
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
		} finally {
			// blogActFinish sits in finally, so the activity log is closed after success and after
			// an exception alike.
			blogActFinish();
		}
	}

	/**
	 * Null inputs become "", so each entry always carries both keys: item(null, "#FF0000") gives
	 * {"value":"","color":"#FF0000"}.
	 */
	private static JSONObject item(String value, String color) {
		JSONObject o = new JSONObject();
		o.put("value", value == null ? "" : value);
		o.put("color", color == null ? "" : color);
		return o;
	}

	@Override
	public void setRequestVars() {
		// These names must match the keys read back in fetchRequestVars.
		requestVarList.add(ninfo.subjectName + '.' + "enpCode");
		requestVarList.add(ninfo.subjectName + '.' + "userOpenId");
		requestVarList.add("templateId");
		requestVarList.add("url");
		requestVarList.add("topColor");
		requestVarList.add("title");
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
		logBean.setTemplateId(responsedVarList.getPropValAsString("templateId"));
		logBean.setUrl(responsedVarList.getPropValAsString("url"));
		logBean.setTopColor(responsedVarList.getPropValAsString("topColor"));
		logBean.setTitle(responsedVarList.getPropValAsString("title"));
		
		Ret ret = new Ret();
		
		// Returns true without checking whether any fetched value is empty.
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
		// The JAXB tool is built for the log bean's package.
		return Jaxbtool.getJaxbtool(WxAct_SendTemplMsg_LogBean.class
				.getPackage().getName());
	}

	@Override
	public SRDU callBackProcedure(WfProperties vars, HashMap objects) {
		// Callbacks are not supported, so this always returns a failure result that names the
		// class.
		return SRDU.getFailureRDU(String.format(
				"callBackProcedure has not been implemented here: %s.",
				getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		// Only Weixin workspaces pass, and the run methods cast to that type without a further
		// check.
		return ws instanceof BcaWeixinWorkspace;
	}
}
