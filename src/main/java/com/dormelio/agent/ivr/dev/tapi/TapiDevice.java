/*
 * Connects one IVR channel to a TAPI line through a shared socket-based API object. Line
 * operations (answer, make call, drop, hold, transfer) go to `api` with the line index that
 * startDevice looks up in the board's map by the channel's phone number, so setIvrBoard must run
 * before startDevice. onCallState and onCallInfo take incoming state and call data and store them:
 * the latest call-state bitmask and the caller and called numbers. Polling methods such as
 * ringDetect, continueCall, hangupDetect and checkRemoteAnswered test that stored bitmask. Most
 * fax, media, DTMF and tone methods return fixed values without touching the line, and hangup
 * clears the per-call ring and caller-id state.
 */
package com.dormelio.agent.ivr.dev.tapi;

import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.ch.IvrChannelRuntime;
import com.dormelio.agent.ivr.dev.AbstractIvrDevice;
import com.dormelio.agent.ivr.dev.I_IvrBoard;
import com.dormelio.agent.ivr.dev.RecordBean_onSession;
import com.dormelio.agent.ivr.dev.tapi.TapiConst.Tapi_CallState;
import com.dormelio.agent.ivr.dev.tapi.TapiConst.Tapi_CallState_Conf;
import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;

import java.util.Properties;

public class TapiDevice extends AbstractIvrDevice{
	/**
	 * Every line operation goes through this object and passes idxOnTapiJNI to pick the line.
	 */
	final I_TapiSock api ;
	public  TapiDevice(IvrChannelRuntime ch){
		super(ch);
		this.api = BcaTapiApi_bySock.getInst();
	}

	@Override
	public void setIvrBoard(I_IvrBoard board){
		super.setIvrBoard(board);
		// The assert runs only when the JVM has assertions enabled. Otherwise a board of another
		// type fails at the cast below with a ClassCastException.
		assert(board instanceof TapiBoard);
		this.tapiBoard = (TapiBoard)board;
		// Registration comes after the cast because tapiBoard must be set before startDevice reads
		// its jniIdxByTelnum map.
		this.tapiBoard.regTapiDevice(this);
	}

	TapiBoard tapiBoard;

	/**
	 * Stays -1 until startDevice finds the channel's phone number in the board map. If the lookup
	 * fails, every api call receives -1.
	 */
	int idxOnTapiJNI = -1;

	@Override
	public String getDeviceProvider(){
		return "TAPI";
	}

	@Override
	public int getChannelStateOnDev(){
		return 0;
	}

	@Override
	public String getFaxFailReason(){
		return "";
	}

	@Override
	public void setFaxLocalID(String localFaxID){
	}

	@Override
	public Ret appendCalledNum(String dtmf){
		return Ret.getFailureRet("未实现");
	}

	@Override
	public void stopRecvFax(){
	}

	@Override
	public void stopSendFax(){
	}

	@Override
	public int continueRecvFax(StringBuffer errInfo){
		return 0;
	}

	@Override
	public Ret startReceiveFax(String faxFile){
		return Ret.getFailureRet("未实现");
	}

	@Override
	public int continueSendFax(StringBuffer errInfo){
		return 0;
	}

	@Override
	public Ret startSendFax(String faxFile,int startPage,int endPage){
		return Ret.getFailureRet("未实现");
	}

	@Override
	public boolean isChannelBlocked(StringBuffer blockInfo){
		return false;
	}

	@Override
	public int continueSlap(){
		return 0;
	}

	@Override
	public boolean startSlap(float slapLen){
		return false;
	}

	@Override
	public void stopRingInternalChannel(){
	}

	@Override
	public void ringAndSendCaller(IvrConst.CallerSendMode callerSendMode,String callerNumber){
	}

	@Override
	public void ringInternalChannel(){
	}

	@Override
	public I_TwSentence getTwApi(){
		return null;
	}

