/*
 * Wraps the native synway_javaapi library in one shared Java object: getInst loads the library
 * once and hands out the instance, and every other method is either a native declaration or one of
 * two helpers that turn a native error buffer into a String. Callers must get the object from
 * getInst, because the constructor is private, and then call the natives on it directly. The only
 * Java-side state is the static inst field, which is read and written only inside the synchronized
 * getInst. Data crosses into the library as primitives, primitive arrays and arrays of SynwayBeans
 * nested types. Arrays are the only way a native here can hand back more than its single return
 * value.
 */
package com.dormelio.agent.ivr.dev.synway;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.LogFactory;

/**
 * JNI bridge to the synway_javaapi native library. The class keeps no state of its own except the
 * single instance. Unless the library registers its functions itself, each native method binds by
 * name to an exported symbol made from the package, class and method name. For example,
 * SsmStartCti binds to Java_com_dormelio_agent_ivr_dev_synway_SynwayApi_SsmStartCti. Renaming a method,
 * the class or its package therefore breaks the binding, and the failure is an
 * UnsatisfiedLinkError raised when the method is first called, not when the class loads. No two
 * natives here share a name. Adding an overload would switch both to the long symbol form that
 * appends the argument signature, so the exported names would have to change too.
 */
public class SynwayApi {
    /**
     * Being private, this leaves getInst as the only source of instances. Every native here is an
     * instance method, so all calls go through an object obtained from getInst. Building the
     * object needs nothing from the library, because natives are linked when they are first
     * called.
     */
    private SynwayApi() {
    }

    /**
     * This stays null until a getInst call loads the library and then holds the one instance for
     * the life of the class.
     */
    private static SynwayApi inst = null;

    /**
     * The load happens only on a call that finds inst null. Every later call returns the same
     * object without loading again. The instance is stored only after the library loads; when
     * loading does not succeed, an unstored instance is returned and the next call tries again.
     * Native calls on it then fail individually at call time.
     */
    public static synchronized SynwayApi getInst() {
        // The check and the store run under the lock that a static synchronized method takes on
        // SynwayApi.class, so two threads calling at once cannot both load and store. inst needs
        // no volatile, because it is never read outside this method.
        if (inst == null) {
            // The object is built before the load so that a failed load still has something to
            // return. Constructing it runs no native code.
            SynwayApi api = new SynwayApi();
            try {
                // The name is mapped to the platform's file form, such as libsynway_javaapi.so on
                // Linux or synway_javaapi.dll on Windows, and is searched for along
                // java.library.path. A missing file, or a dependency that cannot be resolved,
                // throws UnsatisfiedLinkError. A denied load throws SecurityException, which the
                // Exception branch catches. Loading the same library again from the same class
                // loader does nothing, but loading it from a second class loader throws
                // UnsatisfiedLinkError.
                System.loadLibrary("synway_javaapi");
                // This is reached only when loadLibrary returned normally, so a stored inst always
                // means the library is loaded for this class.
                inst = api;
            } catch (Exception | UnsatisfiedLinkError e) {
                // The failure is reported only through the log, and the method still returns
                // normally. Errors other than UnsatisfiedLinkError are not caught and propagate
                // out of getInst.
                LogFactory.getLog().error(e.getMessage(), e);
                return api;
            }
        }
        // On the call that loaded the library, inst is the object just built. On every later call
        // it is that same object.
        return inst;
    }

    /**
     * Text is passed as byte arrays rather than Strings throughout this class, so the caller
     * chooses the encoding and whether the bytes end with a zero. A Java array carries its own
     * length, which the native side can read, but no separate length argument is passed here.
     */
    public native int SsmStartCti(byte[] pzInitStr, byte[] index);

    public native int SsmCloseCti();

    /**
     * Writes into a caller-supplied array. Native code cannot resize a Java array, so the native
     * side can only fill the length the caller allocates, which is 300 bytes in getLastErrMsg
     * below.
     */
    public native void SsmGetLastErrMsg(byte[] pbyErrMsg);

    /**
     * Unlike SsmGetLastErrMsg, the array comes back as the return value, so the native side
     * chooses its length and the caller allocates nothing. SsmGetDtmfStrA, SsmGetCallerIdA,
     * SsmGetPhoNumStrA, SsmGet1stPhoNumStrA and DTRGetLCDStrA have the same shape.
     */
    public native byte[] SsmGetLastErrMsgA();

    public native int SsmGetLastErrCode();

    public native int SsmGetMaxUsableBoard();

    public native int SsmGetMaxCfgBoard();

    public native int SsmGetRxDtmfBufSize();

    public native int SsmGetAccreditId(int dwBoardId);

    public native int SsmGetMaxCh();

    public native int SsmGetChType(int dwAppCh);

    public native int SsmSetMaxIdxSeg(int dwMaxIdxSeg);

    /**
     * A Java long is 64 bits and reaches the native side as jlong, so the two positions can hold
     * values beyond the int range. An int position elsewhere in this class tops out at 2147483647.
     */
    public native int SsmLoadIndexData(int dwSegId, byte[] pzIdxName, int dwIdxType, byte[] pbyBuf,
                                       long dwStartPos, long dwEndPos);

    public native int SsmFreeIndexData(int dwIdxType);

    public native int SsmGetTotalIndexSeg();

    public native int SsmPauseCard();

    public native int SsmRestartCard();

    public native int SsmGetAccreditIdEx(int dwBoardId);

    public native int SsmGetBoardModel(int dwBoardId);

    public native void SsmSetDV(int dwDvMode);

    public native int SsmGetDV();

    public native int SsmGetPciSerialNo(int dwBoardId);

    public native int SsmGetIntCount();


    public native int SsmSetListenMode(int dwListenMode);

    public native int SsmStartBoard(int dwBoardId);

    public native int SsmStopBoard(int dwBoardId);

    /**
     * Each int[] argument reaches the native side as a jintArray that refers to the caller's
     * array. Values the native side stores into it are therefore visible to the caller after the
     * call. An empty array has no element 0 to store into.
     */
    public native int SsmGetChHdInfo(int dwAppCh, int[] pdwHdType, int[] pdwHdId);

    public native int SsmGetAppChId(int[] pdwAppChId, int dwHdType, int dwHdId);

    public native int SsmSetChState(int dwAppCh, int dwState);

    /**
     * StartTimer and ElapseTime have no Ssm prefix but bind by the same naming rule. SsmStartTimer
     * further down is a separate native with its own symbol.
     */
    public native int StartTimer(int ms, int argument);

    public native int ElapseTime(int argument, int mode);

    //Record/Play API
    public native int SsmSetLogOutput(int dwLogType, int dwLevel, int OutputToScreen,
                                      int OutputToFile, int OutputToNetwork, int OutputToDbg);

    /**
     * Has the same argument shape as SsmLoadIndexData, with a channel number in front, and keeps
     * the two 64-bit positions.
     */
    public native int SsmLoadChIndexData(int dwAppCh, int dwSegId, byte[] pzIdxName,
                                         int dwIdxType, byte[] pbyBuf, long dwStartPos, long dwEndPos);

    public native int SsmFreeChIndexData(int dwAppCh, int dwIdxType);

    public native int SsmSetPlayVolume(int dwAppCh, int dwVolume);

    public native int SsmSetDtmfStopPlay(int dwAppCh, int Enable);

    public native int SsmGetDtmfStopPlayFlag(int dwAppCh);

    public native int SsmSetBargeinStopPlay(int dwAppCh, int Enable);

    public native int SsmGetBargeinStopPlayFlag(int dwAppCh);

    public native int SsmStopPlay(int dwAppCh);

    /**
     * iStartPos and iEndPos are 32-bit ints here, while the index loaders take long positions. A
     * long above 2147483647 cast down to int wraps to a negative number: 2147483648L becomes
     * -2147483648.
     */
    public native int SsmPlayFile(int dwAppCh, byte[] pzPrompt, int iStartPos, int iEndPos, int SyncMode);

    public native int SsmStopPlayFile(int dwAppCh);

    public native int SsmPausePlay(int dwAppCh);

    public native int SsmRestartPlay(int dwAppCh);

    public native int SsmFastFwdPlay(int dwAppCh);

    public native int SsmFastBwdPlay(int dwAppCh);

    public native int SsmSetPlayTime(int dwAppCh, int dwMilliSecond);

