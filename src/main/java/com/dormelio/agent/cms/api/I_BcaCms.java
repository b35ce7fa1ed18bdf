/*
 * Every operation except isCallExist returns an SRDU envelope and declares
 * java.rmi.RemoteException, so callers must handle transport failure as well as reading the result
 * out of the SRDU. Operations are keyed by a few identifiers that thread through them: channel
 * names for lines, long call serials for calls, int instance ids for flow instances, login ids for
 * agents, group names or int group ids for groups, and long conference ids. Many operations come
 * in mirrored pairs, such as seize and unseize, register and unregister, start and stop, and
 * create and close.
 */
package com.dormelio.agent.cms.api;

import com.dormelio.agent.cms.bean.CmsRingBean;
import com.dormelio.agent.ivr.po.IvrSetting;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.api.remote.I_WfRemote;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.util.NInfo;
import com.dormelio.pub.util.WfProperties;
import com.dormelio.service.ps.PoUpdateAction;

import java.rmi.RemoteException;
import java.util.List;

public interface I_BcaCms extends I_WfRemote {

	/**
	 * Looks up by channel name alone, the same key used by seizeChannel, unseizeChannel and
	 * releaseChannelSeizer.
	 */
	public SRDU getChannelSeizer(String channelName) throws RemoteException;

	public SRDU getDiyFlowBean(String flowName) throws RemoteException;

	/**
	 * Takes both numbers plus the channel name, unlike locateCalled, which works from the called
	 * number alone.
	 */
	public SRDU locateRoute(String callerNumber, String calledNumber, String channelName) throws RemoteException;

	public SRDU getChannelLoginInfo(String channelName) throws RemoteException;

	public SRDU hangupDetect(String channelName) throws RemoteException;

	/**
	 * unseizeChannel takes the same channel and ownerId pair, so a caller must keep the ownerId it
	 * seized with; changeChannelOwnerId replaces that id for the channel.
	 */
	public SRDU seizeChannel(String channelName, String ownerId) throws RemoteException;

	public SRDU unseizeChannel(String channelName, String ownerId) throws RemoteException;

	public SRDU changeChannelOwnerId(String channelName, String newOwnerId) throws RemoteException;

	/**
	 * Carries an event name, two free string parameters and the long call serial that ties the
	 * event to a call.
	 */
	public SRDU fireChannelEvent(String channelName, String eventName, String param1, String param2, long callSerial) throws RemoteException;

	public SRDU isChannelHookBySoft(String channelName) throws RemoteException;

	/**
	 * Reads the int instance id to long call serial mapping that putInstCallMap writes and
	 * removeInstCallMap clears.
	 */
	public SRDU locateCallSerialByInst(int instId) throws RemoteException;

	public SRDU putInstCallMap(int instId, long callSerial) throws RemoteException;

	public SRDU removeInstCallMap(int instId) throws RemoteException;

	public SRDU getLoginedAcdGroups(String loginId) throws RemoteException;

	public SRDU freeAllConnections(String channelName) throws RemoteException;

	public SRDU hangupChannel(String channelName, String reason) throws RemoteException;

	/**
	 * Group-name form; an int group id overload is declared further down, as for the paused,
	 * seized and waiting-call queries.
	 */
	public SRDU getAcdIdleUsers(String grpName) throws RemoteException;

	public SRDU getAcdPausedUsers(String grpName) throws RemoteException;

	public SRDU getAcdSeizedUsers(String grpName) throws RemoteException;

	public SRDU getAcdWaitingCalls(String grpName) throws RemoteException;

	public SRDU getAcdGroupsByLoginId(String loginId) throws RemoteException;

	public SRDU getAcdGrpMemberSize(int grpId) throws RemoteException;

	public SRDU getAgentChannelName_ByExtNumber(String extNumber) throws RemoteException;

	public SRDU getActiveCalls() throws RemoteException;

	/**
	 * Counterpart of regActiveCall; both are keyed by the same long call serial.
	 */
	public SRDU destroyActiveCall(long callSerial) throws RemoteException;

	/**
	 * The value is typed Object, and under Java RMI arguments are passed by copy, so it must be
	 * serializable; getActiveCallProp reads by the same serial and key.
	 */
	public SRDU updateActiveCallProp(long callSerial, String key, Object value) throws RemoteException;