	@Override
	public boolean initExtensionChannel(boolean isPoleReverseEnabled){
		return false;
	}

	/**
	 * True after the first poll that sees the ring bit. Only hangup sets it back to false.
	 */
	boolean lastRingDetectFlag = false;

	private boolean callerIdReady = false;

	/**
	 * Absolute time in milliseconds after which a ring is reported even without caller id. It is
	 * set on the first ring poll and zeroed by hangup.
	 */
	long callerIdWaitDeadline = (long)0;

	/**
	 * Reports a ring once the caller id has arrived, or after waiting 5 seconds for it.
	 */
	@Override
	public int ringDetect(){
		// Worked example: the ring bit is first seen at t=10000 ms, which sets the deadline to
		// 15000 and returns 0. A poll at 12000 with no caller id returns 0. A poll at 15001
		// returns 1, as does any later poll once onCallInfo has marked the caller id ready.
		boolean ringDetectFlag = ((this.lineCallState & Tapi_CallState_Conf.CALL_STATE_RING) !=0);
		if (ringDetectFlag) {
			if(this.lastRingDetectFlag){
				if(this.callerIdReady){
					return 1;
				}else{
					long ringBeginTime = System.currentTimeMillis() ;
					if(ringBeginTime > callerIdWaitDeadline){
						return 1;
					}else{
						return 0;
					}
				}
			}
			else{
				this.callerIdWaitDeadline = System.currentTimeMillis() + 5000;
				this.lastRingDetectFlag  = true;
				return 0;
			}
		}else{
			return 0;
		}
	}

	@Override
	public boolean offhook(){
		// Any non-negative result from lineAnswer counts as off-hook.
		int i= this.api.lineAnswer(this.idxOnTapiJNI);
		log.debug("lineAnswer(%d)=%d",this.idxOnTapiJNI,i);
		return (i>= 0) ;
	}

	@Override
	public Ret call(String calling,String called,String origCalled,boolean useAppendNumMode,Object privateObj){

		int i = this.api.lineMakeCall(this.idxOnTapiJNI,called);
		log.debug("lineMakeCall(%d,%s)=%d",this.idxOnTapiJNI,called,i);
		// Only a strictly positive result counts as success. The raw result is returned as the
		// message text.
		return Ret.getRet(i>0,""+i);
	}

	@Override
	public IvrConst.CallProcState continueCall(StringBuffer succFlag,StringBuffer errorInfo,StringBuffer callStatus){
		// The success mask is tested first, so a state with bits in both masks reports
		// CallSuccess. Any state with neither reports CallContinue and the caller keeps polling.
		if((this.lineCallState & Tapi_CallState_Conf.CALL_SUCCESS_STATES)!=0){
			return IvrConst.CallProcState.CallSuccess;
		}else if((this.lineCallState & Tapi_CallState_Conf.CALL_FAILURE_STATES)!=0){
			return IvrConst.CallProcState.CallFailure;
		}
		return IvrConst.CallProcState.CallContinue;
	}

	private String calling = "";
	private String called = "";

	String origCalled = "";

	@Override
	public boolean getTeleNo(StringBuffer sbcalling,StringBuffer sbcalled,StringBuffer sborigCalled){
		
		log.debug("getTeleNo:%s,%s,%s at:%s at:%s",calling,called,origCalled,Timetool.getSysTimeString(),Toolfunc.getCallStack());
		// Appends to the caller's buffers without clearing them and always returns true. The
		// values are empty strings until onCallInfo has supplied them.
		sbcalling.append(this.calling);
		sbcalled.append(this.called);
		sborigCalled.append(this.origCalled);
		return true;
	}

	@Override
	public IvrConst.AnsWaitResult checkRemoteAnswered(){
		// Any state lacking the talked bits is reported as Alerting, including failed or hung-up
		// states.
		IvrConst.AnsWaitResult ret = ((this.lineCallState & Tapi_CallState_Conf.CALL_SUCCESS_TALKED)!=0)?
				IvrConst.AnsWaitResult.Answered:IvrConst.AnsWaitResult.Alerting;
		return ret;
	}

