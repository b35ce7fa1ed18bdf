/*
 * Singleton registry of CMS-side conferences, indexed two ways: by call serial for the whole
 * registration, and by channel name for the conference that a member's channel belongs to.
 * ConfReg_onCms fills the channel index when members are added. quitConference drops a channel's
 * entry and moves the member to history. getConfPojos flattens active and past members into
 * TfConfMem rows for storage.
 */
package com.dormelio.agent.cms.conf;

import com.dormelio.agent.ivr.po.TfConfMem;
import com.dormelio.pub.tools.Timetool;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * CMS 端会议管理器, 存储, 管理会议注册信息 <br>
 */
public class ConferencePool_onCMS {

	/** 单例 */
	private static final ConferencePool_onCMS inst = new ConferencePool_onCMS();

	public static ConferencePool_onCMS getInst() {
		return inst;
	}

	/** 所有注册会议数据 <callSerial, define> */
	private final Map<Long, ConfReg_onCms> registeredConferences = new ConcurrentHashMap<Long, ConfReg_onCms>();

	/** 每个会议成员正在使用的通道名对应会议注册信息的映射 <channelName, define> */
	private final Map<String, ConfReg_onCms> channelWorkingConferences = new ConcurrentHashMap<String, ConfReg_onCms>();

	/** 私有初始化, 仅有此一个实例 */
	private ConferencePool_onCMS() {
	}

	/**
	 * 通过会议呼叫序号返回 ConfReg_onCms <br>
	 * @param callSerial 
	 */
	public ConfReg_onCms getConfReg_byCallSerial(Long callSerial) {
		return registeredConferences.get(callSerial);
	}

	public void putConfReg(ConfReg_onCms reg) {
		// A registration with the same call serial replaces the earlier one.
		registeredConferences.put(reg.callSerial, reg);
	}

	public void removeConfReg(long callSerial) {
		ConfReg_onCms reg = registeredConferences.remove(callSerial);
		if (reg != null) {
			// Clears the removed registration's members and history; channel-index entries
			// pointing to it are not touched here.
			reg.clear();
		}
	}

	/**
	 * 通过会议成员通道名返回 <br>
	 * 对已经退出的会员, 此返回可能为 null
	 */
	public ConfReg_onCms getConfReg_byChannelName(String channelName) {
		return channelWorkingConferences.get(channelName);
	}

	public Map<Long, ConfReg_onCms> getRegisteredConferences() {
		return registeredConferences;
	}

	/**
	 * 根据通道名返回会议成员 <br>
	 */
	public ConfMemberBean getMember(String channelName) {
		ConfReg_onCms reg = channelWorkingConferences.get(channelName);
		return reg == null ? null : reg.getMember(channelName);
	}

	public void quitConference(ConfMemberBean mem) {
		// The channel-index entry is dropped first, then the member moves to the conference
		// history; if the channel was not indexed, nothing changes.
		ConfReg_onCms reg = channelWorkingConferences.remove(mem
				.getChannelName());
		if (reg != null) {
			reg.removeMember(mem.getChannelName());
		}
	}

	public void regChannelConf(String channelName, ConfReg_onCms confReg) {
		channelWorkingConferences.put(channelName, confReg);
	}

	/**
	 * 获取给定会议全部成员的快照(生成的SQL表写库凭据) <br>
	 * 返回null，表示该callSerial未注册或无需写库
	 */
	public Queue<TfConfMem> getConfPojos(long callSerial){
		ConfReg_onCms reg = registeredConferences.get(callSerial);
		if(reg==null){
			return null;
		}
		// Example: two active members with an empty history return null, while two active members
		// plus one who left still produce three rows.
		if (reg.getMembers().size() == 2 && reg.hisMembers.isEmpty()) {
			return null;// 只有两人就都是kernel member,没有变化,无需写库.
		}
		Queue<TfConfMem> q = new ConcurrentLinkedQueue<TfConfMem>();
		// Indices start at 1 and run across both loops: active members come first in map iteration
		// order, then departed members in the order they left. With three active and one departed,
		// the departed one gets 4.
		int confMemIdx = 0;
		// 活动成员
		for(ConfMemberBean m : reg.getMembers().values()){
			confMemIdx++;
			q.add(getTfConfMem(callSerial, confMemIdx, m));
		}
		
		// 历史成员(已退出会议场)
		for (ConfMemberBean m : reg.hisMembers) {
			confMemIdx++;
			q.add(getTfConfMem(callSerial, confMemIdx, m));
		}
		
		return q;
	}
	
	/**
	 * 将会议成员数据实例封装成数据库表凭据
	 */
	private TfConfMem getTfConfMem(long callSerial, int confMemIdx, ConfMemberBean m){
		Timestamp quit = m.getQuitTime();
		// Members still in the conference have no quit time, so the current time is used as their
		// end.
		if(quit==null){
			quit = Timetool.getSysTimestamp();
		}
		return new TfConfMem(callSerial, confMemIdx, "", m
				.getPhoneNumber(), m.getInviteTime(), m.getJoinTime(),
				quit, m.getChannelName(), "");
	}
}