	public SRDU getActiveCallProp(long callSerial, String key) throws RemoteException;

	public SRDU regActiveCall(long callSerial, int instId, String channelName) throws RemoteException;

	public SRDU getRouteMemberState(int routeId, int memberId) throws RemoteException;

	/**
	 * Pairs with getNumberMap_in2ex, each taking a number for one direction of the mapping.
	 */
	public SRDU getNumberMap_ex2in(String number) throws RemoteException;

	public SRDU getNumberMap_in2ex(String number) throws RemoteException;

	public SRDU isNumberMovable(String number) throws RemoteException;

	public SRDU isNumberInternal(String number) throws RemoteException;

	/**
	 * The call state travels as a String, the same form getChannelsByCallState filters on.
	 */
	public SRDU updateChannelCallState(String channelName, String callState) throws RemoteException;

	public SRDU getChannel(String channelName) throws RemoteException;

	public SRDU reloadOneResource(String resName) throws RemoteException;

	public SRDU getRoute(int routeId) throws RemoteException;

	public SRDU getDiyIvrFlows() throws RemoteException;

	/**
	 * Whole-set reload; reloadAUser has a String login id overload and an int user id overload for
	 * a single user.
	 */
	public SRDU reloadAcdUsers() throws RemoteException;

	public SRDU reloadChannel(int channelId) throws RemoteException;

	public SRDU reloadAUser(String loginId) throws RemoteException;

	public SRDU getAgentChannelSignalling(String channelName) throws RemoteException;

	/**
	 * Shorter login form with no password, group, forcibly flag or client info, all of which
	 * agentLogin takes.
	 */
	public SRDU agentLoginE(String loginId, String channelName) throws RemoteException;

	public SRDU reloadAUser(int userId) throws RemoteException;

	public SRDU heartBeat(String clientId) throws RemoteException;

	public SRDU getDynAcdGrpState(String grpName) throws RemoteException;

	/**
	 * activeCall and holdLine share the channel name and call serial signature, addressing one
	 * call on one channel.
	 */
	public SRDU activeCall(String channelName, long callSerial) throws RemoteException;

	public SRDU holdLine(String channelName, long callSerial) throws RemoteException;

	public SRDU getAcdPausedUsers(int grpId) throws RemoteException;

	public SRDU getAcdSeizedUsers(int grpId) throws RemoteException;

	public SRDU getAcdWaitingCalls(int grpId) throws RemoteException;

	public SRDU getAcdIdleUsers(int grpId) throws RemoteException;

	/**
	 * callForwardExternal has the identical signature; callers choose between them by name, each
	 * taking the channel, a long call id, the destination and a force flag.
	 */
	public SRDU callForward(String channelName, long callId, String destNumber, boolean focibly) throws RemoteException;

	public SRDU callForwardExternal(String channelName, long callId, String destNumber, boolean focibly) throws RemoteException;

	public SRDU getAcdPostProcessLen(String loginId) throws RemoteException;

	public SRDU getChannelByPhoneNumber(String phoneNumber) throws RemoteException;

	public SRDU getChannelBindings() throws RemoteException;

	/**
	 * The int array is passed by copy under RMI, so changes made on the remote side do not reach
	 * the caller's array.
	 */
	public SRDU shutdownListenerInstance(String channelName, int[] instIds) throws RemoteException;

	public SRDU getMovableNumRanges() throws RemoteException;

	public SRDU getGlobalCmsVars(String name) throws RemoteException;

	public SRDU changeChannelDynPhoneNumber(String channelName, String phoneNumber) throws RemoteException;

	public SRDU getInternalDialLenMaps() throws RemoteException;

	public SRDU getCityLocalNets() throws RemoteException;

	public SRDU getCallRoutes() throws RemoteException;

	public SRDU getDefaultRouteSelectMaps() throws RemoteException;

	public SRDU getTrancallDialLens() throws RemoteException;

	public SRDU getCallListenerInfo(String channelName) throws RemoteException;

	public SRDU restartChannelListener(String channelName) throws RemoteException;