	@Override
	public boolean checkRemoteBusy(int minBusyDecideCounts){
		// minBusyDecideCounts is not used. One bit test on the current state decides.
		return ((this.lineCallState & Tapi_CallState.LINECALLSTATE_BUSY)!=0);
	}

	@Override
	public void startWaitAnswer(){
	}

	@Override
	public boolean sendKB(int kb){
		return false;
	}

	@Override
	public boolean answer(boolean chargeFlag){
		int i= this.api.lineAnswer(this.idxOnTapiJNI);
		log.debug("lineAnswer(%d)=%d",this.idxOnTapiJNI,i);
		// Here only a result of exactly 0 counts as answered, while offhook accepts any
		// non-negative result.
		return (i==0);
	}

	@Override
	public boolean finishCallProc(){
		return false;
	}

	@Override
	public boolean hangupDetect(){
		return ((this.lineCallState & Tapi_CallState_Conf.CALL_STATE_HANGUPED)!=0);
	}

	@Override
	public boolean hangup(String cause){
		// Clears the numbers and the ring and caller-id tracking so the next ringDetect starts a
		// new deadline. lineCallState itself changes only through setLineCallState. The lineDrop
		// result is returned.
		this.setCalling("");
		this.setCalled("");
		this.origCalled="";
		this.lastRingDetectFlag = false;
		this.setCallerIdReady(false);
		this.callerIdWaitDeadline = (long)0;
		return this.api.lineDrop(this.idxOnTapiJNI);
	}

	@Override
	public String getCommString(){
		return "";
	}

	@Override
	public boolean startSendDTMF(String dtmf){
		return false;
	}

	@Override
	public boolean stopSendDtmf(){
		return false;
	}

	@Override
	public long continueSendDtmf(){
		return (long)0;
	}

	@Override
	public String getDtmfString(){
		return "";
	}

	@Override
	public String getDtmfChar(){
		return "";
	}

	@Override
	protected long startRecordFile_ondev(RecordBean_onSession recordBean_onSession,long startByte,long maxBytes,boolean isAppendMode){
		return 0;
	}

	@Override
	public long continueRecordFile(int bcaTaskID){
	return (long)0;

	}

	@Override
	public long stopRecordFile(int bcaTaskID){
		return (long)0;
	}

	@Override
	public long startPlayFile(String fileName,long startByte,long maxLen){
		return (long)0;
	}

	@Override
	public long startPlayFile(String fileName){
		return (long)0;
	}

	@Override
	public long continuePlayFile(){
		return (long)0;
	}

	@Override
	public long stopPlayFile(){
		return (long)0;
	}

	@Override
	public long startPlaySentence(byte[] sentence){
		return (long)0;
	}

	@Override
	public long continuePlaySentence(){
		return (long)0;
	}

	@Override
	public long stopPlaySentence(){
		return (long)0;
	}

	@Override
	public boolean connectToChannel(IvrChannelRuntime channel,char direction,StringBuffer errInfo,int myVol_db,int targetChVol_db){
		return false;
	}

	@Override
	public boolean disConnectToChannel(IvrChannelRuntime channel,StringBuffer errInfo){
		return false;
	}

	@Override
	public void startTimer(int len){
	}

	@Override
	public int setChannelFreq(int hz){
		return 0;
	}

	@Override
	public int setToneDetectAmp(int v){
		return 0;
	}

	@Override
	public boolean checkDialtone(int minDialLen){
		return false;
	}

