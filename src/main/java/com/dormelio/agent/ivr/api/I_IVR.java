/*
 * Declares the remote operations an IVR node offers to other components, extending I_WfRemote.
 * Every method returns an SRDU and declares RemoteException, so callers read each result out of
 * the SRDU and must handle a failed remote call. Block comments split the methods into local
 * capability queries, channel control, CSTA control and call-flow operations. Depending on the
 * method, the target is picked by channel name, owner or seizer id, agent id, call id or
 * conference id. The interface itself holds no state.
 */
package com.dormelio.agent.ivr.api;

import com.dormelio.agent.cms.conf.ConfReg_onCms;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.lazy.CallerOrigMap;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.CstaLoginInfo;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.util.NInfo;

import java.rmi.RemoteException;

/**
 * <b>INTERFACE </b>
 * 定义IVR提供的对外访问接口
 */

public interface I_IVR extends I_WfRemote {
	/** 本机功能查询 */
	public SRDU getKnownApis() throws RemoteException;
	
	/** 通道相关 */
	public SRDU getChannelSeizer(String channel) throws RemoteException;
	/**
	 * Names the call by channel plus a numeric callId, unlike callForward below, which is keyed by
	 * owner and a local call id.
	 */
	public SRDU callForwardExternal(String channel, long callId, String destination, boolean doImmediate) throws RemoteException;
	/**
	 * This is a separate member from handupDetect further down, and any implementing class has to
	 * supply both.
	 */
	public SRDU hangupDetect(String channel) throws RemoteException;
	/**
	 * Pairs with unseizeChannel, which takes the same owner and channel arguments.
	 */
	public SRDU seizeChannel(String seizeOwner, String channel) throws RemoteException;
	public SRDU unseizeChannel(String seizeOwner, String channel) throws RemoteException;
	/**
	 * Takes two owner ids and no channel argument, so its scope is set by owner id alone.
	 */
	public SRDU changeChannelOwnerId(String oldOwnerId, String newOnwerId) throws RemoteException;
	// 检查通道是否由软件摘机
	public SRDU isChannelHookBySoft(String channl) throws RemoteException;
	// 触发通道事件
	public SRDU fireChannelEvent(String channel, String eventType, String commentString, String fireInfo, long callId) throws RemoteException;
	/**
	 * Keyed only by a seizer id rather than a channel name.
	 */
	public SRDU freeAllConnections(String seizer) throws RemoteException;
	public SRDU stopVoiceListen(String owner) throws RemoteException;
	/**
	 * Besides the channel and owner, it takes two independent flags, canInterupt and canKill,
	 * while stopVoiceListen above takes just an owner.
	 */
	public SRDU channelVoiceListen(String channel, String speOwner, boolean canInterupt, boolean canKill) throws RemoteException;
	/**
	 * Takes no arguments, so it is not narrowed to any one channel.
	 */
	public SRDU getIvrWorkThreadsInfo() throws RemoteException;
	// 重新加载指定分机的配置信息
	public SRDU reloadChannelBean(String channelList) throws RemoteException;
	// 设置通道摘机检测开关
	public SRDU setOffhookDetectEnable(String chName, boolean enable, String enableSource) throws RemoteException;	
	// 清除CSTA坐席状态缓存
	public SRDU clearCstaAStateBuf(String ownerId) throws RemoteException;

	/** CSTA相关 */
	public SRDU reconnectCstaServer() throws RemoteException;
	/**
	 * Takes no arguments, unlike the neighbouring CSTA calls, which are keyed by owner or agent
	 * id.
	 */
	public SRDU getCstaInfo() throws RemoteException;
	/**
	 * Keyed by owner id, while reconnectCstaServer above takes no argument at all.
	 */
	public SRDU restartCstaMonitor(String ownerId) throws RemoteException;
	/**
	 * Keyed by agent id, whereas restartCstaMonitor above takes an owner id.
	 */
	public SRDU getCstaStatus(String agentId) throws RemoteException;
	// 坐席挂机
	public SRDU agentHangup(String ownerId, String chName) throws RemoteException;
	/**
	 * This group, down to callForward, names its target by owner id rather than by channel name.
	 */
	public SRDU getChannelVoltage(String owner) throws RemoteException;
	public SRDU getChannelPhysicState(String owner) throws RemoteException;
	/**
	 * Names a device by owner and deviceName, whereas freeDevice below takes a channel and a
	 * sub-device id instead.
	 */
	public SRDU forceyFreeDevice(String owner, String deviceName) throws RemoteException;
	/**
	 * activeCall and holdLine both take a local call id of type long for the owner's call.
	 */
	public SRDU activeCall(String owner, long localCallId) throws RemoteException;
	public SRDU holdLine(String owner, long localCallId) throws RemoteException;
	/**
	 * Unlike callForwardExternal, the destination here is a telephone number, and the method takes
	 * a canCache flag in place of doImmediate.
	 */
	public SRDU callForward(String owner, long localCallId, String destTelNo, boolean canCache) throws RemoteException;
	/**
	 * The boolean argument lets this one method both raise and clear the flag.
	 */
	public SRDU setChannelListenerShutdownFlag(String chNo, boolean flagStatus) throws RemoteException;
	public SRDU resetChannel(String chNo) throws RemoteException;
	// 设置指定通道的软摘机控制者
	public SRDU setSoftHookControler(String chNo, String controler) throws RemoteException;
	// 释放指定通道的软摘机控制者
	public SRDU releaseSoftHookControler(String chNo, String controler) throws RemoteException;
	// 检查指定通道是否被锁定
	public SRDU isChannelBlocked(String chNo) throws RemoteException;
	// 设置指定通道的软摘机状态
	public SRDU setChannelSoftHook(String chNo, IvrConst.HookStatus hookStatus, String userId) throws RemoteException;
	/** 通道动作线程休眠操作 */
	public SRDU channelActionSleeper(String chNo, boolean isSleep, boolean reset24hTimer) throws RemoteException;
	/**
	 * Takes no arguments, so it is not narrowed to one channel.
	 */
	public SRDU getChannelRegs() throws RemoteException;
	/** 取得指定通道的状态 */
	public SRDU getChannelState(String channelName) throws RemoteException;
	
