/*
 * Exposes the native library ehang_javaapi to Java as one lazily created shared object whose
 * instance methods are native, apart from a Java helper that turns the library's last error text
 * into a String. Callers obtain the object from getInst, which attempts the library load once.
 * Every native call relies on that load, because the JVM binds each native method to a library
 * symbol on its first call and throws UnsatisfiedLinkError when it finds none. The class keeps no
 * state besides the singleton reference.
 */
package com.dormelio.agent.ivr.dev.ehang;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.LogFactory;

/**
 * No instance fields exist, so every call on the shared instance goes straight to native code. The
 * Java side adds no locking, so calls from several threads reach the library at the same time.
 */
public class EhangApi {
	
	/**
	 * Read and written only inside the synchronized getInst, so the class lock orders every access
	 * and the field needs no volatile.
	 */
	private static EhangApi inst = null;
	
	/**
	 * Synchronizing on EhangApi.class makes concurrent first calls run the load only once: the
	 * first caller creates and publishes the instance, and later callers return it. An Exception
	 * from the load is logged and the instance is still returned, so a failed load shows up later
	 * as errors on the native calls.
	 */
	public static synchronized EhangApi getInst(){
		
    	if (EhangApi.inst == null){
    		// The field is set only after the load returns or throws an Exception. If an Error
    		// escapes the load, the field stays null and a later call attempts the load again.
    		EhangApi created = new EhangApi();
    		// System.loadLibrary maps the name to a platform file name, such as
    		// libehang_javaapi.so on Linux or ehang_javaapi.dll on Windows, and searches
    		// java.library.path for it.
    		try {
				System.loadLibrary("ehang_javaapi");
			} catch (Exception e) {
				// The throwable is passed to the logger so the stack trace is kept; getMessage can
				// return null.
				LogFactory.getLog().error(e.getMessage(), e);
			}
    		inst = created;
    	}
		
		return inst;
	}
	
	/**
	 * Private, so outside this class getInst is the only way to get an instance, which puts a load
	 * attempt before any native call.
	 */
	private EhangApi(){
		
	}
	
	/**
	 * Reads the native error text into a fixed 300-byte buffer and decodes only the leading bytes
	 * whose count Toolfunc.getZeroEndBytesLen returns, so bytes past that count never reach the
	 * String.
	 */
	public String getLastErrMsg(){
		// A fresh buffer on each call means two threads reading the error text at once never write
		// into the same array.
		byte[] errbuf = new byte[300];
		// Java arrays reach native code as references that it can write in place, unlike primitive
		// arguments, which arrive as copies.
		MddSys_GetLastErrMsg(errbuf);
		// With no charset given, new String decodes with the platform default charset, so
		// non-ASCII text can decode differently on hosts whose defaults differ.
		return new String(errbuf, 0, Toolfunc.getZeroEndBytesLen(errbuf));
	}