	@Override
	public boolean startDevice(){
		// If the phone number is missing from the board map, only an error is logged. The method
		// still returns true and still starts the logging task.
		Integer intObj =  this.tapiBoard.jniIdxByTelnum.get(this.channel.getChannelBean().getAphoneNumber());
		if(intObj == null){
			log.error("jniIdxByTelnum<%s> null: 线路可能被交换机删除了! 该线路无法使用。",this.channel.getChannelBean().getAphoneNumber());
		}else{
			this.idxOnTapiJNI = intObj;
			log.debug("ch=%s, idxOnTapiJNI=%d",this.channelName, this.idxOnTapiJNI);
		}

		//1.0 定期记录线路信息;
		Wftool.invokeLater( new Runnable(){
			public void run(){
				for(int i=0;i<1000;i++) {
					Toolfunc.sleep(1000);
					logTapiInfo();
				}
			}

		});

		return true;
	}

	@Override
	public boolean holdCall(){
		int i  = this.api.lineHold(this.idxOnTapiJNI);
		// Only a strictly positive lineHold result counts as success. unholdCall applies the same
		// rule.
		return (i>0);
	}

	@Override
	public boolean unholdCall(){
		int i  =this.api.lineUnhold(this.idxOnTapiJNI);
		return (i>0);
	}

	@Override
	public void holdStateDetect(boolean[] linesHold){
	}

	@Override
	public IvrConst.HookStatus hookStatus(){
		return 	((this.lineCallState & Tapi_CallState_Conf.CALL_STATE_HANGUPED)!=0)?IvrConst.HookStatus.OnHook:IvrConst.HookStatus.OffHook;
	}

	@Override
	public boolean isPcmChannel(){
		return false;
	}

	@Override
	public boolean isAgentLine(){
		return false;
	}

	@Override
	public boolean isLineFree(){
		return true;
	}

	@Override
	public void runWatchDog(){
	}

	@Override
	public boolean slapDetect(){
		return false;
	}

	@Override
	public String getHangupReason(){
		return "";
	}

	@Override
	public String getCallFailureReason(){
		return "";
	}

	@Override
	public float getLineVoltage(){
		return (float)0;
	}

	@Override
	public boolean isSoftHookEnable(){
		return true;
	}

	private boolean warningForRecAgc = true;

	@Override
	public void setRecordAGC(boolean recAGC){
		// The warning is logged once per device instance, and recAGC is otherwise ignored.
		if(this.warningForRecAgc){
			log.warn("setRecordAGC 在本驱动下不支持：%s",this.getClass().getName());
			this.warningForRecAgc = false;
		}
	}

	@Override
	public boolean freeVoiceBus(){
		return false;
	}

	@Override
	public void clearSlapBuffer(){
	}

	@Override
	public String getLastErrMsg(){
		return "";
	}

	@Override
	public void loadHardParameters(Properties channelParameters){
	}

	@Override
	protected void resetDevice_aux(){
	}

	@Override
	public Ret freeChannelConnections(){
		return new Ret(1,"unsurpport");
	}

