/*
 * Binds Java to the native Donjin 16a library: getInst hands out one shared instance, and every
 * other member is a native method implemented by the library loaded as donjin16a_javaapi. Methods
 * that act on one channel take its channel number, and names and buffers travel as byte arrays, so
 * the caller picks the text encoding. Within this document a board load calls LoadDRV,
 * CheckValidCh, EnableCard and Sig_Init in that order. Its polling thread repeats FeedSigFunc and
 * PUSH_PLAY, and unload calls DisableCard then FreeDRV. The channel scan uses LoadDRV,
 * CheckValidCh and CheckChType.
 */
package com.dormelio.agent.ivr.dev.dj.dj16a;

import com.dormelio.tools.log.LogFactory;

public class Donjin_16aApi {

    /**
     * Set only after the library loaded, so a null value means no load has succeeded yet.
     */
    private static Donjin_16aApi inst  = null;
    /**
     * A failed load still returns an instance, but its native methods throw UnsatisfiedLinkError
     * when called, since the library that provides them is not loaded.
     */
    public static Donjin_16aApi getInst(){
        if(inst==null){
            Donjin_16aApi api = new Donjin_16aApi();
            try {
                // A missing library raises UnsatisfiedLinkError, which this catch also takes. The
                // instance is only kept once the load succeeds, so later calls try the load again.
                System.loadLibrary("donjin16a_javaapi");
                inst = api;
            } catch (Exception | UnsatisfiedLinkError ex) {
                // The failure is logged with its stack trace rather than raised, so callers learn
                // of it only when a native call fails.
                LogFactory.getLog().error(ex.getMessage(), ex);
                return api;
            }
        }
        return inst;
    }

    /**
     * Donjin_16aBoard treats any nonzero result as a load failure and logs it; the channel scan in
     * DonjinPhysicReader calls it without looking at the result.
     */
    public native long LoadDRV();

    /**
     * Called by the board's unload, after DisableCard.
     */
    public native void FreeDRV();

    /**
     * Both callers treat the result as the channel count. At zero or less the board load fails and
     * the scan adds no board; otherwise channels 0 to count minus one are scanned.
     */
    public native int CheckValidCh();

    /**
     * The scan compares the result with CHTYPE_USER and CHTYPE_TRUNK from Donjin_16aConst; for any
     * other value the channel gets no record.
     */
    public native int CheckChType(int ch);

    public native boolean IsSupportCallerID();

    /**
     * The board passes the installed channel count and 8192. A nonzero result is logged and
     * loading fails.
     */
    public native long EnableCard(int nVoiceCard, int presize);

    /**
     * Called first in the board's unload, before FreeDRV.
     */
    public native void DisableCard();

    public native void SetPackRate(int rate);

    /**
     * The board's polling thread calls this right after FeedSigFunc on each pass, about every 10
     * milliseconds plus the time the calls take.
     */
    public native void PUSH_PLAY();

    public native boolean RingDetect(int ch);

    public native boolean CheckRingEnd(int ch);

    public native boolean CheckPolarity(int ch);

    public native void OffHook(int flag);

    public native void HangUp(int ch);

    public native long SetLink(int chx, int chy);

    public native long ClearLink(int chx, int chy);

    public native long LinkOneToAnother(int chx, int chy);

    public native long ClearOneFromAnother(int chx, int chy);

    public native long LinkThree(int ch1, int ch2, int ch3);

    public native long ClearThree(int ch1, int ch2, int ch3);

    public native void InitDtmfBuf(int ch);

    public native short GetDtmfCode(int ch);

    public native boolean DtmfHit(int ch);

    public native void StartSigCheck(int chno);

    public native void StopSigCheck(int chno);

    public native int ReadCheckResult(int chx, int lfCount);

    public native int ReadBusyCount();

    public native void SetBusyPara(int time);

    public native void SetDialPara(int startlev, int len, int timer, int ch);

    public native void ReadSigBuf(int ch, int[] sigtype, int[] sigtime, byte[] tone_buff);

    public native void StartPlay(int ch, byte[] buff, long size, long offset);

    public native void StopPlay(int ch);

    public native boolean CheckPlayEnd(int ch);

    public native boolean StartPlayFile(int ch, byte[] fileName, long offset);

    public native void StopPlayFile(int chno);

    public native int GetPlayFileOffset(int chno);

    public native void RsetIndexPlayFile(int chno);

    public native boolean AddIndexPlayFile(int chno, byte[] filename);

    public native boolean StartIndexPlayFile(int chno);

    public native boolean CheckIndexPlayFile(int chno);

    public native void StopIndexPlayFile(int chno);

    public native void ResetIndex();

