/*
 * Declares the Java entry points of a native PCM telephony library and holds the one object they
 * are called on. getInst must run before the first native call, because the library is loaded only
 * there. A native method called while the library is not loaded throws UnsatisfiedLinkError.
 * Per-channel media work comes in start, rest and stop groups: TwA_PcmDevice starts an operation,
 * polls the matching Rest method, and calls Stop to end it. The device also decides what each
 * return code means.
 */
package com.dormelio.agent.ivr.dev.tw.twa.pcm;

import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.tools.log.LogFactory;

/**
 * Single binding to the twa_pcm_javaapi native library, shared by the board and every channel
 * device through getInst. Apart from setVoicei and makeSentence, every method goes straight to
 * native code and returns its raw result unchecked.
 */
public class TwA_PcmApi implements I_TwSentence {
    /**
     * Null until the first getInst call and never reset after that, so every caller shares this
     * object.
     */
    private static TwA_PcmApi inst = null;

    public static TwA_PcmApi getInst() {
        if (null == inst) {
            // The instance is stored before the library loads. A later getInst call returns it
            // without trying the load again, even if this load failed.
            inst = new TwA_PcmApi();
            try {
                // The JVM maps this name to the platform's file name for the library and searches
                // java.library.path for it.
                System.loadLibrary("twa_pcm_javaapi");
            } catch (Exception | UnsatisfiedLinkError e) {
                // UnsatisfiedLinkError is an Error, not an Exception, so it must be named to be
                // caught. Both kinds are only logged. A failed load therefore shows up later, at
                // the first native call.
                LogFactory.getLog().error(e.getMessage(), e);
            }
        }

        return inst;
    }

    public native int PCM7_Installed();

    public native int PCM7_Initialize();

    public native int PCM7_Disable();

    public native int PCM7_GetLastError();

    public native int PCM7_GetTrunkError(int trunk);

    public native int PCM7_GetSerial(byte[] serial);

    public native int PCM7_CheckFax(int chn);

    public native int PCM7_CompressRatio(int chn);

    public native long PCM7_StartRecord(int chn, byte[] recordFile, int recordLen);

    public native long PCM7_StartRecord2(int chn, byte[] recordFile, int recordLen);

    /**
     * TwA_PcmDevice does not call this or the other byte-array record and play methods. It uses
     * the File, WaveFile and Sentence groups through its TwApi_* overrides.
     */
    public native long PCM7_RecordRest(int chn);

    public native long PCM7_StopRecord(int chn);

    public native long PCM7_StartPlay(int chn, byte[] playFile, int playLen);

    /**
     * Lets I_TwSentence users reach PCM7_SetVoicei without depending on this class.
     */
    @Override
    public void setVoicei(int ch, byte[] fn) {
        PCM7_SetVoicei(ch, fn);
    }

    /**
     * Same forwarding for PCM7_MakeSentence; the number and buffer pass through unchanged.
     */
    @Override
    public void makeSentence(double Number, byte[] pchString) {
        PCM7_MakeSentence(Number, pchString);
    }

    public native long PCM7_PlayRest(int chn);

    public native long PCM7_StopPlay(int chn);

    /**
     * The file variants take a String path plus an offset and a length. The device passes them
     * through from TwApi_StartRecordFile and TwApi_StartPlayFile unchanged.
     */
    public native long PCM7_StartRecordFile(int chn, String recordBuffer, long offset, long length);

    public native long PCM7_RecordFileRest(int chn);

    public native long PCM7_StopRecordFile(int chn);

    public native long PCM7_StartPlayFile(int chn, String playFile, long offset, long length);

    public native long PCM7_PlayFileRest(int chn);

    public native long PCM7_StopPlayFile(int chn);

    public native long PCM7_StartPlaySentence(int chn, byte[] sentence);

    public native long PCM7_PlaySentenceRest(int chn);

    public native long PCM7_StopPlaySentence(int chn);

    public native void PCM7_MakeSentence(double Number, byte[] pchString);

    public native int PCM7_StartTimer(int chn, long timerID);

    public native long PCM7_TimerElapsed(int chn);

    public native int PCM7_ConnectPcm2Pcm(int chn, int pcmChn);

    public native int PCM7_DisconnectPcm2Pcm(int chn);

    /**
     * TwA_PcmDevice uses this pair when both channels are on PCM cards. Extension-card targets go
     * through PCM7_AttachTW8V instead.
     */
    public native int PCM7_ConnectPcmPcm(int chn, int pcmChn);

    public native int PCM7_DisconnectPcmPcm(int chn, int pcmChn);

    public native int PCM7_GetCallOutChn();

    /**
     * Java char is an unsigned 16-bit value, so callers cast small integers such as (char) 1 to
     * fill these parameters.
     */
    public native int PCM7_CallOutPara(char ringcnt, char RingOnTime, long ringwaitime, char calloutperiod);

