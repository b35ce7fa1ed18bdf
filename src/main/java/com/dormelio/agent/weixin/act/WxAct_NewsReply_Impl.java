/*
 * Runs a configured SQL query against a named data connection and turns up to limitRows result
 * rows into a news-article reply sent to the requesting user. fetchRequestVars loads the
 * connection alias, SQL, column bindings, row limit and API type into the log bean. runActivity
 * then calls execQuery, which binds the runtime input values as statement parameters, reads rows
 * into newsItems and sets runRet. It next calls fillReply, which reads runRet to choose between
 * sending the news items and sending a text error message built from runInfo. resultRows is
 * written at each stage: the item count on success, 0 on failure.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.RuntimeBindedPropValue_Input;
import com.dormelio.agent.RuntimeBindedPropValue_Output;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.WxConst;
import com.dormelio.agent.weixin.bo.WxNewsItem;
import com.dormelio.agent.weixin.logbeans.WxAct_NewsReply_LogBean;
import com.dormelio.agent.weixin.logbeans.WxAct_Reply_or_Kefu_LogBean;
import com.dormelio.agent.weixin.toolkit.Wxtools;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.blog.po.WflogNodeBindI;
import com.dormelio.pub.blog.po.WflogNodeBindO;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.db.BcaDAO_c3p0;
import com.dormelio.pub.tools.Dbtool;
import com.dormelio.pub.tools.Htool;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.meta.hibernate.HibDataConnect;
import com.dormelio.service.meta.po.DaJdbcFieldAttrReg;
import com.dormelio.tools.log.Log;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

public class WxAct_NewsReply_Impl extends AbstractAgentRuntimeActivity {
	public static final BcaWeixinConfig cfg = BcaWeixinConfig.getConfig();
	final WxAct_NewsReply_LogBean logBean = new WxAct_NewsReply_LogBean();
	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;

	BcaDAO_c3p0 c3p0;

	/**
	 * Filled by fetchAndFill and sent as-is by fillReply; its size is also published as
	 * resultRows.
	 */
	final List<WxNewsItem> newsItems = new ArrayList<WxNewsItem>();

	public String myUserName = "";
	public String remoteUserName = "";

	@Override
	public void runActivity() {
		try {
			// runRet must be set before fillReply runs, because fillReply reads it to choose the
			// news reply or the error text.
			runRet = execQuery();
			fillReply();
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
			return;
		} finally {
			super.commitMe();
		}
	}

	@Override
	public void setRequestVars() {
		// The first two names are qualified by the subject name; the rest are read unqualified in
		// fetchRequestVars.
		requestVarList.add(ninfo.subjectName + '.' + "enpCode");
		requestVarList.add(ninfo.subjectName + '.' + "userOpenId");

		requestVarList.add("alias");
		requestVarList.add("sql");
		requestVarList.add("bindTarget_Title");
		requestVarList.add("bindTarget_Description");
		requestVarList.add("bindTarget_PicUrl");
		requestVarList.add("bindTarget_Url");
		requestVarList.add("limitRows");
		requestVarList.add("wxApiType");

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
		remoteUserName = responsedVarList.getPropValAsString(ninfo.subjectName + '.' + "userOpenId");
		logBean.setAlias(responsedVarList.getPropValAsString("alias"));
		logBean.setSql(responsedVarList.getPropValAsString("sql"));
		logBean.setBindTarget_Title(responsedVarList.getPropValAsString("bindTarget_Title"));
		logBean.setBindTarget_Description(responsedVarList.getPropValAsString("bindTarget_Description"));
		logBean.setBindTarget_PicUrl(responsedVarList.getPropValAsString("bindTarget_PicUrl"));
		logBean.setBindTarget_Url(responsedVarList.getPropValAsString("bindTarget_Url"));
		// limitRows falls back to 10 when not supplied.
		logBean.setLimitRows(responsedVarList.getPropValAsInt("limitRows", 10));
		logBean.setWxApiType(responsedVarList.getPropValAsString("wxApiType"));

		return true;
	}

	private String execQuery() {
		// Published as 0 up front so every failure return below leaves resultRows at 0.
		updateVarList.setProp("resultRows", 0);

		errInfo.setLength(0);
		// Both alias and SQL must be non-empty; otherwise the activity fails before any connection
		// lookup.
		if (logBean.getAlias().length() == 0 || logBean.getSql().length() == 0) {
			blogActStart();
			runInfo.append(String.format("alias<%s> or sql<%s> missing. %s failed.", logBean.getAlias(),
					logBean.getSql(), this.getClass().getName()));
			log.error(runInfo.toString());
			try {
				logTdActQueryFailure(runInfo.toString());
			} catch (Exception ex) {
				log.error("%s on run<%s.logTdActQueryFailure> : %s ", ex.getClass().getSimpleName(),
						this.getClass().getSimpleName(), ex.toString());
			}
			errInfo.setLength(0);
			return "failure";
		}

		final BcaWeixinWorkspace ws = (BcaWeixinWorkspace) super.workSpace;
		// The alias names a data connection in the workspace's metadata container; the DAO built
		// from it supplies pooled connections.
		final HibDataConnect hdc = ws.getLocalMetaDataContainer().getHibDataConnect(logBean.getAlias(), true, new Ret());
		c3p0 = BcaDAO_c3p0.getDao(hdc);
		if (c3p0 == null) {
			runInfo.append("数据链接不存在:" + logBean.getAlias());
			errInfo.setLength(0);
			return "failure";
		}

		// A null connection means the pool could not supply one, and the failure is reported
		// before any statement is prepared.
		Connection con = c3p0.getConnection(1000);
		if (null == con) {
			blogActStart();

			errInfo.setLength(0);
			runInfo.append("连接池失败");
			try {
				logTdActQueryFailure("连接池失败");
			} catch (Exception ex) {
				log.error("%s on run<%s.logTdActQueryFailure> : %s ", ex.getClass().getSimpleName(),
						this.getClass().getSimpleName(), ex.toString());
			}
			return "failure";
		}

		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Result set, statement and connection are all released in the finally block, whichever
		// return is taken.
		try {
			// prepareBindings must run before bindInputArguments, since it fills inputVarBuf with
			// the 1-based parameter positions.
			prepareBindings();
			if (SGlobal.debugLogEnable) {
				log.debug("WxAct_NewsReply_Impl on <%s> sql:<%s>", logBean.getAlias(), logBean.getSql());
			}

			try {
				logNewBQuery();
			} catch (Exception ex) {
				log.error("%s on run<%s.logNewBQuery> : %s ", ex.getClass().getSimpleName(),
						this.getClass().getSimpleName(), ex.toString());
			}

			stmt = con.prepareStatement(logBean.getSql());
			// A binding failure has already appended its reason to runInfo, so the query is
			// abandoned without executing.
			if (!bindInputArguments(stmt, inputVarBuf)) {
				logBQueryFinsihed(false, runInfo.toString());
				errInfo.setLength(0);
				return "failure";
			}

			blogActStart();
			rs = stmt.executeQuery();
			if (null == rs) {
				runInfo.append("ResultSet is null");
				return "failure";
			}
			fetchAndFill(rs, blogNodeBindOs, runInfo, log);

			// resultRows is the number of news items built, which is capped by limitRows.
			updateVarList.setProp("resultRows", newsItems.size());

			logBQueryFinsihed(true, "");
			if (SGlobal.debugLogEnable) {
				log.debug("JDBC connection <%s> exec query ok:<%s>", logBean.getAlias(), logBean.getSql());
			}
			errInfo.setLength(0);
			return "success";
		} catch (Exception ex) {
			// Any exception from preparing, binding or executing ends in failure with the
			// exception text in runInfo, which fillReply later sends to the user.
			runInfo.append(String.format("%s:%s, WxAct_NewsReply_Impl <%s> on <%s> failed.", ex.getClass(),
					ex.toString(), logBean.getSql(), logBean.getAlias()));
			log.error(runInfo.toString(), ex);
			runRet = "failure";
			logBQueryFinsihed(false, runInfo.toString());

			errInfo.setLength(0);
			return "failure";
		} finally {
			Htool.closeResultset(rs, errInfo);
			Htool.closeStatement(stmt, errInfo);
			Htool.closeConnection(con);
		}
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

	private void regLogBean() {
		workSpace.getBlogTool().regLogBeanParser(ninfo, WxAct_NewsReply_LogBean.class.getName(),
				WxAct_NewsReply_LogBean.class.getPackage().getName(), null);
		myBLogParserId = workSpace.getBlogTool().getLogParserId(ninfo);
	}

	private void logTdActQueryFailure(String msg) {
		log.error(msg);
	}

	private void logNewBQuery() {
		if (SGlobal.debugLogEnable) {
			log.debug("run %s : <%s>", this.getClass().getName(), logBean.getSql());
		}
	}

	private void logBQueryFinsihed(boolean success, String msg) {
		if (SGlobal.debugLogEnable) {
			log.debug("act %s finished: <%b> : %s", this.getClass().getName(), success, msg);
		}
	}

	/**
	 * Keys are 1-based positions in the iteration order of the runtime binding maps; TreeMap keeps
	 * them ascending, so parameters bind in that order.
	 */
	public final Map<Integer, RuntimeBindedPropValue_Input> inputVarBuf = new TreeMap<Integer, RuntimeBindedPropValue_Input>();
	public final Map<Integer, RuntimeBindedPropValue_Output> outputVarBuf = new TreeMap<Integer, RuntimeBindedPropValue_Output>();

	private void prepareBindings() {
		assert null != runtimeBindedPropValues_input;
		assert null != runtimeBindedPropValues_output;

		// argIdx is incremented before put, so the first binding gets key 1, matching JDBC's
		// 1-based parameter index; e.g. three inputs become keys 1, 2 and 3.
		int argIdx = 0;
		for (RuntimeBindedPropValue_Input pb : runtimeBindedPropValues_input.values()) {
			argIdx++;
			inputVarBuf.put(argIdx, pb);
		}

		argIdx = 0;
		for (RuntimeBindedPropValue_Output pb : runtimeBindedPropValues_output.values()) {
			argIdx++;
			outputVarBuf.put(argIdx, pb);
		}
	}

	/**
	 * Binds each buffered value onto the statement by reflection. The value's mapped Java type
	 * selects a JDBC field descriptor, which gives both the setter name and its parameter class,
	 * and the setter is looked up on the statement's runtime class with signature (int,
	 * thatClass). Each value is converted to that class before the call and recorded as a
	 * WflogNodeBindI. The first failing binding stops the loop, appends its index and cause to
	 * runInfo and returns false; earlier bindings stay applied.
	 */
	protected boolean bindInputArguments(Object stmt, Map<Integer, RuntimeBindedPropValue_Input> inputVarBuf) {
		Class stmtRealClass = stmt.getClass();
		StringBuffer sb = new StringBuffer("input binding values:");

		// Cleared so the recorded bindings describe only this call.
		blogNodeBindIs.clear();
		for (Map.Entry<Integer, RuntimeBindedPropValue_Input> entry : inputVarBuf.entrySet()) {
			final RuntimeBindedPropValue_Input bp = entry.getValue();

			final DaJdbcFieldAttrReg jdbcField = Dbtool.getJdbcFieldAttrByJavaType(bp.getMappedJavaType(),
					errInfo);
			assert (null != jdbcField);

			Class[] argClasses = new Class[2]; // binding index + data type.

			argClasses[0] = int.class;
			argClasses[1] = workSpace.app.classPool.getClass(jdbcField.getJavaVarType(), errInfo);
			assert (null != argClasses[1]);

			try {

				Method meth = stmtRealClass.getMethod(jdbcField.getFuncSetName(), argClasses);

				Object[] argValues = new Object[2]; // input argument values.
				argValues[0] = entry.getKey();
				// Conversion happens before the debug text is built, so the log shows the value
				// actually passed to the setter.
				argValues[1] = Wftool.convertDataType(bp.getCurrentValue(), argClasses[1]);

				sb.append(argValues[0]).append('=').append(argValues[1]).append(';');

				meth.invoke(stmt, argValues);

				final WflogNodeBindI bindI = new WflogNodeBindI(0L, bp.getRuntimePropName(),
						bp.getInputBindingTargetExpress(), bp.getDispSerial(), Toolfunc.toStringX(argValues[1]));
				blogNodeBindIs.add(bindI);

			} catch (Exception e) {
				log.error("%s on run<%s.bindInputArguments> : %s ", e.getClass().getSimpleName(),
						this.getClass().getSimpleName(), e.getMessage());
				runInfo.append(String.format("input binding <%s> failed: %s", entry.getKey(),
						(null != e.getCause() ? e.getCause() : e).toString()));
				return false;
			}
		}

		if (SGlobal.debugLogEnable) {
			log.debug(sb.toString());
		}

		return true;
	}

	/**
	 * Reads rows into newsItems until the result set is exhausted or limitRows items are built; a
	 * limit of 0 or less produces no item. Each bound column is read by label with getString, and
	 * a binding left empty keeps that item field as the empty string. Because next() is evaluated
	 * before the limit check, the cursor advances over one row beyond the limit when more rows
	 * exist.
	 */
	private void fetchAndFill(ResultSet resultSet, Queue<WflogNodeBindO> blogNodeBindOs, StringBuffer runInfo, Log log)
			throws SQLException {
		if (null == resultSet) {
			runInfo.append("resultSet null");
			return;
		}

		int i = 0;
		for (; resultSet.next() && i < logBean.getLimitRows(); i++) {
			newSrlPtr++;
			// newSrlPtr is a per-instance counter starting at 0, so successive items get 1, 2, 3
			// and so on, passed in both serial positions of the constructor.
			final WxNewsItem item = new WxNewsItem(newSrlPtr, "", "", "", "", newSrlPtr);

			if (!logBean.getBindTarget_Title().isEmpty()) {
				item.setTitle(resultSet.getString(logBean.getBindTarget_Title()));
			}

			if (!logBean.getBindTarget_Description().isEmpty()) {
				item.setDescription(resultSet.getString(logBean.getBindTarget_Description()));
			}

			if (!logBean.getBindTarget_PicUrl().isEmpty()) {
				item.setPicUrl(resultSet.getString(logBean.getBindTarget_PicUrl()));
			}

			if (!logBean.getBindTarget_Url().isEmpty()) {
				item.setUrl(resultSet.getString(logBean.getBindTarget_Url()));
			}

			newsItems.add(item);
		}
	}

	@Override
	public boolean cancelRunning() {
		return true;
	}

	int newSrlPtr = 0;

	/**
	 * Sends one reply: the news list when runRet is success, otherwise a text message carrying
	 * runInfo. isKefuApi is derived from wxApiType and passed through to the workspace send call.
	 */
	private void fillReply() {
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace) super.workSpace;
		boolean isKefuApi = Wxtools.isKefuApi(logBean.getWxApiType());
		if ("success".equals(runRet)) {
			ws.sendReplyNews(myUserName, remoteUserName, newsItems, isKefuApi, ninfo);

			updateVarList.setProp("resultRows", newsItems.size());

		} else {
			// A separate reply log bean, shadowing the field, carries the text message so the
			// query's own log bean is left unchanged.
			WxAct_Reply_or_Kefu_LogBean logBean = new WxAct_Reply_or_Kefu_LogBean();
			logBean.setWxMsgType(WxConst.WxMsgType.text.toString());
			logBean.setWxContent("错误信息:" + runInfo.toString() + "。如果您认为这是个系统bug，请反馈到:service@support.example 非常感谢您的支持");
			ws.sendReply(myUserName, remoteUserName, logBean, isKefuApi);

			// Reset to 0 so a failed run reports no rows even if some were read before the
			// failure.
			updateVarList.setProp("resultRows", 0);
		}
	}

}