    /**
     * Returns a 64-bit long, while most query natives here return int. Storing the result in an
     * int keeps only the low 32 bits: 4294967296L becomes 0.
     */
    public native long SsmGetPlayedTimeEx(int dwAppCh);

    /**
     * Mixes an int[] and a long[] output array. The long[] arrives as a jlongArray with 64-bit
     * elements, so an int[] cannot be passed in its place; the compiler rejects it.
     */
    public native int SsmGetPlayingFileInfo(int dwAppCh, int[] AudioFormat, long[] AudioSize);

    public native int SsmSetPlayPrct(int dwAppCh, int Percent);

    public native long SsmGetPlayedTime(int dwAppCh);

    public native int SsmGetPlayedPercentage(int dwAppCh);

    public native long SsmGetDataBytesToPlay(int dwAppCh);

    public native int SsmCheckPlay(int dwAppCh);

    public native int SsmGetPlayType(int dwAppCh);

    public native int SsmPlayIndexString(int dwAppCh, byte[] pzIndexString);

    /**
     * To Java, iLen and pdwList.length are independent values, and nothing in this declaration
     * ties them together. A caller listing three indexes would pass a three-element array together
     * with iLen 3.
     */
    public native int SsmPlayIndexList(int dwAppCh, int iLen, int[] pdwList);

    public native int SsmStopPlayIndex(int dwAppCh);

    public native int SsmClearFileList(int appch);

    public native int SsmAddToFileList(int appch, byte[] filename, int start, int end, int format);

    public native int SsmPlayFileList(int appch);

    public native int SsmStopPlayFileList(int appch);

    /**
     * size and datalen are plain ints passed beside the array. The Java side never compares them
     * with data.length.
     */
    public native int SsmPlayMem(int appch, int mode, byte[] data, int size, int datalen, int bufType);

    public native int SsmGetPlayOffset(int AppCh, int[] offset);

    public native int SsmSetStopPlayOffset(int AppCh, int offset);

    public native int SsmStopPlayMem(int appch);

    public native int SsmClearPlayMemList();

    /**
     * BuffLen travels beside Data in the same split as SsmPlayMem.
     */
    public native int SsmAddToPlayMemList(byte[] Data, int Type, int BuffLen);

    /**
     * bufType is an int[] here but a plain int in SsmPlayMem. A plain int is passed by value and
     * cannot carry a value back.
     */
    public native int SsmPlayMemList(int Ch, int[] bufType, int Mode);

    public native int SsmStopPlayMemList(int dwAppCh);

    public native int SsmSetDTMFStopPlayCharSet(int dwAppCh, byte[] pszStopCharSet);

    public native int SsmGetDTMFStopPlayCharSet(int dwAppCh, byte[] pszStopCharSet);

    public native int SsmSetHangupStopPlayFlag(int dwAppCh, int bEnable);

    public native int SsmStopPlayMemBlock(int dwAppCh);

    public native long SsmGetDataBytesPlayed(int dwAppCh);

    public native int SsmSetPlayGain(int dwAppCh, int EnergyGain);

    public native int SsmSetLine0OutTo(int dwAppCh);

    public native int SsmSetRecVolume(int dwAppCh, int dwVolume);

    public native int SsmGetRecType(int dwAppCh);

    public native int SsmRecToFile(int dwAppCh, byte[] pzPrompt, int iStartPos, int iEndPos,
                                   int bEcho, int SyncMode, int AudioFormat);

    public native int SsmRecToFileEx(int dwAppCh, byte[] pzPrompt, int iStartPos, int iEndPos,
                                     int bEcho, int SyncMode, int AudioFormat, int PhoneNumLen, int Operation);

    public native int SsmPauseRecToFile(int dwAppCh);

    public native int SsmRestartRecToFile(int dwAppCh);

    public native long SsmGetRecTime(int dwAppCh);

    public native long SsmGetDataBytesToRecord(int dwAppCh);

    public native int SsmStopRecToFile(int dwAppCh);

    public native int SsmChkRecToFile(int dwAppCh);

    /**
     * buffLen travels beside the data array, and the Java side never checks it against
     * data.length.
     */
    public native int SsmRecToMem(int ch, int mode, byte[] data, int buffType, int buffLen);

    public native int SsmStopRecToMem(int dwAppCh);

    public native long SsmGetRecOffset(int dwAppCh);

    public native int SsmGetRecAGCSwitch(int dwAppCh);

    public native int SsmSetRecAGC(int dwAppCh, int bSwitch);

    public native int SsmQueryOpRecMixer(int dwAppCh);

    public native int SsmSetRecMixer(int dwAppCh, int iMixer, int bSwitch);

    public native int SsmGetRecMixerState(int dwAppCh, int[] iMixer, int[] pbSwitch);

    public native int SsmSetPrerecord(int dwAppCh, int PrerecLen, int PrerecMode, int AudioFormat, int Enable);

    public native int SsmSetTruncateTail(int dwAppCh, int EndRecSilLen);

    public native long SsmGetTruncateTailTime(int dwAppCh);

    public native int SsmGetPrerecordState(int dwAppCh, int[] dwLen, int[] dwMode, int[] dwFormat);

    public native int SsmSetDTMFStopRecCharSet(int dwAppCh, byte[] pszStopCharSet);

    public native int SsmGetDTMFStopRecCharSet(int dwAppCh, byte[] pszStopCharSet);

    public native int SsmSetHangupStopRecFlag(int dwAppCh, int bEnable);

    public native int SsmCheckRecord(int dwAppCh);

    public native int SsmStopRecordMemBlock(int dwAppCh);

    public native int SsmSetNoModuleChBusRec(int dwAppCh, int Enable);

    //DTMF API
    public native int SsmEnableRxDtmf(int dwAppCh, int Enable);

    public native int SsmClearRxDtmfBuf(int dwAppCh);

    public native int SsmGetDtmfStr(int dwAppCh, byte[] pzStr);

    public native byte[] SsmGetDtmfStrA(int dwAppCh);

    public native int SsmGetRxDtmfLen(int dwAppCh);

    public native int SsmGet1stDtmf(int dwAppCh, byte[] pzDtmf);

    public native int SsmGet1stDtmfClr(int dwAppCh, byte[] pzDtmf);

    public native int SsmGetLastDtmf(int dwAppCh, byte[] pzDtmf);

    /**
     * cStopChar is a 16-bit Java char passed as jchar, so the native side receives the character
     * code. For example, '#' arrives as 0x23.
     */
    public native int SsmSetWaitDtmf(int dwAppCh, int dwOvertime, int dwLen, char cStopChar, int bClearBuf);

    public native int SsmChkWaitDtmf(int dwAppCh, byte[] pzDtmf);

    public native int SsmCancelWaitDtmf(int dwAppCh);

    public native int SsmSetWaitDtmfEx(int dwAppCh, int dwOvertime, int dwLen, char cStopChar, int bClearBuf);

    /**
     * Differs from SsmSetWaitDtmfEx only in taking a byte array where that method takes a single
     * char.
     */
    public native int SsmSetWaitDtmfExA(int dwAppCh, int dwOvertime, int dwLen, byte[] cStopCharSet, int bClearBuf);

    /**
     * The flag comes back through a byte[] rather than an int[], so each element holds a signed
     * 8-bit value from -128 to 127.
     */
    public native int SsmQueryTxDtmf(int dwAppCh, byte[] dwFlag);

    public native int SsmQueryTxFlash(int dwAppCh, byte[] dwFlag);

    public native int SsmSetTxDtmfPara(int dwAppCh, int dwOnTime, int dwOffTime);

    public native int SsmGetTxDtmfPara(int dwAppCh, int[] pdwOnTime, int[] pdwOffTime);

    public native int SsmTxDtmf(int dwAppCh, byte[] pzDtmfStr);

    public native int SsmStopTxDtmf(int dwAppCh);

    public native int SsmChkTxDtmf(int dwAppCh);

    public native int SsmTxFlash(int dwAppCh, int dwFlashTime);

    public native int SsmTxFlashEx(int dwAppCh, int dwFlashTime, int resetLine, int clearDtmfBuf);

    public native int SsmChkTxFlash(int dwAppCh);

    public native int SsmSetTxFlashCharTime(int dwAppCh, int dwCharTime);

    public native int SsmGetTxFlashCharTime(int dwAppCh);

