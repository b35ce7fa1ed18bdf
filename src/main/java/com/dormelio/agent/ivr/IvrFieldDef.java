/*
 * Shared string constants for the IVR layer, added on top of those inherited from AgentFieldDef.
 * The nested IvrVarName holds variable key names and IvrVarVal holds a second set of literal
 * string values. Neither nested class has methods or instance state, so every use is a static read
 * of a fixed string. Any match against these values is plain Java string comparison, so spelling
 * and case must be kept exactly as written here.
 */
package com.dormelio.agent.ivr;

import com.dormelio.agent.AgentFieldDef;

public class IvrFieldDef extends AgentFieldDef {

	/**
	 * Unlike every other constant in this file, this field is not final, so any code can reassign
	 * it at runtime and every later reader sees the new value rather than "VoiceChannel".
	 */
	public static String EC_VoiceChannel = "VoiceChannel";
	
	/**
	 * Every member is a public static final String whose value is the key text itself. Most values
	 * are the constant name with the VN_ prefix removed, so VN_waitLen is "waitLen". Renaming a
	 * value changes the key that readers and writers of that variable use, while renaming only the
	 * Java constant does not.
	 */
	public static class IvrVarName {
		/**
		 * The only key here with a dotted prefix. Its value is the whole string "flow.ivrChannel",
		 * so a lookup under the bare "ivrChannel" would not match it.
		 */
		public static final String VN_ivrChannel = "flow.ivrChannel";
		
		public static final String  VN_maxCommitWait = "maxCommitWait";
		public static final String  VN_calledNum = "calledNum";
		public static final String  VN_callingNum = "callingNum";
		public static final String  VN_maxCallLen = "maxCallLen";
		public static final String  VN_commString = "commString";
		public static final String  VN_hangupLen = "hangupLen";
		public static final String  VN_waitLen = "waitLen";
		/**
		 * A key distinct from VN_waitLen: "realWaitLen" and "waitLen" are separate strings and
		 * name separate entries.
		 */
		public static final String  VN_realWaitLen = "realWaitLen";
		public static final String  VN_slapLen = "slapLen";
		public static final String  VN_dtmfString = "dtmfString";
		public static final String  VN_dialString = "dialString";
		public static final String  VN_waitActType = "waitActType";
		public static final String  VN_minRingTimes = "minRingTimes";
		public static final String  VN_cancelEnable = "cancelEnable";
		public static final String  VN_priority = "priority";
		public static final String  VN_chargeEnable = "chargeEnable";
		public static final String  VN_enterVoice = "enterVoice";
		public static final String  VN_noInputVoice = "noInputVoice";
		public static final String  VN_errorInputVoice = "errorInputVoice";
		public static final String  VN_firstDialWait = "firstDialWait";
		public static final String  VN_inputTimes = "inputTimes";
		public static final String  VN_nextDialWait = "nextDialWait";
		public static final String  VN_clearDtmfBuffer = "clearDtmfBuffer";
		public static final String  VN_dtmfEndKey = "dtmfEndKey";
		/**
		 * Distinct from VN_maxDtmfLen and VN_minDtmfLen further down, whose values are
		 * "maxDtmfLen" and "minDtmfLen". The two pairs are different keys and cannot be used in
		 * place of each other.
		 */
		public static final String  VN_maxDtmfInputLen = "maxDtmfInputLen";
		public static final String  VN_minDtmfInputLen = "minDtmfInputLen";
		public static final String  VN_inpRegularExpression = "inpRegularExpression";
		public static final String  VN_validKeys = "validKeys";
		public static final String  VN_playTimes = "playTimes";
		public static final String  VN_silenceLen = "silenceLen";
		public static final String  VN_synMode = "synMode";
		public static final String  VN_stopPlayKeys = "stopPlayKeys";
		public static final String  VN_leadingLenMaps = "leadingLenMaps";
		public static final String  VN_text = "text";
		public static final String  VN_voiceFileName = "voiceFileName";
		public static final String  VN_audioDatFmt = "audioDatFmt";
		public static final String  VN_volume = "volume";
		public static final String  VN_speed = "speed";
		public static final String  VN_maxHandleReq = "maxHandleReq";
		public static final String  VN_fileName = "fileName";
		public static final String  VN_rfilename = "rfilename";
		public static final String  VN_maxRecLen = "maxRecLen";
		public static final String  VN_bidirEnable = "bidirEnable";
		public static final String  VN_lineVoltageHighGate = "lineVoltageHighGate";
		public static final String  VN_lineVoltageLowGate = "lineVoltageLowGate";
		public static final String  VN_autoCheckDir = "autoCheckDir";
		public static final String  VN_recAGC = "recAGC";
		