	/**
	 * Int group id overload of the group-name form above; getDynSrhGrpState and getDynRouteState
	 * are declared only with int ids.
	 */
	public SRDU getDynAcdGrpState(int grpId) throws RemoteException;

	public SRDU getDynSrhGrpState(int grpId) throws RemoteException;

	public SRDU getDynRouteState(int routeId) throws RemoteException;

	public SRDU resetSrhGrp(int grpId) throws RemoteException;

	public SRDU resetRoute(int routeId) throws RemoteException;

	public SRDU onChannelReset(int channelId, String channelName) throws RemoteException;

	/**
	 * Addresses a flow instance by int id with a message name and string data; getFlowVarValue and
	 * isInstanceAlive take the same id.
	 */
	public SRDU sendFlowMessage(int instId, String msgName, String msgData) throws RemoteException;

	public SRDU getChannelCallStateSummary(String channelName) throws RemoteException;

	public SRDU getCallForwardings() throws RemoteException;

	public SRDU getIvrSettings() throws RemoteException;

	/**
	 * Channel-name form; an overload taking an int instance id is declared later.
	 */
	public SRDU getCallState(String channelName) throws RemoteException;

	public SRDU getCallListenerInstId(String channelName) throws RemoteException;

	/**
	 * Overloaded with getAcdAUser(String loginId), so the lookup key can be either the int user id
	 * or the login id.
	 */
	public SRDU getAcdAUser(int userId) throws RemoteException;

	public SRDU getAcdAUser(String loginId) throws RemoteException;

	public SRDU getAcdState(String loginId) throws RemoteException;

	public SRDU getAcdGroup(int grpId) throws RemoteException;

	public SRDU getAcdGroup(String grpName) throws RemoteException;

	public SRDU getChannelGrps(int channelId) throws RemoteException;

	public SRDU getIvrChannels() throws RemoteException;

	/**
	 * Sends the resource object with a PoUpdateAction; savePojo takes the same action type with a
	 * plain Object, which must be serializable to cross RMI.
	 */
	public SRDU saveIvrResObj_toRemote(I_HasPojo resObj, PoUpdateAction updateAction) throws RemoteException;

	public SRDU reloadAllOnRemote() throws RemoteException;

	public SRDU getIvrHosts() throws RemoteException;

	public SRDU getIvrBoardss() throws RemoteException;

	public SRDU getAcdAUsers() throws RemoteException;

	public SRDU getAcdGroups() throws RemoteException;

	public SRDU getSrhGroups() throws RemoteException;

	public SRDU getSrhGrpChannelMap(int grpId) throws RemoteException;

	public SRDU getAcdUserGrpMaps(int grpId) throws RemoteException;

	public SRDU getAgentMappedGroups(String loginId) throws RemoteException;

	public SRDU agentRingDetect(String channelName) throws RemoteException;

	public SRDU getAllLoginIds() throws RemoteException;

	public SRDU getChannelLoginUsers() throws RemoteException;

	public SRDU getChannelLoginUser(String channelName) throws RemoteException;

	public SRDU stopVoiceListen(String channelName) throws RemoteException;

	/**
	 * Connects a source channel to a destination channel with separate listen and speak flags;
	 * stopVoiceListen takes only a single channel name.
	 */
	public SRDU channelVoiceListen(String srcChannelName, String destChannelName, boolean listenable, boolean speakable) throws RemoteException;

	public SRDU getCmsInternalChannels() throws RemoteException;

	public SRDU isAgentMonitor(String loginId) throws RemoteException;

	public SRDU isCallTalked(int instId) throws RemoteException;

	public SRDU getRecordPolicyClass() throws RemoteException;

	public SRDU agentGetAcdStatus(String loginId, String channelName) throws RemoteException;

	public SRDU exportSoftTelObject(String channelName, String objName) throws RemoteException;

	/**
	 * Nine parameters: login and channel, caller and called numbers, group name, user data, a
	 * force flag and two free string parameters.
	 */
	public SRDU agentCall(String loginId, String channelName, String callerNumber, String calledNumber, String grpName, String userData, boolean forcibly, String param1, String param2) throws RemoteException;

