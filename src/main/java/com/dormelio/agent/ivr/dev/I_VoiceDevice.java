/*
 * Declares the operations every voice channel device must offer: call setup and teardown, playing
 * and recording audio, DTMF, fax, tone analysis, bridging two channels, hold, blocking and SIP
 * registration. Many tasks are split by name into start, continue and stop methods. Several
 * methods hand back extra text or counts through StringBuffer, array or Ret arguments that the
 * caller creates and reads afterwards. The interface holds no state and fixes no call order; all
 * behaviour comes from the implementing class.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;

import java.util.Properties;

public interface I_VoiceDevice
{
    /*获取当前设备的名称*/
    public abstract String  getName( );
    public abstract String getPendingReasonString();
    public abstract String getCallFailureReasonString();
    public abstract boolean freeVoiceBus();
    void setRecordAGC(boolean bOnOff);
    public abstract boolean isSoftHookEnable();
    /*设备提供方类型*/
    public abstract String getDeviceProvider();
    public abstract int getChannelStateOnDev();
    public abstract String getFaxFailReason();
    public abstract void setFaxLocalID(String callinid);
    public abstract Ret appendCalledNum(String calledNum);
    public abstract void stopRecvFax();
    public abstract void stopSendFax();
    /**
     * errMsg is an output buffer the caller supplies; the meaning of the int result is left to
     * each implementation, as with continueSendFax.
     */
    public abstract int continueRecvFax(StringBuffer errMsg);
    public abstract Ret startReceiveFax(String faxFile);
    public abstract int continueSendFax(StringBuffer errMsg);
    public abstract Ret startSendFax(String FileName, int resolution, int isEmbedID);
    public abstract boolean isChannelBlocked(StringBuffer blockmsg);
    public abstract int continueSlap();
    public abstract boolean startSlap(float mintime);
    public abstract void stopRingInternalChannel();
    public abstract void ringAndSendCaller(IvrConst.CallerSendMode sendSilencePeriod, String suppliedCallerNo);
    public abstract void ringInternalChannel();
    public abstract I_TwSentence getTwApi();
    public abstract boolean initExtensionChannel(boolean bCheckPbx);
    public abstract int ringDetect();
    public abstract boolean offhook();
    /**
     * senderProvidedWavePlayBean is typed as Object, so this signature does not fix which class an
     * implementation expects there.
     */
    public abstract Ret call(String calledNum, String originalCalled, String callerNo, boolean bDetectONHOOK, Object senderProvidedWavePlayBean);

    /**
     * Besides the returned CallProcState, the call can fill three caller-owned buffers: an error
     * message, an audio file and the original called number.
     */
    public abstract IvrConst.CallProcState continueCall(StringBuffer errMsg, StringBuffer audioFile, StringBuffer originalCalled);
    /**
     * Reports its results by appending to the three buffers passed in; the boolean says only
     * whether the call succeeded.
     */
    public abstract boolean getTeleNo(StringBuffer teleNo, StringBuffer callingID, StringBuffer account_originalReceiver);
    public abstract boolean getTeleAcct(StringBuffer teleno, StringBuffer acct);
    public abstract IvrConst.AnsWaitResult checkRemoteAnswered();
    public abstract boolean checkRemoteBusy(int time_span);
    public abstract void startWaitAnswer();
    public abstract boolean sendKB(int picktime);
    public abstract boolean answer(boolean voicepass);
    public abstract boolean finishCallProc();
    public abstract boolean hangupDetect();
    public abstract boolean hangup(String reason);
    public abstract String getCommString();
    public abstract boolean startSendDTMF(String numbers);
    public abstract boolean stopSendDtmf();
    public abstract long continueSendDtmf();
    public abstract String getDtmfString();
    public abstract String getDtmfChar();
    /**
     * The vfmt and dchRecord arguments match the fields kept by RecordBean_onSession in this
     * package; the units of maxtime and waitTime are not fixed by this signature.
     */
    public abstract long startRecordFile(int utchid, String filepath, long maxtime, long waitTime, boolean overwrite, IvrConst.VoiceFileFormat vfmt, boolean dchRecord);
    public abstract long continueRecordFile(int utchid);
    public abstract long stopRecordFile(int res);
    /*播放文件中从 offset 开始、长度为 length 的一段*/
    public abstract long startPlayFile(String fn, long offset, long length);
    /**
     * Same as the ranged overload above, but with no offset or length arguments.
     */
    public abstract long startPlayFile(String fn);
    public abstract long continuePlayFile();
    public abstract long stopPlayFile();
    public abstract long startPlaySentence(byte[] bsentence);
    public abstract long continuePlaySentence();
    public abstract long stopPlaySentence();
    /**
     * rettext is an output buffer for text about the result; ioConnect is passed as a single char.
     */
    public abstract boolean connectToChannel(IvrChannelRuntime other, char ioConnect, StringBuffer rettext, int spid, int recordOppositeTime);
    public abstract boolean disConnectToChannel(IvrChannelRuntime other, StringBuffer error_text);
    public abstract void startTimer(int iTimerSecond);
    //设置通道当前频率
    public abstract int setChannelFreq(int chFreqID);
    public abstract int setToneDetectAmp(int amp);
    public abstract boolean checkDialtone( /*in ms*/int dialtoneTimeout);
    public abstract boolean startDevice();
    public abstract boolean holdCall();
    public abstract boolean unholdCall();
    /**
     * The hold state comes back through the caller's array, not through a return value.
     */
    public abstract void holdStateDetect(boolean[] holdstate);
    public abstract IvrConst.HookStatus hookStatus();
    public abstract boolean isPcmChannel();
    public abstract boolean isAgentLine();

    public abstract boolean isLineFree();

    public abstract void runWatchDog();

    public abstract void clearSlapBuffer();

    public abstract boolean slapDetect();

    public abstract String getHangupReason();

    public abstract String getCallFailureReason();

    public abstract float getLineVoltage();

    public abstract boolean isConnectHoldNecessary();

    public abstract String getLastErrMsg();

    public abstract void onRingDetected();

    /**
     * Returns only a boolean; the detailed outcome goes into ret, the DialedCounts array and the
     * asrMsg and details buffers.
     */
    public abstract boolean checkPhoneNumberExist(String receiver, int maxDialCounts, int minDialCounts, int ringTimeout, int totalAnswerTimeout, int hello, Ret ret, int[] DialedCounts, StringBuffer asrMsg, StringBuffer details);
    public abstract Ret sipRegOnChannel();
    public abstract Ret sipUnRegOnChannel();
    public abstract Ret isSipRegReady();
    public abstract String getBlockReason();
    public abstract void setBlockReason(String reason);
    public abstract void loadHardParameters(Properties prop);

    /**
     * initToneAnalyze, startToneAnalyze, getToneAnalyzeResult and closeToneAnalyze are named as
     * one lifecycle; each step reports its own Ret or state.
     */
    public abstract Ret initToneAnalyze();
    public abstract Ret startToneAnalyze();
    public abstract IvrConst.ToneDetectState getToneAnalyzeResult();
    public abstract Ret closeToneAnalyze();

    public abstract int getPoleReverseTimes();
    public abstract void resetDevice();
    public abstract Ret freeChannelConnections();

    public abstract Ret transferCall(String caller, String callee, String originCallee, StringBuffer pbxInfo);

    public abstract boolean allocVoxChannel(boolean bForRecord);

    public abstract boolean freeBindingVox();
    public abstract String borrowFaxChannel();
    public abstract void returnFaxChannel(String caller);
    public abstract void testDevice();
    public abstract void onDialtoneFailure();
    public abstract void setIvrBoard(I_IvrBoard ivrBoard);
    /**
     * audioChannels is varargs, so callers may pass no channels, one channel or many.
     */
    public abstract SRDU setEchoSuppresor(boolean bEnable, IvrChannelRuntime... audioChannels);
    public abstract int getSpyStateOnDev();
    public abstract int getSpyCallDir();
    public abstract boolean isSpyDevice();


    public abstract boolean keepVoiceBusNecessary();

    public abstract void restoreLastRecording();

    public abstract void hangupAtOpen();

    public abstract SRDU refuseCall();

    public abstract void blockChannel(String reason);
}