		/**
		 * From here on the blank lines only group the constants visually. Grouping has no effect
		 * on the values, and order does not matter to the compiler.
		 */
		public static final String  VN_receivedDtmf = "receivedDtmf";
		public static final String  VN_targetChannel = "targetChannel";
		public static final String  VN_direction = "direction";
		public static final String  VN_voiceGainSolution = "voiceGainSolution";
		public static final String  VN_myVol_db = "myVol_db";
		public static final String  VN_targetChVol_db = "targetChVol_db";

		public static final String  VN_maxTryLen = "maxTryLen";
		public static final String  VN_maxTalkLen = "maxTalkLen";
		public static final String  VN_slapDetectEnable = "slapDetectEnable";
		public static final String  VN_takeOverEnable = "takeOverEnable";
		public static final String  VN_breakEnable = "breakEnable";
		public static final String  VN_breakPara = "breakPara";
		
		public static final String  VN_demoVarString = "demoVarString";
		public static final String  VN_demoVarInt = "demoVarInt";
		public static final String  VN_autoConnectEnable = "autoConnectEnable";
		public static final String  VN_calledOnLineA = "calledOnLineA";
		public static final String  VN_calledOnLineB = "calledOnLineB";
		public static final String  VN_eventType = "eventType";
		public static final String  VN_softEvent = "softEvent";
		public static final String  VN_scope = "scope";
		public static final String  VN_targetInstId = "targetInstId";
		public static final String  VN_paraString = "paraString";
		public static final String  VN_targetCallSerial = "targetCallSerial";
		public static final String  VN_ringFlag = "ringFlag";
		public static final String  VN_sleepOnAgentLogin = "sleepOnAgentLogin";
		public static final String  VN_ignoreSoftHook = "ignoreSoftHook";
		public static final String  VN_ivrPluginName = "ivrPluginName";
		public static final String  VN_called = "called";
		public static final String  VN_readInterval = "readInterval";
		public static final String  VN_maxSigWaitLen = "maxSigWaitLen";
		/**
		 * A single declaration statement defines three constants. Each is an independent public
		 * static final String, exactly like the one-per-line constants around it.
		 */
		public static final String
		 VN_minListenLen = "minListenLen",
		 VN_gateMin = "gateMin",
		 VN_gateMax = "gateMax";
		public static final String  VN_sigWaitLen = "sigWaitLen";
		public static final String  VN_numUsableFlag = "numUsableFlag";
		public static final String  VN_resultCode = "resultCode";
		public static final String  VN_keyReply = "keyReply";
		public static final String  VN_ownerChannel = "ownerChannel";
		public static final String  VN_conferenceId = "conferenceId";
		public static final String  VN_confSID = "confSID";
		public static final String  VN_channel = "channel";
		public static final String  VN_ownerId = "ownerId";
		public static final String  VN_speakEnable = "speakEnable";
		public static final String  VN_listenEnable = "listenEnable";
		public static final String  VN_lineStatus = "lineStatus";
		public static final String  VN_ringable = "ringable";
		public static final String  VN_calloutable = "calloutable";
		public static final String  VN_ignoreSoftStatus = "ignoreSoftStatus";
		public static final String  VN_alarmVoiceFile = "alarmVoiceFile";
		public static final String  VN_alwaysAlarm = "alwaysAlarm";
		public static final String  VN_faxFile = "faxFile";
		public static final String  VN_rfaxFile = "rfaxFile";
		public static final String  VN_startPage = "startPage";
		public static final String  VN_endPage = "endPage";
		public static final String  VN_faxChannel = "faxChannel";
		public static final String  VN_localFaxID = "localFaxID";
		public static final String  VN_errCode = "errCode";
		public static final String  VN_maxWaitLen = "maxWaitLen";
		public static final String  VN_kickableOwnerId = "kickableOwnerId";
		public static final String  VN_seizedByThisTime = "seizedByThisTime";
		public static final String VN_ownerNote = "ownerNote";
		public static final String  VN_ownerIdToFree = "ownerIdToFree";
		public static final String  VN_maxChannelFreeWaitLen = "maxChannelFreeWaitLen";
		public static final String  VN_bindTargetCh = "bindTargetCh";
		/**
		 * Compare VN_minDtmfInputLen above: the strings differ, so the two constants address
		 * different entries even though the names are close.
		 */
		public static final String  VN_minDtmfLen = "minDtmfLen";
		public static final String  VN_maxDtmfLen = "maxDtmfLen";
		public static final String  VN_dialtoneFile = "dialtoneFile";
		public static final String  VN_calledPrefix = "calledPrefix";
		public static final String  VN_origCalled = "origCalled";
		public static final String  VN_calledTruncLen = "calledTruncLen";
		public static final String  VN_callingAcct = "callingAcct";
		public static final String  VN_calledAcct = "calledAcct";
		public static final String  VN_interceptDestChannel = "interceptDestChannel";
		public static final String  VN_errInfo = "errInfo";
		public static final String  VN_dialLenGrp = "dialLenGrp";
		