    public native boolean SetIndex(byte[] buf, long size);

    public native void StartPlayIndex(int ch, int[] indexes, int count);

    public native void SendDtmfBuf(int ch, byte[] dtmf);

    public native boolean CheckSendEnd(int ch);

    public native boolean StartRecordFile(int ch, byte[] fileName, long size);

    public native boolean CheckRecordEnd(int ch);

    public native void StopRecordFile(int ch);

    /**
     * Called on every pass of the board's polling loop, before PUSH_PLAY, for as long as the
     * application runs.
     */
    public native void FeedSigFunc();

    public native void StartTimer(int ch, int timer);

    public native long ElapseTime(int ch, int timer);

    public native void StartPlaySignal(int ch, int num);

    public native void StartHangUpDetect(int ch);

    public native int HangUpDetect(int ch);

    public native void FeedRing(int ch);

    public native void FeedRealRing(int ch);

    public native void FeedPower(int ch);

    public native boolean OffHookDetect(int ch);

    public native boolean ReadGenerateSigBuf(byte[] sigbuf);

    public native void ResetCallerIDBuffer(int ch);

    public native int GetCallerIDRawStr(int ch, byte[] dat);

    public native int GetCallerIDStr(int ch, byte[] dat);

    public native boolean StartRecordFileNew(int ch, byte[] filename, long s_size, long sauce);

    public native long NewReadPass(int ch);

    public native long CheckSilence(int ch, int level);

    public native int SetSendPara(int ch, int toneLen);

    public native void NewSendDtmfBuf(int ch, byte[] dtmf);

    public native int NewCheckSendEnd(int ch);

    public native void LinkZeroTo(int ch);

    public native void ClearZeroLink();

    public native void SetSpkVol(int volume);

    public native int DJCvt_ClientStartConvert(int ch, byte[] srcFile, byte[] destFile, byte srcFormat, byte destFormat);

    public native int DJCvt_ClientStopConvert(int ch);

    public native int DJCvt_ClientCheckCvt(int ch);

    /**
     * Java char is an unsigned 16-bit type, so mode and value range from 0 to 65535 on the Java
     * side rather than being single bytes.
     */
    public native void D_SetWorkMode(int ch, char mode, char value);

    public native void D_SetDtmfParamEx(int ch, int paramType, int paramValue);

    public native int D_AdjustVocVol_ForVB(int ch, int volumeMode, int volumeValue);

    /**
     * Uses the same 16-bit char parameters as D_SetWorkMode.
     */
    public native int D_AdjustVocVol(int ch, char volumeMode, char volumeValue);

    public native int D_AdjustVocVol_D080A_R(int ch, char volumeMode, char volumeValue, boolean enable);

    /**
     * Java byte is signed, so values from 128 to 255 must be passed as negative bytes: for example
     * 200 is passed as (byte) 200, which reads -56 in Java.
     */
    public native int D_AdjustVocVol_ForVB_D080A_R(int ch, byte volumeMode, byte volumeValue, boolean enable);

    public native void ReadSigBufAll(int ch, int[] sigtype, int[] sigtime, byte[] tone_buff);

    public native void SetSigFreqAll(int ch, int freq);

    public native int VR_SetRefreshSize(int size);

    public native void VR_StartRecord(int ch);

    public native void VR_StopRecord(int ch);

    public native int VR_GetRecordData(int ch, byte[] data);

    public native int VR_GetRecordWaveData(int ch, byte[] data, byte[] wave);

    public native void VR_ReadSigBuf(int ch, int[] sigtype, int[] sigtime, byte[] tone_buff);

    /**
     * The byte mode follows the same signed range, -128 to 127.
     */
    public native void VR_SetEcrMode(int ch, byte mode, int firstValue, int secondValue);

    public native int IsNowSupportTTS();

    public native void NewSetBusyPara(int ch, int busyTime, int busyCount, int deviation);

    public native boolean AddIndexPlayFile_ZYB(int chno, byte[] filename, int offset);

    public native int GetPciInfo();

    public native int HZ_inp(int port);

    public native void HZ_outp(int port, int value);

    public native int D_GetFSKRawStr(int ch, byte[] dat);

    public native int D_GetFSKStr(int ch, byte[] dat);

    public native long NewReadPass_SWT(int ch);

    public native int FSK_InitForFSK();

    public native void FSK_ResetCallerIDBuffer(int ch);

    public native int FSK_GetFSKRawStr(int ch, byte[] dat);

    public native void FSK_SetSendEnd_ResetFlag(int ch);

    public native int Bell103_SetWorkMode(int ch, int mode);

    public native int Bell103_GetRecvData(int ch, byte[] data);

