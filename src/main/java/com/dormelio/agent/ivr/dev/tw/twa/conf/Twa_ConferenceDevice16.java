/*
 * Conference device for the twa_conf16_javaapi binding that uses the same plain group calls for
 * every channel, with no PCM or SLIC split. Each channel method first requires an owner recorded
 * by createConferenceGroup for the conference id and the named channel in the workspace, and
 * otherwise returns failure. It then reports the native result with its code in the message.
 */
package com.dormelio.agent.ivr.dev.tw.twa.conf;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;

public class Twa_ConferenceDevice16 extends TwaAbs_ConferenceDevice {
	final TwA_Conf16Api api16; 

	//==================================================================================================================
	// 构造与初始化
	//==================================================================================================================
	public Twa_ConferenceDevice16() {
		super(TwA_Conf16Api.getInst());
		// Keeps the concrete binding type; the cast matches the instance passed to super.
		api16 = (TwA_Conf16Api) api;
	}
	
	
	//==================================================================================================================
	@Override
	public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		IvrChannelRuntime ownCh = conferenceOwnerChannels.get(conferenceId);
		if (ownCh==null) 
			return Ret.getFailureRet("Channel not found on conferenceId:", conferenceId);
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch==null)
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		int result; 
		// Talk mode is 1 when speaking is allowed and 0 otherwise; success needs a positive
		// result.
		result = api16.TWC_JoinGroup(tch.getChannelBean().getChno(), conferenceId, speakEnable?1:0);
		String message = String.format("TWC_JoinGroup <%s> to <%d>: <%d>", channel, conferenceId, result);
		return Ret.getRet(result>0, message);
	}

	@Override
	public Ret channelPrivilege(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		IvrChannelRuntime ownCh = conferenceOwnerChannels.get(conferenceId);
		if (ownCh==null) 
			return Ret.getFailureRet("Channel not found on conferenceId:", conferenceId);
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch==null)
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		int result; 
		// Talk mode changes for the channel alone; conferenceId only gates the owner check above.
		result = api16.TWC_SetTalk(tch.getChannelBean().getChno(), speakEnable?1:0);
		String message = "TWC_SetTalk:"+ result;
		// Zero counts as success here, while join and quit need a positive result.
		return Ret.getRet(result>=0, message);
	}

	@Override
	public Ret channelQuitGrp(String channel, int conferenceId) {
		IvrChannelRuntime ownCh = conferenceOwnerChannels.get(conferenceId);
		if (ownCh==null) 
			return Ret.getFailureRet("Channel not found on conferenceId:", conferenceId);
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch==null)
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		int result;
		result = api16.TWC_QuitGroup(tch.getChannelBean().getChno(), conferenceId);
		String message = "TWC_QuitGroup:"+ result;
		return Ret.getRet(result>0, message);
	}

	@Override
	public Ret channelQuitGrp(String channel) {
		// Leaving without a conference id is not offered, and the call always fails.
		return Ret.getFailureRet("不支持:"+Toolfunc.getCurrentFunctionName());
	}


}
