/*
 * Defines one CSTA-controlled channel. It is attached to an IvrChannelRuntime through setCh and
 * getCh, loaded and unloaded, and then drives calls: ring and hangup detection, answering,
 * dialling, holding, transferring, DTMF sending and agent state control. Many actions report their
 * outcome through a Ret, and continueCall and getTeleNo take caller-supplied StringBuffers for
 * call data.
 */
package com.dormelio.agent.ivr.csta;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.avaya.AvayaCall;
import com.dormelio.agent.ivr.rt.CstaLoginInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;

import java.util.Properties;

/**
 * CSTA通道实现器接口
 */
public interface I_CstaChannel {
    /**
     * 重新激活监视器
     */
    Ret restartMonitor();

    /**
     * 保持接通的来电
     *
     */
    Ret holdCall();

    /**
     * 取回已保持的接通的来电
     *
     */
    Ret unholdCall();

    /**
     * 获取当前的CSTA后台代理状态
     */
    String getCstaStatus();

    AvayaCall getMyActiveCall();

    boolean hangupDetect();

    IvrConst.AnsWaitResult checkRemoteAnswered();

    IvrChannelRuntime getCh();

    String getChannelName();

    /**
     * 返回座席的分机号，如果未登录则返回空字符串
     */
    String getChannelAPhoneNumber();

    void setCh(IvrChannelRuntime ch);

    boolean answer();

    int ringDetect();

    /**
     * 继续后台呼叫处理
     *
     * @param callerChannel 外线通道
     */
    IvrConst.CallProcState continueCall(StringBuffer callerChannel, StringBuffer callerChannelName, StringBuffer dataStr);

    long continueSendDtmf();

    Ret hangup(String iKey);

    Ret startSendDTMF(String keys);

    /**
     * There are two call overloads: one takes only the agent device number, the other a key plus
     * the number to dial.
     */
    Ret call(String agentDeviceNumber);

    Ret call(String key, String number);

    /**
     * 加载本通道的配置，后置载入的配置优先
     */
    Ret load();

    Ret unload();

    /**
     * 使本通道上阻塞的agent停机或开机
     *
     * @param loginInfo      座席登录信息
     * @param workReadyState the workModel
     */
    Ret setCstaAgentState(CstaLoginInfo loginInfo, int workReadyState);

    /**
     * 获取通道的号码及其它扩展信息
     */
    boolean getTeleNo(StringBuffer autoNumber, StringBuffer chName, StringBuffer dataStr);

    boolean isAgentOffhooked();

    Ret transferCall(String host, String extType, String longTeleNo);

    I_CstaConfigBean getCstaConfigBean();

    /**
     * Unlike setCstaAgentState, which returns a Ret, this returns the state as an int and takes
     * the Ret as an argument.
     */
    int queryCstaAgentState(Ret ret);

    void clearCstaHangupDetectFlag();

    boolean isChannelTalking_4_rec();

    Properties getCstaActiveCallInfo();

    void onRingDetected();

    /**
     * Returns an SRDU from the remote API package rather than a Ret.
     */
    SRDU clearCstaAStateBuf();
}
