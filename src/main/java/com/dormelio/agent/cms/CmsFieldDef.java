/*
 * Holds string keys, mostly with the VN_ prefix, that name variables and message fields, adding to
 * the keys inherited from AgentFieldDef. They are compile-time constants, so Java inlines each
 * value into the classes that use it, and changing a value needs those classes to be recompiled.
 */
package com.dormelio.agent.cms;

import com.dormelio.agent.AgentFieldDef;

public class CmsFieldDef extends AgentFieldDef {
    /**
     * Unlike the other keys, this one contains a dot.
     */
    public static final String VN_FlowBSerial = "flow.bserial";

    /**
     * A subject identifier, not a variable name, as its SubjectID_ prefix shows.
     */
    public static final String SubjectID_ACD = "acd";

    /**
     * Uses the AC_ prefix, unlike the VN_ keys around it.
     */
    public static final String AC_Act01 = "Act01";

    public static final String VN_var01 = "var01";

    /**
     * "channel" and "channelName" are separate keys, so code that writes one will not find a value
     * stored under the other.
     */
    public static final String VN_channel = "channel";
    public static final String VN_requestSerial = "requestSerial";
    public static final String VN_maxWaitLen = "maxWaitLen";
    public static final String VN_priority = "priority";

    public static final String VN_targetSubjName = "targetSubjName";
    /**
     * "agentID" here and "agentId" further down differ only in letter case, so a case-sensitive
     * lookup treats them as two different keys.
     */
    public static final String VN_agentID = "agentID";
    public static final String VN_extNumber = "extNumber";

    public static final String VN_invokerChannel = "invokerChannel";

    public static final String VN_errCode = "errCode";
    public static final String VN_chOwnerId = "chOwnerId";
    public static final String VN_welcomeFile = "welcomeFile";
    public static final String VN_eventType = "eventType";
    public static final String VN_event = "event";
    public static final String VN_auxiInfo = "auxiInfo";
    public static final String VN_waitLen = "waitLen";
    public static final String VN_answerWord = "answerWord";
    public static final String VN_answerInfo = "answerInfo";
    /**
     * callingNumber, calledNumber, callerNumber and finalCalledNumber are four distinct keys, and
     * the shorter "called" and "calling" keys are separate from all of them.
     */
    public static final String VN_callingNumber = "callingNumber";
    public static final String VN_calledNumber = "calledNumber";
    public static final String VN_callerNumber = "callerNumber";
    public static final String VN_finalCalledNumber = "finalCalledNumber";
    public static final String VN_numberResType = "numberResType";
    public static final String VN_numberResName = "numberResName";
    public static final String VN_orgName = "orgName";
    public static final String VN_routeDecEnable = "routeDecEnable";
    public static final String VN_agentId = "agentId";
    public static final String VN_agentState = "agentState";
    public static final String VN_phoneNumber = "phoneNumber";
    public static final String VN_msgGrp = "msgGrp";
    public static final String VN_msgWord = "msgWord";
    public static final String VN_parameter = "parameter";
    /**
     * "loginId" is a different key from "agentId" and "agentID".
     */
    public static final String VN_loginId = "loginId";
    public static final String VN_ipAddr = "ipAddr";
    public static final String VN_agentIdledLen = "agentIdledLen";
    public static final String VN_idleSizeAtReqTime = "idleSizeAtReqTime";
    public static final String VN_waitingCallsAtStart = "waitingCallsAtStart";
    /**
     * "callSerial" is a different key from "cdrSerial" and "requestSerial".
     */
    public static final String VN_callSerial = "callSerial";

    public static final String VN_postProcessEnable = "postProcessEnable";

    public static final String VN_remotePhoneNumber = "remotePhoneNumber";
    public static final String VN_serialPointer = "serialPointer";

    /**
     * Both values are plain strings; nothing in this class ties them to a value type.
     */
    public static final String VN_includeTalkCdrs = "includeTalkCdrs";
    public static final String VN_resultReadyFlag = "resultReadyFlag";

    public static final String VN_cdrSerial = "cdrSerial";
    public static final String VN_extPhone = "extPhone";
    public static final String VN_callTime = "callTime";
    public static final String VN_voiceExpress = "voiceExpress";
    public static final String VN_cmsVarGrp = "cmsVarGrp";
    public static final String VN_varName = "varName";
    public static final String VN_varValue = "varValue";
    public static final String VN_called = "called";
    public static final String VN_calling = "calling";
    public static final String VN_faxFileName = "faxFileName";
    public static final String VN_title="title";
    public static final String VN_businessLabel = "businessLabel";

    /**
     * Fax-related keys start here; tryTimes and maxTryTimes are distinct keys.
     */
    public static final String VN_faxState = "faxState";
    public static final String VN_regTime = "regTime";
    public static final String VN_orderedSendTime  = "orderedSendTime";
    public static final String VN_maxTryTimes = "maxTryTimes";
    public static final String VN_faxSendSerial = "faxSendSerial";

    public static final String VN_tryTimes = "tryTimes";
    public static final String VN_sendTime = "sendTime";
    public static final String VN_sendIvrChannel = "sendIvrChannel";

    /**
     * acdState and callDir are plain string keys; the int codes in CmsConst are separate and are
     * not linked to them here.
     */
    public static final String VN_acdState = "acdState";
    public static final String VN_callDir = "callDir";

    public static final String VN_targetHFileName = "targetHFileName";
    public static final String VN_targetRFileName = "targetRFileName";

    /**
     * "flowName" and "instId" use the same values as the field names in ChannelListenerBean, but
     * nothing in the code binds the two.
     */
    public static final String VN_channelName = "channelName";
    public static final String VN_actType = "actType";
    public static final String VN_flowName="flowName";
    public static final String VN_instId="instId";
    public static final String VN_from = "from";
    public static final String VN_to = "to";
    public static final String VN_faxSubject = "faxSubject";
    public static final String VN_sfaxFile = "sfaxFile";
    public static final String VN_dfaxFile="dfaxFile";
    /**
     * "datetime", "regTime", "sendTime" and "callTime" are each separate keys.
     */
    public static final String VN_datetime = "datetime";
    public static final String VN_srcFileName = "srcFileName";
    public static final String VN_tiffFileName="tiffFileName";
    public static final String VN_scoreFlowName = "scoreFlowName";

    /**
     * A single key with no prefix family of its own.
     */
    public static final String VN_cause = "cause";

}