    /**
     * Unlike PCM7_CallOutPara, the ring wait time here is a char, so its value must fit in 0 to
     * 65535.
     */
    public native int PCM7_ChnCallOutPara(int chn, char ringCount, char RingOnTime, char ringwaitime, char calloutperiod);

    public native int PCM7_StartCallOut(int chn, String calledNo, String callingNo);

    /**
     * The device treats a negative result as call failure. It compares other results with the
     * CnStatus codes, where outgoing states run from 12 to 19.
     */
    public native int PCM7_CallOutStatus(int chn);

    public native int PCM7_PhoneInPara(char ringcnt, char DTMFType, char DTMFTime, char type, char ringa, char ringftime);

    /**
     * This is the only per-channel method here that takes the channel as a char, so callers must
     * cast their int channel numbers.
     */
    public native int PCM7_ChnPhoneInPara(char chn, char ringcnt, char DTMFType, char DTMFTime, char type, char ringa, char ringftime);

    public native int PCM7_PhoneInDetect(int chn);

    public native int PCM7_PhoneInStatus(int chn);

    /**
     * Both buffers are supplied and sized by the caller. The device passes 100-byte arrays and
     * reads each one up to its zero terminator.
     */
    public native int PCM7_GetTeleNo(int chn, byte pchCalled[], byte pchCalling[]);

    public native int PCM7_SendACM(int chn, char charge);

    public native int PCM7_SendUBM(int chn, char cause);

    public native int PCM7_SendRSC(int chn);

    public native int PCM7_SendS7(int chn, byte sendBuf[], int bufLen);

    /**
     * The device sends (char) 0x16 when charging is on and (char) 0x26 when it is off, and ignores
     * the result.
     */
    public native int PCM7_SendAnswer(int chn, char cause);

    /**
     * The device reads any nonzero result as a hang-up, and checkRemoteBusy reads the same result
     * as busy.
     */
    public native int PCM7_HangUpDetect(int chn);

    public native int PCM7_HangUpCtrl(int chn);

    public native int PCM7_MoniSnd2(byte[] sndData);

    public native int PCM7_MoniRcv2(byte[] sndData);

    public native int PCM7_MoniSnd3(byte[] sndData);

    public native int PCM7_MoniRcv3(byte[] sndData);

    public native int PCM7_MoniSnd4(byte[] sndData);

    public native int PCM7_MoniRcv4(byte[] sndData);

    public native int PCM7_GenerateSilence(int chn);

    public native int PCM7_GenerateSignal(int backChn, int sigType, int addBit);

    public native int PCM7_StartDtmfDetect(int chn);

    public native int PCM7_StopDtmfDetect(int chn);

    /**
     * The device casts each int result to char and reads until it gets 0, so 0 marks an empty
     * queue.
     */
    public native int PCM7_GetDtmfChar(int chn);

    /**
     * The device passes String.getBytes() with no added terminator and counts only a positive
     * result as sent.
     */
    public native int PCM7_SendDtmf(int chn, byte[] dtmfStr);

    public native int PCM7_StopSendDtmf(int chn);

    public native int PCM7_SendDtmfRest(int chn);

    public native int PCM7_GetLinkStatus(int chn);

    public native int PCM7_FlushDtmf(int chn);

    public native int PCM7_AttachConf(int chn);

    public native int PCM7_AttachConf2(int chn, int chnNo);

    public native int PCM7_AttachGeneral(int chn, int sendHead, int sendFrame, int recvHead, int recvFrame);

    public native int PCM7_UnattachGeneral(int chn, int detachMode, int subMode);

    public native int PCM7_AttachTW8V(int chn, int pcmChn);

    public native int PCM7_UnattachTW8V(int chn, int mode);

    public native int PCM7_DisconnectPcmSlic(int chn, int Slicch);

    public native int PCM7_GetChnType(int ch);

    public native int PCM7_ResetChannel(int ch);

    public native int PCM7_GetHangUpReason(int chn);

    /**
     * The device treats raw status 2 as a free line.
     */
    public native int PCM7_GetChannelStatus(int chn);

    public native int PCM7_GetTalkTime(int chn);

    public native void PCM7_SetVoicei(int ch, byte[] fn);

    public native void PCM7_SetLinkMS(int ch);

    public native int PCMI_SetCallOutType(int progressInd, int ipFlag);

    /**
     * The wave variants take only a file name, with no offset or length.
     */
    public native long PCM7_StartRecordWaveFile(int chn, String filename);

    public native long PCM7_RecordWaveFileRest(int chn);

    public native long PCM7_StopRecordWaveFile(int chn);

    public native long PCM7_StartPlayWaveFile(int chn, String filename);

    public native long PCM7_PlayWaveFileRest(int chn);

    public native long PCM7_StopPlayWaveFile(int chn);

    /**
     * The device returns this code, and PCM7_GetHangUpReason's, as a decimal string, so 16 becomes
     * "16".
     */
    public native int PCM7_GetCallFailureReason(int callOutChn);
}
