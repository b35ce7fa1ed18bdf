/*
 * Drives a SIP phone on one Synway channel, numbered chno. call dials through SsmAutoDial,
 * agentHangup hangs the channel up, and linkToRemotePhone registers the channel with the server
 * credentials that setLoginId loads into sipAgentBindingInfo, so setLoginId has to run before
 * those calls. checkAsteriskBindingLink dials the binding number and polls sipCallResult and
 * talkingFlag, which setTalkingFlag, onStateChange and onCallResult update. Once talking starts,
 * waitDynSipChannel waits until onRegSipBridge stores the bridge channel and interrupts the
 * waiting thread. The constructor starts a BcaSipLinkHoldThread bound to this phone.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.agent.ivr.dev.synway.SynwayApi;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class SipPhone_onSynwayChannel implements I_BcaSipPhone {

	@Override
	public String getDynSipBridgeChannel() {
		return dynSipBridgeChannel;
	}
	@Override
	public String getLoginId() {
		return "";
	}
	@Override
	public void setLoginId(String loginId) {
		this.loginId = loginId;
		// linkToRemotePhone and checkAsteriskBindingLink both dereference this binding info, so
		// they depend on a login id being set first.
		sipAgentBindingInfo = stelTool.api.getSipAgentBindingInfo(loginId, new Ret());
	}
	
	/**
	 * checkAsteriskBindingLink resets sipCallResult to Waiting before it dials, and the poll loop
	 * keeps going while it stays Waiting.
	 */
	enum SipActResult{Waiting,Success,Failure};
	public final static Log log = LogFactory.getLog();
	final BcaSoftTelTool stelTool;
	private String loginId = "";
	private SipAgentBindingInfo sipAgentBindingInfo;
	private String defaultCallerNumber = "";
	private String callerNumber = "";
	boolean autoReconnect = true;
	/**
	 * One shared failure result, returned by acceptCall and rejectCall.
	 */
	final Ret _FAIL_UNSURPPORT_ = Ret.getFailureRet("不支持。");
	final BcaSipLinkHoldThread holdThread;
	private boolean linkNecessary = false;
	/**
	 * Starts at -1, so getDevName gives "sip_-1" until a channel number is stored; chno 3 would
	 * give "sip_3".
	 */
	int chno = -1;
	private final SynwayApi api ;

	public SipPhone_onSynwayChannel(BcaSoftTelTool stelTool){
		this.stelTool = stelTool;
		api = SynwayApi.getInst();
		// The hold thread starts here, before any login id or binding info exists.
		holdThread = new BcaSipLinkHoldThread(this);
		holdThread.start();
	}
	
	@Override
	public String getCallerNumber() {
		return callerNumber;
	}

	@Override
	public Ret open() {
		try {
			return Ret.getSuccessRet();
		} catch (Exception e) {
			log.error(Toolfunc.getCallLocation(e.getStackTrace()) + ":"
					+ e.getMessage(), e);
			return Ret.getFailureRet(e.toString());
		}
	}

	@Override
	public Ret close() {
		return Ret.getSuccessRet();
	}
	@Override
	public String getDevName() {
		return "sip_" + chno;
	}

	@Override
	public Ret call(String channelName, String areaCode,
			String calledNumber, String callerNumber, String myLoginId,
			String acdGrpName, boolean recordEnable, String wholeDir,
			String recordFileName) {
		// Only calledNumber is used, encoded with the platform default charset. A zero return
		// means success, and the raw code becomes the message, so -1 gives a failure carrying
		// "-1".
		int i = api.SsmAutoDial(chno, calledNumber.getBytes());
		return Ret.getRet(i==0,""+i);
	}

	@Override
	public Ret acceptCall() {
		return _FAIL_UNSURPPORT_;
	}

	@Override
	public Ret rejectCall() {
		return _FAIL_UNSURPPORT_;
	}

	@Override
	public Ret agentHangup(String cause) {
		api.SsmHangup(chno);
		return Ret._SUCCESS_RET_;
	}

	@Override
	public void setTalkingFlag(boolean talkingFlag) {
		// Setting the flag to its current value returns early, with no log entry and no change to
		// the call result.
		if(this.talkingFlag ==talkingFlag){
			return;
		}
		log.debug("setTalkingFlag:%b->%b at:%s",this.talkingFlag,talkingFlag,Toolfunc.getCallStack());
		// Entering talking also marks the call result Success, which ends the Waiting state that
		// checkAsteriskBindingLink polls. Leaving talking leaves the result unchanged.
		if(talkingFlag){
			sipCallResult = SipActResult.Success;
		}
		this.talkingFlag = talkingFlag;
	}

	@Override
	public void setCallerNumber(String callerNumber) {
		// A changed number triggers a re-registration through linkToRemotePhone with serial "?",
		// and the result of that call is discarded.
		if(this.callerNumber.equals(callerNumber)){
			return;
		}
		this.callerNumber = callerNumber;
		linkToRemotePhone("?");
	}

	final String[] SIP_REPLAY_WORDS = {"OK","FAIL"};
	final StringBuffer sipReply = new StringBuffer();
	@Override
	public Ret linkToRemotePhone(String loginProcessSerial) {
		// Registers chno using the server, user name, password and display name from the binding
		// info. Only this return code decides success.
		int i = api.SsmSipChRegister(chno, 
				sipAgentBindingInfo.getSipServer().getBytes(), 
				sipAgentBindingInfo.getUserName().getBytes(), 
				sipAgentBindingInfo.getPassword().getBytes(), 
				sipAgentBindingInfo.getDisplayName().getBytes(), 1000);
		// The registration status is read as a zero-terminated byte string. The scan stops at the
		// first zero byte or at 200 bytes, so a buffer holding "OK" followed by a zero gives n=2
		// and the message "OK".
		byte[] buf = new byte[200];
		api.SsmSipGetChRegStatus(chno, buf);
		int n = 0;
		while (n < buf.length && buf[n] != 0) {
			n++;
		}
		return Ret.getRet(i==0,new String(buf, 0, n));
	}


	@Override
	public Ret unlinkToRemotePhone(String cause) {
		return Ret._SUCCESS_RET_;
	}

	boolean ringFlag = false;
	/**
	 * The ring flag is cleared before the tool is told that ringing stopped.
	 */
	private void onRingStopped() {
		ringFlag = false;
		stelTool.onRingStopped();
	}

	String lastState="";
	private boolean talkingFlag = false;
	private void onStateChange(String nstate) {
		// Null is turned into "" so the equals check below cannot throw.
		if(nstate==null){
			nstate="";
		}
		// A state equal to lastState is dropped without notifying the tool.
		if(lastState.equals(nstate)){
			return;
		}
		log.debug("state chante:%s at %s : %s ",nstate,Timetool.getSysTimestamp(),Toolfunc.getCallStack());
		stelTool.onCallStateChanged(nstate);
		log.debug("nstate=<%s>,eq=%b",nstate,nstate.equals("Talking"));
		// "Talking" first ends any ringing and then sets the talking flag. Any other state clears
		// the flag.
		if(nstate.equals("Talking")){
			if(SipPhone_onSynwayChannel.this.ringFlag){
				onRingStopped();
			}
			setTalkingFlag(true);
		}else{
			setTalkingFlag(false);
		}
	}

	private void onCallResult(String para) {
		// Only "Success" and "Failure" are recognised; each stores the result and forwards its
		// name to JavaScript as a CallResult event. Any other value is logged and leaves the
		// result unchanged.
		if(para.equals("Success")){
			sipCallResult = SipActResult.Success;
			stelTool.notifyEvent_toJS("CallResult", sipCallResult.toString());
		}else if(para.equals("Failure")){
			sipCallResult = SipActResult.Failure;
			stelTool.notifyEvent_toJS("CallResult", sipCallResult.toString());
		}else{
			log.error("未知sip呼叫结果:"+para);
		}
	}
	String regFailureInfo = ""; 
	String bsiptool_startDir = "";

	@Override
	public synchronized Ret checkAsteriskBindingLink() {
		// A phone that is already talking counts as linked, so nothing is dialed.
		if(talkingFlag){
			return Ret._SUCCESS_RET_;
		}
		// The old bridge channel and result are cleared so stale values cannot satisfy the wait
		// below.
		dynSipBridgeChannel = "";
		sipCallResult=SipActResult.Waiting;
		// Dials the binding number from the binding info, passing the login id both as caller
		// number and as login id.
		Ret r = call("", "", sipAgentBindingInfo.getCalledNumForBinding(), loginId, loginId, "",
				false, "", "");
		if(!r.isRetSuccess()){
			return r;
		}
		// Polls every 100 ms against a 25000 ms deadline measured on Timetool.nowTime, which
		// allows about 250 checks.
		long waitDeadLine = Timetool.nowTime + 25000;
		while(Timetool.nowTime < waitDeadLine){
			Toolfunc.sleep(100);
			switch(sipCallResult){
			// While the result is Waiting the loop skips the talking check. Success falls through
			// to the check below.
			case Waiting:continue;
			case Failure:
				log.debug("sipcall failure. checkAsteriskBindingLink aborted.");
				agentHangup("SipPhone_onSynwayChannel.checkAsteriskBindingLink:sipcall failure");
				return Ret.getFailureRet("sipcall failure.");
			default:
			}
			// Once talking, the bridge channel must arrive within the wait. An empty channel after
			// the wait hangs up and fails.
			if(talkingFlag){
				log.debug("waitDynSipChannel(%s) start: %s", loginId,
						Timetool.getSysTimestamp());
				waitDynSipChannel("", loginId, null);
				log.debug("waitDynSipChannel(%s)=(%s) : %s", loginId,
						dynSipBridgeChannel, Timetool.getSysTimestamp());
				if (dynSipBridgeChannel == null || dynSipBridgeChannel.isEmpty()) {
					agentHangup("SipPhone_onSynwayChannel.checkAsteriskBindingLink:waitDynSipChannel timeout");
					return Ret.getFailureRet("BCA Sip talked. But waitDynSipChannel timeout:" + loginId);
				}
				return Ret._SUCCESS_RET_;
			}
		}
		log.debug("talkingFlag wait timeout. checkAsteriskBindingLink failure ");
		// Reaching the deadline without talking hangs the call up so it is not left open.
		agentHangup("SipPhone_onSynwayChannel.checkAsteriskBindingLink:talkingFlag wait timeout");
		return Ret.getFailureRet("answait timeout");
	}
	@Override
	public boolean isLinkNecessary() {
		return linkNecessary;
	}
	@Override
	public void setLinkNecessary(boolean linkNecessary) {
		this.linkNecessary = linkNecessary;
	}
	Thread waitThread;
	private final Object waitLock = new Object();
	private String dynSipBridgeChannel = "";
	@Override
	public String waitDynSipChannel(String loginProcessSerial, String loginId,
			ProgressbarWindow bar) {
		// The caller's thread is recorded under waitLock so onRegSipBridge can interrupt it when a
		// channel arrives.
		synchronized (waitLock) {
			waitThread = Thread.currentThread();
		}
		// The sleep happens only when no channel is known yet; onRegSipBridge interrupts the
		// recorded thread to end it early.
		if (dynSipBridgeChannel == null || dynSipBridgeChannel.isEmpty()) {
			Toolfunc.sleep(15000);
		}
		synchronized (waitLock) {
			waitThread = null;
			// The interrupt status is cleared while waitThread is set to null under the lock, so
			// an interrupt that arrives late does not carry over to this thread's later sleeps.
			Thread.interrupted();
		}
		return dynSipBridgeChannel;
	}
	@Override
	public void onRegSipBridge(String channel, String loginId) {
		// The channel is stored before the interrupt so that the woken waiter reads the new value.
		dynSipBridgeChannel = channel;
		synchronized (waitLock) {
			if(waitThread!=null){
				waitThread.interrupt();
			}
		}
	}
	@Override
	public void onUnRegSipBridge(String channel, String loginId) {
	}
	@Override
	public boolean isTalkingFlag() {
		return talkingFlag;
	}
	
	private SipActResult sipCallResult = SipActResult.Waiting;
	private SipActResult sipRegResult = SipActResult.Waiting;
	private SipActResult sipUnregResult = SipActResult.Waiting;
}