	/**
	 * Full login with password, group and client info; the forcibly flag also appears on the
	 * four-argument agentLogoff overload below.
	 */
	public SRDU agentLogin(String loginId, String password, String channelName, String grpName, boolean forcibly, String clientInfo) throws RemoteException;

	public SRDU agentLogoff(String loginId, String channelName, String reason) throws RemoteException;

	/**
	 * Overload adding the forcibly flag; the three-argument form above leaves it out.
	 */
	public SRDU agentLogoff(String loginId, String channelName, boolean forcibly, String reason) throws RemoteException;

	public SRDU agentPlayContinue(String channelName) throws RemoteException;

	public SRDU agentPlayFile(String channelName, String fileName) throws RemoteException;

	public SRDU agentPlayPause(String channelName) throws RemoteException;

	public SRDU agentPlayStop(String channelName) throws RemoteException;

	public SRDU agentRecordFile(String channelName, String fileName) throws RemoteException;

	public SRDU agentRecordPause(String channelName) throws RemoteException;

	public SRDU agentRecordStop(String channelName) throws RemoteException;

	/**
	 * Pause takes a reason string, while agentSetReady takes only the login id.
	 */
	public SRDU agentSetPause(String loginId, String reason) throws RemoteException;

	public SRDU agentSetReady(String loginId) throws RemoteException;

	public SRDU getAgentChannelTelNumber(String channelName) throws RemoteException;

	/**
	 * Instance-id overload of getCallState; it takes no channel name.
	 */
	public SRDU getCallState(int instId) throws RemoteException;

	public SRDU getAgentChannelName(String loginId) throws RemoteException;

	public SRDU getChannelState(String channelName) throws RemoteException;

	public SRDU kickAgentOff(String loginId, String reason) throws RemoteException;

	public SRDU kickAgentOnChannelOff(String channelName, String reason) throws RemoteException;

	/**
	 * Takes a CmsRingBean, while stopRingChannel addresses the ring by channel name and a String
	 * call id.
	 */
	public SRDU ringChannel(CmsRingBean ringBean) throws RemoteException;

	public SRDU stopRingChannel(String channelName, String callId) throws RemoteException;

	public SRDU agentOffhook(String loginId, String channelName) throws RemoteException;

	public SRDU agentOnhook(String loginId, String channelName) throws RemoteException;

	/**
	 * The restart flag travels with the flow name; killLineListenerInstance takes a forcibly flag,
	 * and restartChannelListener and getCallListenerInstId address the same channel.
	 */
	public SRDU createLineListenerInstance(String channelName, String flowName, boolean restart) throws RemoteException;

	public SRDU killLineListenerInstance(String channelName, boolean forcibly) throws RemoteException;

	public SRDU getNextCallSerial() throws RemoteException;

	public SRDU deleteProp_Remote(IvrSetting setting) throws RemoteException;

	public SRDU saveProp_Remote(IvrSetting setting) throws RemoteException;

	/**
	 * Same parameter as I_AcdOrg.getPassEncryption, but the result comes inside an SRDU rather
	 * than as a String.
	 */
	public SRDU getPassEncryption(String passwd) throws RemoteException;

	public SRDU getIvrChannelNames() throws RemoteException;

	public SRDU getChannelPhysicState(String channelName) throws RemoteException;

	public SRDU isChannelBlocked(String channelName) throws RemoteException;

	public SRDU reloadRoutes() throws RemoteException;

	public SRDU reloadRoute(int routeId) throws RemoteException;

	public SRDU answerOnTrunk(long callSerial, String channelName, boolean forcibly) throws RemoteException;

	public SRDU updateActiveChannelProp(String channelName, String key, Object value) throws RemoteException;

	public SRDU getActiveChannelProp(String channelName, String key) throws RemoteException;

	/**
	 * Boolean filter overload; the String overload further down takes a group name instead.
	 */
	public SRDU getAcdUserList(boolean loginedOnly) throws RemoteException;

	/**
	 * Three independent flags choose which channel kinds are included.
	 */
	public SRDU getChannelNames(boolean includeTrunk, boolean includeAgent, boolean includeInternal) throws RemoteException;

	public SRDU getQueueCallProperties() throws RemoteException;

	public SRDU getAcdGrpNames() throws RemoteException;

