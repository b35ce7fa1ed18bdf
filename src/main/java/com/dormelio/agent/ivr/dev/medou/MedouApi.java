/*
 * Exposes a native telephony board library to Java as one shared object whose methods are native,
 * apart from the constructor, the accessor and an error-message helper. Callers reach the object
 * through getInst, whose first call creates it and tries to load the library. Every native method
 * then forwards straight into that library. Channel, PCM and conference numbers go in as ints,
 * text goes in as byte arrays, and extra values travel through arrays the caller supplies.
 * getLastErrMsg shows that pattern: it hands a buffer to the native error call and then reads back
 * the part that was filled.
 */
package com.dormelio.agent.ivr.dev.medou;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.LogFactory;

/**
 * The native side binds each method by this class's package, class name, method name and parameter
 * types, so renaming any of them or changing a parameter's Java type breaks the link to the
 * library.
 */
public class MedouApi
{
    /**
     * Stays null until the first getInst call and is never reset, so the library load below is
     * attempted at most once per class loader.
     */
    private static MedouApi inst = null;

    /**
     * Lazily creates the single instance and loads the native library on that first call; later
     * calls just return the stored instance, whether or not the load succeeded.
     */
    public static MedouApi getInst()
    {
        if (inst == null)
        {
            // The instance is stored before the load is tried, so a failed load still leaves inst
            // non-null and no later call retries the load.
            inst = new MedouApi();
            try
            {
                // The JVM turns this base name into the platform file name, for example
                // libmedou_javaapi.so on Linux or medou_javaapi.dll on Windows, and looks for it
                // on java.library.path.
                System.loadLibrary("medou_javaapi");
            }
            catch (Exception | UnsatisfiedLinkError e)
            {
                // UnsatisfiedLinkError is an Error, not an Exception, so it has to be named to be
                // caught; the failure is only logged, and any native method called afterwards
                // throws UnsatisfiedLinkError at call time instead of at startup.
                LogFactory.getLog().error(e.getMessage(), e);
            }
        }
        return inst;
    }

    /**
     * Private so that getInst is the only place an instance is created, which keeps the library
     * load tied to that one path.
     */
    private MedouApi()
    {
    }

    /**
     * Builds the text of the library's last error by letting the native call fill a fixed buffer
     * and then decoding only the length that Toolfunc.getZeroEndBytesLen reports for it.
     */
    public String getLastErrMsg()
    {
        // The buffer is fresh on each call, so stale bytes from an earlier message cannot leak
        // into the result; from the Java side the message is capped at 300 bytes.
        byte[] temp = new byte[300];
        MddSys_GetLastErrMsg(temp);
        // This String constructor decodes with the platform default charset, so non-ASCII message
        // text reads differently depending on the JVM's default encoding.
        return new String(temp, 0, Toolfunc.getZeroEndBytesLen(temp));
    }

    /**
     * Like every native method here, this throws UnsatisfiedLinkError if getInst's library load
     * failed.
     */
    public native int MddSys_EnableBoard();//系统初始化

    public native int MddSys_DisableBoard();//系统反初始化

    /**
     * Returns nothing itself; the message arrives in the array the caller passes, which is why
     * getLastErrMsg allocates the buffer and reads it afterwards.
     */
    public native void MddSys_GetLastErrMsg(byte[] errMsg);

    public native int MddSys_GetMaxUsableBoard();

    public native int MddSys_GetMaxCh();

    public native int MddSys_GetMaxPcm();

    public native int MddSys_StartTimer(int TimerIndex, int TimerLen_1MS);

    public native int MddSys_StopTimer(int TimerIndex);

    public native int MddSys_GetLastErrMsgCode();

    public native int MddSys_SetJkWatchDog(int FeedDogTime);

    public native int MddSys_EnableJkWatchDog(int FeedDogTime, boolean bReset);

    public native int MddChl_GetType(int lChD);