	/**
	 * JNI finds each method by its fully qualified name, with every '_' in a method name escaped
	 * as '_1'. For example, MddSys_EnableBoard links to
	 * Java_com_dormelio_agent_ivr_dev_ehang_EhangApi_MddSys_1EnableBoard. Renaming a method, this class
	 * or its package breaks the link. Keep names unique, because an overloaded native method needs
	 * the longer, signature-suffixed symbol.
	 */
	public native int MddSys_EnableBoard();
	/**
	 * Like the other native methods, this returns the library's raw result. The class checks none
	 * of these int codes, so callers must interpret them and can read error detail through
	 * getLastErrMsg or MddSys_GetLastErrMsgCode.
	 */
	public native int MddSys_DisableBoard();
	public native void MddSys_GetLastErrMsg(byte[] errMsg);
	public native int MddSys_GetMaxUsableBoard();
	public native int MddSys_GetMaxCh();
	public native int MddSys_GetMaxPcm();
	public native int MddSys_StartTimer(int interval, int flag);
	public native int MddSys_StopTimer(int flag);
	public native int MddSys_GetLastErrMsgCode();
	public native int MddSys_SetJkWatchDog(int timeout);
	public native int MddSys_EnableJkWatchDog(int channelID, boolean enable);
	/**
	 * Most methods from here on take a channel ID first, as a plain Java int. This class checks no
	 * channel ID against any limit, so bounds are left to the caller and the native code.
	 */
	public native int MddChl_GetType(int channelID);
	public native int MddChl_GetState(int channelID);
	public native int MddChl_Pickup(int channelID);
	public native int MddChl_AnswerCall(int channelID);
	public native int MddChl_SetAcm(int channelID);
	/**
	 * Numbers cross as byte arrays, not Strings, so the caller picks the encoding and any
	 * terminator when filling them. JNI adds no trailing zero to a byte array.
	 */
	public native int MddChl_CallOut(int channelID, byte[] sCallerNum, byte[] sCalleeNum);
	public native int MddChl_ClearCall(int channelID);
	public native int MddChl_QueryCallOutProc(int channelID);
	public native int MddChl_GetCallFailReason(int channelID);
	public native int MddChl_GetCallNumType(int channelID, int type, int len);
	/**
	 * No length is passed with the buffer, so native code can learn its size only by asking JNI.
	 * The caller decides how large the array is before the call.
	 */
	public native int MddChl_CalleeNumberGet(int channelID, byte[] numberBuffer);
	public native int MddChl_GetCalleeNumbeLen(int channelID);
	public native int MddChl_CallerNumberGet(int channelID, byte[] callerNum); 
	public native int MddChl_SetCallDir(int channelID, boolean nRecv, int flag);
	public native int MddChl_GetCallDir(int channelID, int flag);
	public native int MddChl_SetLocalNumber(int channelID, byte[] localNum);
	public native int MddChl_ClearCallerNumber(int channelID);
	public native int MddChl_SubsequentAddr(int channelID, byte[] callerNum);
	/**
	 * A Java long is always 64 bits and an int always 32, so these results and parameters have a
	 * fixed width on the Java side whatever the native types are.
	 */
	public native long MddChl_GetStateDuration(int channelID);
	public native int MddChl_CallOutIn(int channelID, byte[]  callerNum, int microSecond, int isRepeat, int immCallout);
	public native int MddChl_SearchIdleChCallout(int channelID, long queryDelayMs);
	public native int MddChl_DisconnectReasonGet(int channelID);
	public native int MddChl_SetOriginalNumber(int channelID, byte[] oriNum);
	public native int MddChl_GetRxOriginalNumber(int channelID, byte[] oriNum);
	public native int MddChl_GetRxOriginalNumLen(int channelID);
	public native int MddChl_EnableEchoTrap(int channelID, boolean enable);
	public native int MddChl_GetEchoTrapStat(int channelID);
	public native int MddChl_SetIsupCallInfo(int channelID, int infoType, long size, byte[] infoData);
	/**
	 * Java passes primitives by value, so only array arguments and the return value can carry data
	 * back to the caller. That is why several getters take int[] or long[] where the matching
	 * setter takes a plain int or long.
	 */
	public native int MddChl_GetIsupCallInfo(int channelID, int infoType, long[] bufSize);
	/**
	 * A Java byte is signed, so values from 128 to 255 are passed in their negative
	 * two's-complement form: for example, 0x90 is passed as (byte) 0x90, which is -112.
	 */
	public native int MddChl_SetISUPCAT(int channelID, byte CAT);
	public native int MddChl_SetIsupParameter(int channelID, byte paramType, byte msgType, int msize, byte[] paramBuf);
	public native int MddChl_GetIsupParameter(int channelID, byte paramType, byte msgType, byte[] paramBuf, int bufSize, int[] nSize);
	public native int MddChl_GetIsupUserPara(int channelID, int nMsgType, int[] paramLen, byte[] bufData);
	public native int MddChl_SetIsupUserPara(int channelID, int nMsgType, int paramLen, byte[] paramData);
	public native int MddChl_SetAcmEx(int channelID, byte backwardCallIndicator);
	public native int MddChl_GetAcm(int channelID);
	public native int MddChl_SetAutoSendAcm(int channelID, boolean nAutoSend);
	public native int MddChl_GetAutoSendAcm(int channelID);
	public native int MddChl_GetIAMContent(int channelID, int[] bufSize, byte[] bufData);
	public native int MddVox_GetRelCause(int channelID);
	public native int MddVox_ClearCallEx(int channelID, byte cause);
	public native int MddTrk_GetPcmLinkStatus(int nPcmId);
	public native int MddVox_FilePlayStart(int channelID, byte[] filename, int flag, long startOffset,
			long endOffset);
	public native int MddVox_FileListPlayStart(int channelID);
	public native int MddVox_FileListAppend(int channelID, byte[] filename, int flag, long startPos, long durLen);
	public native int MddVox_FileListDelete(int channelID);
	public native int MddVox_MemPlayStart(int channelID, int chnData, byte flag, long startPos, long endPos, long TSO);
	public native int MddVox_MemListPlayStart(int channelID, int[] memID, int memCount);
	/**
	 * Unlike the channel calls around it, this signature takes no channel ID, so nothing in the
	 * Java call ties the appended entry to a channel.
	 */
	public native int MddVox_MemListAppend(byte memFlag, long tso, int memID);
	public native int MddVox_MemListDelet();
	public native int MddVox_StartPlayPromptString(int channelID, byte[] formatParam);
	public native int MddVox_SetMaxPromtSeg(int nMaxSeg);
	public native int MddVox_AppendDataToPromt(int channelID, byte[] para, int stoptype, byte[] ending,
			long count, long time);
	public native int MddVox_DelDataToPromt(int channelID);
	public native int MddVox_GetMaxPromtSeg();
	public native int MddVox_StopPlay(int channelID);
	public native int MddVox_SetStopPlayCond(int channelID, int condFlag, boolean enable, byte[] stopCode);
	public native int MddVox_GetStopPlayCond(int channelID, int[] condFlag, byte[] stopCode);
	public native int MddVox_PlayVolumeAdjust(int channelID, int volume);
	public native int MddVox_PauseFilePlay(int channelID);
	public native int MddVox_RestartFilePlay(int channelID);
	public native int MddVox_GetPlayOffset(int channelID);
	public native int MddVox_SetPlayToBus(int channelID, int busIO);
	public native int MddVox_StartFileRec(int channelID, byte[] filename, int recType, long startPos,
			long durLen, long maxCount, int operNo);
	public native int MddVox_StartMemRec(int channelID, byte memData, int memBlk, long startPos, long maxCount);
	public native long MddVox_GetMemRecOffset(int channelID);
	public native int MddVox_RecVolumeAdjust(int channelID, int volume);
	public native int MddVox_SetStopRecCond(int channelID, int condFlag, boolean enable, byte[] cond);
	public native int MddVox_GetStopRecCond(int channelID, int[] condFlag, byte[] cond);
	public native int MddVox_StopRec(int channelID);
	public native int MddVox_SetBidirRec(int channelID, boolean enable, int recflag);
	public native int MddVox_GetBidirRec(int channelID, int[] enable, int[] recflag);
	public native int MddVox_GetAGCRecFlag(int channelID);
	public native int MddVox_SetAGCRecFlag(int channelID, boolean nFlag);
	public native int MddVox_SendDtmf(int channelID, byte[] res);
	public native int MddVox_StopSendDtmf(int channelID);
	public native int MddVox_QuerySendDtmfProc(int channelID);
	public native int MddVox_SetSendDtmfPara(int channelID, int onTime, int offTime);
	public native int MddVox_GetSendDtmfPara(int channelID, int[] onTime, int[] offTime);
	public native int MddVox_ClrRcvDtmfBuf(int channelID);
	/**
	 * A Java boolean reaches native code as a jboolean holding 1 for true and 0 for false.
	 */
	public native int MddVox_SetRcvDtmfFlag(int channelID, boolean flag);
	public native int MddVox_GetRcvDtmfLen(int channelID);
	public native int MddVox_GetDtmfStr(int channelID, byte[] pDtmfCode, boolean shouldClr);
	public native int MddVox_BeginWaitDtmf(int channelID, byte[] pCodes, int codeStep, int timeout,
			boolean clearBuffer);
	public native int MddVox_QueryWaitDtmf(int channelID, byte[] pCode);
	public native int MddVox_StopWaitDtmf(int channelID);
	public native int MddVox_SetRcvDTMFSens(int channelID, int sens);
	public native int MddVox_GetRcvDTMFSens(int channelID);
	public native int MddVox_GetFirstDtmfCode(int channelID, byte[] pCode, boolean shouldClr);
	public native int MddVox_GetLastDtmfCode(int channelID, byte[] pCode);
	/**
	 * termCode is a Java char, a 16-bit UTF-16 unit that JNI passes as an unsigned jchar, so '#'
	 * arrives as 35.
	 */
	public native int MddVox_SetWaitDtmfEx(int channelID, int pCodes, int maxDigit, char termCode,
			boolean shouldClr);
	public native int MddVox_StartSendTone(int channelID, int tone1, int tone2, int dutyCycle);
	public native int MddVox_StopSendTone(int channelID);
	public native int MddVox_QuerySendTone(int channelID, int[] nEnd);
	public native int MddVox_SetSendTonePara(int channelID, int volume, int limit, int totalTime, int unitTime);
	public native int MddVox_GetSendTonePara(int channelID, int[] volume, int[] toneNum, int[] maxCycle, int[] unitTime);
	public native int MddVox_SetRcvTonePara(int channelID, int recLevel, int recLen, int onePulseLen, int minRecLen, int minBlank);
	public native int MddVox_GetRcvTonePara(int channelID, int[] recLevel, int[] recLen, int[] onePulseLen, int[] minRecLen, int[] minBlank);
	public native int MddVox_StartToneAnalyze(int channelID);
	public native int MddVox_StopToneAnalyze(int channelID);
	public native int MddVox_GetToneAnalyzeResult(int channelID);
	public native int MddVox_SetPeakFreqBW(int channelID, int bw);
	public native int MddVox_GetPeakFreqBW(int channelID);
	public native long MddVox_GetPeakFreqEnergy(int channelID);
	public native int MddVox_GetPeakFreq(int channelID);
	public native int MddVox_SetCheckBargeInPara(int channelID, int unitTime, int bloc);
	public native int MddVox_GetCheckBargeInPara(int channelID, int[] unitTime, int[] bloc);
	public native int MddVox_QueryBargeInState(int channelID);
	public native int MddVox_SetMinVocEnergy(int channelID, long noBarSo);
	public native int MddVox_GetMinVocEnergy(int channelID, long[] noBarSo);
	public native int MddVox_SetVocValidTime(int channelID, int repeatTime, int arg);
	public native int MddVox_GetVocValidTime(int channelID, int[] repeatTime, int[] arg);
	public native int MddVox_QueryIsSound(int channelID);
	public native long MddVox_GetNoSoundTime(int channelID);
	public native long MddVox_GetTmEnergy(int channelID);
	public native int MddLnk_LinkFromCh(int channelID, int ntkChl, int direction);
	public native int MddLnk_StopLinkFromCh(int channelID, int ntkChl);
	/**
	 * The Java side does not tie nLinkNum to ntkList.length; keeping the two consistent is up to
	 * the caller.
	 */
	public native int MddLnk_LinkFromChList(int channelID, int nLinkNum, int[] ntkList, int direction);
	public native int MddLnk_StopLinkFromChList(int channelID, int[] networkList, int nLinkNum);
	public native int MddLnk_InterLinkSet(int ch, int pNetChl, int pType, int hangonIfSrcChClr);
	public native int MddLnk_InterLinkClr(int ch, int netCh);
	public native int MddLnk_LinkToCTBus(int channelID, int ctbusId); 
	public native int MddLnk_StopLinkToCTBus(int channelID, int ctbusId); 
	public native int MddLnk_LinkFromCTBus(int channelID, int ctbusId, int preCTBusId); 
	public native int MddLnk_StopLinkFromCTBus(int channelID, int ctbusId); 
	public native int MddLnk_StopChBusLink(int channelID); 
	public native int MddLnk_EstablishConf(int lChl, int lMaxPartner, int lUserLevelLimit, int lInclPriority, boolean bSound);
	public native int MddLnk_DelConf(int confID);
	public native int MddLnk_GetTotalConfInSys();
	/**
	 * The caller allocates the int array before the call and passes no separate count, so its
	 * length is the only size information the native side can see.
	 */
	public native int MddLnk_GetConfIdInSys(int[] pArrayOfConfID);
	public native int MddLnk_LeaveConf(int startChl);
	public native int MddLnk_ModiChConfVol(int channelID, int textVolume);
	public native int MddLnk_GetConfCfgInfo(int[] lChl, int[] lMaxPartner, int[] lUserLevelLimit, int[] lInclPriority);
	public native int MddLnk_GetConfPartyId(int confID, int[] pArrayOfParty);
	public native int MddLnk_GetConfPartyInfo(int appID, int partyID, int[] channelID, int[] chlLevel, int[] enPriority, long pCalleeNum);
	public native int MddVox_SetFskPara(int channelID, int lNotDiscardNo, int lH, int lL);
	public native int MddVox_GetFskPara(int[] lNotDiscardNo, int[] lH, int[] lL, int[] bufSize);
	public native int MddVox_TransFskData(byte[] pFSKData, int sendType, int repSendNo, int fskRept, byte[] pFSKDataTrans);
	public native int MddFsk_StartSend(int channelID, byte[] pSendBuf, int sendLen, int NoDisID);
	public native int MddFsk_StopSend(int channelID);
	public native int MddFsk_StartDataRcv(int channelID, int NoDisID);
	public native int MddFsk_GetDataRcv(int channelID, byte[] pbRcvBuf);
	public native int MddFsk_StopDataRcv(int channelID);
	public native int MddSpy_RecToMem(int ch, int spyChl, byte tsoFlag, int memID, long tso, long durLen); 
	public native int MddSpy_StopRecToMem(int ch); 
	public native long MddSpy_QueryMemOffset(int ch);
	public native int MddSpy_GetState(int ch);
	public native int MddSpy_GetCallerId(int ch, byte[] callerId); 
	public native int MddSpy_GetCalleeId(int ch, byte[] calleeId); 
	public native int MddSpy_GetCallInCh(int ch); 
	public native int MddSpy_GetCallOutCh(int ch); 
	public native int MddSpy_GetMaxCic(); 
	public native int MddSpy_StopRecToFile(int ch); 
	public native int MddSpy_StartRecToFile(int ch, int lCallTyp, byte[] fileName, int tsoFlag, long offset, long durLen, long fileSizeLimit, int stopCode);
	public native int MddSpy_GetLinkStatus(int lLinkId, byte direction); 
	public native int MddSpy_GetSs7Msu(byte[] msu); 
	public native int MddSpy_GetOriginalPhoNum(int ch, byte[] originalNo); 
	public native int MddSpy_SetSs7Msu(byte[] msu, int msgLen); 
	public native int MddSpy_GetReleaseCause(int ch); 
	public native int MddHdlc_GetToFile(int channelID, byte[] filename, int tsoFlag, long recEndTso); 
	public native int MddHdlc_ClrRcvBuf(int channelID); 
	public native int MddHdlc_StopGetToFile(int channelID); 
	public native int MddHdlc_GetToMem(int channelID, byte tsoFlag, long startTso, long durLen, int memID, long memLenLimit);
	public native int MddHdlc_StopGetToMem(int channelID);
	public native long MddHdlc_GetMemOffset(int channelID); 
	public native long MddHdlc_StartRcv(int channelID, int buffDiscard, long waitTime); 
	public native int MddHdlc_GetMsu(byte[] msu); 
	public native int MddSs7_SendMsu(int linkId, byte[] msu); 
	public native int MddSs7_GetMsu(byte[] msu); 
	public native int MddSs7_GetMtp3State(int linkId); 
	public native int MddSs7_GetMtp2Status(int linkId); 
	public native int MddSs7_ClrOpenSs7MsuFlag(); 
	public native int MddSs7_OpenSs7MsuFlag(); 
	public native int MddVox_SetFlag(int channelID, int llFlag, long arg); 
	public native int MddVox_GetFlag(int channelID, int llFlag, long[] pData);
	public native int MddSs7_SendMsuPcm(int pcmId, int fn, byte[] p); 
	public native int MddSs7_SendMtp2Msu(int linkId, byte[] msgBuf, int msgLen);
	public native int MddSs7_GetMtp2Msu(int linkId, byte[] msgBuf, int maxMsgLen); 
	public native int MddSs7_GetMtp2State(int linkId); 
	public native int MddSs7_GetMaxMtp2Link(); 
	/**
	 * Underscores in parameter names do not affect linking; only the method name is escaped into
	 * the JNI symbol.
	 */
	public native int MddEvt_FilterSet(int _channelID, int _pfilter, boolean _bContinue); 
	public native int MddSs1_QueryOpSS1(int channelID); 
	public native int MddSs1_TxCas(int channelID, byte cas);
	public native int MddSs1_GetRxCas(int channelID); 
	public native int MddSs1_SetDetectR2Mode(int channelID, int framePeriod, boolean pSwVx2); 
	public native int MddSs1_GetRxR2(int channelID); 
	public native int MddSs1_StartTxR2(int channelID, int gOrB, byte pCodes);
	public native int MddVox_SendR2Ex(int channelID, int nLen, byte conIndAllow, long peCal);
	public native int MddSs1_StopTxR2(int channelID); 
	public native int MddChl_LocalBlock(int pulChlNo); 
	public native int MddChl_LocalUnblock(int pulChlNo); 
	public native int MddVox_QueryLocalChBlockState(int pulChlNo, long pulState); 
	public native int MddVox_BlockLocalPCM(int lNo); 
	public native int MddVox_UnblockLocalPCM(int lNo); 
	public native int MddVox_QueryLocalPCMBlockState(int lNo, long lp_ulSt); 
	public native int MddVox_QueryOpBlockRemoteCh(int m_ch); 
	public native int MddVox_BlockRemoteCh(int m_ch);
	public native int MddVox_UnblockRemoteCh(int m_ch); 
	public native int MddVox_GetRemoteChBlockStatus(int m_ch);
	public native int MddVox_BlockRemotePCM(int m_ch, long lp_ulSt); 
	public native int MddVox_UnblockRemotePCM(int m_ch, long Pcm_no); 
	public native int MddVox_GetRemotePCMBlockStatus(int Pcm_no, long lp_ulSt);
	public native int MddSs7_UserSendTcap(int ulSsn, byte[] pucData); 
	public native int MddSs7_UserRcvTcapDlg(int[] tCPMsgType, byte[] pucData); 
	public native int MddSs7_UserRcvTcapCmp(int[] ulTcapPrRtnOpId, int OpId, int ulTcapPrRtnErrorId, byte[] pucData);
	public native int MddSs7_UserRcvLocalMsg(int[] isupMsgType, byte[] pucData);
	/**
	 * The returned byte[] is an ordinary Java array created on the native side. JNI allows the
	 * return to be null, so callers see whatever the library hands back.
	 */
	public native byte[] MddSs7_UserGetISMState(int linkNo, byte[] recvBuf);
	public native int MddSs7_InitTcap(); 
	/**
	 * A char[][] reaches native code as an array of char-array objects, each read through separate
	 * JNI calls. The caller sets both the outer and the inner lengths.
	 */
	public native void MddSs7_TcapGetErrorMsg(char[][] pBuffer); 
	/**
	 * The bca_ prefix links the same way as the Mdd prefixes: bca_continuePlay binds to
	 * Java_com_dormelio_agent_ivr_dev_ehang_EhangApi_bca_1continuePlay.
	 */
	public native int bca_continuePlay(int serialId);
	public native int bca_AddToConf(int peerCh, int confId, int partner, int levelLimit, int includePri, 
			int sound, boolean bPlay);
	public native int MddSys_EnableBoardEx(byte[] param, byte[] unmask);
	public native int MddVox_GetHookState(int chid);
	/**
	 * Takes an int RingNum beside the channel ID, where MddChl_AnswerCall takes only the channel.
	 * Capitalized parameter names have no effect on the JNI symbol.
	 */
	public native int MddChl_AnswerCallEx(int chid, int RingNum);
}