	public SRDU getQueueCallProperties(String grpName) throws RemoteException;

	/**
	 * No-argument form; an overload taking a List of group names is declared later, and
	 * getAcdGrpQueueSize covers one group.
	 */
	public SRDU getAcdGrpQueueSizes() throws RemoteException;

	public SRDU getAcdUserList(String grpName) throws RemoteException;

	/**
	 * Unlike I_BcaCallRecordPolicy.getRecordFileName, which takes a char direction and a
	 * Timestamp, this takes a long call id and an int agent type.
	 */
	public SRDU getRecordFileName(long callId, int agentType, String callerNumber, String agentLoginId, String agentChannelName) throws RemoteException;

	public SRDU getRecordPolicyProperties() throws RemoteException;

	/**
	 * fetch all traffic samples
	 * @return SRDU.data.returnValue List of CmsRouSampleData
	 * @throws RemoteException
	 */
	public SRDU fetchRouSampleDatas() throws RemoteException;

	/**
	 * Targets a host by name or IP, with the wfSpec flag passed alongside the file name.
	 */
	public SRDU deleteFileOnIVR(String fileName, String ivrHostNameOrIp, boolean wfSpec) throws RemoteException;

	/**
	 * Same single channel-name parameter as hangupDetect, declared as a separate remote operation.
	 */
	public SRDU handupDetect(String channelName) throws RemoteException;

	public SRDU playVoice(String channelName, String fileName) throws RemoteException;
	
	public SRDU stopPlay(String channelName) throws RemoteException;

	public SRDU recordVoice(String channelName, String fileName, int timeOut) throws RemoteException;

	public SRDU stopRecord(String channelName) throws RemoteException;

	/**
	 * Addresses the call by serial and the agent by both login id and channel name.
	 */
	public SRDU agentAnswer(long callSerial, String loginId, String channelName) throws RemoteException;

	public SRDU getGlobalCmsGrps() throws RemoteException;

	/**
	 * Takes source and destination channels; getTakeOverDestCh looks up by the source channel name
	 * only.
	 */
	public SRDU takeOverTalk(String srcChannelName, String destChannelName) throws RemoteException;
	
	public SRDU getTakeOverDestCh(String srcChannelName) throws RemoteException;

	/**
	 * 
	 * @param channelName
	 * @return SRDU.data.returnValue List of SipEto
	 * @throws RemoteException
	 */
	public SRDU getSipChannelInfo(String channelName) throws RemoteException;

	public SRDU sipRegister(String channelName) throws RemoteException;

	public SRDU isSipRegReady(String channelName) throws RemoteException;

	/**
	 * 
	 * @return SRDU.data.returnValue the block reason, if success null
	 * @throws RemoteException
	 */
	public SRDU getAgentBlockReason(String acdUserId) throws RemoteException;

	/**
	 * Carries a logoff reason and the blFree flag along with the source user id.
	 */
	public SRDU freeAcdUser(String acdSrcUserId, String strLogoffReason, boolean blFree) throws RemoteException;

	/**
	 * Scoped to one call serial as well as the user id.
	 */
	public SRDU cancelPrivateAUserReq(String acdUserId, long callSerial) throws RemoteException;

	public SRDU getChannelExProperty(String channelName, String key) throws RemoteException;

	public SRDU getCmsConfigBean() throws RemoteException;

	public SRDU isChannelFree(String channelName) throws RemoteException;

	public SRDU getChannelVoltage(String channelName) throws RemoteException;

	/**
	 * Keyed by table name, separate from getNextCallSerial and getNextChannelId.
	 */
	public SRDU getNextId(String tableName) throws RemoteException;

	public SRDU savePojo(Object pojo, PoUpdateAction updateAction) throws RemoteException;

	public SRDU freeChannelConnections(String srcChannelName) throws RemoteException;

	/**
	 * Takes the long confId that inviteToConference, setConfMemberSpeakable, closeConference and
	 * getConferenceMembers also key on.
	 */
	public SRDU createConference(long confId, String channelName, boolean voiceCapable, String confName) throws RemoteException;