    public native int SsmSetLocalFlashTime(int dwLocalFlashTime);

    public native int SsmSetASDT(int dwAppCh, int bEnable);

    public native int SsmGetASDT(int dwAppCh);

    public native int SsmSetASTOD(int dwAppCh, int bEnable);

    public native int SsmGetASTOD(int dwAppCh);

    public native int SsmGetFlashCount(int dwAppCh);

    public native int SsmClearFlashCount(int dwAppCh);

    public native int SsmGetHookState(int dwAppCh);

    //VOC API
    //RING
    public native int SsmStartRing(int dwAppCh);

    public native int SsmStopRing(int dwAppCh);

    public native int SsmStartRingWithFskCID(int dwAppCh, byte[] pzPrompt, int bSwitching, int bRepeat);

    public native int SsmStartRingWithCIDStr(int dwAppCh, byte[] pzCID, int bSwitching, int bRepeat);

    public native int SsmCheckSendRing(int dwAppCh, int[] pdwRingCount);

    //TONE
    public native int SsmQueryOpSendTone(int dwAppCh);

    public native int SsmSendTone(int dwAppCh, int dwToneType);

    public native int SsmSendToneEx(int dwAppCh, int dwToneType, int dwToneLevel);

    public native int SsmStopSendTone(int dwAppCh);

    public native int SsmSetTxTonePara(int dwAppCh, int dwFreq1, int dwFreq2, int dwOnTime, int dwOffTime);

    /**
     * Four separate int[] arrays are passed. If the same array were passed in two places, a later
     * native write would overwrite an earlier one in that shared element.
     */
    public native int SsmGetTxTonePara(int dwAppCh, int[] pdwFreq1, int[] pdwFreq2, int[] pdwOnTime, int[] pdwOffTime);

    public native int SsmChkSendTone(int dwAppCh, int[] pdwDwonCount);

    public native int SsmQueryOpToneAnalyze(int dwAppCh);

    public native int SsmClearToneAnalyzeResult(int dwAppCh);

    public native int SsmStartToneAnalyze(int dwAppCh);

    public native int SsmCloseToneAnalyze(int dwAppCh);

    public native long SsmGetOverallEnergy(int dwAppCh);

    public native int SsmGetVocFxFlag(int dwAppCh, int dwVocFx, int dwVocFlag);

    public native int SsmGetToneAnalyzeResult(int dwAppCh);

    public native int SsmGetBusyToneLen(int dwAppCh);

    public native int SsmGetBusyToneCount(int dwAppCh);

    public native int SsmGetRingEchoToneTime(int dwAppCh);

    public native int SsmGetBusyToneEx(int dwAppCh);

    public native int SsmSetTonePara(int dwAppCh, int dwFreq1, int dwFreq2, int dwOnTime, int dwOffTime, int dwTolerance);

    public native int SsmSetIsDialToneDtrTime(int dwAppCh, int dwTimeLen);

    public native int SsmSetBusyTonePeriod(int dwAppCh, int dwTimeLen);

    public native int SsmSetIsBusyToneDtrCnt(int dwAppCh, int dwBusyToneCnt);

    public native int SsmSetRingEchoTonePara(int dwAppCh, int dwMinLen, int dwMaxLen);

    public native int SsmSetVoiceFxPara(int dwAppCh, int dwMaxVocTime, int dwMaxRingFxCount,
                                        int dwRingFxGapTime, int dwLastFxGapTime, int dwNoVocOvertime);

    public native int SsmSetVoiceOnDetermineTime(int dwAppCh, int dwTimeLen);

    public native int SsmSetMinVocDtrEnergy(int dwAppCh, int dwEnergy);

    public native int SsmGetTonePara(int dwAppCh, int[] dwFreq1, int[] dwFreq2, int[] dwOntime, int[] dwOffTime, int[] dwTolerance);

    public native int SsmGetIsDialToneDtrTime(int dwAppCh, int[] dwTimeLen);

    public native int SsmGetBusyTonePeriod(int dwAppCh, int[] dwTimeLen);

    public native int SsmGetIsBusyToneDtrCnt(int dwAppCh, int[] dwBusyToneCnt);

    public native int SsmGetRingEchoTonePara(int dwAppCh, int[] dwMinLen, int[] dwMaxLen);

    public native int SsmGetIsNoVocDtrmTime(int dwAppCh, int[] dwTimeLen);

    /**
     * The first tuning value is a plain int, while the rest are int[]. A plain int is passed by
     * value, so nothing can come back through dwMaxVocTime.
     */
    public native int SsmGetVoiceFxPara(int dwAppCh, int dwMaxVocTime, int[] dwMaxRingFxCount, int[] dwRingFxGapTime,
                                        int[] dwLastFxGapTime, int[] dwNoVocOvertime);

    public native int SsmGetVoiceOnDetermineTime(int dwAppCh, int[] dwTimeLen);

    public native int SsmGetMinVocDtrEnergy(int dwAppCh, int[] dwEnergy);

    public native int SsmQueryOpPeakFrqDetect(int dwAppCh);

    public native int SsmSetPeakFrqDetectBW(int dwAppCh, int dwChBw);

    public native int SsmGetPeakFrqDetectBW(int dwAppCh);

    public native long SsmGetPeakFrqEnergy(int dwAppCh);

    public native int SsmGetPeakFrq(int dwAppCh);

    public native int SsmGetRecPlayEnergy(int dwAppCh, int SpeechPart);

    public native int SsmStart2ndToneAnalyzer(int dwAppCh, int dwToneType);

    public native int SsmGet2ndToneAnalyzerState(int dwAppCh);

    public native int SsmSet2ndTonePara(int dwAppCh, int dwFreq1, int dwFreq2, int dwOnTime, int dwOffTime, int dwTolerance);

    public native int SsmGet2ndTonePara(int dwAppCh, int[] dwFreq1, int[] dwFreq2, int[] dwOnTime, int[] dwOffTime, int[] dwTolerance);

    public native int SsmGet2ndToneAnalyzeResult(int dwAppCh);

    public native int SsmClear2ndToneAnalyzeResult(int dwAppCh);

    public native int SsmGet2ndBusyToneLen(int dwAppCh);

    public native int SsmGet2ndBusyToneCount(int dwAppCh);

    public native int SsmSet2ndBusyTonePeriod(int dwAppCh, int dwTimeLen);

    public native int SsmGet2ndBusyTonePeriod(int dwAppCh, int[] dwTimeLen);

    public native int SsmSet2ndIsBusyToneDtrCnt(int dwAppCh, int dwBusyToneCnt);

    public native int SsmGet2ndIsBusyToneDtrCnt(int dwAppCh, int[] dwBusyToneCnt);

    public native int SsmSet2ndIsDialToneDtrTime(int dwAppCh, int DialToneTime);

    public native int SsmGet2ndIsDialToneDtrTime(int dwAppCh, int[] DialToneTime);

    public native int SsmSet2ndRingEchoTonePara(int dwAppCh, int dwMinLen, int dwMaxLen);

    public native int SsmGet2ndRingEchoTonePara(int dwAppCh, int[] dwMinLen, int[] dwMaxLen);

    /**
     * dwToneLen is an int[] whose length Java does not relate to dwBusyToneCnt. The two travel
     * separately.
     */
    public native int SsmSetBusyTonePeriodEx(int dwAppCh, int dwTimeLen, int dwBusyToneCnt, int[] dwToneLen);

    public native int SsmGetBusyTonePeriodEx(int dwAppCh, int dwBusyToneCnt, int[] dwToneLen);

    public native int SsmGetToneValue(int dwAppCh);

    public native int SsmSetToneValue(int dwAppCh, int dwValue);

    public native int SsmGetOverallEnergyAllCh(int iBoardId, int dwGetType, int[] pdwOverallEnergy);

    public native int SsmSetNoSoundDtrmTime(int dwAppCh, int dwDtrmTime);

    public native int SsmSetIsBargeInDtrmTime(int dwAppCh, int dwNoSoundDtrmTime);

    public native int SsmSetBargeInSens(int dwAppCh, int dwLevel);

    public native long SsmGetNoSoundTime(int dwAppCh);

    public native long SsmGetNoSoundDtrmTime(int dwAppCh);

    public native int SsmGetIsBargeInDtrmTime(int dwAppCh);

    public native int SsmGetBargeInSens(int dwAppCh);