    public native int MddChl_GetState(int lChD);

    public native int MddChl_Pickup(int lChD);

    public native int MddChl_AnswerCall(int lChD);

    public native int MddChl_SetAcm(int lChD);

    /**
     * Numbers go in as raw byte arrays rather than Strings, so the caller decides the encoding,
     * typically ASCII digits from String.getBytes.
     */
    public native int MddChl_CallOut(int lChD, byte[] CallerNum, byte[] CalleeNum);

    public native int MddChl_ClearCall(int lChD);

    public native int MddChl_QueryCallOutProc(int lChD);

    public native int MddChl_GetCallFailReason(int lChD);

    public native int MddChl_GetCallNumType(int lChD, int iCaller0_Callee1, int NumType);

    public native int MddChl_CalleeNumberGet(int lChD, byte[] NumStr);

    public native int MddChl_GetCalleeNumbeLen(int lChD);

    public native int MddChl_CallerNumberGet(int lChD, byte[] NumStr);

    public native int MddChl_SetCallDir(int lChD, boolean bCallOut, int NumType);

    public native int MddChl_GetCallDir(int lChD, int iType);

    public native int MddChl_SetLocalNumber(int lChD, byte[] LocalNum);

    public native int MddChl_ClearCallerNumber(int lChD);

    public native int MddChl_SubsequentAddr(int lChD, byte[] AddrStr);

    /**
     * Declared to return a Java long, a 64-bit value, unlike the int status most calls here
     * return.
     */
    public native long MddChl_GetStateDuration(int lChD);

    public native int MddChl_CallOutIn(int lChD, byte[] AddrStr, int AddrLength, int StrIdx, int iInAndOut);

    /**
     * Query0_Set1 is a Java long here, not a boolean, so callers pass a number.
     */
    public native int MddChl_SearchIdleChCallout(int lChStart, long Query0_Set1);

    public native int MddChl_DisconnectReasonGet(int lChD);

    public native int MddChl_SetOriginalNumber(int lChD, byte[] OriginalNum);

    public native int MddChl_GetRxOriginalNumber(int lChD, byte[] RxNum);

    public native int MddChl_GetRxOriginalNumLen(int lChD);

    public native int MddChl_EnableEchoTrap(int lChD, boolean bEcho);

    public native int MddChl_GetEchoTrapStat(int lChD);

    public native int MddChl_SetIsupCallInfo(int lChD, int NumType_Caller0_Callee1, long CalledType, byte[] AddrStr);

    /**
     * Java passes arrays by reference, so the native side can store values into lCalledType that
     * the caller reads after the call returns.
     */
    public native int MddChl_GetIsupCallInfo(int lChD, int iCaller0_Callee1, long[] lCalledType);

    /**
     * Java byte is signed, so a code above 127 must be passed as its negative form, for example
     * (byte) 0x90, which equals -112.
     */
    public native int MddChl_SetISUPCAT(int lChD, byte ISUP_CAT);

    public native int MddChl_SetIsupParameter(int lChD, byte MsgType, byte ParType, int ParLen, byte[] ParBuf);

    public native int MddChl_GetIsupParameter(int lChD, byte MsgType, byte ParType, byte[] ParBuf, int iDataLen, int[] ParLen);//ParLen is array,danger

    public native int MddChl_GetIsupUserPara(int lChD, int ParType, int[] ParLen, byte[] Parbuf);

    public native int MddChl_SetIsupUserPara(int lChD, int ParType, int ParLen, byte[] Parbuf);

    public native int MddChl_SetAcmEx(int lChD, byte Acm);

    public native int MddChl_GetAcm(int lChD);

    public native int MddChl_SetAutoSendAcm(int lChD, boolean bAutoSend);

    public native int MddChl_GetAutoSendAcm(int lChD);

    public native int MddChl_GetIAMContent(int lChD, int[] size, byte[] pIAMContent);