	/**
	 * Passes listenable and speakable with the invite; setConfMemberSpeakable and
	 * setConfMemberListenable each take one of these flags later.
	 */
	public SRDU inviteToConference(long confId, String channelName, String invokeTelNumber, boolean listenable, boolean speakable) throws RemoteException;

	public SRDU setConfMemberSpeakable(long confId, String channelName, boolean speakable) throws RemoteException;

	/**
	 * Keyed only by channel name, with no confId, unlike removeChannelFromConf.
	 */
	public SRDU quitConference(String channelName) throws RemoteException;

	public SRDU closeConference(long confId) throws RemoteException;

	public SRDU getConferenceMembers(long confId) throws RemoteException;

	public SRDU getConferenceList() throws RemoteException;
	
	public SRDU getConfReg_onCms(long confId) throws RemoteException;

	/**
	 * reg the channel on the remote cms, the remote cms will save the param, and hangup the channel when conference shutdown and should reject
	 * all incoming call as the channel is on conf call
	 * @param channelName
	 */
	public SRDU regChannelOnConfCall(long confId, String channelName, String invokeTelNumber) throws RemoteException;

	public SRDU getConfMemberBean(long confId, String channelName) throws RemoteException;

	/**
	 * The state is a free String with two extra string fields, keyed by confId and channel.
	 */
	public SRDU setStateOnConfCall(long confId, String channelName, String newState, String extra1, String extra2) throws RemoteException;

	public SRDU getConfSID_byChannelName(String channelName) throws RemoteException;

	/**
	 * Takes a flow name, an instance type, an int conference id and WfProperties extra data.
	 */
	public SRDU createTopInstance(String flowName, int instType, int confId, WfProperties extradata) throws RemoteException;

	public SRDU getFlowVarValue(int instId, String varName) throws RemoteException;

	public SRDU getCstaConfigBean(String string) throws RemoteException;

	public SRDU isInstanceAlive(int instId) throws RemoteException;

	public SRDU queryCstaAgentState_byChannel(String channelName) throws RemoteException;

	public SRDU getAgentExProperties(String loginId) throws RemoteException;

	/**
	 * get the bind line if is configured
	 * @param loginId
	 * @return A arry of String, String[0] is the bind line address,String[1] is the bind line name
	 * @throws RemoteException
	 */
	public SRDU getSipAgentBindingInfo(String loginId) throws RemoteException;

	public SRDU setCstaStateMonEnable(String channelName, boolean monenable) throws RemoteException;

	public SRDU clearCstaHangupDetectFlag(String channelName) throws RemoteException;

	public SRDU getCstaActiveCallInfo(String channelName) throws RemoteException;

	public SRDU getAgentRecordMode(String logonId) throws RemoteException;

	public SRDU getIvrConfigVal(String section, String key) throws RemoteException;

	public SRDU canAcdQueue(String grpName) throws RemoteException;

	/**
	 * Registration takes the SIP name and agent channel; both unregister forms also need the agent
	 * login id.
	 */
	public SRDU regSipBridge(String sipName, String agentChannelName) throws RemoteException;
	
	public SRDU unregSipBridge(String sipName, String agentChannelName, String agentLoginId) throws RemoteException;

	public SRDU isChannelSipAgentBridge(String phoneOrAgentChannelName) throws RemoteException;

	public SRDU getDynSipBridgeCh_byLoginId(String loginId) throws RemoteException;
	
	public SRDU releaseChannelSeizer(String channelName) throws RemoteException;

	public SRDU isAgentBridgeWorkingFlag(String loginId) throws RemoteException;

	/**
	 * Sends a raw byte array with an int type; the array is passed by copy under RMI.
	 */
	public SRDU pingCmsServer(byte[] data, int obmtype) throws RemoteException;

	public SRDU getNamedProperty(String name) throws RemoteException;
	
	public SRDU reloadRouteSelectMap() throws RemoteException;

	public SRDU canAcdQueue_byNumber(String phoneNumber) throws RemoteException;

	public SRDU getAcdGrpQueueSize(String grpname) throws RemoteException;

	public SRDU canAcdUserQueue(String loginId) throws RemoteException;

	public SRDU playDtmf(String channelName, String keys) throws RemoteException;

	public SRDU getAgentWorkingChannel(String loginId) throws RemoteException;