    public native int SsmDetectBargeIn(int dwAppCh);

    public native int SsmDetectNoSound(int dwAppCh);

    public native int SsmSetCalleeHookDetectP(int dwAppCh, int dwHookFlashTime, int dwHangUpTime);

    public native int SsmGetCalleeHookDetectP(int dwAppCh, int[] dwHookFlashTime, int[] dwHangUpTime);

    //CAS Signaling API
    public native int SsmQueryOpRingDetect(int dwAppCh);

    public native int SsmGetRingFlag(int dwAppCh);

    public native int SsmGetRingCount(int dwAppCh);

    public native int SsmClearRingCount(int dwAppCh);

    public native int SsmChkOpCallerId(int dwAppCh);

    public native int SsmGetCallerId(int dwAppCh, byte[] pzCallerId);

    public native byte[] SsmGetCallerIdA(int dwAppCh);

    public native int SsmGetCallerIdEx(int dwAppCh, byte[] pzCallerId);

    public native int SsmClearCallerId(int dwAppCh);

    public native int SsmClearCallerIdEx(int dwAppCh);

    public native int SsmGetCallerName(int dwAppCh, byte[] pzCallerName);

    public native int SsmPickup(int dwAppCh);

    public native int SsmPickupANX(int dwAppCh, int dwTransMode);

    public native int SsmCheckActualPickup(int dwAppCh);

    public native int SsmSetPickupNow(int dwAppCh, int SetPickupNow);

    public native int SsmHangup(int dwAppCh);

    /**
     * cReason is a 16-bit char, not a byte, so a numeric code goes in through a cast. For example,
     * (char) 16 passes the value 16.
     */
    public native int SsmHangupEx(int dwAppCh, char cReason);

    public native int SsmAutoDial(int dwAppCh, byte[] pzPhoNumStr);

    public native int SsmChkAutoDial(int dwAppCh);

    public native int SsmGetAutoDialFailureReason(int dwAppCh);

    public native int SsmGetBlockReason(int dwAppCh);

    public native int SsmGetChState(int dwAppCh);

    public native int SsmSetPlayDest(int dwAppCh, int iDest);

    public native int SsmSetRecBack(int dwAppCh, int bRecBack);

    public native int SsmSearchIdleCallOutCh(int dwBoardId, int iDirection);

    public native int SsmSetAutoCallDirection(int dwAppCh, int dwCallDirection, int bReserved);

    public native int SsmGetAutoCallDirection(int dwAppCh, int[] dwCallDirection);

    public native int SsmAppendPhoNum(int dwAppCh, byte[] pzPhoNumStr);

    public native int SsmGetPendingReason(int dwAppCh);

    public native long SsmGetChStateKeepTime(int dwAppCh);

    public native int SsmGetPhoNumStr(int dwAppCh, byte[] pzPhoNumStr);

    public native byte[] SsmGetPhoNumStrA(int dwAppCh);

    public native int SsmGetPhoNumLen(int dwAppCh);

    public native int SsmGet1stPhoNumStr(int dwAppCh, byte[] pzPhoNumStr);

    public native byte[] SsmGet1stPhoNumStrA(int dwAppCh);

    public native int SsmGet1stPhoNumLen(int dwAppCh);

    public native int SsmEnableAutoSendKB(int dwAppCh, int dwEnableFlag);

    public native int SsmGetAutoSendKBFlag(int dwAppCh);

    /**
     * Java's byte is signed, so a value above 127 must go through a cast. (byte) 0x81 is -127 in
     * Java but arrives as the same 8-bit pattern. SsmSetKD and SsmSetKA take the same type, while
     * SsmGetKA, SsmGetKB and SsmGetKD return int.
     */
    public native int SsmSetKB(int dwAppCh, byte dwKB);

    public native int SsmSetKD(int dwAppCh, byte dwKD);

    public native int SsmSetKA(int dwAppCh, byte dwKA);

    public native int SsmSetTxCallerId(int dwAppCh, byte[] pzCallerId);

    public native int SsmGetTxCallerId(int dwAppCh, byte[] pzCallerId);

    public native int SsmGetKA(int dwAppCh);

    public native int SsmGetKB(int dwAppCh);

    public native int SsmGetKD(int dwAppCh);

    public native int SsmAutoDialEx(int dwAppCh, byte[] pzNumber, int iCallerIdSource);

    public native int SsmIsHaveCpg(int dwAppCh);

    public native int SsmGetCpg(int dwAppCh, byte[] pzCpg, int[] pdwCpgLen);

    public native int SsmSetCalleeHoldFlag(int dwAppCh, int dwFlag);

    public native int SsmBlockLocalCh(int dwAppCh);

    public native int SsmUnblockLocalCh(int dwAppCh);

    public native int SsmQueryLocalChBlockState(int dwAppCh, int[] bBlocked);

    public native int SsmBlockLocalPCM(int dwAppCh);

    public native int SsmUnblockLocalPCM(int dwAppCh);

    public native int SsmQueryLocalPCMBlockState(int dwAppCh, int[] bBlocked);

    public native int SsmQueryOpBlockRemoteCh(int dwAppCh);

    public native int SsmBlockRemoteCh(int dwAppCh);

    public native int SsmUnblockRemoteCh(int dwAppCh);

    public native int SsmGetRemoteChBlockStatus(int dwAppCh);

    public native int SsmBlockRemotePCM(int dwPcm, int dwBlock);

    public native int SsmUnblockRemotePCM(int dwPcm, int dwBlock);

    public native int SsmGetRemotePCMBlockStatus(int dwSrcPcm, int dwDestPcm);

    public native int SsmGetWaitAutoDialAnswerTime(int[] pdwWaitTime);

    public native int SsmSetWaitAutoDialAnswerTime(int dwWaitTime);

    public native int SsmStartPickupAnalyze(int dwAppCh);

    public native int SsmGetPickup(int dwAppCh);

    public native int SsmGetReleaseReason(int dwAppCh);

    //Echo canceller API
    public native int SsmQueryOpEchoCanceller(int dwAppCh);

    public native int SsmSetEchoCanceller(int dwAppCh, int bSwitch);

    public native int SsmGetEchoCancellerState(int dwAppCh);

    public native int SsmSetEchoCancellerStudy(int dwAppCh, int bSwitch);

    public native int SsmGetEchoCancellerStudyState(int dwAppCh);

    public native int SsmGetEchoCancellerRatio(int dwAppCh);

    public native int SsmSaveEchoCancellerPara(int dwAppCh);

    public native int SsmSetEchoCancelDelaySize(int dwAppCh, int dwDelaySize);

    public native int SsmGetEchoCancelDelaySize(int dwAppCh);

    //Channel linking API
    public native int SsmListenTo(int dwAppCh, int iListenChId);

    public native int SsmListenToEx(int dwAppCh, int iListenChId, int iDestDataType);

    public native int SsmStopListenTo(int dwAppCh, int iListenChId);

    public native int SsmTalkWith(int dwAppCh, int iTalkChId);

    public native int SsmTalkWithEx(int dwAppCh, int iTalkChId, int iDestDataType, int iSrcDataType);

    public native int SsmStopTalkWith(int dwAppCh, int iTalkChId);

    /**
     * PlayListen, PlayListenNew, StopListen and StopListenNew return void, so callers receive no
     * status from them.
     */
    public native void PlayListen(int AppCh, int bEnable);

    public native void PlayListenNew(int AppCh, int bEnable);

    public native void StopListen(int AppCh);

    public native void StopListenNew(int AppCh);

    public native int SsmLinkFrom(int dwAppCh, int iLinkedChId);

    public native int SsmStopLinkFrom(int dwAppCh, int iLinkedChId);

    public native int SsmLinkFromEx(int dwAppCh, int iLinkedChId, int iLinkType);

    /**
     * pdwList and iLen travel separately, as in SsmPlayIndexList. Java does not compare iLen with
     * the array length.
     */
    public native int SsmLinkFromAllCh(int dwAppCh, int linkedDestId, int[] pdwList, int iLen);

    public native int SsmUnLinkFromAllCh(int dwAppCh, int[] pdwList, int iLen);

    public native int SsmLinkToBus(int dwAppCh, int iBusType);

    public native int SsmUnLinkToBus(int dwAppCh, int iBusType);

    public native int SsmLinkFromBus(int dwAppCh, int iBusType);