    public native int MddVox_GetRelCause(int lChD);

    /**
     * RelCause is a signed Java byte as well, so cause values above 127 need the same cast.
     */
    public native int MddVox_ClearCallEx(int lChD, byte RelCause);

    public native int MddTrk_GetPcmLinkStatus(int lChD);

    /**
     * Offset and OffsetLen are 64-bit Java longs while OffsetUnit is an int; the file name again
     * travels as bytes in the caller's chosen encoding.
     */
    public native int
    MddVox_FilePlayStart(int lChD, byte[] FileName, int OffsetUnit, long Offset, long OffsetLen);//运行起效，agc有效

    public native int MddVox_FileListPlayStart(int lChD);

    public native int MddVox_FileListAppend(int lChD, byte[] FileName, int OffsetUnit, long Offset, long OffsetLen);

    public native int MddVox_FileListDelete(int lChD);

    /**
     * OffsetUnit here is a byte, not the int used by MddVox_FilePlayStart, so the two play calls
     * cannot share one argument variable without a cast.
     */
    public native int
    MddVox_MemPlayStart(int lChD, int HandoffIdx, byte OffsetUnit, long Offset, long OffsetLen, long bytesPerSecond);

    /**
     * The list count travels as a separate int next to the array, so the two must be kept
     * consistent by the caller.
     */
    public native int MddVox_MemListPlayStart(int lChD, int[] HandoffIdxList, int ListLength);

    public native int MddVox_MemListAppend(byte OffsetUnit, long Offset, int OffsetLen);

    public native int MddVox_MemListDelet();

    public native int MddVox_StartPlayPromptString(int lChD, byte[] PromptStr);

    public native int MddVox_SetMaxPromtSeg(int lChD);

    public native int
    MddVox_AppendDataToPromt(int lChD, byte[] TtsIdArray, int PromtLen, byte[] DataBuf, long DataLen, long VoiceRate);

    public native int MddVox_DelDataToPromt(int lChD);

    public native int MddVox_GetMaxPromtSeg();

    public native int MddVox_StopPlay(int lChD);

    public native int MddVox_SetStopPlayCond(int lChD, int StopCode, boolean bVadActive, byte[] PressKey);

    public native int MddVox_GetStopPlayCond(int lChD, int[] StopCode, byte[] PressKey);

    public native int MddVox_PlayVolumeAdjust(int lChD, int VolumeScale);

    public native int MddVox_PauseFilePlay(int lChD);

    public native int MddVox_RestartFilePlay(int lChD);

    public native int MddVox_GetPlayOffset(int lChD);

    /**
     * set path of play
     * @param path 0-to pstn do not have effect, 1-to lan, 2-to pstn
     */
    public native int MddVox_SetPlayToBus(int lChD, int path);

    /**
     * Recording mirrors the file play call and adds a PcmCtBus int as its last parameter.
     */
    public native int
    MddVox_StartFileRec(int lChD, byte[] FileName, int OffsetUnit, long Offset, long OffsetLen, long bytesPerSecond,
                        int PcmCtBus);


    public native int MddVox_StartMemRec(int lChD, byte OffsetUnit, int PcmCtBus, long Offset, long OffsetLen);

    public native long MddVox_GetMemRecOffset(int lChD);

    public native int MddVox_RecVolumeAdjust(int lChD, int VolumeScale);

    public native int MddVox_SetStopRecCond(int lChD, int StopCode, boolean bVadActive, byte[] PressKey);

    public native int MddVox_GetStopRecCond(int lChD, int[] StopCode, byte[] PressKey);

    public native int MddVox_StopRec(int lChD);

    public native int MddVox_SetBidirRec(int lChD, boolean bRec, int RecTime);//录音 录话单或者会议流程

    public native int MddVox_GetBidirRec(int lChD, int[] BidirRecFlag, int[] RecTime);

    public native int MddVox_GetAGCRecFlag(int lChD);