	/**
	 * test if the fax formatter initialized, the fax formatter initialized all it's own channel,once all channel done, the data:returnValue set
	 * true
	 * @return data:returnValue true if OK, false if initializing
	 */
	public SRDU isFaxFormatterReady() throws RemoteException;

	public SRDU locateCalled(String calledNumber) throws RemoteException;
	
	/**
	 * Looks up by transfer-from number and an int hangup reason; reloadCallTranfer takes the same
	 * number.
	 */
	public SRDU getCallTransferTarget(String transferFromNumber, int handupReason) throws RemoteException;

	public SRDU reloadCallTranfer(String transferFromNumber) throws RemoteException;
	
	/**
	 * Runtime values here are String only, keyed by call serial and key; copyCallRuntimeValues
	 * works between two serials.
	 */
	public SRDU setCallRuntimeValue(long callSerial, String key, String value) throws RemoteException;
	
	public SRDU getCallRuntimeValue(long callSerial, String key) throws RemoteException;

	/**
	 * Links a virtual phone with an I_RemotePhoneBindInfo; unlinkSipToPhone takes the SIP name and
	 * virtual phone instead.
	 */
	public SRDU linkBridgeToRemotePhone(String virtualPhone, I_RemotePhoneBindInfo bindInfo) throws RemoteException;

	public SRDU unlinkSipToPhone(String sipName, String virtualPhone) throws RemoteException;

	public SRDU getAgentClientHostInfo(int clientId) throws RemoteException;
	
	public SRDU getAgentClientHostInfo(String loginId) throws RemoteException;

	/**
	 * Varargs: a call with no names arrives as an empty array; closeEchoSuppresor has the same
	 * shape.
	 */
	public SRDU openEchoSuppresor(String... channelNames) throws RemoteException;

	public SRDU closeEchoSuppresor(String... channelNames) throws RemoteException;

	
	public SRDU freeSipAARouDevice(String agentLoginId, String bindSipName, String bindPhoneId) throws RemoteException;

	/**
	 * removeBindingPhoneReg takes only the agent login id, not the phone id or SIP name.
	 */
	public SRDU regMyBindingPhone(String phoneId, String agentLoginId, String sipName) throws RemoteException;

	public SRDU removeBindingPhoneReg(String agentLoginId) throws RemoteException;

	public SRDU agentChannelActiveWait(String channelName, int timeOut) throws RemoteException;
	
	public SRDU getCallNumbers(String channelName) throws RemoteException;

	public SRDU getCallDir(String channelName) throws RemoteException;

	/**
	 * setKeyRecEnd takes the same long call id and int key pair.
	 */
	public SRDU setKeyRecStart(long callId, int key) throws RemoteException;
	
	public SRDU setKeyRecEnd(long callId, int key) throws RemoteException;
	
	public SRDU notifyRecStart(long callId) throws RemoteException;

	public SRDU getAcdIdleUserSize(String grpName) throws RemoteException;

	public SRDU getAcdUserByChannel(String channelName) throws RemoteException;

	public SRDU getAcdStateByChannel(String channelName) throws RemoteException;

	public SRDU getAcdUserStateS(String loginId) throws RemoteException;

	/**
	 * Passes two long stamps, a description and the channel name to the remote side.
	 */
	public SRDU logTimeDiffWarn(long last, long thisStamp, String desc, String channelName) throws RemoteException;

	public SRDU copyCallRuntimeValues(long fromCallSerial, long toCallSerial) throws RemoteException;

	public SRDU retoreRecordSession(String channelName) throws RemoteException;

	public SRDU checkBridgeMatches(String channelName, String phoneNumber) throws RemoteException;

	public SRDU resetAllCcRes() throws RemoteException;

	/**
	 * Takes an int route id plus a channel name, unlike getRoute and resetRoute, which take the id
	 * alone.
	 */
	public SRDU getRouRuntimeMembers(int routeId, String channelName) throws RemoteException;

	public SRDU refuseCall(String channelName) throws RemoteException;
	
	public SRDU setConfMemberListenable(long confId, String channelName, boolean listenable) throws RemoteException;

	public SRDU reloadAcdGroups() throws RemoteException;
	