		public static final String  VN_preparedDtmf = "preparedDtmf";
		public static final String  VN_businessType = "businessType";
		
		/**
		 * VN_callerNumber, VN_calledNumber, VN_calledNum and VN_called are four different strings.
		 * Code must use the exact constant that matches the key it reads.
		 */
		public static final String  VN_callerNumber = "callerNumber";
		public static final String  VN_callerSendMode = "callerSendMode";
		public static final String  VN_calledNumber = "calledNumber";
		public static final String  VN_callSerial = "callSerial";
		public static final String  VN_calledRange = "calledRange";
		public static final String  VN_locatedRouteName = "locatedRouteName";
		public static final String  VN_autoTruncLen = "autoTruncLen";
		public static final String  VN_autoAddPrefix = "autoAddPrefix";
		public static final String  VN_updateKey = "updateKey";
		public static final String  VN_updateVal = "updateVal";
		public static final String  VN_paraXml = "paraXml";
		
		public static final String  VN_callerType = "callerType";
		public static final String  VN_calledType = "calledType";
		/**
		 * Values are taken literally as "ocalled" and "fcalled", alongside VN_origCalled
		 * ("origCalled") and VN_destCalled ("destCalled"), which are separate keys.
		 */
		public static final String  VN_ocalled = "ocalled";
		public static final String  VN_fcalled = "fcalled";
				
		public static final String  VN_acdResult = "acdResult";
		public static final String  VN_acdGrpName = "acdGrpName";
		public static final String  VN_acdLoginId = "acdLoginId";
		public static final String  VN_commResult = "commResult";
		public static final String  VN_queueTimeLen = "queueTimeLen";
		public static final String  VN_answerWaitLen = "answerWaitLen";
		public static final String  VN_queueStartTime = "queueStartTime";
		public static final String  VN_callStartTime = "callStartTime";
		public static final String  VN_talkStartTime = "talkStartTime";
		public static final String  VN_callEndTime = "callEndTime";
		public static final String  VN_callerChannel = "callerChannel";
		public static final String  VN_calledChannel = "calledChannel";
		public static final String  VN_callerChExtPhone = "callerChExtPhone";
		public static final String  VN_calledChExtPhone = "calledChExtPhone";
		public static final String  VN_ivrFlowLabel = "ivrFlowLabel";
		public static final String  VN_ivrFlowLen = "ivrFlowLen";
		