    public native int MddVox_SetAGCRecFlag(int lChD, boolean bAGCRec);

    public native int MddVox_SendDtmf(int lChD, byte[] DtmfList);

    public native int MddVox_StopSendDtmf(int lChD);

    public native int MddVox_QuerySendDtmfProc(int lChD);

    public native int MddVox_SetSendDtmfPara(int lChD, int sonicTime, int sofficTime);

    public native int MddVox_GetSendDtmfPara(int lChD, int[] sonicTime, int[] sofficTime);

    public native int MddVox_ClrRcvDtmfBuf(int lChD);

    public native int MddVox_SetRcvDtmfFlag(int lChD, boolean bRcvDtmf);

    public native int MddVox_GetRcvDtmfLen(int lChD);

    public native int MddVox_GetDtmfStr(int lChD, byte[] DtmfStr, boolean bClrAll);

    public native int MddVox_BeginWaitDtmf(int lChD, byte[] DtmfStr, int DtmfStrLen, int Timeout, boolean bClr);

    public native int MddVox_QueryWaitDtmf(int lChD, byte[] DtmfStr);

    public native int MddVox_StopWaitDtmf(int lChD);

    public native int MddVox_SetRcvDTMFSens(int lChD, int DtmfAgcOnOff);

    public native int MddVox_GetRcvDTMFSens(int lChD);

    public native int MddVox_GetFirstDtmfCode(int lChD, byte[] pDtmfCode, boolean bClearFifo);

    public native int MddVox_GetLastDtmfCode(int lChD, byte[] pDtmfCode);

    /**
     * cPrefix is a Java char, a 16-bit UTF-16 unit, unlike the byte arrays used for DTMF strings
     * in the other wait calls.
     */
    public native int MddVox_SetWaitDtmfEx(int lChD, int strLen, int nTimeOut, char cPrefix, boolean bClear);

    public native int MddVox_StartSendTone(int lChD, int Tone1, int Tone2, int Duration_10ms);

    public native int MddVox_StopSendTone(int lChD);

    public native int MddVox_QuerySendTone(int lChD, int[] ToneState);

    public native int
    MddVox_SetSendTonePara(int lChD, int Tone1FreqLimit_10Hz, int Tone2FreqLimit_10Hz, int Volume, int VolLimiterType);

    /**
     * Every parameter after lChD is an array, so the native side can write one value into each for
     * the caller to read.
     */
    public native int
    MddVox_GetSendTonePara(int lChD, int[] Tone1FreqLimit_10Hz, int[] Tone2FreqLimit_10Hz, int[] Volume,
                           int[] VolLimiterType);

    public native int
    MddVox_SetRcvTonePara(int lChD, int Tone1FreqLimit_10Hz, int Tone2FreqLimit_10Hz, int Tone1Energy_dB,
                          int Tone2Energy_dB, int ToneDetectLen_1ms);

    public native int
    MddVox_GetRcvTonePara(int lChD, int[] Tone1FreqLimit_10Hz, int[] Tone2FreqLimit_10Hz, int[] Tone1Energy_dB,
                          int[] Tone2Energy_dB, int[] ToneDetectLen_1ms);

    public native int MddVox_StartToneAnalyze(int lChD);

    public native int MddVox_StopToneAnalyze(int lChD);

    public native int MddVox_GetToneAnalyzeResult(int lChD);

    public native int MddVox_SetPeakFreqBW(int lChD, int FreqBW_Hz);

    public native int MddVox_GetPeakFreqBW(int lChD);

    public native long MddVox_GetPeakFreqEnergy(int lChD);

    public native int MddVox_GetPeakFreq(int lChD);

    public native int MddVox_SetCheckBargeInPara(int lChD, int Inhibit_ms, int PlayVolActivateAdd_dBm0);

    public native int MddVox_GetCheckBargeInPara(int lChD, int[] Inhibit_ms, int[] PlayVolActivateAdd_dBm0);