    public native int SsmLinkFromBusEx(int dwAppCh, int iBusType, int bSL);

    public native int SsmUnLinkFromBus(int dwAppCh, int iBusType);

    public native int SsmListenToPlay(int dwAppCh, int iPlayChId, int iSrcDataType);

    public native int SsmUnListenToPlay(int dwAppCh, int iPlayChId);

    public native int SsmClearChBusLink(int dwAppCh);

    //Conference API
    public native int SsmCreateConfGroup(int dwBoardId, int dwConfGrpType, int dwMaxMember, int dwReserved);

    public native int SsmFreeConfGroup(int dwConfGrpId);

    public native int SsmJoinConfGroup(int dwAppCh, int dwConfGrpId, int bMmbr0ListenTo, int bMmbr0TalkWith,
                                       int bEnableMultiConfMode, int bClearConfGrp);

    public native int SsmExitConfGroup(int dwAppCh, int dwConfGrpId);

    public native int SsmSetContactInConf(int dwAppCh, int dwMmbrCh, int dwMmbrType, int bRespondExitMsg);

    /**
     * Takes no channel or group argument and only int[] parameters. Everything it returns beyond
     * its int result comes back through those four arrays.
     */
    public native int SsmGetConfCfgInfo(int[] pdwBoardId, int[] pdwMaxConfGroup, int[] pdwMaxChPerConf,
                                        int[] pdwFreeConfNum);

    public native int SsmGetTotalConfGroup();

    public native int SsmGetConfGrpId(int[] pdwConfGrpIdList);

    public native int SsmGetConfGrpCfgInfo(int dwConfGrpId, int[] pdwBoardId, int[] pdwConfGrpType, int[] pdwMaxMember, int[] pdwMmbr0ListenTo);

    public native int SsmGetConfGrpInfo(int dwConfGrpId, int[] pdwTotalMember, int[] pdwTotalTalkingMember, int[] pdwTotalListeningMember);

    public native int SsmGetConfGrpMmbrId(int dwConfGrpId, int[] pdwMmbrList);

    public native int SsmGetConfGrpMmbrInfo(int dwConfGrpId, int unused, int[] pdwMmbrType, int[] pdwTimeLen, int[] pdwMmbrState, int[] pdwConfGrpId);

    public native int SsmGetConfChInfo(int dwAppCh, int[] pdwMmbrType, int[] pdwTimeLen, int[] pdwMmbrState, int[] pdwConfChId, int[] pdwConfGrpId);

    public native int SsmValidateGrpId(int dwConfGrpId);

    public native int SsmSetListenVlmInConf(int dwAppCh, int dwListenVolume);

    // HSS 系列卡的接口
    public native int InitCard(int CardType, int CfgFilePath, int LicenseKey, int dwCollectType,
                               int dwNetSwitchBoardID, int GKIP, int AliaPrefix, int SPC, int IsUseIni);

    /**
     * Returns void, as do many natives in this block, so the Java side receives no result from it.
     */
    public native void ShutCard();

    //录放音
    public native int StartRecordFile(int AppLine, byte[] FileName_WAVE);

    public native void StopRecordFile(int AppLine);

    public native void PauseRecord(int AppLine);

    public native void RestartRecord(int AppLine);

    public native int GetRecordTime(int AppLine);

    /**
     * The file name is a byte array that the caller encodes. A String has to be converted first,
     * for example with getBytes.
     */
    public native int StartPlayFile(int AppLine, byte[] FileName_WAVE);

    public native void StopPlayFile(int AppLine);

    public native int CheckPlayingEnd(int AppLine);

    public native void PausePlay(int AppLine);

    public native void RestartPlay(int AppLine);

    public native void FastPlay(int AppLine);

    public native void BackPlay(int AppLine);

    //语音索引
    public native int GetPlayTime(int AppLine);

    public native int GetPlayPercent(int AppLine);

    public native void SetPlayTime(int AppLine, int Time);

    public native void SetPlayPercent(int AppLine, int Percent);

    public native int LoadIndexFile(int segNum, byte[] fileName, int IndexPropertyPara, int IndexUnitNum);

    public native void FreeIndexMem(int segNum);

    public native void PlayIndex(int AppLine, byte[] indexName);

    public native void StopIndex(int AppLine);

    //DTMF
    public native void DTMFStop(int AppLine, int Stop);

    public native int GetDTMF(int AppLine);

    public native int GetDTMFStr(int AppLine, byte[] DTMFStr);

    public native void ClearDTMFBuf(int AppLine);

    //振铃检测
    public native int DetectRing(int AppLine);

    public native void ClearRing(int AppLine);

    //摘挂机
    public native void HangUp(int AppLine);

    public native void PickUp(int AppLine);

    //中继脉冲检测
    public native int DetectInter(int AppLine);

    //闪断
    public native int GetFlash(int AppLine);

    public native void SetFlashTime(int value);

    //音检测
    public native int ToneCheck(int AppLine);

    public native int GetBusyLen(int AppLine);

    //拨号
    public native void DTMFDial(int AppLine, byte[] str);

    public native int DTMFDialEnd(int AppLine);

    //主动发闪
    public native void Flash(int AppLine, int ms);

    //调音
    public native void SetPlayVolume(int AppLine, long volume);

    /**
     * volume is a 64-bit long here, while SsmSetRecVolume and SsmSetPlayVolume take an int. An int
     * argument widens to long automatically, but a long cannot be passed to the int versions
     * without a cast.
     */
    public native void SetRecVolume(int AppLine, long volume);

    //FSK来电显示检测和接收
    public native int GetCallerId(int ch, byte[] str);

    //内置FSK硬摘机
    public native void SetPickSens(int sens);

    public native int GetPickUp(int AppLine);

    //DTRMF
    public native int GetNum(int AppLine, byte[] str, int ShowA, int ShowB, int ShowC);

    //设置工作模式
    public native void SetWorkMode(int SelectTPC);

    public native void SetUserCard(int PCMTYPE, int bundleMode, int PRIPhoneType, int bEXT, int EXTPhoneType,
                                   int IsMFC16WayMode, int IsDetFsk, int IsIs350e1);

    //发音函数
    public native void SendBusyTone(int AppLine);

    public native void SendRingEchoTone(int AppLine);

    public native void SendDialTone(int AppLine);

    public native void StopSendTone(int AppLine);

    public native void StartSendRing(int AppLine);

    public native void StopSendRing(int AppLine);

    //交换程控命令
    public native int Link2Ch(int AppLineA, int AppLineB);

    /**
     * UnLink2Ch returns void while Link2Ch returns int. The same split holds for Link3Ch and
     * UnLink3Ch, and for ListenFromCh and StopListenFromCh.
     */
    public native void UnLink2Ch(int AppLineA, int AppLineB);

    public native int Link3Ch(int AppLineA, int AppLineB, int AppLineC);

    public native void UnLink3Ch(int AppLineA, int AppLineB, int AppLineC);

    public native int ListenFromCh(int AppLineA, int AppLineB);

    public native void StopListenFromCh(int AppLineA, int AppLineB);

    public native void SetDelay(int AppLine, int Delay);

    //音检测
    public native void SetLevel(int AppLine, int level);

    public native int DetectSound(int AppLine);

    public native int GetFax11(int AppLine);

    public native int GetFax21(int AppLine);

    public native int GetRing(int AppLine);

    public native void SetDialSpeed(int speed);

    /**
     * Fills a caller array the way SsmGetLastErrMsg does, but no helper in this class converts it
     * into a String.
     */
    public native void GetErrorMsg(byte[] str);

    public native int SetMaxSeg(int seg);

    /**
     * PauseCard and RestartCard are distinct from SsmPauseCard and SsmRestartCard. These two
     * return void; the Ssm pair returns int.
     */
    public native void PauseCard();

    public native void RestartCard();

    public native int SetIRQPriority(int prio);

    public native int GetLevel(int AppLine);

    public native void SetJudge(int AppLine, int judge);

    // Control Command API
    public native int SsmQueryOpADC(int dwAppCh);

    public native int SsmGetLineVoltage(int dwAppCh);

    public native int SsmSetDtrmLineVoltage(int dwAppCh, int dwLineVoltageValue);

    public native int SsmGetDtrmLineVoltage(int dwAppCh);

    public native int DetectPickUp(int AppLine);