		public static final String  VN_hangupSide = "hangupSide";
		public static final String  VN_recFilename = "recFilename";
		public static final String  VN_servScore = "servScore";
		public static final String  VN_isFwdCall = "isFwdCall";
		public static final String  VN_busiLabel = "busiLabel";
		public static final String  VN_trunkWaitLen = "trunkWaitLen";
		public static final String  VN_callActLen = "callActLen";
		public static final String  VN_callFailureInfo = "callFailureInfo";
		/**
		 * Two keys differing only in the final digit. Each is its own entry.
		 */
		public static final String  VN_bsuccessFlag1 = "bsuccessFlag1";
		public static final String  VN_bsuccessFlag2 = "bsuccessFlag2";
		public static final String  VN_ivrEventTypeForWait = "ivrEventTypeForWait";
		public static final String  VN_maxWaitTime = "maxWaitTime";
		public static final String  VN_eventArrived = "eventArrived";
		public static final String  VN_listerLockInstId = "listerLockInstId";
		public static final String  VN_regAction = "regAction";
		public static final String  VN_instId = "instId";
		public static final String  VN_serviceName = "serviceName";
		public static final String  VN_login = "login";
		/**
		 * Only the key name is stored here; no credential value appears in this class.
		 */
		public static final String  VN_password = "password";
		public static final String  VN_callingExt = "callingExt";
		public static final String  VN_waitLineChangeType = "waitLineChangeType";
		public static final String  VN_logicSymbol = "logicSymbol";
		public static final String  VN_gateValue = "gateValue";
		public static final String  VN_breakOnHangupDetect = "breakOnHangupDetect";
		public static final String VN_lineRealValue = "lineRealValue";
		public static final String VN_appendModeEnable = "appendModeEnable";
		public static final String VN_destCalled = "destCalled";
		public static final String VN_origCaller = "origCaller";
		public static final String VN_modelText = "modelText";
		/**
		 * The constant names carry a recog_ part that their values lack. The keys are just "ip"
		 * and "port", which any other use of those bare strings would share.
		 */
		public static final String VN_recog_ip = "ip";
		public static final String VN_recog_port = "port";
		
	}
	
	/**
	 * Literal values, not keys. They mix hyphenated lower case ("remote-busy") and CamelCase
	 * ("SlapDetected"), so equality checks must use the exact text, including spellings such as
	 * "ring-comming" and "breaked".
	 */
	public static class IvrVarVal {
		public static final String  VL_Shutdown = "Shutdown";
		public static final String  VL_RemoteBusy = "remote-busy";
		public static final String  VL_RemoteAnswered = "remote-answered";
		public static final String  VL_RemoteRefused = "remote-refused";
		public static final String  VL_RingComming = "ring-comming";
		public static final String  VL_canceled = "canceled";
		
		public static final String  VL_SipAgentBridgeEvent = "SipAgentBridgeEvent";
		public static final String  VL_RemoteHangup = "remote-hangup";
		public static final String  VL_LocalHangup = "local-hangup";
		public static final String  VL_NoDialTone = "no-dial-tone";
		public static final String  VL_SlapDetected = "SlapDetected";
		public static final String  VL_HoldDetected = "HoldDetected";
		public static final String  VL_TakeOverDetected = "TakeOverDetected";
		public static final String  VL_BreakDetected = "BreakDetected";
		public static final String  VL_TransferReq = "TransferReq";
		public static final String  VL_skipped = "skipped";
		public static final String  VL_chbusy = "chbusy";
		public static final String  VL_breaked = "breaked";
		
		/**
		 * Like VL_SipAgentBridgeEvent, a CamelCase value. Code comparing against it must not
		 * lower-case or hyphenate it.
		 */
		public static final String VL_BridgeDown = "BridgeDown";
	}
	
}
