/*
 * Keeps the live state of one conference on the CMS side: identifiers, host, chair channel,
 * password, active members keyed by channel name, and a queue of members that have left. Adding a
 * member also registers its channel with the ConferencePool_onCMS singleton. Removing one stamps
 * its quit time and moves it to hisMembers, which the pool later turns into database rows.
 */
package com.dormelio.agent.cms.conf;

import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * CMS 端会议注册信息, 包括会议成员 <br>
 */
public class ConfReg_onCms implements Serializable {
	private static final long serialVersionUID = 20090527L;
	/**
	 * Static, so it is not part of the serialized state.
	 */
	private static Log log = LogFactory.getLog();
	/** 进行中呼叫全局序号, 必需的 */
	public long callSerial;
	/** 会议id */
	public int confid;
	/** 该会议正在使用或被占用的ivr主机 */
	public String ivrHost;
	/** 会议创建者通道名 */
	public String chairChannel;
	/** 会议创建者 */
	public ConfMemberBean chairMemBean;
	/** ivr 主机会议直接加入标志 */
	public boolean ivrJoinEnable;
	/** 会议密码 */
	public String password;

	private final Map<String, ConfMemberBean> members = new ConcurrentHashMap<String, ConfMemberBean>();

	/** 退出会议成员的历史记录(对已经退出的成员,统一索引到历史记录快照里.) **/
	public Queue<ConfMemberBean> hisMembers = new ConcurrentLinkedQueue<ConfMemberBean>();

	/** 对该会议已经累计的发起邀请呼叫的时长(毫秒) **/
	public long timeLen_onInvite = 0;
	/** 本次发起邀请的新起点(毫秒) **/
	public long recentInviteStartTime = 0;

	/**
	 * 新建会议注册信息 <br>
	 */
	public ConfReg_onCms(long callSerial, int confid, String ivrHost,
			String chairChannel, boolean ivrJoinEnable, String password) {
		super();
		this.callSerial = callSerial;
		this.confid = confid;
		this.ivrHost = ivrHost;
		this.chairChannel = chairChannel;
		this.ivrJoinEnable = ivrJoinEnable;
		this.password = password;
	}

	/**
	 * 成员操作方法 <br>
	 * --- 注意: 不修改 hisMembers ---
	 */
	public void addMember(ConfMemberBean mem) {
        log.debug("ConfReg_onCms(%d).addMember:%s at:%s", callSerial, mem, Toolfunc.getCallStack());
		// chairChannel must be non-null here; the member whose channel equals it is remembered as
		// the chair so restoreChairman can re-add it.
		if (chairChannel.equals(mem.getChannelName())) {
			chairMemBean = mem;
		}
		// A member with the same channel name replaces the earlier one.
		members.put(mem.getChannelName(), mem);
		ConferencePool_onCMS.getInst()
				.regChannelConf(mem.getChannelName(), this);
	}

	public ConfMemberBean getMember(String channelName) {
		return members.get(channelName);
	}

	public Map<String, ConfMemberBean> getMembers() {
		return members;
	}

	/**
	 * 生成退出会议成员的历史记录(对已经退出的成员,统一索引到queue里.) <br>
	 * 注意调用时机
	 */
	public ConfMemberBean removeMember(String channelName) {
		// A second removal of the same channel finds nothing and returns null, so the history gets
		// no duplicate entry.
		ConfMemberBean m = members.remove(channelName);
		if (m != null) {
            log.debug("--removeMember--%s at:%s", channelName, Toolfunc.getCallStack());
			m.setQuitTime(Timetool.getSysTimestamp());

			hisMembers.add(m);
		}
		return m;
	}

	public void clear() {
		// Pool channel entries that point to this registration are left in place.
		hisMembers.clear();
		members.clear();
	}

	/**
	 * 把登记在册的会议创建者重新回注到活动成员列表中
	 */
	public void restoreChairman() {
		if (chairMemBean != null) {
			// The chair is re-added through addMember, so its channel is registered again; if it
			// had quit, its earlier entry with a quit time also stays in hisMembers.
			addMember(chairMemBean);
		} else {
			log.warn("conf %d restoreChairman err: chairMemBean is null!",
					callSerial);
		}
	}

}