	@Override
	public Ret transferCall(String extPhone, String origCaller, String destCalled,StringBuffer sbRetCode){
		// Blind path: a result of 0 or more drops this line, but success is reported only for a
		// result above 0. For example, 0 drops the call yet returns a failure Ret.
		if(this.cfgBean.getTapiConfigBean().isBlindeTransferEnable()){
			int i = this.api.lineBlindTransfer(this.idxOnTapiJNI,destCalled);
			log.debug("lineBlindTransfer(%d,%s)=%d",this.idxOnTapiJNI,destCalled,i);
			if(i >= 0){
				this.api.lineDrop(this.idxOnTapiJNI);
			}
			return Ret.getRet(i>0,""+i);
		}

		//1.1 先hold住自己:
		int i = this.api.lineSetupTransfer(this.idxOnTapiJNI);
		log.debug("lineSetupTransfer(%d)=%d",this.idxOnTapiJNI,i);
		if(i < 0){
			this.api.lineUnhold(this.idxOnTapiJNI);
			return Ret.getFailureRet("lineHold:"+i);
		}

		// Waits 100 ms between setting up the transfer and dialing the target.
		Toolfunc.sleep(100);

		//2.0 拨打转移目标
		i = this.api.lineDial(this.idxOnTapiJNI,destCalled);
		log.debug("lineDial(%d,%s)=%d",this.idxOnTapiJNI,destCalled,i);
		if(i < 0){
			this.api.lineUnhold(this.idxOnTapiJNI);
			return Ret.getFailureRet("lineDial:"+i);
		}
		//2.1 延时等待对方振铃:
		Toolfunc.sleep(1000);

		//3.0 等待对方振铃或会失败:
		for(int j=0;j<200;j++){
			Toolfunc.sleep(100);

			//3.1 成功:
			if ((this.lineCallState & Tapi_CallState.LINECALLSTATE_CONNECTED) != 0) {
				// Once the target is connected, the transfer is completed. If completion fails,
				// the held call is unheld.
				i = this.api.lineCompleteTransfer(this.idxOnTapiJNI);
				log.debug("lineCompleteTransfer(%d)=%d",this.idxOnTapiJNI,i);
				if(i < 0){
					this.api.lineUnhold(this.idxOnTapiJNI);
					return Ret.getFailureRet("lineCompleteTransfer:"+i);
				}
				log.debug("lineCompleteTransfer ok.");
				return Ret.getSuccessRet();
			}

			//3.2 失败: 挂机
			int holdCallStatus = this.api.getLineHoldCallStatus(this.idxOnTapiJNI);
			if(SGlobal.traceLogEnable){
				log.debug("getLineHoldCallStatus()=%x",holdCallStatus);
			}
			// This is an equality test, not a bit test, so it matches only when the state is
			// exactly BUSY.
			if(Tapi_CallState.LINECALLSTATE_BUSY==this.lineCallState){
				log.info("getLineHoldCallStatus()=%x, 被转移分机忙,transfered-busy,state=%x",holdCallStatus,this.lineCallState);
				//3.4 free掉资源:
				this.api.lineUnhold(this.idxOnTapiJNI);
				sbRetCode.append("Busy");
				return Ret.getFailureRet("transfered-busy");
			}
			//3.5 对方已经挂机:
			if( Tapi_CallState.LINECALLSTATE_IDLE == this.lineCallState) {
				log.info("getLineHoldCallStatus()=%x, 主叫已经挂机,remote-hangup,state=%x",holdCallStatus,this.lineCallState);
				// When the state is exactly IDLE, lineMakeCall to the target is issued, followed
				// 50 ms later by lineDrop, and remote-hangup is reported.
				this.api.lineMakeCall(this.idxOnTapiJNI, destCalled);
				Toolfunc.sleep(50);
				this.api.lineDrop(this.idxOnTapiJNI);
				sbRetCode.append("remote-hangup");
				return Ret.getFailureRet("remote-hangup");
			}

			//3.7 其他状态
			if((this.lineCallState & 0x2730)==0){
				log.info("getLineHoldCallStatus()=%x, state=%x",holdCallStatus,this.lineCallState);
				this.api.lineUnhold(this.idxOnTapiJNI);
				sbRetCode.append("remote-hangup");
				return Ret.getFailureRet("主叫已经挂机");
			}

		}
		//4.0 超时
		log.debug("呼叫转移:等待应答超时!");
		Toolfunc.sleep(100);
		// On timeout the held call is unheld. i still holds the lineDial result, so the message
		// ends with that value.
		this.api.lineUnhold(this.idxOnTapiJNI);
		sbRetCode.append("timeout");
		return Ret.getFailureRet("等待应答超时:"+i);
	}


	@Override
	public String borrowFaxChannel(){
		return "";
	}

	@Override
	public void returnFaxChannel(String faxChName){
	}

	TapiCall getMyActiveCall(){
		return null;
	}

	String lastTapiInfo = "";
	/**
	 * A null result becomes an empty string so that equals works. lastTapiInfo is written only
	 * from the background logging task.
	 */
	private void logTapiInfo(){
		String s = this.api.getLineInfo(this.idxOnTapiJNI);
		if(s == null){
			s = "";
		}
		if (s.equals(lastTapiInfo)) {
			return;
		}
		log.debug(s);
		lastTapiInfo = s;

	}