    public native int MddVox_QueryBargeInState(int lChD);

    public native int MddVox_SetMinVocEnergy(int PcmD, long MinEnergy);

    public native int MddVox_GetMinVocEnergy(int lChD, long[] MinEnergy);

    public native int MddVox_SetVocValidTime(int PcmD, int Vail_W_Time, int Vail_S_Time);

    public native int MddVox_GetVocValidTime(int lChD, int[] Vail_W_Time, int[] Vail_S_Time);

    public native int MddVox_QueryIsSound(int PcmD);

    public native long MddVox_GetNoSoundTime(int PcmD);

    public native long MddVox_GetTmEnergy(int PcmD);//agc参数

    /**
     * bLinkBack is an int here and in the other link calls, not a boolean, so callers pass a
     * number.
     */
    public native int MddLnk_LinkFromCh(int lChD, int SrcChD, int bLinkBack);

    public native int MddLnk_StopLinkFromCh(int lChD, int SrcChD);

    public native int MddLnk_LinkFromChList(int lChD, int bLinkBack, int[] SrcLinkList, int ListLength);

    public native int MddLnk_StopLinkFromChList(int lChD, int[] SrcLinkList, int ListLength);

    public native int MddLnk_InterLinkSet(int PcmD, int LinkToPcmD, int bLinkBack, int PumpModuleUsed);

    public native int MddLnk_InterLinkClr(int PcmD, int LinkToPcmD);

    public native int MddLnk_LinkToCTBus(int lChD, int bLinkBack);

    public native int MddLnk_StopLinkToCTBus(int lChD, int bLinkBack);

    public native int MddLnk_LinkFromCTBus(int lChD, int lCTBusTs, int bLinkBack);

    public native int MddLnk_StopLinkFromCTBus(int lChD, int lCTBusTS);

    public native int MddLnk_StopChBusLink(int lChD);

    /**
     * mix is a boolean while the other settings are ints; bca_AddToConf takes the same settings
     * plus lChD and bLinkBack.
     */
    public native int MddLnk_EstablishConf(int lConfD, int InConfLevelInit, int mediaType, int vMedouDll, boolean mix);

    public native int MddLnk_DelConf(int lConfD);

    public native int MddLnk_GetTotalConfInSys();

    public native int MddLnk_GetConfIdInSys(int[] TotalConf);

    public native int MddLnk_LeaveConf(int lChD);

    public native int MddLnk_ModiChConfVol(int lChD, int VolumeScale);

    public native int MddLnk_GetConfCfgInfo(int[] ConfChNum, int[] InConfNum, int[] TotalConf, int[] mediaType);

    public native int MddLnk_GetConfPartyId(int lConfD, int[] SubChList);

    public native int MddLnk_GetConfPartyInfo(int lChD, int StructByteLen, int[] SubChList, int[] InConfNum,
                                              int[] bTalker, long lBuf);

    public native int MddVox_SetFskPara(int SendDtmfStartFsk, int SendDtmfEndFsk, int FskBitTime, int IdleBitDetect);

    public native int MddVox_GetFskPara(int[] SendDtmfStartFsk, int[] SendDtmfEndFsk, int[] FskBitTime,
                                        int[] IdleBitDetect);

    /**
     * Takes no channel number, so it works only on the buffers passed in; TxRxData is the array
     * the caller reads back.
     */
    public native int MddVox_TransFskData(byte[] RxFskDataBuf, int FskDataBufLen, int StartBitBehind, int EndBitAhead,
                                          byte[] TxRxData);

    public native int MddFsk_StartSend(int lChD, byte[] pData, int LenOfData, int WithStartAndEndBit);

    public native int MddFsk_StopSend(int lChD);

    public native int MddFsk_StartDataRcv(int lChD, int WithStartBitAndEndBit);

