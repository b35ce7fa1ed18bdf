/*
 * Connects an IVR channel to an agent's remote phone, picking a SIP or PSTN path from the
 * binding's login mode. Each path looks up the channel by name, hangs it up and waits for the line
 * to free, then places the call. waitCallEnd polls call progress, and waitTalked then polls for
 * the remote answer. Only when the phone answers does the channel get a SipAgentBridgeEvent
 * carrying the phone identity and login id. Every failure comes back as a failure SRDU with a
 * reason text. For extension signalling on devices not in TwActCall.CALL_EXT_AS_TRK,
 * callUseExtensionSignalling dials by going off hook, waiting for dial tone and sending the number
 * as DTMF.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.ivr.activity.tw.TwActCall;
import com.dormelio.agent.ivr.cfg.KeygoeConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.keygoe.c.VoIPCallPrivate_t;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.guix.console.ivr.softtel.sip.PstnBindInfo;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class SipAutoLinkerPool_ivr {

	public static Log log = LogFactory.getLog();

	final IvrWorkSpace ws;

	SipAutoLinkerPool_ivr(IvrWorkSpace ws) {
		this.ws = ws;
	}

	/*
	 * 呼叫指定话机号码
	 */
	SRDU linkBridgeToRemotePhone(String channelName, String loginId, I_RemotePhoneBindInfo binfo) {
		binfo.getLoginMode();
		// The casts below rely on the login mode matching the concrete binding class; any other
		// mode returns a failure naming the mode.
		switch (binfo.getLoginMode()) {
		case BySipPhoneAA:
			return linkBridgeToRemotePhone_sipAA(channelName, loginId, (SipAgentBindingInfo) binfo);
		case ByPstnAA:
			return linkBridgeToRemotePhone_pstnAA(channelName, loginId, (PstnBindInfo) binfo);
		default:
			return SRDU.getFailureRDU("LoginMode invalid:" + binfo.getLoginMode());
		}
	}

	SRDU linkBridgeToRemotePhone_sipAA(String channelName, String loginId, SipAgentBindingInfo sipAgentBindingInfo) {
		IvrChannelRuntime ch = ws.getChannel(channelName);
		if (ch == null)
			return SRDU.getFailureRDU("ch null");

		// Single-element arrays act as out parameters for splitServerAndPort. They start at an
		// empty server and port 5060.
		String[] server_a = { "" };
		int[] port_a = { 5060 };
		sipAgentBindingInfo.splitServerAndPort(server_a, port_a);

		KeygoeConfigBean kcfg = ws.cfg.getCfgBean().getKeygoeConfigBean();
		// The private call data combines the SIP-login server, port and calling number from the
		// Keygoe config with the agent's own server, port and user name.
		VoIPCallPrivate_t voipData = new VoIPCallPrivate_t(2, kcfg.getSipServerOnSipLogin(),
				kcfg.getSipPortOnSipLogin(), kcfg.getCallingNumberOnSipLogin(), server_a[0], port_a[0], sipAgentBindingInfo.getUserName(),
				(byte) 0);

		// The channel is cleared in this order: release soft hook control, hang up, then wait up
		// to 500 ms. This lets the new call start from an idle line.
		ch.releaseSoftHookControler("linkBridgeToRemotePhone_sipAA");
		
		ch.hangup("linkBridgeToRemotePhone_sipAA");
		ch.waitLineFree(500);

		// 真正呼叫话机
		Ret ret = ch.call("", sipAgentBindingInfo.getUserName(), "", false, voipData);

		if (!ret.isRetSuccess()) {
			ret.setFailure("call failure:" + ret.getInfoString());
			return new SRDU(ret);
		}

		StringBuffer succFlag = new StringBuffer();
		StringBuffer errorInfo = new StringBuffer();
		StringBuffer callStatus = new StringBuffer();
		// Only the last error text from continueCall ends up in errorInfo, because waitCallEnd
		// empties it before each poll.
		IvrConst.CallProcState callRet = this.waitCallEnd(ch, succFlag, errorInfo, callStatus);
		if (callRet != IvrConst.CallProcState.CallSuccess)
			return SRDU.getFailureRDU("linkBridgeToRemotePhone:" + callRet + ": " + errorInfo.toString());

		// 检查应答标志
		if (!waitTalked(ch)) {
			ch.getChDevice().hangup("linkBridgeToRemotePhone_sipAA:!waitTalked");
			return SRDU.getFailureRDU("sip话机未应答:<" + sipAgentBindingInfo.getUserName() + ">请检查sip话机是否正常登录并处于空闲状态。听见铃响请应答，或设置"
					+ "AA模式。\n" + "建议登录前将话机手柄提起并挂机，确认话机空闲。如果仍然出现本提示，请尝试将sip话机重启，重启后请确认是否注册成功。");
		}
		
		// 通知通道已桥接
		ch.postMessage(IvrConst.PostMessageOnChannel.SipAgentBridgeEvent, sipAgentBindingInfo.getUserName(), loginId);
		
		return SRDU.getSuccessRDU();
	}

	SRDU linkBridgeToRemotePhone_pstnAA(String channelName, String loginId, PstnBindInfo pstnBindInfo) {
		IvrChannelRuntime ch = ws.getChannel(channelName);
		if (ch == null)
			return SRDU.getFailureRDU("ch null");

		ch.releaseSoftHookControler("linkBridgeToRemotePhone_pstnAA");
		
		ch.hangup("linkBridgeToRemotePhone_pstnAA");
		ch.waitLineFree(500);

		Ret ret;
		// Only Extension signalling gets special dialing. Every other signalling type, and
		// extension devices listed in CALL_EXT_AS_TRK, call the remote phone directly with the
		// login calling number.
		switch (ch.getChannelBean().getSignalling()) {
		case Extension:
			if (TwActCall.CALL_EXT_AS_TRK.contains(ch.getChDevice().getDeviceProvider())) {
				// 直接呼叫
				ret = ch.call(pstnBindInfo.getCallingNumberAtLogin(), pstnBindInfo.getRemotePhone(), "", false, null);
			} else {
				// 等待拨号音后发送DTMF号码
				ret = callUseExtensionSignalling(ch, loginId, pstnBindInfo);
			}

			break;
		default:
			// 直接呼叫
			ret = ch.call(pstnBindInfo.getCallingNumberAtLogin(), pstnBindInfo.getRemotePhone(), "", false, null);
			break;
		}

		if (!ret.isRetSuccess()) {
			ret.setFailure("call failure:" + ret.getInfoString());
			return new SRDU(ret);
		}

		StringBuffer succFlag = new StringBuffer();
		StringBuffer errorInfo = new StringBuffer();
		StringBuffer callStatus = new StringBuffer();
		IvrConst.CallProcState callRet = this.waitCallEnd(ch, succFlag, errorInfo, callStatus);
		// Unlike the SIP path, this failure message carries only the call state, not errorInfo.
		if (callRet != IvrConst.CallProcState.CallSuccess)
			return SRDU.getFailureRDU("linkBridgeToRemotePhone:" + callRet);

		// 检查应答标志
		if (!waitTalked(ch)) {
			ch.getChDevice().hangup("linkBridgeToRemotePhone_pstnAA:!waitTalked");
			return SRDU.getFailureRDU("pstn话机未应答:<" + pstnBindInfo.getRemotePhone() + ">请检查号码是否正确，话机是否处于空闲状态。听见铃响请应答，或设置"
					+ "AA模式。\n" + "建议登录前将话机手柄提起并挂机，确认话机空闲。");
		}
		
		// 通知通道已桥接
		ch.postMessage(IvrConst.PostMessageOnChannel.SipAgentBridgeEvent, pstnBindInfo.getRemotePhone(), loginId);
		
		return SRDU.getSuccessRDU();
	}

	// 摘机等待拨号音后呼出
	private Ret callUseExtensionSignalling(IvrChannelRuntime channel, String loginId, PstnBindInfo pstnBindInfo) {
		// 1.摘机发送拨号音前的拨号字符
		if (!ws.configBean.getDialBeforeDiatone().isEmpty()) {
			// When a pre-dial-tone string is configured, the device goes off hook, waits 1 s and
			// then sends those digits. It polls continueSendDtmf until it returns 0, for at most
			// 100 sleep intervals.
			channel.getChDevice().offhook();
			log.debug("注意:在拨号音前科加入拨号字符<%S>", ws.configBean.getDialBeforeDiatone());
			Toolfunc.sleep(1000);

			channel.getChDevice().startSendDTMF(ws.configBean.getDialBeforeDiatone());

			for (int i = 0; i < 100; i++) {
				if (channel.getChDevice().continueSendDtmf() == 0) {
					break;
				}
				channel.sleepDefaultLen();
			}
		}

		// 2.摘机呼叫等待拨号音
		channel.getChDevice().offhook();
		final String callingNumber = "5906135";
		if (SGlobal.debugLogEnable)
			log.debug(" StartCall (" + pstnBindInfo.getRemotePhone() + "/" + callingNumber + "): " + Timetool.getSysTimestamp());

		// The dial-tone wait is a 3000 ms budget reduced by the channel sleep length on each pass.
		// With a 100 ms sleep, that is at most 30 checks. A break on detection leaves the budget
		// above zero, so only exhaustion reaches the failure below.
		int daitoneWaitLen = 3000;
		for (; daitoneWaitLen > 0; daitoneWaitLen -= channel.getChannelSleepLen()) {
			channel.sleepDefaultLen();
			if (channel.getChDevice().checkDialtone(2)) {
				break;
			}
		}

		if (daitoneWaitLen <= 0) {
			String s = String.format("callUseExtensionSignalling fail at <%s>: no dialtone.", channel.getChannelName());
			log.warn(s);

			return Ret.getFailureRet(s);
		}

		// 3.发送DTMF号码
		channel.getChDevice().startSendDTMF(pstnBindInfo.getRemotePhone());

		int maxCallLen = 10;
		// Sending the number gets 10 × 1000 = 10000 ms, counted down by the sleep length. It
		// succeeds as soon as no digits remain, and stopSendDtmf runs on both the success and the
		// timeout exit.
		for (int i = maxCallLen * 1000; i > 0; i -= channel.getChannelSleepLen()) {
			long dialRest = channel.getChDevice().continueSendDtmf();
			if (dialRest <= 0) {
				channel.getChDevice().stopSendDtmf();
				return Ret.getSuccessRet();
			}
			channel.sleepDefaultLen();
		}

		channel.getChDevice().stopSendDtmf();

		return Ret.getFailureRet("timeout");

	}
	
	// 成功返回 CallSuccess，失败返回其他。
	private IvrConst.CallProcState waitCallEnd(
			IvrChannelRuntime ch, StringBuffer succFlag,
			StringBuffer errorInfo, StringBuffer callStatus) {
		// 等待呼叫完成
		if (SGlobal.traceLogEnable)
			log.debug("ch<%s> waitCallEnd start...%s", ch.getChannelName(), Timetool.getSysTimeString());
		// The call is polled 90 times at 100 ms, about 9 s. Any state other than CallContinue ends
		// the call procedure on the device and is returned as is. Running out of polls returns
		// CallTimeout.
		for (int i = 0; i < 90; i++) {
			Toolfunc.sleep(100);

			errorInfo.setLength(0);
			IvrConst.CallProcState callRet = ch.continueCall(succFlag, errorInfo, callStatus);
			switch (callRet) {
			case CallContinue:
				break;
			default:
				ch.getChDevice().finishCallProc();
				if (SGlobal.traceLogEnable)
					log.debug("ch<%s> waitCallEnd end_1:%s:%s", ch.getChannelName(), Timetool.getSysTimeString(), callRet);
				return callRet;
			}
		}
		if (SGlobal.traceLogEnable)
			log.debug("ch<%s> waitCallEnd end_2:%s:%s", ch.getChannelName(), Timetool.getSysTimeString(), IvrConst.CallProcState.CallTimeout);

		return IvrConst.CallProcState.CallTimeout;
	}

	// 等待对方应答，振铃时继续等待。
	private boolean waitTalked(IvrChannelRuntime ch) {
		// 21000 / 200 = 105 polls at 200 ms, about 21 s. Alerting keeps waiting, Answered
		// succeeds, and any other state fails at once without using the rest of the window.
		int totalWaitTime = 21000;
		int totalWaitCount = totalWaitTime / 200;

		for (int i = 0; i < totalWaitCount; i++) {
			Toolfunc.sleep(200);
			switch (ch.getChDevice().checkRemoteAnswered()) {
			case Answered:
				return true;
			case Alerting:
				continue;
			default:
				return false;
			}
		}

		return false;
	}

} // class SipAutoLinkerPool_ivr