	/**
	 * Volatile so that polling threads see the value most recently written through
	 * setLineCallState.
	 */
	private volatile int lineCallState = 0;
	/**
	 * Each branch below only returns, so the whole effect of a state event is the store done by
	 * setLineCallState.
	 */
	public void onCallState(int hCall,int callState){
		if(SGlobal.debugLogEnable){
			log.debug("onCallState:(0x%x -> 0x%x), hCall=%d",	this.lineCallState,callState,hCall);
		}
		this.setLineCallState(callState);

		// no per-state handling yet
		if ((callState & Tapi_CallState.LINECALLSTATE_IDLE) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_OFFERING) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_ACCEPTED) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_DIALTONE) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_DIALING) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_RINGBACK) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_BUSY) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_SPECIALINFO) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_CONNECTED) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_PROCEEDING) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_ONHOLD) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_CONFERENCED) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_ONHOLDPENDCONF) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_ONHOLDPENDTRANSFER) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_DISCONNECTED) != 0){
			return;
		}
		if ((callState & Tapi_CallState.LINECALLSTATE_UNKNOWN) != 0){
			return;
		}
	}


	public String getExtNumber(){
		return this.channel.getExtNumber();
	}




	/**
	 * Only CallerID and CalledID are kept. origCalled is cleared, and the caller id is marked
	 * ready so ringDetect can report the ring before its 5-second deadline.
	 */
	void onCallInfo(
			int  AddressID, 
			String   Origin,
			String   Reason, 
			String   Trunk, 
			String   CallerID,
			String   CalledID,
			String   ConnectedID, 
			String   RedirectingID, 
			String   RedirectionID, 
			String   CallData
			){
		log.debug("onCallInfo:%s,%s,%s",CallerID,CalledID,Origin);
		this.setCalling(CallerID);
		this.setCalled(CalledID);
		this.origCalled = "";
		this.setCallerIdReady(true);
		return;
	}

	public void setLineCallState(int lineCallState){
		// Repeated identical states are ignored, so neither the log nor the watchdog sees them.
		if (this.lineCallState == lineCallState){
			return;
		}

		if (SGlobal.debugLogEnable){
			log.debug("setLineCallState:0x%x -> 0x%x, %s",this.lineCallState,lineCallState,Timetool.getSysTimestamp());
		}
		this.lineCallState = lineCallState;
		// Any change to a state other than IDLE resets the channel watchdog. A change to IDLE
		// leaves it running.
		if (lineCallState != Tapi_CallState.LINECALLSTATE_IDLE){
			this.channel.resetWatchDog();
		}
	}

 /**
 * @param callerIdReady the callerIdReady to set
 */
	public void setCallerIdReady(boolean callerIdReady){
		// Logs and stores only a real change, together with the call stack that made it.
		if (this.callerIdReady != callerIdReady){
			log.debug("callerIdReady:%s->%s, %s at %s",this.callerIdReady,callerIdReady,Timetool.getSysTimestamp(),Toolfunc.getCallStack());
			this.callerIdReady = callerIdReady;
		}
	}

	public String getCalling(){
		return calling;
	}

	public void setCalling(String calling){
		// Each call logs the old and new number with the call stack, even when the value does not
		// change.
		log.debug("tapi<%s> setCalling:%s->%s at:%s at:%s",this.channelName,this.calling, calling,Timetool.getSysTimeString(),Toolfunc.getCallStack());
		this.calling = calling;
	}

	public String getCalled(){
		return called;
	}

	public void setCalled(String called){
		log.debug("tapi<%s> setCalled:%s->%s at:%s at:%s",this.channelName,this.called, called,Timetool.getSysTimeString(),Toolfunc.getCallStack());
		this.called = called;
	}
}
