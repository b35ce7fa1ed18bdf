/*
 * Forwards each Keygoe/XMS call from the IVR layer to the single KeygoeApi instance fetched at
 * construction, and returns its int code or boolean status unchanged. getInst builds one
 * KeygoeApiX on first use, so every caller shares the same delegate and, through it, the same load
 * flag, ACS handle and log switch. Some wrappers also log around the delegate. Peer init and close
 * and stream open and close always write a timestamp and call stack to both the log and standard
 * output. Call, link, parameter, record and conference wrappers log their arguments and decoded
 * result only when SGlobal.traceLogEnable is set. Closing the stream also clears the load flag.
 */
package com.dormelio.agent.ivr.dev.keygoe;

import com.dormelio.agent.ivr.dev.keygoe.c.CmdParamData_Conf_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ControlPlay_t;
import com.dormelio.agent.ivr.dev.keygoe.c.ControlRecord_t;
import com.dormelio.agent.ivr.dev.keygoe.c.DeviceID_t;
import com.dormelio.agent.ivr.dev.keygoe.c.PlayProperty_t;
import com.dormelio.agent.ivr.dev.keygoe.c.PrivateData_t;
import com.dormelio.agent.ivr.dev.keygoe.c.RecordProperty_t;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class KeygoeApiX {
	/**
	 * Per-instance logger used for the lifecycle and trace lines below; it is separate from the
	 * delegate's own logText output.
	 */
	public Log log = LogFactory.getLog();
	/**
	 * Shared wrapper; it stays null until the first getInst call creates it.
	 */
	private static KeygoeApiX inst = null;
	/**
	 * Target of every forwarded call; it is assigned once in the constructor and never replaced.
	 */
	private KeygoeApi apiInst = null;

	public static KeygoeApiX getInst() {
		// The first call creates the wrapper and later calls return that same object, so all
		// callers reach one delegate.
		if (inst == null) {
			inst = new KeygoeApiX();
		}
		return inst;
	}
	
	private KeygoeApiX(){
		// The constructor is private, so getInst is the only way to obtain a wrapper, and this
		// line ties it to KeygoeApi's own shared instance.
		apiInst = KeygoeApi.getInst();
	}

	/**
	 * 读卡首标志
	 */
	public void setLoadOK(boolean b) {
		// The flag is stored in the delegate, not here, so any holder of KeygoeApi sees the same
		// value; XMS_acsCloseStream resets it to false.
		apiInst.setLoadOK(b);
	}

	/**
	 * 读卡是否 ok
	 */
	public boolean isLoadOK() {
		return apiInst.isLoadOK();
	}

	/**
	 * Starts at 0. setAcsHandle and getAcsHandle use the delegate's handle rather than this field,
	 * while setTempConfig passes this field on.
	 */
	private int acsHandle = 0;

	/**
	 * 设置 ACS handle
	 */
	public void setAcsHandle(int acsHandle) {
		apiInst.setAcsHandle(acsHandle);
	}

	public int getAcsHandle() {
		return apiInst.getAcsHandle();
	}
	
	/**
	 * -00- 初始化 Keygoe peer
	 */
	public boolean initKeygoePeer(String logFileName, KeygoeEventCallback callbackResponser) {
		// Lifecycle events go to standard output as well as the log, each with the time and the
		// caller's stack, so the code path that started the peer can be seen.
		System.out.printf("--con--:initKeygoePeer at %s at:%s\n", Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		log.info("initKeygoePeer at %s at:%s", Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		// Pauses 500 ms before the delegate starts the peer; the boolean returned is the
		// delegate's own result.
		Toolfunc.sleep(500);
		return apiInst.initKeygoePeer(logFileName, callbackResponser);
	}

	/********************************************************************
	 * @je setKeygoeConfig(参数设置)
	 ********************************************************************/
	public boolean setKeygoeConfig(int cfg_iPartWork, int cfg_iPartWorkModuleID) {
		
		// Both integers are passed through unchanged, and success is whatever the delegate
		// reports.
		return apiInst.setKeygoeConfig(cfg_iPartWork, cfg_iPartWorkModuleID);

	}

	public boolean test(int altercode) {
		// The test hooks add nothing of their own; altercode and the callback go straight to the
		// delegate.
		return apiInst.test(altercode);
	}

	public boolean test2(int altercode, KeygoeEventCallback callbackResponser) {
		return apiInst.test2(altercode, callbackResponser);
	}

	/********************************************************************
	 * 关闭 Keygoe peer
	 Sub Function: Close XMS peer.
	 Input       : None
	 Output      : None
	 ********************************************************************/
	public void closeKeygoePeer() {
		// The close is logged before it is attempted, so the record exists even if the delegate
		// call fails or throws.
		log.info("closeKeygoePeer at %s at:%s", Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		System.out.printf("--con--:closeKeygoePeer at %s at:%s\n" , Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		apiInst.closeKeygoePeer();

	}
	
	/**
	 * --------01-- : XMS_acsOpenStream
	 */
	public int XMS_acsOpenStream(int[] acsHandle, Keygo_ServerID_t serverId, int appId, int sendQSize, int recvQSize,
			boolean debugOn, Keygoe_PrivateData_t pd) {
		log.info("XMS_acsOpenStream at %s at:%s",  Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		System.out.printf("--con--:XMS_acsOpenStream at %s at:%s\n" , Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		// acsHandle is an array, so the callee can write a value back into element 0 for the
		// caller to read after this returns.
		return apiInst.XMS_acsOpenStream(acsHandle, serverId, appId, sendQSize, recvQSize, debugOn, pd);
	}

	/**
	 * --------02-- : XMS_acsCloseStream
	 */
	public int XMS_acsCloseStream(int acsHandle, Keygoe_PrivateData_t pd) {
		log.info("XMS_acsCloseStream at %s at:%s",  Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		System.out.printf("--con--:XMS_acsCloseStream at %s at:%s\n" , Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		// The load flag is cleared before the stream is closed, so isLoadOK reports false even
		// when the close returns an error code.
		setLoadOK(false);
		return apiInst.XMS_acsCloseStream(acsHandle, pd);
	}

	/**
	 * --------03-- : XMS_acsGetDeviceList
	 */
	public int XMS_acsGetDeviceList(int acsHandle, Keygoe_PrivateData_t pd) {
		return apiInst.XMS_acsGetDeviceList(acsHandle, pd);
	}

	/**
	 * 日志输出
	 */
	public void logText(String s) {
		apiInst.logText(s);
	}

	/**
	 * 设置是否开启 log
	 */
	public void setLogEnable(boolean enable) {
		// Records the requested setting in this class's logger before the delegate applies it, so
		// the switch itself is always traced.
		log.info("keygoe:setLogEnable(%b)", enable);
		apiInst.setLogEnable(enable);
	}

	/**
	 * SetESR_bca
	 */
	public int XMS_acsSetESR_bca(int acsHandle) {
		return apiInst.XMS_acsSetESR_bca(acsHandle);
	}

	/**
	 * XMS_ctsOpenDevice
	 */
	public int XMS_ctsOpenDevice(int acsHandle, DeviceID_t deviceID, Object pobj) {
		return apiInst.XMS_ctsOpenDevice(acsHandle, deviceID, 0);
	}

	/**
	 * XMS_ctsCloseDevice
	 */
	public int XMS_ctsCloseDevice(int acsHandle, DeviceID_t deviceID, Object pobj) {
		return apiInst.XMS_ctsCloseDevice(acsHandle, deviceID, 0);
	}

	/**
	 * XMS_ctsPlay
	 */
	public int XMS_ctsPlay(int acsHandle, DeviceID_t mediaDeviceID, PlayProperty_t playProperty) {
		return apiInst.XMS_ctsPlay(acsHandle, mediaDeviceID, playProperty);
	}

	/**
	 * XMS_ctsControlPlay
	 */
	public int XMS_ctsControlPlay(int acsHandle, DeviceID_t mediaDeviceID, ControlPlay_t controlPlay) {
		return apiInst.XMS_ctsControlPlay(acsHandle, mediaDeviceID, controlPlay);
	}

	/**
	 * @desc XMS_ctsLinkDevice
	 */
	public int XMS_ctsLinkDevice(int acsHandle, DeviceID_t srcDeviceID, DeviceID_t destDeviceID) {
		// The delegate's code is kept in rc so it can be traced, then returned unchanged;
		// Kgtool.getAcsCodeDesc only renders it as text for the log line.
		int rc = apiInst.XMS_ctsLinkDevice(acsHandle, srcDeviceID, destDeviceID);
		// Tracing is checked after the call, so the setting never decides whether the device
		// operation runs, only whether it is recorded with its call stack.
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsLinkDevice(%d,<%s>,<%s>)=%s at:%s",acsHandle, srcDeviceID, destDeviceID, Kgtool.getAcsCodeDesc(rc), Toolfunc.getCallStack());
		}
		return rc;
	}

	/**
	 * XMS_ctsUnlinkDevice
	 */
	public int XMS_ctsUnlinkDevice(int acsHandle, DeviceID_t srcDeviceID, DeviceID_t destDeviceID) {
		int rc = apiInst.XMS_ctsUnlinkDevice(acsHandle, srcDeviceID, destDeviceID);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsUnlinkDevice(%d,<%s>,<%s>)=%s at:%s",acsHandle, srcDeviceID, destDeviceID, Kgtool.getAcsCodeDesc(rc), Toolfunc.getCallStack());
		}
		return rc;
	}

	/**
	 * XMS_ctsAlertCall
	 */
	public int XMS_ctsAlertCall(int acsHandle, DeviceID_t deviceID) {
		// Same pattern as the link wrappers: the delegate result is returned as is, and its
		// decoded form and caller stack are logged only in trace mode.
		int rc = apiInst.XMS_ctsAlertCall(acsHandle, deviceID);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsAlertCall(%d,<%s>)=%s at:%s",acsHandle, deviceID, Kgtool.getAcsCodeDesc(rc), Toolfunc.getCallStack());
		}
		return rc;
	}

	/**
	 * XMS_ctsAnswerCallIn 摘机
	 */
	public int XMS_ctsAnswerCallIn(int acsHandle, DeviceID_t deviceID) {
		int rc = apiInst.XMS_ctsAnswerCallIn(acsHandle, deviceID);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsAnswerCallIn(%d,<%s>)=%s at:%s",acsHandle, deviceID, Kgtool.getAcsCodeDesc(rc), Toolfunc.getCallStack());
		}
		return rc;
	}

	/**
	 * XMS_ctsResetDevice
	 */
	public int XMS_ctsResetDevice(int acsHandle, DeviceID_t deviceID) {
		// Reset, state query and group setting are not traced; their codes pass straight back to
		// the caller.
		return apiInst.XMS_ctsResetDevice(acsHandle, deviceID);
	}

	/**
	 * XMS_ctsGetDevState
	 */
	public int XMS_ctsGetDevState(int acsHandle, DeviceID_t deviceID) {
		return apiInst.XMS_ctsGetDevState(acsHandle, deviceID);
	}

	/**
	 * XMS_ctsSetDevGroup
	 */
	public int XMS_ctsSetDevGroup(int acsHandle, DeviceID_t deviceID) {
		return apiInst.XMS_ctsSetDevGroup(acsHandle, deviceID);
	}

	/**
	 * XMS_ctsMakeCallOut
	 */
	public int XMS_ctsMakeCallOut(int acsHandle, DeviceID_t deviceID, String callingID, String calledID) {
		int rc = apiInst.XMS_ctsMakeCallOut(acsHandle, deviceID, callingID, calledID);
		if(SGlobal.traceLogEnable){
			// Unlike most traced wrappers, this line omits the call stack and logs only the
			// dialled numbers and the decoded result.
			log.debug("kapi:XMS_ctsMakeCallOut(%d,<%s>,%s,%s)=%s", acsHandle, deviceID, callingID, calledID, Kgtool.getAcsCodeDesc(rc));
		}
		return rc;
	}

	/**
	 * XMS_ctsClearCall
	 */
	public int XMS_ctsClearCall(int acsHandle, DeviceID_t deviceID, int s32ClearCause) {
		int rc =  apiInst.XMS_ctsClearCall(acsHandle, deviceID, s32ClearCause);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsClearCall(%d,<%s>,%d)=%s at:%s", acsHandle, deviceID, s32ClearCause, Kgtool.getAcsCodeDesc(rc),Toolfunc.getCallStack());
		}
		return rc;
	}

	/**
	 * 设置参数 XMS_ctsSetParam
	 */
	public int XMS_ctsSetParam(int acsHandle, DeviceID_t deviceID, int u16ParamCmdType, Object paramData) {
		// paramData is an untyped Object, and the trace prints it through its string form, so what
		// appears depends on that object's toString.
		int rc = apiInst.XMS_ctsSetParam(acsHandle, deviceID, u16ParamCmdType, paramData);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsSetParam(%d,<%s>,%d,<%s>)=%s at:%s", acsHandle, deviceID, u16ParamCmdType, paramData, Kgtool.getAcsCodeDesc(rc), Toolfunc.getCallStack());
		}
		return rc;
	}

	/**
	 * XMS_ctsGetParam
	 */
	public int XMS_ctsGetParam(int acsHandle, DeviceID_t deviceID, int u16ParamCmdType, Object paramData) {
		// Reading parameters is not traced; any output the delegate writes into paramData is seen
		// only by the caller.
		return apiInst.XMS_ctsGetParam(acsHandle,deviceID,u16ParamCmdType,paramData);
	}

	/**
	 * XMS_ctsSendIOData
	 */
	public int XMS_ctsSendIOData(int acsHandle, DeviceID_t deviceID, int u16IoType, Object ioData) {
		// The trace prints ioData through its string form next to the IO type number and the
		// decoded result, without the call stack.
		int rc = apiInst.XMS_ctsSendIOData(acsHandle, deviceID, u16IoType, ioData);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsSendIOData(%d,<%s>,%d,<%s>)=%s", acsHandle, deviceID, u16IoType, ioData, Kgtool.getAcsCodeDesc(rc));
		}
		return rc;
	}

	/**
	 * ctsInitPlayIndex
	 */
	public int XMS_ctsInitPlayIndex(int acsHandle, DeviceID_t mediaDeviceID, PrivateData_t privateData) {
		// The play-index and fax wrappers below do no logging and return the delegate's code
		// directly.
		return apiInst.XMS_ctsInitPlayIndex(acsHandle,mediaDeviceID,privateData);
	}

	/**
	 * ctsBuildPlayIndex
	 */
	public int XMS_ctsBuildPlayIndex(int acsHandle, DeviceID_t mediaDeviceID, PlayProperty_t playProperty, PrivateData_t privateData) {
		return apiInst.XMS_ctsBuildPlayIndex(acsHandle,mediaDeviceID,playProperty,privateData);
	}

	/**
	 * ctsRecord
	 */
	public int XMS_ctsRecord(int acsHandle, DeviceID_t mediaDeviceID, RecordProperty_t recordProperty, PrivateData_t privateData) {
		// The record trace adds a timestamp and stack, then a second line with the append flag and
		// file name taken from recordProperty.
		int rc =  apiInst.XMS_ctsRecord(acsHandle,mediaDeviceID,recordProperty,privateData);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsRecord(%d,<%s>,%s,%s)=%s at:(%s) %s", acsHandle, mediaDeviceID, recordProperty, privateData, Kgtool.getAcsCodeDesc(rc), Timetool.getSysTimestamp(), Toolfunc.getCallStack()); 
			// With tracing on, recordProperty is dereferenced here, so a null argument throws only
			// in that mode; with tracing off it goes to the delegate untouched.
			int isAppend = recordProperty.m_s8IsAppend;
			log.debug("XMS_ctsRecord(%s, isAppend=%d, fn=%s)", mediaDeviceID, isAppend, recordProperty.m_s8FileName);
		}
		return rc;
	}

	/**
	 * ctsControlRecord
	 */
	public int XMS_ctsControlRecord(int acsHandle, DeviceID_t mediaDeviceID, ControlRecord_t controlRecord, PrivateData_t privateData) {
		// The control-record trace follows the same format as XMS_ctsRecord but omits the
		// per-field summary line.
		int rc =  apiInst.XMS_ctsControlRecord(acsHandle,mediaDeviceID,controlRecord,privateData);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsControlRecord(%d,<%s>,%s,%s)=%s at:(%s) %s",acsHandle,mediaDeviceID,controlRecord,privateData, Kgtool.getAcsCodeDesc(rc), Timetool.getSysTimestamp(), Toolfunc.getCallStack());
		}
		return rc;
	}

	/**
	 * ctsSendFax
	 */
	public int XMS_ctsSendFax(int acsHandle, DeviceID_t faxDeviceID, DeviceID_t mediaDeviceID, String s8TiffFile, String s8LocalID, PrivateData_t privateData) {
		return apiInst.XMS_ctsSendFax(acsHandle,faxDeviceID,mediaDeviceID,s8TiffFile,s8LocalID,privateData);
	}

	/**
	 * ctsStopSendFax
	 */
	public int XMS_ctsStopSendFax(int acsHandle, DeviceID_t faxDeviceID, PrivateData_t privateData) {
		return apiInst.XMS_ctsStopSendFax(acsHandle,faxDeviceID,privateData);
	}

	/**
	 * ctsReceiveFax
	 */
	public int XMS_ctsReceiveFax(int acsHandle, DeviceID_t faxDeviceID, DeviceID_t mediaDeviceID, String s8TiffFile, String s8LocalID, PrivateData_t privateData) {
		return apiInst.XMS_ctsReceiveFax(acsHandle,faxDeviceID,mediaDeviceID,s8TiffFile,s8LocalID,privateData);
	}

	/**
	 * ctsStopReceiveFax
	 */
	public int XMS_ctsStopReceiveFax(int acsHandle, DeviceID_t faxDeviceID, PrivateData_t privateData) {
		return apiInst.XMS_ctsStopReceiveFax(acsHandle,faxDeviceID,privateData);
	}

	/**
	 * @desc 为模拟中继准备语音资源
	 */
	public int prepareVoxForAnalogTrunk(int acsHandle, DeviceID_t devID) {
		// Prepares voice resources for an analog trunk; the trace shows only the device and the
		// decoded code.
		int rc = apiInst.prepareVoxForAnalogTrunk(acsHandle, devID);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:prepareVoxForAnalogTrunk(%d,<%s>)=%s", acsHandle, devID, Kgtool.getAcsCodeDesc(rc));
		}
		return rc;
	}

	/**
	 * @desc 绑定语音资源与 VoIP 设备
	 */
	public int bcaBindVox_Voip(int acsHandle, DeviceID_t voipDevID, DeviceID_t voxDevId, int vActInt) {
		// vActInt is forwarded unchanged and appears as a plain number in the trace, next to both
		// device IDs.
		int rc = apiInst.bcaBindVox_Voip(acsHandle, voipDevID, voxDevId, vActInt);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:bcaBindVox_Voip(%d,<%s>,<%s>,%d)=%s at:%s", acsHandle, voipDevID, voxDevId, vActInt, Kgtool.getAcsCodeDesc(rc), Toolfunc.getCallStack());
		}
		return rc;
	}
	
	
	/**
	 * @desc 加入会议
	 */
	public int XMS_ctsJoinToConf(int acsHandle, DeviceID_t confDeviceID, DeviceID_t mediaDeviceID, CmdParamData_Conf_t confParam, PrivateData_t privateData) {
		// Conference traces are tagged (kconf) and end with a timestamp instead of a call stack,
		// so conference activity can be filtered in the log.
		int rc = apiInst.XMS_ctsJoinToConf(acsHandle,confDeviceID,mediaDeviceID,confParam,privateData);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:(kconf)XMS_ctsJoinToConf(%d,<%s>,<%s>,<%s>)=%s : %s", acsHandle,confDeviceID,mediaDeviceID,confParam, Kgtool.getAcsCodeDesc(rc), Timetool.getSysTimestamp()); 
		}
		return rc;
	}
	
	
	
	//XMS_ctsLeaveFromConf
	public int XMS_ctsLeaveFromConf(int acsHandle, DeviceID_t confDeviceID, DeviceID_t mediaDeviceID, CmdParamData_Conf_t confParam, PrivateData_t privateData) {
		int rc = apiInst.XMS_ctsLeaveFromConf(acsHandle,confDeviceID,mediaDeviceID,confParam,privateData);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:(kconf)XMS_ctsLeaveFromConf(%d,<%s>,<%s>,<%s>)=%s : %s", acsHandle,confDeviceID,mediaDeviceID,confParam,Kgtool.getAcsCodeDesc(rc), Timetool.getSysTimestamp());
		}
		return rc;
	}
	
	
	
	//XMS_ctsClearConf
	public int XMS_ctsClearConf(int acsHandle, DeviceID_t confDeviceID, PrivateData_t privateData) {
		// Clearing a conference takes only the conference device; privateData is forwarded but
		// left out of the trace line.
		int rc = apiInst.XMS_ctsClearConf(acsHandle,confDeviceID,privateData);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:(kconf)XMS_ctsClearConf(%d,<%s>)=%s : %s", acsHandle,confDeviceID,Kgtool.getAcsCodeDesc(rc), Timetool.getSysTimestamp());
		}
		return rc;
	}
	
	/**
	 * @xt: 去电
	 */
	public int XMS_ctsMakeCallOut(int acsHandle, DeviceID_t deviceID, String callingID, String calledID, Object privateObj) {
		// Overload that also hands privateObj to the delegate; the trace prints its string form
		// with the numbers and the decoded result.
		int rc = apiInst.XMS_ctsMakeCallOut(acsHandle,deviceID,callingID, calledID,privateObj);
		if(SGlobal.traceLogEnable){
			log.debug("kapi:XMS_ctsMakeCallOut(%d,<%s>,%s,%s, %s)=%s : %s", acsHandle,deviceID,callingID, calledID, privateObj,Kgtool.getAcsCodeDesc(rc), Timetool.getSysTimestamp());
		}
		return rc;
	}
	

	/**
	 * @xt: 发送 FSK 主叫号码
	 */
	public int bcaSendFSK(int acsHandle, DeviceID_t devID, String callerNumber) {
		// The FSK send result is returned unchanged to the caller.
		int rc = apiInst.bcaSendFSK(acsHandle,devID,callerNumber);
		if(SGlobal.traceLogEnable){
		}
		return rc;
	}
	
	/**
	 * 设置系统临时参数
	 */
	public int setTempConfig(float temp_sipMicGain, float temp_sipSpeakerGain) {
		// Unlike the other calls, the handle is not a parameter here; the acsHandle field of this
		// object is passed along with the two gain values.
		int rc = apiInst.setTempConfig(acsHandle, temp_sipMicGain, temp_sipSpeakerGain);
		return rc;
	}

	/**
	 * @desc 发送信令消息
	 */
	public int XMS_ctsSendSignalMsg(int acsHandle, DeviceID_t devID, int u16SignalMsgType) {
		int rc = apiInst.XMS_ctsSendSignalMsg(acsHandle, devID, u16SignalMsgType);
		if(SGlobal.traceLogEnable){
			// The trace prints rc as a raw integer rather than through Kgtool.getAcsCodeDesc, so
			// it reads differently from the other trace lines.
			log.debug("kapi:XMS_ctsSendSignalMsg(%d, %s, %d)=%d", acsHandle, devID, u16SignalMsgType,rc);
		}
		return rc;
	}
}
