/*
 * Conference device for the twa_conf_javaapi binding that routes each channel operation by channel
 * kind: PCM channels use the plain group calls and all others use the SLIC variants. Every channel
 * method first requires an owner recorded by createConferenceGroup for the conference id and the
 * named channel in the workspace, and otherwise returns failure. A SLIC join that succeeds is
 * followed by TwA_NvidApi.TWC_VidJoinDigGroup.
 */
package com.dormelio.agent.ivr.dev.tw.twa.conf;

import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.tw.twa.nvid.TwA_NvidApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;

public class Twa_ConferenceDevice extends TwaAbs_ConferenceDevice {
	final TwA_ConfApi papi; 

	//==================================================================================================================
	// 构造与初始化
	//==================================================================================================================
	public Twa_ConferenceDevice() {
		super(TwA_ConfApi.getInst());
		// The cast matches the instance passed to super; papi exposes the SLIC calls that I_TwConf
		// lacks.
		papi = (TwA_ConfApi) api;
	}
	
	
	//==================================================================================================================
	@Override
	public Ret channelJoinGrp(String channel, int conferenceId, boolean listenEnable, boolean speakEnable) {
		// Only conferences created through this device pass this check; the owner channel itself
		// is not used further.
		IvrChannelRuntime ownCh = conferenceOwnerChannels.get(conferenceId);
		if (ownCh==null) 
			return Ret.getFailureRet("Channel not found on conferenceId:", conferenceId);
		IvrChannelRuntime tch = ws.getChannel(channel);
		if (tch==null)
			return Ret.getFailureRet("Channel not found:%s, channelJoinGrp failure.", channel);
		int result; 
		String message;
		if (tch.getChDevice().isPcmChannel()) {
			// Talk mode is 1 when speaking is allowed and 0 otherwise.
			result = papi.TWC_JoinGroup(tch.getChannelBean().getChno(), conferenceId, speakEnable?1:0);
			message = String.format("TWC_JoinGroup <%s> to <%d>: <%d>", channel, conferenceId, result);
		}else {
			// SLIC (analog line) channel
			result = papi.TWC_SLICJoinGroup(tch.getChannelBean().getChno(), conferenceId, speakEnable?1:0);
			message = String.format("TWC_SLICJoinGroup <%s> to <%d>: <%d>", channel, conferenceId, result);
			// The positive SLIC join result, not conferenceId, is what TWC_VidJoinDigGroup
			// receives as its second argument.
			if (result>0) {
				TwA_NvidApi.getInst().TWC_VidJoinDigGroup(tch.getChannelBean().getChno(), result);
			}
		}
		
		// Success needs a positive native result; the message carries the raw code either way.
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
		String message;
		// Talk mode is set for the channel alone; conferenceId only gates the owner check above.
		if (tch.getChDevice().isPcmChannel()) {
			result = papi.TWC_SetTalk(tch.getChannelBean().getChno(), speakEnable?1:0);
			message = "TWC_SetTalk:"+ result;
		}else {
			result = papi.TWC_SLICSetTalk(tch.getChannelBean().getChno(), speakEnable?1:0);
			message = "TWC_SLICSetTalk:"+ result;
		}
		
		// Unlike join and quit, zero also counts as success here, e.g. 0 succeeds while -1 fails.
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
		String message;
		if (tch.getChDevice().isPcmChannel()) {
			result = papi.TWC_QuitGroup(tch.getChannelBean().getChno(), conferenceId);
			message = "TWC_QuitGroup:"+ result;
		}else {
			result = papi.TWC_SLICQuitGroup(tch.getChannelBean().getChno(), conferenceId);
			message = "TWC_SLICQuitGroup:"+ result;
		}
		
		return Ret.getRet(result>0, message);
	}

	@Override
	public Ret channelQuitGrp(String channel) {
		// The overload without a conference id always fails, with the current function name in the
		// message.
		return Ret.getFailureRet("不支持:"+Toolfunc.getCurrentFunctionName());
	}


}