	/**
	 * Carries a digit string along with the confId and channel.
	 */
	public SRDU removeChannelFromConf(long confId, String channelName, String digit) throws RemoteException;

	/**
	 * Passes a media string and an int mediaType; stopConfPlay needs only the confId and channel.
	 */
	public SRDU confPlay(long confId, String channelName, String video, int mediaType) throws RemoteException;
	
	public SRDU stopConfPlay(long confId, String channelName) throws RemoteException;

	public SRDU getAcdUserStates_byGrp(String groupName) throws RemoteException;


	/**
	 * Commit and cancel take a long handle id rather than a confId.
	 */
	public SRDU commitConfInvite(long handleId) throws RemoteException;

	public SRDU cancelConfInvite(long handleId) throws RemoteException;

	public SRDU getChannelsByCallState(String callState) throws RemoteException;

	public SRDU pickupRing(String srcChannelName, String destChannelName) throws RemoteException;

	/**
	 * The List is passed by copy under RMI; the no-argument overload is declared above.
	 */
	public SRDU getAcdGrpQueueSizes(List<String> groupNames) throws RemoteException;

	/**
	 * The user and group variants share the sender id and message, and differ only in the target
	 * key.
	 */
	public SRDU sendMessageToAcdUser(String acdId, String senderId, String message) throws RemoteException;

	public SRDU sendMessageToAcdGrp(String grpName, String senderId, String message) throws RemoteException;

	public SRDU getIvrResMaxIds() throws RemoteException;

	public SRDU clearAllDev() throws RemoteException;

	public SRDU reloadIvrHosts() throws RemoteException;

	public SRDU fetchPreparedDtmf(String channelName) throws RemoteException;

	public SRDU sendAgentBreak(String loginId, String breakReason) throws RemoteException;

	/**
	 * Takes an NInfo node; unlockRingDetectNode takes only the channel name.
	 */
	public SRDU lockRingDetectToNode(String channelName, NInfo answerIvrNode) throws RemoteException;

	public SRDU unlockRingDetectNode(String channelName) throws RemoteException;

	public SRDU getNextChannelId() throws RemoteException;

	public SRDU getChannelHostIp(String channelName)throws RemoteException;

	/**
	 * Same parameters as unregSipBridge; the two are separate remote operations chosen by name.
	 */
	public SRDU unregSipBridge_ifMatch(String sipName, String agentChannelName, String agentLoginId) throws RemoteException;

	//签出线路（并接口） 
	public SRDU allocAgentSip(String loginId, I_RemotePhoneBindInfo bindInfo) throws RemoteException;

	/**
	 * Takes the same login id and bind info as allocAgentSip, plus a line string.
	 */
	public SRDU freeAgentSip(String loginId, I_RemotePhoneBindInfo bindInfo, String line) throws RemoteException;

	//释放通道（并接口） 
	public SRDU freeRouChannel(int ivrChannelId, String channle, String obmCallid) throws RemoteException;

	public SRDU getCmsCfgVal(String key) throws RemoteException;

	/** 运行 CMS 的命令（args[0] 为命令名，如 help、viewSipBridge），retObject 为命令的输出 */
	public SRDU runCommand(String[] args) throws RemoteException;

	public SRDU evalAgentJS(String channelName, String js) throws RemoteException;

	public SRDU clearCstaAStateBuf(String channelName)throws RemoteException;

	public SRDU getActiveCallBean(String string)throws RemoteException;

	/**
	 * Carries the call id as a String and the call serial as a long together, plus an int call
	 * type; channelStopRingNotify matches on channel and String call id.
	 */
	public SRDU channelRingNotify(String channelName, String callerNumber, String calledNumber, String grpName, String callId, String loginId, int calltype, long callSerial) throws RemoteException;

	public SRDU channelStopRingNotify(String channelName, String callId) throws RemoteException;

	public SRDU setOffhookDetectEnable(String channelName, boolean enabled, String destChannelName) throws RemoteException;
	
	/**
	 * The only member returning a plain boolean rather than an SRDU, so a failure can surface only
	 * as RemoteException.
	 */
	public boolean isCallExist(long callSerial) throws RemoteException;

	public SRDU removeChannelCallMap(String channelName) throws RemoteException;
	
}