    public native int DetectEmpty(int AppLine);

    public native void SetSoundJudgeLevel(int AppLine, int SoundGain);

    public native int GetSoundJudgeLevel(int AppLine);

    public native int SsmQueryOpMicGain(int dwAppCh);

    public native int SsmSetMicGain(int dwAppCh, int dwMicGain);

    public native int SsmGetMicGain(int dwAppCh);

    public native int SsmSetIgnoreLineVoltage(int dwAppCh, int bIgnore);

    public native int SsmGetIgnoreLineVoltage(int dwAppCh);

    public native void SetVolume(int AppLine, int NewGain);

    public native int SsmQueryOpPowerAmp(int dwAppCh);

    public native int SsmSetPowerAmpVlm(int dwAppCh, int dwVolume);

    //FZ     Bell 逆极检测
    public native int GetFZCount(int AppLine);

    public native int SsmQueryOpPolarRvrs(int AppLine);

    public native int SsmGetPolarRvrsCount(int AppLine);

    public native int SsmGetPolarState(int AppLine);

    public native int SsmSetPolarState(int AppLine, int Polar);

    public native int SsmSetUnimoduleState(int AppLine, int dwState);


    public native int SsmQueryOpSS1(int dwAppCh);

    /**
     * dwCASBit is a signed byte, so a bit pattern with the top bit set needs a (byte) cast and
     * reads as negative in Java. For example, 0x80 reads as -128.
     */
    public native int SsmSendCAS(int dwAppCh, byte dwCASBit);


    public native int SsmGetCAS(int dwAppCh);

    public native int SsmSetRxR2Mode(int dwAppCh, int bMode, int iExpireTime);

    public native int SsmGetR2(int dwAppCh);

    /**
     * byCategory travels as an int but byData as a byte, so only byData needs a cast for values
     * above 127.
     */
    public native int SsmSendR2(int dwAppCh, int byCategory, byte byData);

    public native int SsmSendR2Ex(int dwAppCh, int byCategory, byte byData, int iExpireTime);

    public native int SsmStopSendR2(int dwAppCh);

    public native int SsmGetSendingCAS(int dwAppCh);

    /**
     * Categories come back in an int[] and data in a byte[], matching the int and byte split of
     * SsmSendR2.
     */
    public native int SsmGetSendingR2(int dwAppCh, int[] pbyCategoryList, byte[] pbyDataList);

    public native int SsmSetSendCASFlag(int dwAppCh, int dwSet);

    public native int SsmGetSendCASFlag(int dwAppCh, int[] pdwSent);

    /********************************HFC SS7 API ******************************************************/
    public native int SsmGetMaxPcm();

    public native int SsmGetPcmInfo(int dwPcmId, int[] pdwAppChId, int[] pdwHdType, int[] pdwHdId, int[] pdwMaxCh,
                                    int[] pdwMaxSlot, int[] pdwFirstChState, int[] pdwSlipCnt);

    public native int SsmSetPcmClockMode(int dwPcmId, int dwClockMode);

    public native int SsmGetPcmLinkStatus(int dwPcmId, int[] pdwSlipCnt);

    public native int SsmPcmTsToCh(int dwPcmId, int dwTs);

    public native int SsmChToPcmTs(int dwAppCh, int[] pdwPcmId, int[] pdwTs);

    public native int SsmSetFskPara(int dwAppCh, int dwRateIndex, int dwOnValue, int dwOffValue);

    /**
     * Takes only int[] arrays and no channel number, so all four values come back through them.
     */
    public native int SsmGetFskPara(int[] dwFSK_BAUD, int[] dwFSK_LOW, int[] dwFSK_HIGH, int[] dwFSK_POINT);

    /**
     * iTxLen travels beside pszTxData. The output lands in the caller's pbyFskData array, which
     * native code cannot grow.
     */
    public native int SsmTransFskData(byte[] pszTxData, int iTxLen, int dwRate, int bOddParity, byte[] pbyFskData);

    public native int SsmStartSendFSK(int dwAppCh, byte[] pbyFsk, int dwFskLen);

    public native int SsmCheckSendFsk(int dwAppCh);

    public native int SsmStopSendFsk(int dwAppCh);

    /**
     * In JNI symbols an underscore in the method name is written as _1. This one binds to
     * Java_com_dormelio_agent_ivr_dev_synway_SynwayApi_SsmStartRcvFSK_1III. The same applies to
     * SsmStartRcvFSK_II, SsmWriteTxBuf_S, SsmWriteTxBuf_C and the fBmp_ methods.
     */
    public native int SsmStartRcvFSK_III(int dwAppCh, int dwRate, int bOddParity, char[] pzEndStr, char cLeadingCh);

    /**
     * pzEndStr is a char[] here, while SsmStartRcvFSK below takes a single char cEndChar.
     */
    public native int SsmStartRcvFSK_II(int dwAppCh, int dwRate, int bOddParity, char[] pzEndStr, char cLeadingCh);

    public native int SsmStartRcvFSK(int dwAppCh, int dwRate, int dwOddParity, char cEndChar, int iForceCheckParityLen);

    public native int SsmClearRcvFSKBuf(int dwAppCh);

    public native int SsmCheckRcvFSK(int dwAppCh);

    /**
     * A char[] arrives as a jcharArray with 16-bit elements, so a char[] of length 100 spans 200
     * bytes. It is not interchangeable with the byte[] buffers used elsewhere in this class.
     */
    public native int SsmGetRcvFSK(int dwAppCh, char[] pzData);

    public native int SsmStopRcvFSK(int dwAppCh);

    public native int SsmSendSs7Msu(int dwAppCh, char[] pbyMsu);

    public native int SsmGetSs7Msu(byte[] pbyMsu);

    /**
     * Mixes a char[] and a byte[], which are two different JNI array types with 16-bit and 8-bit
     * elements.
     */
    public native int SsmGetSs7Mtp2Msu(char[] cCode, byte[] pbyMsu);

    /**
     * Takes no channel, unlike SsmGetMtp3StateEx below, which takes one.
     */
    public native int SsmGetMtp3State();

    public native int SsmGetMtp3StateEx(int dwAppCh);

    public native int SsmGetMtp2Status(int dwAppCh);

    public native int SsmSetISUPCAT(int dwAppCh, char cISUPCAT);

    public native int SsmGetIsupUPPara(int dwAppCh, int iParaType, int[] pdwParaValue, char[] pszStr);

    public native int SsmSetIsupUPPara(int dwAppCh, int iParaType, int[] pdwParaValue, char[] pszStr);

    public native int SsmSendIsupMsg(int dwAppCh, int iMsgType);

    public native int SsmGetInboundLinkSet(int dwAppCh, int[] pdwDirect, byte[] pwsOPC, byte[] pwsDPC);

    public native int SsmGetRedirectionInfReason(int dwAppCh);

    public native int SsmSetIsupFlag(int dwAppCh, int iFlagType, int dwValue, byte[] pbyIam0191);

    public native int SsmGetIsupFlag(int dwAppCh, int iFlagType, int[] pdwFlagValue);

    public native int SsmGetTupFlag(int dwAppCh, int iFlagType, int[] pdwFlagValue);

    /**
     * cMsgType and cParameterName are 16-bit chars passed by value. dwLength travels separately
     * from pbyContent.length.
     */
    public native int SsmSetIsupParameter(int dwAppCh, char cMsgType, char cParameterName, int dwLength, char[] pbyContent);

    /**
     * dwLength goes in by value, while the received length comes back through the pdwRecvLength
     * array.
     */
    public native int SsmGetIsupParameter(int dwAppCh, char cMsgType, char cParameterName, char[] pbyContent, int dwLength, int[] pdwRecvLength);

    public native int SsmIsupGetUsr(int[] dwCh, char[] cDirect, char[] cLength);

    public native int SsmIsupSendUsr(int dwCh, char[] cDirect, char cLength);

    public native int SsmSetTupParameter(int dwAppCh, char cMsgType, char cParameterName, int dwLength, char[] pbyContent);

    public native int SsmSendSs7MsuEx(int nAppCh, int MsgBuff_Size, int iLength, char[] MsgBuff_Data);

    /**********************************HFC SS7 API End*******************************************************/
    /*******************************SendFax API**********************************************/
    public native int SsmFaxGetChStateMsg(int dwAppCh, byte[] pszMsg);

