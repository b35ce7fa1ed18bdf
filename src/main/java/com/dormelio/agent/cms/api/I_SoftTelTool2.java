package com.dormelio.agent.cms.api;

/**
 * Handle-based form of the softphone API. Obtain an int handle with getHandle, pass it first to
 * every call, and release it with freeHandle afterwards.
 */
public interface I_SoftTelTool2 {
	/**
	 * 获取一个软电话句柄
	 * @return
	 */
	int getHandle();

	/**
	 * 释放句柄资源
	 * @param handler
	 */
	void freeHandle(int handler);
	/**
	 * 连接到ProxyServer 上； 使用申请到的端口
	 * @param handler
	 * @param loginId CMS系统登陆ID
	 * @param secureKey 加密过程中的KEY
	 * @param port
	 * @return
	 */
	boolean initSoftTel(int handler, String loginId, String secureKey, int port);

	/**
	 * 如果不知道端口号，就用分机号来获取端口配置
	 * @param handler 
	 * @param loginId CMS系统登陆ID
	 * @param secureKey 加密过程中的KEY
	 * @return
	 */
	boolean initSoftTel_byExtNumber(int handler, String loginId, String secureKey);
	
	/**
	 * 设置软电话集中参数
	 * @param handler
	 * @param property
	 * @param value
	 */
	boolean setSetting(int handler, String property, Object value);
	/**
	 * 前置连接,已经登录过
	 */
	boolean connect(int handler);
	/**
	 * 关闭与代理服务器的连接
	 * @param handler
	 * @return
	 */
	boolean closeSoftTel(int handler);
	
	/**
	 * 座席登录到CMS
	 * @param agentId CMS系统的登陆ID
	 * @param agentPass 密码
	 * @return
	 */
	boolean agentLogin(int handler, String agentId, String agentPass);
	
	/**
	 * 座席登录到CMS
	 * @param agentId CMS系统登陆ID
	 * @param agentPass 登陆密码
	 * @param agentExt 分机号
	 * @return
	 */
	boolean agentLogin2(int handler, String agentId, String agentPass, String agentExt);

	/**
	 * 扩展登陆方法，含加密参数
	 * @param handler
	 * @param agentId CMS系统登陆ID
	 * @param agentPass 加密后的登陆密码
	 * @return
	 */
	boolean agentLoginX(int handler, String agentId, String agentPass);
	
	/**
	 * 扩展登陆方法，含加密参数和分机参数
	 * @param handler
	 * @param agentId
	 * @param agentPass
	 * @param extNumber
	 * @return
	 */
	boolean agentLoginX2(int handler, String agentId, String agentPass, String extNumber);

	/**
	 * 座席退出CMS
	 * @param handler
	 */
	boolean agentLogoff(int handler);
	
	/**
	 * Sets the agent on the softphone behind handler to the ready state.
	 */
	boolean agentSetReady(int handler);
	
	/**
	 * Pauses the agent behind handler. Unlike I_SoftTelTool, there is no overload carrying a
	 * reason name.
	 */
	boolean agentSetPause(int handler);
	
	/**
	 * 座席外呼
	 * @param handler 
	 * @param phoneNumber 电话号码
	 * @param acdGrp 外呼组
	 * @param deviceType 指定局向Channel号
	 * @param useDefaultACDGroup
	 * @param callData
	 * @return 负数为失败代码，正数为CallSerial
	 */
	long agentCallx(int handler, String phoneNumber, String acdGrp, String deviceType, boolean useDefaultACDGroup, String callData);
	
	/**
	 * 座席外呼
	 * @param handler
	 * @param destNumber 电话号码
	 * @param deviceType
	 * @param useDefaultACDGroup
	 * @param callData
	 * @return
	 */
	long agentCall(int handler, String destNumber, String deviceType, boolean useDefaultACDGroup, String callData);

	/**
	 * 获取录音根路径
	 */
	String getRecordRootPath(int handler);

	/**
	 * @param handler
	 * @return 路径+名称
	 */
	String getRecordFileName(int handler,long callSerial);

	/**
	 * 挂断所有呼叫
	 * @param handler
	 * @return
	 */
	boolean agentHangup(int handler);

	/**
	 * Answers the ringing call on the softphone behind handler.
	 */
	boolean agentAnswer(int handler);

	/**
	 * 发送流程消息到CMS
	 * @param handler
	 * @param message
	 * @param flow_name
	 * @return
	 */
	boolean sendFlowMessage(int handler, String message, String flow_name);

	/**
	 * Latest info text for the softphone behind handler.
	 */
	String getLastInfo(int handler);

	/**
	 * 与CMS断开连接后由客户端做清理操作
	 */
	boolean disConnect(int handler);

	/**
	 * 取得当前座席分机的AcdStatus
	 * @param handler
	 * @param agentId
	 * @param acdGroup
	 * @return
	 */
	String agentGetAcdStatus(int handler, String agentId, String acdGroup);
	
	/**
	 * Named initSoftTelx, not initSoftTel, because initSoftTel here takes a port where this method
	 * takes expectLoginId and the secure flag.
	 */
	boolean initSoftTelx(int handler, String loginId, String secureKey, int expectLoginId, boolean secure);

	// 功能接口
	/**
	 * 监测当前是否可用
	 * 
	 * @return
	 */
	boolean agentRingDetect(int handler);

