/*
 * Waits for an incoming Weixin message from one user and publishes its fields as process
 * variables. runActivity builds an I_WxMessageWaiter callback and passes it to ws.waitMsg along
 * with the enterprise code, the remote open id, the instance id and the log bean. The outcome
 * arrives later through onRemoteMsg, onTimeout or onFailure, and each of these sets runRet and
 * calls commitMe. When waitMsg returns a failed Ret or an exception is thrown, runActivity commits
 * straight away instead. The waiter's deadline starts at the current time plus maxWaitLen, and the
 * workspace can replace it through setDeadLine.
 */
package com.dormelio.agent.weixin.act;

import com.dormelio.agent.AbstractAgentRuntimeActivity;
import com.dormelio.agent.AbstractAgentWorkspace;
import com.dormelio.agent.I_BlogBean;
import com.dormelio.agent.weixin.BcaWeixinConfig;
import com.dormelio.agent.weixin.BcaWeixinWorkspace;
import com.dormelio.agent.weixin.bo.WxMessageLogBo;
import com.dormelio.agent.weixin.logbeans.WxAct_WaitMsg_LogBean;
import com.dormelio.agent.weixin.session.I_WxMessageWaiter;
import com.dormelio.agent.weixin.session.WxSession;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.tools.Jaxbtool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;

import java.util.HashMap;

public class WxAct_WaitMsg_Impl extends AbstractAgentRuntimeActivity {

	public static final BcaWeixinConfig cfg =
			BcaWeixinConfig.getConfig();

	/**
	 * Carries maxWaitLen and threadWaitFlag; it is passed to waitMsg and read by the waiter.
	 */
	final WxAct_WaitMsg_LogBean logBean = new WxAct_WaitMsg_LogBean();

	private static int myBLogParserId = 0;
	private static boolean logBeanRegFlag = false;
	//变量
	public String myUserName = "";
	/**
	 * Open id of the user whose message is awaited.
	 */
	public String remoteUserName = "";


	@Override
	public void runActivity() {
		BcaWeixinWorkspace ws = (BcaWeixinWorkspace) super.workSpace;

		try {
			I_WxMessageWaiter waiter = new I_WxMessageWaiter() {
				// maxWaitLen is added to currentTimeMillis, so it is in milliseconds; 60000 sets
				// the deadline 60 seconds after the waiter is created.
				long deadline = System.currentTimeMillis() + logBean.getMaxWaitLen();
				@Override
				public void onRemoteMsg(WxMessageLogBo inmsg,WxSession session) {
					//获取到消息回流
					if(inmsg != null) {

						runRet = "success";
						runInfo.setLength(0);
						// These three fields are set for every message. The switch adds fields for
						// each type, and a type without a case publishes only these three.
						updateVarList.setProp("wxCreateTime", inmsg.getWxmsgCreateTime());
						updateVarList.setProp("wxMsgId", inmsg.getMsgId());
						updateVarList.setProp("wxMsgType", inmsg.getMsgType());
						switch (inmsg.getWxMsgType()) {
							case text:
								updateVarList.setProp("wxContent", inmsg.getContent());
								break;
							case image:
								updateVarList.setProp("wxPicUrl", inmsg.getPicUrl());
								updateVarList.setProp("wxMediaId", inmsg.getMediaId());
								break;
							case voice:
								updateVarList.setProp("wxMediaId", inmsg.getMediaId());
								updateVarList.setProp("wxFormat", inmsg.getFormat());
								updateVarList.setProp("wxRecognition", inmsg.getRecognition());
								break;
							case video:
								updateVarList.setProp("wxMediaId", inmsg.getMediaId());
								updateVarList.setProp("wxFormat", inmsg.getFormat());
								updateVarList.setProp("wxThumbMediaId", inmsg.getThumbMediaId());
								break;
							case location:
								updateVarList.setProp("wxLocation_X", inmsg.getLocatetionX());
								updateVarList.setProp("wxLocation_Y", inmsg.getLocatetionY());
								updateVarList.setProp("wxScale", inmsg.getScale());
								updateVarList.setProp("wxLabel", inmsg.getLabel());
								break;
							case link:
								updateVarList.setProp("wxUrl", inmsg.getUrl());
								break;

						}
					}else {
						runRet = "timeout";
						runInfo.append("inmsg null");
					}
					// Commits after both branches, so the activity finishes whether or not a
					// message arrived.
					commitMe();
				}

				@Override
				public NInfo getNInfo() {
					// Gives the workspace the enclosing activity's NInfo through the outer this.
					return WxAct_WaitMsg_Impl.this.ninfo;
				}

				@Override
				public void onTimeout() {
					runRet = "timeout";
					commitMe();
				}

				@Override
				public void onFailure(String errCode, String errInfo) {
					// The workspace's error code becomes runRet as it is, so the outcome string
					// depends on the caller.
					runRet = errCode;
					runInfo.append(errInfo);
					commitMe();
				}

				@Override
				public void setDeadLine(long waitSrl) {
					 // Replaces the deadline fixed at creation, extending or shortening the wait.
					 deadline = waitSrl;					
				}

				@Override
				public long getDeadLine() {
					return deadline;
				}

				@Override
				public boolean isThreadWaitFlag() {
					return logBean.isThreadWaitFlag();
				}
			};

			// A successful Ret does not commit here. In that case the commit comes from one of the
			// waiter's callbacks.
			Ret r = ws.waitMsg(myUserName, remoteUserName,ninfo.instanceId,logBean,waiter);
			if(!r.isRetSuccess()) {
				runRet = "failure";
				runInfo.append(r.getInfoString());
				commitMe();
			}

		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ex.getMessage(), ex);
			runRet = "failure";
			runInfo.append(ex.toString());
			commitMe();
		}

	}

	@Override
	public void setRequestVars() {
		requestVarList.add(ninfo.subjectName+'.'+ "enpCode");
		requestVarList.add(ninfo.subjectName+'.'+ "userOpenId");
		requestVarList.add("maxWaitLen");
		requestVarList.add("threadWaitFlag");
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
		myUserName = responsedVarList.getPropValAsString(ninfo.subjectName+'.'+ "enpCode");
		remoteUserName = responsedVarList.getPropValAsString(ninfo.subjectName+'.'+"userOpenId");
		// Read as an int and used by the waiter as the deadline offset in milliseconds.
		logBean.setMaxWaitLen(responsedVarList.getPropValAsInt("maxWaitLen"));
		// Read with true as the second argument, then handed to the workspace through the waiter's
		// isThreadWaitFlag.
		logBean.setThreadWaitFlag(responsedVarList.getPropValAsBoolean("threadWaitFlag", true));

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
		return SRDU.getFailureRDU(String.format(
				"callBackProcedure has not been implemented here: %s.",
				getClass().getName()));
	}

	@Override
	public boolean isAgentWorkspaceLegal(AbstractAgentWorkspace ws) {
		return ws instanceof BcaWeixinWorkspace;
	}

	@Override
	public boolean cancelRunning() {
		// Returns true unconditionally.
		return true;
	}


}
