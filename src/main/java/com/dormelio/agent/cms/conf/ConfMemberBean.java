/*
 * Holds one conference participant's data on the CMS side as a mutable, serializable bean: phone
 * number, business state, channel, speak and listen flags, invite, join and quit times, call-state
 * text and the creator flag. ConfReg_onCms keys its members by the channel name and stamps the
 * quit time when it removes a member. ConferencePool_onCMS reads these fields when it builds
 * TfConfMem rows.
 */
package com.dormelio.agent.cms.conf;

import com.dormelio.agent.ivr.IvrConst;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 会议及其成员相关数据, 在 CMS 端维护使用 <br>
 * 各字段可根据实际情况初始化和维护 <br>
 */
public class ConfMemberBean implements Serializable {
	/**
	 * Fixed serial version shared with the other CMS conference classes; changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 20090527L;

	/** 电话号码, 即 member 标识 */
	private String phoneNumber;

	/** 与会者业务状态 */
	private IvrConst.ConfMemState state;

	/** 与会者使用的通道名 */
	private String channelName;

	/** 可说话标志 */
	private boolean speakable;
	
	/** 可听属性 **/
	private boolean listenable;

	/** 发出"邀请加入会议"的时间, 构造函数中初始化 */
	private Timestamp inviteTime;

	/** 进入会议的时间, 构造函数中初始化 */
	private Timestamp joinTime;
	
	/** 退出会议时间 */
	private Timestamp quitTime;

	/**
	 * 这个变量其实表示当前IVR状态，如：正在振铃、通话中、听忙、
	 * 关机、空号、请重拨 等等...
	 */
	private String callState;

	/** 是否为会议的最初创建者 */
	private boolean kernelMemberFlag;

	/**
	 * Fills every field except quitTime, which stays null until the member is removed from its
	 * conference; the ivrState argument becomes callState.
	 */
	public ConfMemberBean(String channelName, String phoneNumber, IvrConst.ConfMemState state,
						  boolean speakable, boolean listenable,
						  Timestamp inviteTime, Timestamp joinTime, String ivrState,
						  boolean kernelMemberFlag) {
		this.channelName = channelName;
		this.phoneNumber = phoneNumber;
		this.speakable = speakable;
		this.listenable = listenable;
		this.inviteTime = inviteTime;
		this.joinTime = joinTime;
		this.state = state;
		this.callState = ivrState;
		this.kernelMemberFlag = kernelMemberFlag;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}


	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public IvrConst.ConfMemState getState() {
		return state;
	}

	public void setState(IvrConst.ConfMemState state) {
		this.state = state;
	}

	public String getChannelName() {
		return channelName;
	}

	/**
	 * Changing the channel name after the bean has been added to a ConfReg_onCms does not re-key
	 * the member map or the pool's channel map, which still use the old name.
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public boolean isSpeakable() {
		return speakable;
	}

	public void setSpeakable(boolean speakable) {
		this.speakable = speakable;
	}

	public Timestamp getInviteTime() {
		return inviteTime;
	}
	public void setInviteTime(Timestamp inviteTime) {
		this.inviteTime = inviteTime;
	}
	public Timestamp getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(Timestamp joinTime) {
		this.joinTime = joinTime;
	}
	public String getCallState() {
		return callState;
	}
	public void setCallState(String ivrState) {
		this.callState = ivrState;
	}
	/**
	 * The creator flag has no setter, so it is fixed at construction.
	 */
	public boolean isKernelMemberFlag() {
		return kernelMemberFlag;
	}

	public void setListenable(boolean listenEnable) {
		this.listenable = listenEnable;
	}

	public boolean isListenable() {
		return listenable;
	}

	@Override
	public String toString() {
		return "ConfMemberBean{" +
				"phoneNumber=" + phoneNumber +
				", state=" + state +
				", channelName=" + channelName +
				", speakable=" + speakable +
				", listenable=" + listenable +
				", inviteTime=" + inviteTime +
				", joinTime=" + joinTime +
				", callState=" + callState +
				", kernelMemberFlag=" + kernelMemberFlag +
				'}';
	}

	public Timestamp getQuitTime() {
		return quitTime;
	}

	public void setQuitTime(Timestamp quitTime) {
		this.quitTime = quitTime;
	}
	
}