    public native int MddFsk_GetDataRcv(int lChD, byte[] pData);//danger

    public native int MddFsk_StopDataRcv(int lChD);

    public native int MddSpy_RecToMem(int lChD, int bCallIn, byte MemRecOffsetUnit, int OtherLinkType,
                                      long MemRecOffset, long MemRecOffsetLen);

    public native int MddSpy_StopRecToMem(int lChD);

    public native long MddSpy_QueryMemOffset(int lChD);

    public native int MddSpy_GetState(int lChD);

    public native int MddSpy_GetCallerId(int lChD, byte[] CallerId);

    public native int MddSpy_GetCalleeId(int lChD, byte[] CalleeId);

    public native int MddSpy_GetCallInCh(int CallOutChD);

    public native int MddSpy_GetCallOutCh(int CallInChD);

    public native int MddSpy_GetMaxCic();

    public native int MddSpy_StopRecToFile(int lChD);

    public native int MddSpy_StartRecToFile(int lChD, int bCallIn, byte[] FileName, int FileCycle, long FileSize,
                                            long MaxVoiceTime, long MaxSilentSeconds, int OtherLinkType);

    public native int MddSpy_GetLinkStatus(int lChD, byte bCallIn);

    /**
     * Has no channel parameter, like MddSs7_GetMsu and MddHdlc_GetMsu, so what it returns cannot
     * be tied to a channel by its arguments.
     */
    public native int MddSpy_GetSs7Msu(byte[] pMsu);

    public native int MddSpy_GetOriginalPhoNum(int lChD, byte[] CallerId);

    public native int MddSpy_SetSs7Msu(byte[] pMsu, int MsuLen);

    public native int MddSpy_GetReleaseCause(int lChD);

    public native int MddHdlc_GetToFile(int lChD, byte[] FileName, int RingBuffer_0Line_1, long FileLen);

    public native int MddHdlc_ClrRcvBuf(int lChD);

    public native int MddHdlc_StopGetToFile(int lChD);

    public native int MddHdlc_GetToMem(int lChD, byte FixLengthOffsetUnit, long MemRecOffset, long OffsetLength,
                                       int RingBuffer_0Line_1, long HdlcType);

    public native int MddHdlc_StopGetToMem(int lChD);

    public native long MddHdlc_GetMemOffset(int lChD);

    /**
     * Returns a 64-bit long even though its name says it starts something, unlike most start calls
     * here, which return int.
     */
    public native long MddHdlc_StartRcv(int lChD, int MemLength, long HdlcType);

    public native int MddHdlc_GetMsu(byte[] pMSU);

    public native int MddSs7_SendMsu(int lChD, byte[] MsuPar);

    public native int MddSs7_GetMsu(byte[] pMsu);

    public native int MddSs7_GetMtp3State(int lChD);

    public native int MddSs7_GetMtp2Status(int lChD);

    /**
     * MddSs7_OpenSs7MsuFlag and this call take no arguments and act on the library as a whole
     * rather than on one channel.
     */
    public native int MddSs7_ClrOpenSs7MsuFlag();

    public native int MddSs7_OpenSs7MsuFlag();

    public native int MddVox_SetFlag(int lChD, int FlagType, long FlagMask);

    public native int MddVox_GetFlag(int lChD, int FlagType, long[] FlagMask);

    public native int MddSs7_SendMsuPcm(int PcmD, int iMsuIdx, byte[] MsuPar);

    public native int MddSs7_SendMtp2Msu(int PcmD, byte[] MsuBuf, int MsuLength);

    public native int MddSs7_GetMtp2Msu(int PcmD, byte[] MsuBuf, int BufLength);

    public native int MddSs7_GetMtp2State(int PcmD);

    public native int MddSs7_GetMaxMtp2Link();

    /**
     * bEnable is a boolean, so each call turns one EvtType on or off for the given channel.
     */
    public native int MddEvt_FilterSet(int lChD, int EvtType, boolean bEnable);

