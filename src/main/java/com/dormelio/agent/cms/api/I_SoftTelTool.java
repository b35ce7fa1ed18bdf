package com.dormelio.agent.cms.api;

/**
 * 软电话
 */
public interface I_SoftTelTool {
	/**
	 * 连接到ProxyServer 上； 使用申请到的端口
	 * @param loginId CMS系统登陆ID
	 * @param secureKey 加密过程中的KEY
	 * @param expectLoginId 分机号
	 * @return
	 */
	boolean initSoftTel(String loginId, String secureKey, int expectLoginId);

	/**
	 * 如果不知道端口号，就用分机号来获取端口配置
	 * @param loginId CMS系统登陆ID
	 * @param secureKey 加密过程中的KEY
	 * @return
	 */
	boolean initSoftTel_byExtNumber(String loginId, String secureKey);

	/**
	 * 设置软电话配置文件
	 * @param propFile
	 */
	boolean setMySTelPropFile(String propFile);

	/**
	 * 设置软电话集中参数
	 * @param property
	 * @param value
	 */
	boolean setSetting(String property, Object value);

	/**
	 * 前置连接,已经登录过
	 */
	boolean connect();

	/**
	 * 关闭与代理服务器的连接
	 * @return
	 */
	boolean closeSoftTel();

	/**
	 * 座席登录到CMS
	 * @param agentId CMS系统的登陆ID
	 * @param agentPass 密码
	 */
	boolean agentLogin(String agentId, String agentPass);

	/**
	 * 座席登录到CMS带分机为参数
	 * @param agentId CMS系统登陆ID
	 * @param agentPass 登陆密码
	 * @param agentExt 分机号
	 * @return
	 */
	boolean agentLogin(String agentId, String agentPass, String agentExt);

	/**
	 * 扩展登陆方法，含加密参数
	 * @param agentId CMS系统登陆ID
	 * @param agentPass 加密后的登陆密码
	 * @return
	 */
	boolean agentLoginX(String agentId, String agentPass);

	/**
	 * 扩展登陆方法，含加密参数和分机参数
	 * @param agentId
	 * @param agentPass
	 * @param extNumber
	 * @return
	 */
	boolean agentLoginX(String agentId, String agentPass, String extNumber);

	/**
	 * 重新登陆
	 * @return
	 */
	boolean agentLoginAgain();

	/**
	 * 座席退出CMS
	 */
	boolean agentLogoff();

	/**
	 * 座席退出CMS
	 */
	boolean agentLogoff(String agentId, String agentPass);

	/**
	 * Puts the logged-in agent into the ready state. It pairs with the agentSetPause overloads and
	 * returns a boolean like the other agent state calls here.
	 */
	boolean agentSetReady();

	/**
	 * Pauses the agent without a reason name. The javadoc of getAgentBlockReason says it gives the
	 * error when a pause request fails, so read it after a false result.
	 */
	boolean agentSetPause();

	/**
	 * Same pause request but carrying a reason name. getAgentBlockReason applies to a failed pause
	 * here just as it does for the overload without a reason.
	 */
	boolean agentSetPause(String reason_name);

	/**
	 * 座席外呼
	 * @param phoneNumber 电话号码
	 * @param acdGrp 使用的外呼组
	 * @param deviceType 指定局向Channel号
	 * @param useDefaultACDGroup
	 * @param callData
	 * @return
	 */
	@Deprecated
	long agentCallOut(String phoneNumber, String acdGrp, String deviceType, boolean useDefaultACDGroup, String callData);

	/**
	 * 座席外呼,不指定坐席组
	 * @param phoneNumber 电话号码
	 * @param deviceType 通道类型
	 * @param useDefaultACDGroup 是否使用默认配置的CMS坐席组
	 * @param callData
	 */
	@Deprecated
	long agentCallOut(String phoneNumber, String deviceType, boolean useDefaultACDGroup, String callData);