    public native int Bell103_SendData(int ch, byte[] data, int len);

    public native int Bell103_Stop(int ch);

    public native int D160PCI_GetTimeSlot(int ch);

    public native int D160PCI_ConnectFromTS(int ch, int timeSlot);

    public native int D160PCI_DisconnectTS(int ch);

    public native int D160PCI_CT_Connect_CT(int ch, byte fromCt, byte toCt);

    public native void SYS_StartLoopPlay(int ch, long size, long offset);

    public native void SYS_MoveBufToSys(int ch, byte[] buff, long size, long offset);

    public native int DFM_Fax_GetTimeSlot(int ch);

    public native int DFM_Fax_ConnectFromTS(int ch, int timeSlot);

    public native int DFM_Fax_DisconnectTS(int ch);

    public native int CheckChTypeNew(int ch);

    public native boolean DRec_OffHookDetect(int ch);

    public native boolean DRec_LineDetect(int ch);

    public native boolean DRec_IsVoltageAdjust(int ch);

    /**
     * The level is a signed Java byte; 128 to 255 must be cast down as negative values.
     */
    public native boolean DRec_SetVoltageLevel(int ch, byte level);

    /**
     * The returned byte is signed in Java; masking with 0xFF reads it as 0 to 255, so -1 becomes
     * 255.
     */
    public native byte DRec_GetVoltageLevel(int ch);

    public native byte DRec_FetchVoltageValue(int ch);

    public native boolean StartRecordFile_Ex(int ch, byte[] fileName, long size, boolean append);

    public native boolean StartRecordFileNew_Ex(int ch, byte[] fileName, long size, long sauce, boolean append);

    public native int GetCallerIDStrEx(int ch, byte[] idStr, byte[] nameStr, byte[] timeStr);

    public native void SetSigParaOneChnl(int ch, int sigType, int value);

    public native int SetGenerateSigParam(int sigType, int freq1, int freq2, double amp1, double amp2, int onTime, int offTime, int count);

    public native int SetGenerateSigParam_fordoubleringback(int sigType, int freq1, int freq2, double amp1, double amp2, int onTime1,
            int offTime1, int onTime2, int offTime2, int count);

    public native void StartCheckDialTone(int ch);

    public native int DialToneCheckResult(int ch);

    public native void DRec_StartPreLoopRecord(int ch);

    public native boolean DRec_StartRecordFile(int ch, byte[] fileName, long size, int preRecordTime);

    public native int ChannelFSKRcvMode(int ch);

    public native long D_Delay_LinkOneToAnother(int chx, int chy, long delay);

    public native long D_Delay_ClearOneFromAnother(int ch);

    public native long D_Prepare_MSK_Filter(int ch, int mode);

    public native long D_Cancel_MSK_Filter(int ch);

    public native long D160PCI_VOC_Connect_To_CT(int ch, int timeSlot);

    public native long D160PCI_VOC_Connect_From_CT(int ch, int timeSlot);

    public native int SetSignalPara(int sigType, int freq1, int freq2, int onTime1, int offTime1, int onTime2, int offTime2, int deviation);

    public native void StartSigCheckEx(int ch);

    public native void StopSigCheckEx(int ch);

    public native int CheckSendResult(int ch);

    public native void StartCheckSingleFreqTone(int ch, long freq);

    public native int SingleFreqToneCheckResult(int ch);

    public native long ConnectForDoubleChnlRecord(int chx, int chy);

    public native int DisconnectForDoubleChnlRecord(int ch);

    public native long ReadPromLastFourByte(int card);

    public native int DJLM_D160A_Init_New();

    public native void DJLM_D160A_SetMonitorChnl(int ch, boolean monitor);

    public native int StartPlayMem(int ch);

    public native int SendToBuff(int ch, byte[] buff, long size);

    public native boolean RingDetect_Ex(int ch);

    /**
     * The board calls this with 0 right after EnableCard succeeds and does not check the result.
     */
    public native int Sig_Init(int param);

    public native int Sig_CheckBusy(int ch);

    public native int Sig_StartDial(int ch, byte[] dialNumber, byte[] preDialNumber, int mode);

    public native int Sig_CheckDial(int ch);

    public native int Sig_GetDialStep(int ch);

    public native int Sig_GetCadenceCount(int ch, int sigType);

    public native void Sig_ResetCheck(int ch);

    public native int Sig_CheckBusy_New(int ch, long[] busyOn, long[] busyOff);

    public native int Sig_CheckDial_New(int ch, long[] result);

    public native int Sig_StartDialEx(int ch, byte[] dialNumber, int mode);

    public native int Sig_CheckDialTone(int ch);
}