    public native int SsmFaxGetPages(int dwAppCh);

    public native int SsmFaxStartReceive(int dwAppCh, byte[] pzFileName);

    public native int SsmFaxStartSend(int dwAppCh, byte[] pzFileName);

    public native int SsmFaxStop(int dwAppCh);

    public native void SsmFaxSetMaxSpeed(int dwMaxMdm);

    public native int SsmFaxCheckEnd(int dwAppCh);

    public native int SsmFaxSetID(int dwAppCh, byte[] pzLocalID);

    public native int SsmFaxGetID(int dwAppCh, byte[] pzLocalID);

    public native int SsmFaxSetSendMode(int dwAppCh, int dwSendMode);

    public native int SsmFaxGetRcvBytes(int dwAppCh);

    public native int SsmFaxGetSendBytes(int dwAppCh);

    public native int SsmFaxAppendSend(int dwAppCh, byte[] pzFileName);

    public native int SsmFaxSetHangup(int dwAppCh, int dwHangupMode);

    public native int SsmFaxStartSendEx(int dwAppCh, byte[] pzFileName, int dwSVal, int dwEVal);

    public native int SsmFaxSendMultiFile(int dwAppCh, byte[] pzFileNameList, byte[] pbySendData);

    /**
     * The array elements are instances of the nested type FAX_FILE_SCT. Its JNI class name uses a
     * dollar sign: com/dormelio/agent/ivr/dev/synway/SynwayBeans$FAX_FILE_SCT. Native code reaches
     * fields only through JNI lookups by name and type signature. Renaming or retyping a field of
     * that class therefore breaks such a lookup at run time, not at compile time.
     */
    public native int SsmFaxSendMultiFileEx(int dwAppCh, SynwayBeans.FAX_FILE_SCT[] pstFileList, int dwCount);

    public native int SsmFaxGetAllBytes(int dwAppCh);

    public native int SsmFaxGetSpeed(int dwAppCh);

    public native int SsmFaxGetMode(int dwAppCh, int[] pdwRate, int[] pdwMode, int[] pdwECM);

    //SendFax API
    public native int SsmEnableCh(int dwAppCh);

    public native int SsmDisableCh(int dwAppCh);

    public native int SsmResetCh(int dwAppCh);

    public native int SsmCheckResetCh(int dwAppCh);

    /**
     * LSR and MSR values come back in byte[] arrays, so each element is signed. A stored 0xE0
     * reads as -32 in Java and needs & 0xFF to recover 224.
     */
    public native int SsmGetLSR(int dwAppCh, byte[] dwValue);

    public native int SsmGetMSR(int dwAppCh, byte[] dwValue);

    public native int SsmGetRTS(int dwAppCh);

    public native int SsmGetCTS(int dwAppCh);

    public native int SsmGetOH(int dwAppCh);

    public native int SsmDetectCarry(int dwAppCh);

    public native int SsmFaxGetChState(int AppCh, int[] dwCurChState);

    /**
     * dwLen is passed beside pbyData. A JNI region access outside indexes 0 to length-1 of a Java
     * array raises ArrayIndexOutOfBoundsException in Java.
     */
    public native int SsmReadRxBuf(int dwAppCh, int dwLen, byte[] pbyData);

    public native int SsmGetRxBufLen(int dwAppCh);

    public native void SsmClearRxBuf(int dwAppCh);

    public native int SsmWriteTxBuf(int dwAppCh, int dwLen, byte[] pbyData);

    /**
     * Unlike SsmWriteTxBuf, this takes no length argument, only the array. SsmWriteTxBuf_C takes a
     * single 16-bit char instead.
     */
    public native int SsmWriteTxBuf_S(int dwAppCh, byte[] pbyData);

    public native int SsmWriteTxBuf_C(int dwAppCh, char byData);

    public native int SsmGetTxBufRemain(int dwAppCh);

    public native int SsmGetTxBufLen(int dwAppCh);

    public native void SsmClearTxBuf(int dwAppCh);

    /*********************************direct FAX end*************************************************/
    //ISDN API
    public native int SsmISDNSetDialSubAddr(int dwAppCh, byte[] dwSubAddr);

    public native int SsmISDNSetTxSubAddr(int dwAppCh, byte[] dwSubAddr);

    public native int SsmISDNGetTxCallerSubAddr(int dwAppCh, byte[] dwSubAddr);

    public native int SsmISDNGetSubAddr(int dwAppCh, byte[] pzPhoNumStr);

    public native int SsmISDNGetCallerSubAddr(int dwAppCh, byte[] pzPhoNumStr);

    public native int SsmISDNGetDisplayMsg(int dwAppCh, byte[] pzDisplayMsg);

    public native int SsmISDNSetHangupRzn(int dwAppCh, int dwRzn);

    public native int SsmISDNGetStatus(int dwAppCh, int[] iStatus, int[] iCalledNumberType, int[] iCallerNumberType, int[] iCallerId, int[] iCallerAction);

    public native int SsmGetUserCallerId(int dwAppCh, byte[] pzCallerId);

    /**
     * cPresent is a 16-bit char passed by value, not a byte.
     */
    public native int SsmISDNSetCallerIdPresent(int dwAppCh, char cPresent);

    public native int SsmStartRecognize(int dwAppCh, int dwGrammarSegId, int dwEntryId);

    public native int SsmGetResultCount(int dwAppCh);

    public native int SsmGetCurSens(int dwAppCh);

    public native int SsmGetResult(byte[] dwAppCh, byte[] dwNumber, byte[] dwDistance, int dwIdx);

    public native int SsmGetNResult(int dwAppCh, byte[] dwNumber, byte[] dwDistance, byte[] dwResultCount, int dwEntryNum);

    public native void SsmSetSil(int dwAppCh);

    public native void SsmSetRecoSound(int dwAppCh, int Begin, int Finish);

    public native void SsmSetRecoTime(int dwAppCh, int dwRecoTime);

    /**
     * dwFlagValue is a 64-bit long, and SsmGetFlag hands the value back through a long[]. Values
     * beyond the int range therefore fit in both directions.
     */
    public native int SsmSetFlag(int dwAppCh, int dwFlagType, long dwFlagValue);

    public native int SsmGetFlag(int dwAppCh, int dwFlagType, long[] pdwFlagValue);

    /**********************************ISDN API End**********************************************/
    public native int SsmSetOvrlEnrgLevel(int dwAppCh, int dwEnrgLevel);

    public native int SsmGetOvrlEnrgLevel(int dwAppCh);

    public native int SsmSetOvrlEnrgDtrmTime(int dwAppCh, int dwDtrmTime, int dwEnrgLevel);

    //Caller Callee 信息
    // 获取CID CDPN 号码
    public native int SpyGetState(int dwCallChannel);

    public native int SpyGetCallerId(int dwCallChannel, byte[] pzCallerId);

    public native int SpyGetCalleeId(int dwCallChannel, byte[] pzCalleeId);

    public native int SpyGetCallInCh(int dwCallChannel);

    public native int SpyGetCallOutCh(int dwCallChannel);

    // 录制
    public native int SpyGetMaxCic();

    public native int SpyStopRecToFile(int dwCallChannel);

    /**
     * Takes eight arguments, with the file name as bytes and iFileLen passed beside it as a
     * separate int.
     */
    public native int SpyRecToFile(int dwCallChannel, int bRecDir, byte[] pzFileName, int iFileLen,
                                   int iOption, int dwLeftRight, int dwReserve, int bJnxSVC);

    //获取信道链接状态
    public native int SpyGetLinkStatus(int dwBoardId, char cChannel);

    public native int SsmSetTxOriginalCallerID(int dwAppCh, byte[] dwDigitStr);

    public native int SsmSetNumType(int dwAppCh, int dwNatureOfAddress, int dwNumberingPlan);

    public native int SsmGetNumType(int dwAppCh, int dwNumberType, int[] pdwValue);

    public native int SsmSetCharge(int dwAppCh, int dwCharge);

    public native int SpyChToCic(int dwCallChannel);

    public native int SsmGetSs7SpyMsu(byte[] MsuData);

    //more events
    public native int SsmSetEvent(int dwAppCh, int dwEventType, int dwEventCount, SynwayBeans.EVENT_SET_INFO[] pstEventList);