	/**
	 * 该接口将作为新的拨号接口 座席外呼
	 * @param destNumber 目标电话号码
	 * @param acdGrp 坐席组名称
	 * @param deviceType
	 * @param useDefaultACDGroup
	 * @param callData
	 * @return
	 */
	long agentCall(String destNumber, String acdGrp, String deviceType, boolean useDefaultACDGroup, String callData);

	/**
	 * 该接口将作为新的拨号接口 座席外呼
	 * @param destNumber 目标电话号码
	 * @param acdGrp 坐席组名称
	 * @param serviceLevel 服务等级标签，比如：P999_100
	 * @param deviceType
	 * @param useDefaultACDGroup
	 * @param callData
	 * @return
	 */
	long agentCall(String destNumber, String acdGrp, String serviceLevel, String deviceType,
			boolean useDefaultACDGroup, String callData);

	/**
	 * 座席外呼,不指定坐席组
	 * @param destNumber 目标电话号码
	 * @param deviceType
	 * @param useDefaultACDGroup
	 * @param callData 呼叫关联数据
	 * @return
	 */
	long agentCall(String destNumber, String deviceType, boolean useDefaultACDGroup, String callData);

	/**
	 * 按技能组呼叫
	 * @param acdGrp 技能组
	 * @param deviceType 通道类型
	 * @param useDefaultACDGroup
	 * @param callData 呼叫关联数据
	 */
	long agentCallByAcdGrp(String acdGrp, String deviceType, boolean useDefaultACDGroup, String callData);

	/**
	 * 获取录音根路径
	 */
	String getRecordRootPath();

	/**
	 * 
	 * @return 路径+名称
	 */
	String getRecordFileName(long callSerial);

	/**
	 * 挂断所有呼叫
	 * @return
	 */
	boolean agentHangup();

	/**
	 * 使用指定通道挂机
	 * @param channel
	 * @return
	 */
	boolean agentHangup(String channel);

	/**
	 * Answers the ringing call. Automatic answering is configured separately through setAutoAnswer
	 * and read back with isAutoAnswer.
	 */
	boolean agentAnswer();

	/**
	 * 发送流程消息到CMS
	 * @param message
	 * @param flow_name
	 * @return
	 */
	boolean sendFlowMessage(String message, String flow_name);

	/**
	 * Most calls here return only a boolean or a number. This String accessor returns the latest
	 * info text the tool holds.
	 */
	String getLastInfo();

	/**
	 * 与CMS断开连接后由客户端做清理操作
	 */
	boolean disConnect();

	/**
	 * 取得当前座席分机的AcdStatus
	 * @param agentId
	 * @param acdGrp
	 * @return
	 */
	String agentGetAcdStatus(String agentId, String acdGrp);

	/**
	 * Returns the CSTA agent state of this softphone as an int. It takes no arguments, unlike
	 * agentGetAcdStatus, which returns a String for a given agent and group.
	 */
	int queryMyCstaAgentState();

	/**
	 * Overload of initSoftTel with an extra secure flag. In the three-argument form, expectLoginId
	 * is documented as the extension number and secureKey as the key used in encryption.
	 */
	boolean initSoftTel(String loginId, String secureKey, int expectLoginId, boolean secure);

	// 功能接口
	/**
	 * 监测当前是否可用
	 * @return
	 */
	boolean agentRingDetect();

	/**
	 * 获取CALLING主共同属性
	 * @return
	 */
	String getCallingNumber();

	/**
	 * 获取CALLED 主要共同属性
	 * @return
	 */
	String getCalledNumber();

	/**
	 * 获取当前使用分机的channel
	 * @return
	 */
	String getMyChannelName();

	/**
	 * 返回当前使用的分机的号码 1005,1002 ...
	 * @return
	 */
	String getMyExtNumber();

	/**
	 * 取得当前拥有的监听权限
	 * @return
	 */
	String getMyMonitorableGroups();

	/**
	 * 获取当前座席所属的组名称
	 */
	String getMyAcdGroups();

	/**
	 * 获取我座席登陆的acd队列
	 * @return
	 */
	String getMyLoginedAcdGroups();

