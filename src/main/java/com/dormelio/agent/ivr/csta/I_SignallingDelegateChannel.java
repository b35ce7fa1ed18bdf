/*
 * Declares the call-signalling operations a CSTA channel can delegate: ring and hangup detection,
 * calling, answer checking, transfer, hold and retrieve, and answering or hanging up.
 */
package com.dormelio.agent.ivr.csta;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.api.pub.Ret;

/**
 * CSTA呼叫信令委托实现接口
 */
public interface I_SignallingDelegateChannel {
    /**
     * 返回0表示没有来电，否则相应的来电数目
     */
    int ringDetect();

    boolean getTeleNo(StringBuffer autoNumber, StringBuffer chName, StringBuffer data_str);

    boolean hangupDetect();

    /**
     * 呼叫目标号码
     *
     * @param theTele       要呼叫的目标号码
     */
    Ret call(String theTele, String x_callerID, String callUUID, Object data);

    /**
     * 检查被呼方是否已应答
     */
    IvrConst.AnsWaitResult checkRemoteAnswered();

    IvrConst.CallProcState continueCall(StringBuffer callerChannel, StringBuffer callerChannelName, StringBuffer dataStr);

    /**
     * Unlike I_CstaChannel.transferCall, this variant adds a StringBuffer outMsg parameter.
     */
    Ret transferCall(String host, String extType, String longTeleNo, StringBuffer outMsg);

    Ret holdCurrentCall();

    Ret retrieHeldCall();

    void clearTalkedFlag();

    void clearCstaHangupDetectFlag();

    boolean singStepTransferEnabled();

    boolean isHardAlwaysOffhook();

    /**
     * hangup and answer return void here, whereas the matching I_CstaChannel methods return a Ret
     * and a boolean.
     */
    void hangup(String message);

    void answer();
}