    /**
     * A freshly created array of a reference type holds only null references, and the native side
     * sees those slots as null. pdwEventCount comes back separately through its int[].
     */
    public native int SsmGetEventMode(int dwAppCh, int dwEventType, int[] pdwEventCount, SynwayBeans.EVENT_SET_INFO[] pstEventList);

    /**
     * TimeOut is a plain int. Results travel through an array of MESSAGE_INFO objects, which
     * native code can reach only through JNI object and field calls, not as raw memory.
     */
    public native int SsmWaitForEvent(int TimeOut, SynwayBeans.MESSAGE_INFO[] stEvent);

    public native int SsmGetEvent(SynwayBeans.MESSAGE_INFO[] stEvent);

    public native int SsmStartTimer(int dwTimerId, int dwTimeLen);

    public native int SsmStopTimer(int dwTimerId);


    //Event API
    public native int SsmWaitForEventA(int dwTimeOut, SynwayBeans.SSM_EVENT[] pstEvent);

    /**
     * Same object-array shape as SsmWaitForEventA, with SSM_EVENT elements and no timeout
     * argument.
     */
    public native int SsmGetEventA(SynwayBeans.SSM_EVENT[] pstEvent);

    public native int SsmPutUserEventA(SynwayBeans.SSM_EVENT[] pstEvent);

    public native int DTRGetLCDStr(int AppCh, byte[] pbyLCDStr);

    public native int DTRClearDKeyStr(int AppCh);

    public native int DTRSetMixerVolume(int AppCh, int mid, int lValue, int rValue);

    public native int DTRGetMixerVolume(int AppCh, int mid, int[] pdwVolume, int[] pdwVolume1);

    public native int DTRGetDKeyStr(int AppCh, byte[] pbyDKeyStr);

    /**
     * cmd is a single 16-bit char and pdwRawData a char[]. length travels separately from the
     * array's own length.
     */
    public native int DTRSendRawData2A3(int AppCh, char cmd, int length, char[] pdwRawData);

    public native byte[] DTRGetLCDStrA(int AppCh);

    //ISDN API
    public native int SsmGetIsdnMsu(int dwAppCh, char[] pbyMsu);

    public native int SsmSendIsdnMsu(int dwAppCh, int dwLen, char[] pbyMsu);

    public native int SsmCheckIsdnMsu(int dwAppCh);

    /**
     * The version comes back through an array of SSM_VERSION objects, so it is read the same way
     * as the event types, through JNI field access.
     */
    public native int SsmGetDllVersion(SynwayBeans.SSM_VERSION[] stVersion);

    public native int SsmGetInterEventType();

    public native int SsmPutUserEvent(int dwAppCh, int dwEventType, int dwEventData);

    public native int SccpSaveReceivedMessage(int dwCh, byte[] pbyMessage);

    public native int SccpGetReceivedMessage(int[] pdwCh, byte[] pbyMessage);

    public native int MtpGetSccpMessage(int[] iCh, byte[] pbyMessage);

    public native int SccpInit();

    public native int SccpConfig();

    /* Tcap */
    public native int SsmUserSendMessageToTcap(int dwAppCh, byte[] pbyMessage);

    public native int SsmUserGetTcapDlgMessage(int[] pdwAppCh, byte[] pbyMessage);

    public native int SsmUserGetTcapCmpMessage(int[] pdwAppCh, int iMsgSize, int dwErrorCode, byte[] pbyMessage);

    public native int SsmUserGetLocalMessage(int[] pdwAppCh, byte[] psyMsgBuff);

    /**
     * This is the only native here that both takes a byte[] and returns one.
     */
    public native byte[] SsmUserGetISMState(int dwAppCh, byte[] psyMsgBuff);

    public native int SsmStartTcap();

    /**
     * char[][] arrives as a jobjectArray whose elements are char arrays. Each inner array has the
     * fixed length the caller gave it.
     */
    public native void SsmTcapGetErrorMsg(char[][] pcMsgStr);

    public native int SsmQueryPlayFormat(int dwAppCh, int iFormat);

    public native int SsmQueryRecFormat(int dwAppCh, int iFormat);


    /**
     * cnt is passed beside pOutBuf. Java does not compare it with the array length.
     */
    public native int SsmReadBoardEepromShareSection(int boardID, byte[] pOutBuf, int cnt);

    public native int SsmWriteBoardEepromShareSection(int boardID, byte[] pInBuf, int cnt);

    //虚拟通道（语音总线）操作接口
    public native int ShvGetLinkToBus(int AppCh);


    /**
     * ShvLinkToBus and the other Shv link natives mirror the SsmLinkToBus names but are separate
     * natives with their own symbols.
     */
    public native int ShvLinkToBus(int AppCh, int BusType);

    public native int ShvUnLinkToBus(int AppCh, int BusType);

    public native int ShvLinkFromBus(int AppCh, int BusType);

    public native int ShvUnLinkFromBus(int AppCh, int BusType);

    public native int ShvSetVoiceEffect(int dwAppCh, int dwVol);

    //get voice effect level
    public native int ShvGetVoiceEffect(int dwAppCh);

    public native int SsmGetMaxVCh();

    public native int SsmGetMaxFreeVCh();

    public native int SsmBindVCh(int pcm);

    public native int SsmUnBindVCh(int pcm);

    public native int SsmSetVoiceEffect(int AppCh, int voiceEft);

    public native int SsmGetVoiceEffect(int AppCh);

    //IPVT2D
    public native int SsmIpGetSessionCodecType(int nAppCh);

    public native int SsmIpSetForwardNum(int nAppCh, byte[] pszNumber);

    public native int SsmIpInitiateTransfer(int nAppCh, byte[] pszNumber);

    /**
     * The field value goes into pBuffer, and its length comes back through the separate pnLength
     * array.
     */
    public native int SsmIpGetMessageField(int nAppCh, int nField, byte[] pBuffer, int[] pnLength);

    //FaxFailReason
    public native int SsmFaxGetFailReason(int dwAppCh);


    //SIP Registration API
    public native int SsmSipChRegister(int dwDspCh, byte[] pzNumber, byte[] pzUserName, byte[] pzPassword, byte[] pzTranSfer, int dwEnable);

    /**
     * dwStatus is a byte[], so the status arrives as signed 8-bit elements.
     */
    public native int SsmSipGetChRegStatus(int dwDspCh, byte[] dwStatus);

    //bmp
    public native int fBmp_AddTxtToTif(byte[] inputTif, byte[] outputTif, byte[] text, byte[] fontName,
                                       byte[] fontType, byte[] charset, int start);

    /**
     * Mixes int and byte[] parameters. face, underline, outPrecision and ptchPitchAndFamily are
     * byte arrays, and the rest are ints.
     */
    public native int fBmp_SetHeaderFormat(int width, int height, int fontSize,
                                           byte[] face, int fontWeight, int italic, byte[] underline, int strikeOut,
                                           int charSet, byte[] outPrecision, int clipPrecision, int quality, byte[] ptchPitchAndFamily);

    /**
     * Fills a caller array. getLastBmpErrMsg wraps it into a String.
     */
    public native void fBmp_GetErrMsg(byte[] errMsg);

    // reads the driver's last error message, which is zero-terminated in the buffer
    public String getLastErrMsg() {
        // A new Java array starts with every byte zero. If the native side writes a shorter
        // message, the byte after it is already zero. Each call allocates its own buffer, so
        // concurrent calls never share one.
        byte[] info = new byte[300];
        // The native call must come before the length scan. Scanning the untouched buffer would
        // find zero at index 0 and produce an empty string.
        SsmGetLastErrMsg(info);
        // The byte count comes from Toolfunc.getZeroEndBytesLen. No charset is named, so the bytes
        // are decoded with the platform default charset. For example, if that count is 5, bytes 0
        // to 4 become the String.
        return new String(info, 0, Toolfunc.getZeroEndBytesLen(info));
    }

    // reads the bmp library's last error message, which is zero-terminated in the buffer
    public String getLastBmpErrMsg() {
        // Uses the same zeroed 300-byte buffer as getLastErrMsg, filled by the bmp error query
        // instead of the driver query.
        byte[] info = new byte[300];
        fBmp_GetErrMsg(info);
        // Decoded with the platform default charset, like getLastErrMsg. Bytes that are invalid in
        // that charset decode to replacement characters rather than raising an exception.
        return new String(info, 0, Toolfunc.getZeroEndBytesLen(info));
    }
}