	/**
	 * 获取CALLING主共同属性
	 * @return
	 */
	String getCallingNumber(int handler);

	/**
	 * 获取CALLED 主要共同属性
	 * @return
	 */
	String getCalledNumber(int handler);

	/**
	 * 获取当前使用分机的channel
	 * @return
	 */
	String getMyChannelName(int handler);
	/**
	 * 返回当前使用的分机的号码 1005,1002 ...
	 * @param handler 
	 * @return
	 */
	String getMyExtNumber(int handler);
	
	/**
	 * 取得当前拥有的监听权限
     * 
     * @param handler 
	 * @return
	 */
	String getMyMonitorableGroups(int handler);

	/**
	 * 获取当前座席所属的组名称
	 * @param handler 
	 * @return
	 */
	String getMyAcdGroups(int handler);
	
	/**
	 * 获取我座席登陆的acd队列
	 * @return
	 */
	String getMyLoginedAcdGroups(int handler);
	
	/**
	 * 获取指定坐席的的group_list
	 * @param handler 
	 * @return
	 */
	String getAcdGroupsByLoginId(int handler, String loginId);
	

	/**
	 * 获取指定group的状态
	 * @param handler 
	 * @param gName
	 * @return
	 */
	String getAcdGrpState(int handler, String gName);

	/**
	 * Idle members of gName for the softphone behind handler, returned as one String.
	 */
	String getAcdIdleUsers(int handler, String gName);

	/**
	 * Paused members of gName for the softphone behind handler, returned as one String.
	 */
	String getAcdPausedUsers(int handler, String gName);

	/**
	 * Members of gName with seized channels for the softphone behind handler, returned as one
	 * String.
	 */
	String getAcdSeizedUsers(int handler, String gName);


	/**
	 * 获取指定group的等待数量
	 * 
	 * @param handler 
	 * @param gName
	 * @return
	 */
	String getAcdWaitingCalls(int handler, String gName);
	
	/**
	 * @deprecated use {@link I_SoftTelTool#getAcdGrpMembers(String)}
	 * @param handler 
	 * @param gName
	 * @return
	 */
	@Deprecated
	String getGroupsMembers(int handler, String gName);

	
	/**
	 * 获取指定成员在ACD组的状态信息
	 * @param handler 
	 * @param agentId
	 * @return
	 */
	String getAcdUserState(int handler, String agentId);
	
	/**
	 * 替代getGroupsMember,并标准化为获取所有ACD组成员
	 * @param handler 
	 * @return
	 */
	String getAcdGrpMembers(int handler, String group);
	
	/**
	 * JTAPI 获取当前状态
	 * 
	 * @param handler 
	 * @return
	 */
	String getMyCallState(int handler);

	/**
	 * Handler form of I_SoftTelTool.getMyPState.
	 */
	String getMyPState(int handler);

	/**
	 * JTAPI 获取某channel对应分机的呼叫状态
	 * @param handler 
	 * @param channel
	 * @return
	 */
	String getChannelCallState(int handler, String channel);

	/**
	 * Deprecated like its I_SoftTelTool counterpart. This interface offers no createConference or
	 * inviteToConference to move to.
	 */
	@Deprecated
	boolean stopAgentConference(int handler);
	
	/**
	 * 监听指定通道
	 * @param handler
	 * @param channelName
	 * @param yesorno
	 * @param conf
	 * @return
	 */
	boolean listenToChannel(int handler, String channelName, boolean yesorno,
			boolean conf);

	/**
	 * 停止监听
	 * @param handler
	 * @return
	 */
	boolean stopListen(int handler);

	/**
	 * Takes the same enable and interval as I_SoftTelTool.setAutoAnswer. This interface has no
	 * isAutoAnswer to read the mode back.
	 */
	void setAutoAnswer(int handler, boolean enable, int interval);


	/**
	 * Sets or clears call forwarding for agentId, depending on enable.
	 */
	boolean callForward(int handler, String agentId, boolean enable);
	
	/**
	 * yesorno plays the role of enable in I_SoftTelTool.callForwardExternal: true sets forwarding
	 * to destnumber.
	 */
	boolean callForwardExternal(int handler, String destnumber, boolean yesorno);
	
	/**
	 * Only the token form of hangupChannel exists here. I_SoftTelTool also has one that takes just
	 * the channel name.
	 */
	boolean hangupChannel(int handler, String channelName, String token);
	
	/**
	 * 保持当前呼叫
	 * @return call serial
	 */
	long holdLine(int handler);
	

	/**
	 * 恢复之前保存的呼叫上下文，需要传入保存时的call serial
	 * @param handler 
	 * @param last_call_serial
	 * @return
	 */
	boolean activateCall(int handler, long last_call_serial);

	/**
	 * 取得当前呼叫的属性
	 * @param handler 
	 * @param last_call_serial 回调接口中会传递
	 * @param prop 属性名称
	 * @return
	 */
	String getActiveCallProp(int handler, long last_call_serial, String prop);

	/**
	 * 转接电话
	 * @param handler 
	 * @param last_call_serial
	 * @param destnumber 目标号码
	 * @param keepCurrent 是否保持当前呼叫
	 * @return
	 */
	String answerOnTrunk(int handler, long last_call_serial, String destnumber, boolean keepCurrent);

	/**
	 * 设置JS脚本日志状态
	 * 
	 * @param handler  
	 * @param enable
	 */
	void setJsLogEnable(int handler, boolean enable);
}