    public native int MddSs1_QueryOpSS1(int lChD);

    public native int MddSs1_TxCas(int lChD, byte CasBits);

    public native int MddSs1_GetRxCas(int lChD);

    public native int MddSs1_SetDetectR2Mode(int lChD, int DetectMode, boolean bEnable);

    public native int MddSs1_GetRxR2(int lChD);

    /**
     * Duration is a signed byte here, while MddVox_SendR2Ex adds a 64-bit InterVal_ms after it.
     */
    public native int MddSs1_StartTxR2(int lChD, int R2Category, byte Duration);

    public native int MddVox_SendR2Ex(int lChD, int R2Category, byte Duration, long InterVal_ms);

    public native int MddSs1_StopTxR2(int lChD);

    public native int MddChl_LocalBlock(int lChD);

    public native int MddChl_LocalUnblock(int lChD);

    public native int MddVox_QueryLocalChBlockState(int lChD, long bComeBySip);

    public native int MddVox_BlockLocalPCM(int PcmD);

    public native int MddVox_UnblockLocalPCM(int PcmD);

    public native int MddVox_QueryLocalPCMBlockState(int PcmD, long bComeBySip);

    public native int MddVox_QueryOpBlockRemoteCh(int lChD);

    public native int MddVox_BlockRemoteCh(int lChD);

    public native int MddVox_UnblockRemoteCh(int lChD);

    public native int MddVox_GetRemoteChBlockStatus(int lChD);

    public native int MddVox_BlockRemotePCM(int PcmD, long bComeBySip);

    public native int MddVox_UnblockRemotePCM(int PcmD, long bComeBySip);

    public native int MddVox_GetRemotePCMBlockStatus(int PcmD, long bComeBySip);

    public native int MddSs7_UserSendTcap(int PcmD, byte[] TcapBuf);

    public native int MddSs7_UserRcvTcapDlg(int[] PcmD, byte[] TcapDlg);

    public native int MddSs7_UserRcvTcapCmp(int[] PcmD, int iDlgID, int DlgIdx, byte[] TcapCmp);

    public native int MddSs7_UserRcvLocalMsg(int[] PcmD, byte[] LocalMsg);

    /**
     * Unlike the other calls, the result comes back as a new byte array created on the native side
     * rather than filled into a caller buffer.
     */
    public native byte[] MddSs7_UserGetISMState(int PcmD, byte[] iMax);

    public native int MddSs7_InitTcap();

    /**
     * Takes a two-dimensional char array, so each inner array is a separate Java object the native
     * side must reach on its own.
     */
    public native void MddSs7_TcapGetErrorMsg(char[][] szErrMsg);

	public native int bca_continuePlay(int lChD);

	public native int bca_AddToConf(int lChD, int lConfD, int InConfLevelInit, int mediaType, int vMedouDll, int bLinkBack, boolean mix);

	/**
	 * The local address and mask go in as byte arrays, so the caller picks their text encoding, as
	 * with the other byte-array inputs.
	 */
	public native int MddSys_EnableBoardEx(byte[] LocalIp, byte[] LocalMask );

	/*
	获取Hook状态
	参数： 
		Cd - I - 通道号
	返回值：
		0-挂机
		1-摘机
	    0x4001000 : 通道不存在
		0xffffffff : 失败
	*/
	public native int MddVox_GetHookState(int Cd);

	/*
	应答呼叫
	参数： 
		Cd - I - 通道号
		AnswerType - I - 应答类型,0-普通摘机,1-H245摘机
	返回值：
		0 - 应答成功
		0x4001000 : 通道不存在
		0xffffffff : 失败
	*/
	public native int MddChl_AnswerCallEx(int Cd, int AnswerType);

	/**
	 * Takes only the channel number and returns an int status, matching bca_continuePlay.
	 */
	public native int bca_continueRecord(int lChD);
}