	/**
	 * Plural form of getChannelState above, with no channel argument.
	 */
	public SRDU getChannelStates() throws RemoteException;
	/**
	 * Even this yes/no check comes back wrapped in an SRDU rather than as a boolean.
	 */
	public SRDU isChannelFree(String channel) throws RemoteException;
	
	// 释放一个分机设备对象
	public SRDU freeDevice(String channel, String subDeviceId) throws RemoteException;
	// 设置一个分机设备对象占用
	public SRDU seizeDevice(String channel, String subDeviceId) throws RemoteException;
	/**
	 * sqlFilter is typed Object, so the interface sets no form for the filter. offset and count
	 * are plain ints with no bound checked at this level.
	 */
	public SRDU getAllPhysicChannels(String caller, Object sqlFilter, int offset, int count, String fields, boolean asc) throws RemoteException;
	/**
	 * Separate from getChannelState, though both take a single channel name string.
	 */
	public SRDU getDynChannelState(String chNo) throws RemoteException;

	/**
	 * Sits beside getCallFailureReason, and both take just a channel number.
	 */
	public SRDU getPendingReason(String chNo) throws RemoteException;
	// 取得指定分机呼叫失败原因
	public SRDU getCallFailureReason(String chNo) throws RemoteException;
	// 线路接机
	public SRDU answerOnTrunk(String channel, boolean allowSameZoneCall) throws RemoteException;

	// 主动断开通道已连接的呼叫
	public SRDU destroyActiveCall(String callNo, long outsideCallId) throws RemoteException;