	/**
	 * 获取指定坐席的的group_list
	 * @return
	 */
	String getAcdGroupsByLoginId(String loginId);

	/**
	 * 获取指定group的状态
	 * @param gName
	 * @return
	 */
	String getAcdGrpState(String gName);

	/**
	 * Idle members of group gName, returned as one String rather than a collection, so the caller
	 * has to split it.
	 */
	String getAcdIdleUsers(String gName);

	/**
	 * Paused members of group gName, returned as one String in the same way as the idle list.
	 */
	String getAcdPausedUsers(String gName);

	/**
	 * Members of group gName whose channels are seized, returned as one String like the idle and
	 * paused lists.
	 */
	String getAcdSeizedUsers(String gName);

	/**
	 * 获取指定group的等待数量
	 * @param gName
	 * @return
	 */
	String getAcdWaitingCalls(String gName);

	/**
	 * @deprecated use {@link I_SoftTelTool#getAcdGrpMembers(String)}
	 */
	@Deprecated
	String getGroupsMembers(String gName);

	/**
	 * 替代getGroupsMember,并标准化为获取所有ACD组成员
	 * @param gName
	 * @return
	 */
	String getAcdGrpMembers(String gName);

	/**
	 * 获取指定成员在ACD组的状态信息
	 * @param agentId
	 * @return
	 */
	String getAcdUserState(String agentId);

	/**
	 * JTAPI 获取当前状态
	 * @return
	 */
	String getMyCallState();

	/**
	 * Returns this softphone's P state as a String. It is a separate call from getMyCallState,
	 * which is documented as the JTAPI call state.
	 */
	String getMyPState();

	/**
	 * JTAPI 获取某channel对应分机的呼叫状态
	 * @param channel
	 * @return
	 */
	String getChannelCallState(String channel);

	/**
	 * 对指定座席三方通话
	 * @param agentId 用户ID
	 * @param conf
	 * @return 会议主键
	 * @deprecated use createConference, and inviteToConference
	 */
	@Deprecated
	long agentConference(String agentId, boolean conf);

	/**
	 * 监听指定通道
	 * @param channelName 通道名称
	 * @param yesorno true or false
	 * @param conf 是否为三方通话
	 * @return
	 */
	boolean listenToChannel(String channelName, boolean yesorno, boolean conf);

	/**
	 * 停止三方会议
	 * @return true or false
	 * @deprecated
	 */
	@Deprecated
	boolean stopAgentConference();

	/**
	 * 停止监听
	 * @return true or false
	 */
	boolean stopListen();

	/**
	 * 设置自动应答模式
	 * @param enable
	 * @param interval
	 */
	void setAutoAnswer(boolean enable, int interval);

	/**
	 * 是否自动应答
	 * @return true or false
	 */
	boolean isAutoAnswer();

	/**
	 * 设置呼叫前转
	 * @param agentId
	 * @param enable
	 */
	boolean callForward(String agentId, boolean enable);

	/**
	 * 外部转移
	 * @param destnumber 目标电话
	 * @param enable true for set
	 * @return
	 */
	boolean callForwardExternal(String destnumber, boolean enable);

	/**
	 * Takes a free reason string, whereas agentSetPause takes a reason name. The two are separate
	 * calls, and neither is declared as an alias of the other.
	 */
	boolean sendAgentBreak(String reason);

	/**
	 * 挂断func 使用channel
	 * @param channelName
	 * @return true or false
	 */
	boolean hangupChannel(String channelName);

	/**
	 * 按指定token挂断通道
	 * @param channelName
	 * @param token
	 * @return
	 */
	boolean hangupChannel(String channelName, String token);

	/**
	 * 保持当前呼叫
	 * @return call serial
	 */
	long holdLine();

	/**
	 * 恢复之前保存的呼叫上下文，需要传入保存时的call serial
	 * @param last_call_serial
	 * @return
	 */
	boolean activateCall(long last_call_serial);