	/** 流程相关 */
	// 通过API保存环境
	public SRDU saveEnvByApi(String chNo) throws RemoteException;
    // 设置CSTA模式的AgentState 
	public SRDU setCstaAgentState(String chNo, int state, CstaLoginInfo loginInfo) throws RemoteException;
	// 删除IVR上的文件
	public SRDU deleteFileOnIVR(String fileName, boolean tryFix) throws RemoteException;
	/**
	 * iFilesList is varargs, so a caller may list no files, and the implementation then receives
	 * an empty array.
	 */
	public SRDU getRemoteFilesList(String sourceId, String... iFilesList) throws RemoteException;
	// 挂机检测
	public SRDU handupDetect(String chName) throws RemoteException;
	// 播放指定语音
	public SRDU playVoice(String chNo, String voiName) throws RemoteException;
	// 停止播放语音
	public SRDU stopPlay(String chNo) throws RemoteException;
	// 开启录音
	public SRDU recordVoice(String chNo, String voiName, int lenth) throws RemoteException;
	// 停止录音
	public SRDU stopRecord(String chNo) throws RemoteException;
	// 接管指定通道的通话
	public SRDU takeOverTalk(String owner, String destChannel) throws RemoteException;
	// 取得接管的目标通道
	public SRDU getTakeOverDestCh(String owner) throws RemoteException;
	// ACD电话机登录操作
	public SRDU auserLoginProc(String auserNo, AcdAuserRt auserRt) throws RemoteException;
	// 将指定通道注册到SIP服务器上
	public SRDU sipRegister(String chName) throws RemoteException;
	// 取得sip channel注册状态
	public SRDU isSipRegReady(String chName) throws RemoteException;
	// 判读坐席是否禁用，若被禁用，返回禁用原因
	public SRDU getAgentBlockReason(String agentId) throws RemoteException;	
	// 挂断指定的呼叫通道
	public SRDU hangupChannel(String chId, String why) throws RemoteException;
	// 登记转接呼叫信息
	public SRDU regTransferCallInfo(CallerOrigMap refList) throws RemoteException;
	// 释放指定通道的连接
	public SRDU freeChannelConnections(String channelNo) throws RemoteException;
	// 创建会议
	public SRDU createConference(long confId, String opt, boolean noNewMember, String creator) throws RemoteException;
	// 设置会议成员可发言
	public SRDU setConfMemberSpeakable(int confId, String channel, boolean speakable) throws RemoteException;
	// 退出会议
	public SRDU quitConference(String channel) throws RemoteException;
	// 结束会议
	public SRDU closeConference(int confId) throws RemoteException;
	// 查看当前已连接的通道列表
	public SRDU getConnectedChannels(String chNo) throws RemoteException;
	// 当前通道服务的号码
	public SRDU getChannelServedNumber(String channel) throws RemoteException;
	// 跟据通道名返回其通道配置结构
	public SRDU getCstaConfigBean(String chName) throws RemoteException;
	// 根据通道名查询其登录坐席及坐席状态
	public SRDU queryCstaAgentState_byChannelName(String chName)  throws RemoteException;
	// 设置是否监控指定通道的CSTA状态
	public SRDU setCstaStateMonEnable(String chNo, boolean isMon)  throws RemoteException;
	// 清除CSTA挂机检测标识
	public SRDU clearCstaHangupDetectFlag(String chNo)  throws RemoteException;
	// 查询通道当前活动呼叫信息
	public SRDU getCstaActiveCallInfo(String chNo) throws RemoteException;
	// 查询通用性配置内的配置项值
	public SRDU getIvrConfigVal(String valName) throws RemoteException;
	// 坐席摘机
	public SRDU agentOffhook(String agentId, String chName) throws RemoteException;
	// 注册SIP桥分机通道与指定的桥类对象
	public SRDU regSipBridge(String channelNo, String opLID) throws RemoteException;
	// 注销SIP桥分机通道与指定的桥类对象
	public SRDU unregSipBridge(String channelNo, String opLID) throws RemoteException;
	// 释放通道占用者
	public SRDU releaseChannelSeizer(String channel) throws RemoteException;
	// 检测坐席桥作业是否处于开通状态 
	public SRDU isAgentBridgeWorkingFlag(String bridgeChId) throws RemoteException;
	// 向指定通道发送DTMF音
	public SRDU playDtmf(String channel, String dtmf) throws RemoteException;	
	// 取得本机IVR通道配置结构
	public SRDU getIvrConfigBean() throws RemoteException;		
	// 将桥接通道连接至远程电话
	public SRDU linkBridgeToRemotePhone(String bridgeChNo, String zroMixChNo, I_RemotePhoneBindInfo dh)  throws RemoteException;
	// 对于指定的通道进行回音压制的设置
	public SRDU setEchoSuppresor(boolean flag, String[] channels)  throws RemoteException;
	// 判断会议是否运行在PBX模式
	public SRDU isConferencePbxMode()  throws RemoteException;
	// PBX模式下建立会议
	public SRDU buildConference_pbxMode(ConfReg_onCms confReg, String opt, String creator)  throws RemoteException;
	// 查询指定通道通话号码
	public SRDU getCallNumbers(String channel)  throws RemoteException;
	/**
	 * Takes the same single channel argument as getCallNumbers just above, and its result likewise
	 * has to be read from the SRDU.
	 */
	public SRDU getCallDir(String channel)  throws RemoteException;
	// 设置Keygoe SIP放大系数
	public SRDU setKeygoeSipAmp(float gainVal, float sdlVal)  throws RemoteException;
	// 挂断指定通道
	public SRDU hangupChannelX(String channelName, boolean hangupEnError, boolean clearCallToNull, String why)  throws RemoteException;
	// 恢复录音会话
	public SRDU retoreRecordSession(String auseId)  throws RemoteException;
	// 拒绝来电
	public SRDU refuseCall(String channel)  throws RemoteException;

	// 设置会议成员可收听
	public SRDU setConfMemberListenable(int confId, String channel, boolean listenable) throws RemoteException;
	// 会议放音
	public SRDU confPlay(long chairmanId, int confChannelId, String confAttDtmf, String entryFile, int confInvalidTimeInSecond) throws RemoteException;
	// 停止会议放音
	public SRDU stopConfPlay(long chairmanId, int confChannelId, String confAttDtmf) throws RemoteException;
	// 提交会议邀请
	public SRDU commitConfInvite(long chairmanId, int confChannelId, String confAttDtmf) throws RemoteException;
	// 取消会议邀请
	public SRDU cancelConfInvite(long chairmanId, int confChannelId, String confAttDtmf) throws RemoteException;

	// 代接振铃
	public SRDU pickupRing(String channel, String ivrChannel) throws RemoteException;
	// 获取分机预设的DTMF
	public SRDU fetchPreparedDtmf(String channel) throws RemoteException;
	/**
	 * breakNo is a String, so the interface sets no numeric range on it.
	 */
	public SRDU sendAgentBreak(String channel, String breakNo) throws RemoteException;

	// 将振铃检测锁定到指定节点
	public SRDU lockRingDetectToNode(String clientName, NInfo offhookNode) throws RemoteException;
	// 解除振铃检测节点锁定
	public SRDU unlockRingDetectNode(String clientName) throws RemoteException;
	
	
}