	/**
	 * 取得当前呼叫的属性
	 * 
	 * @param last_call_serial
	 *            回调接口中会传递
	 * @param prop
	 *            属性名称
	 * @return
	 */
	String getActiveCallProp(long last_call_serial, String prop);

	/**
	 * 转接电话
	 * @param last_call_serial
	 * @param destnumber 目标号码
	 * @param keepCurrent 是否保持当前呼叫
	 * @return
	 */
	String answerOnTrunk(long last_call_serial, String destnumber, boolean keepCurrent);

	// 配置项
	/**
	 * 设置JS脚本日志状态
	 * @param enable true for enable
	 */
	void setJsLogEnable(boolean enable);

	/**
	 * 播放文件
	 * @param playString
	 * @return
	 */
	String playVoice(String playString);

	/**
	 * 停止所有的播放动作
	 * @return
	 */
	String stopPlay();

	/**
	 * @param filepath 录音文件全路径
	 * @param tailSize 递增的文件名数字 -1 不递增
	 * @return
	 */
	String recordVoice(String filepath, int tailSize);

	/**
	 * 停止录音
	 * @return
	 */
	String stopRecord();

	/**
	 * 强拆通道
	 */
	boolean takeOverTalk(String channel);

	/**
	 * 通过SIPPhone初始化
	 */
	boolean initSoftTel_bySipPhone(String loginId, String secureKey, int expectLoginId);

	/**
	 * 注册内网IP与外网IP的映射
	 * @param localip 本地真实IP
	 * @param NATip 网络地址映射后的IP
	 */
	void addIpMap(String localip, String NATip);

	/**
	 * 座席发起暂停出错时的错误原因
	 * @return
	 */
	String getAgentBlockReason();

	/**
	 * 创建一个会议
	 * @param isPrivate true for private conference
	 * @param password
	 * @return
	 */
	public String createConference(boolean isPrivate, String password);

	/**
	 * 邀请电话加入一个会议
	 * @param conference_sid 会议唯一标识
	 * @param callee 被邀请电话
	 * @param beListened 是否是可被监听的
	 * @return 成功或者失败
	 */
	public boolean inviteToConference(String conference_sid, String callee, boolean beListened);

	/**
	 * 邀请电话加入一个会议
	 * @param conference_sid 会议唯一标识
	 * @param caller 邀请人
	 * @param callee 被邀请电话
	 * @param beListened 是否是可被监听的
	 * @param giveVoice 是否是可发声的
	 * @return 成功或者失败
	 */
	public boolean inviteToConference(String conference_sid, String caller, String callee, boolean beListened,
			boolean giveVoice);

	/**
	 * 提交会议邀请
	 * @param inviteId
	 * @return
	 */
	public boolean commitConfInvite(String inviteId);

	/**
	 * 取消建立的会议邀请
	 * @param inviteId
	 * @return
	 */
	public boolean cancelConfInvite(String inviteId);

	/**
	 * 设置会议成员可发声
	 * @param conference_sid
	 * @param callee
	 * @param beListened
	 * @return
	 */
	public boolean setConfMemberSpeakable(String conference_sid, String callee, boolean beListened);

	/**
	 * 设置会议成员可被监听
	 * @param conference_sid
	 * @param callee
	 * @param beListened
	 * @return
	 */
	public boolean setConfMemberListenable(String conference_sid, String callee, boolean beListened);

	/**
	 * 通过channel来获取conference_sid
	 * @param channel
	 * @return
	 */
	public String getConfSID_byChannelName(String channel);

	/**
	 * @param conference_sid
	 * @param membername
	 *            成员为账号%extnumber形式
	 * @return
	 */
	public String getConfMemberState(String conference_sid, String membername);

	/**
	 * 从指定的一个会议中退出
	 * @param conference_sid
	 * @return true or false
	 */
	public boolean quitConference(String conference_sid);

	/**
	 * 释放会议
	 * @param conference_sid
	 * @return
	 */
	public boolean closeConference(String conference_sid);

	/**
	 * 获取会议成员
	 * @param conference_sid
	 * @return
	 */
	public String getConferenceMembers(String conference_sid);

	/**
	 * 获取会议属性
	 * @param conference_sid
	 * @return 属性名称=值
	 */
	public String getConferenceProperties(String conference_sid);

	/**
	 * 获取系统会议列表
	 * @return
	 */
	public String getSysConferenceList();

	/**
	 * 获取一个多方通话
	 * @return 通话ID
	 */
	public String getMyConfSID();

	/**
	 * 播放语音文件
	 * @param wfile
	 * @param callserial
	 * @return
	 */
	public boolean playVoice2(String wfile, int callserial);

	/**
	 * 停止playVoice2的播放
	 * @return
	 */
	public boolean stopPlayVoice2();

	/**
	 * ping cms server,for test 根据返回代码来确认是否可用
	 * @param timeout 超时时间毫秒
	 * @param detect
	 * @return
	 */
	public int pingCmsServer(int timeout, int detect);

	/**
	 * 播放DTMF按键
	 * @param keys
	 * @return
	 */
	public boolean playDtmf(String keys);

	/**
	 * 获取座席正在使用的通道
	 * @param user
	 * @return
	 */
	public String getAgentWorkingChannel(String user);

	/**
	 * 防止排队死循环的控制
	 * @param agentGroup
	 * @return
	 */
	boolean canAcdQueue(String agentGroup);

	/**
	 * 按号码判断是否可以排队
	 * @param phone_number
	 * @return
	 */
	boolean canAcdQueue_byNumber(String phone_number);

	/**
	 * 按座席判断是否可以排队
	 * @param agentId
	 * @return
	 */
	boolean canAcdUserQueue(String agentId);

	/**
	 * 获取对应call_serial的运行时变量值
	 * @param call_serial
	 * @param key
	 * @return
	 */
	public String getCallRuntimeValue(long call_serial, String key);

	/**
	 * 设置对应call_serial的运行时变量值
	 * @param call_serial
	 * @param key
	 * @param value
	 */
	public boolean setCallRuntimeValue(long call_serial, String key, String value);

	/**
	 * 登陆绑定电话
	 * @param number
	 * @param devtype
	 *            TEL or SIP
	 * @param callid
	 * @return
	 */
	String regMyBindingPhone(String number, String devtype, String callid);

	/**
	 * 退出绑定电话
	 * @param number
	 * @param callid
	 * @return
	 */
	String removeBindingPhoneReg(String number, String callid);

	/**
	 * 根据组织单位取得原有的绑定号码
	 * @param pUnitCode
	 * @return
	 */
	String getMyHostBindingPhone(String pUnitCode);

	/**
	 * 获取我的绑定号码（扩展分机号码）
	 * @return
	 */
	String getMyHostBindingPhone();

	/**
	 * @param parameters
	 * @return
	 */
	String testCmd(String parameters);

	/**
	 * 设置录音开始DTMF按键
	 * @param keyRecStart
	 */
	public void setKeyRecStart(int keyRecStart);

	/**
	 * 设置录音结束DTMF按键
	 * @param keyRecEnd
	 */
	public void setKeyRecEnd(int keyRecEnd);

	/**
	 * 提供给会议使用的
	 * @param wfile
	 * @param callserial
	 * @return
	 */
	boolean confPlay(String wfile, int callserial);

	/**
	 * 提供给会议使用的
	 * @return
	 */
	boolean stopConfPlay();

	/**
	 * 获取指定组内座席状态
	 * @param agentGroup
	 * @return
	 */
	String getAcdUserStates_byGrp(String agentGroup);

	/**
	 * 根据某一种流程呼叫状态 多个以逗号分开
	 * @param state
	 * @return
	 */
	String getChannelsByCallState(String state);

	/**
	 * 为计算单元提供该接口，直接拉取
	 * 
	 * @param skill_groups
	 * @return
	 */
	public long pickupRing(String skill_groups);

	/**
	 * 设置jsimpl
	 * @param jsImpl
	 */
	public void setJsImpl(I_STelJavaScript jsImpl);
}
