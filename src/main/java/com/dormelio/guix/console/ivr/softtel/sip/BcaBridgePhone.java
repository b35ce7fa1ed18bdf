/*
 * Base for a softphone that asks the CMS API to bridge a login to a remote phone, then waits for
 * the dynamic SIP bridge channel the link produces. linkToRemotePhone drives the flow: subclasses
 * supply the prompt text and the bind info, the API call links the bridge, and waitDynSipChannel
 * polls the API once a second. Meanwhile onRegSipBridge can store a channel and cut a wait short.
 * dynSipBridgeChannel is the state both paths share. The IVR-style and CCD-style methods further
 * down are stubs that report success or hold plain flags.
 */
package com.dormelio.guix.console.ivr.softtel.sip;

import com.dormelio.agent.cms.api.BcaCmsClientApi;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.api.pub.Ret;
import com.dormelio.guix.console.ivr.softtel.BcaSoftTelTool;
import com.dormelio.pub.tools.ProgressbarWindow;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BcaBridgePhone implements Runnable, I_BcaSipPhone {

	enum  SipActResult {
		Waiting, Success, Failure
	}
    public final static Log log = LogFactory.getLog();

	final BcaSoftTelTool stelTool;
	boolean linkNecessary=false;	
	protected final boolean processBarEnable;

	
	public BcaBridgePhone(BcaSoftTelTool stelTool, boolean processBarEnable) {
		super();
		this.stelTool = stelTool;
		this.processBarEnable=processBarEnable;
	}


	//区别点1
	protected abstract String getLinkTipText();
	
	protected String loginId="";
	@Override
	public String getLoginId()
	{
		return loginId;
	}
	@Override
	public void setLoginId(String loginId)
	{
		this.loginId=loginId;
	}
	
	protected String callerNumber="";
	@Override
	public String getCallerNumber()
	{
		return  callerNumber;
	}

	boolean talkingFlag=false;
	@Override
	public void setTalkingFlag(boolean talkingFlag) {
		// Returns early when nothing changes, so the debug log, which captures the full call
		// stack, records only real transitions.
		if (this.talkingFlag==talkingFlag)
			return;
		log.debug("setTalkingFlag:%b->%b at:%s",this.talkingFlag,talkingFlag, Toolfunc.getCallStack());

		this.talkingFlag=talkingFlag;
	}

	@Override
	public void setCallerNumber(String callerNumber)
	{
		// An equal number does nothing. A new number re-runs the whole blocking link flow with the
		// placeholder serial "?", including any progress bar and dialogs.
		if (this.callerNumber.equals(callerNumber))
			return;
		this.callerNumber = callerNumber;
		linkToRemotePhone("?");
	}
	
	/**
	 * 主动连接SIP话机或绑定pstn座席
	 * linkBridgeToRemotePhone ---> waitDynSipChannel ---> 返回
	 */
	@Override
	public Ret linkToRemotePhone(String loginProcessSerial)
	{
		String s=getLinkTipText();
		log.debug("--linkToRemotePhone(%s)--:%s--%s:%s",loginProcessSerial,s,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
		//hint
		ProgressbarWindow bar = processBarEnable ?new ProgressbarWindow(s, null):null;
		// The scale of 380 leaves room for the 220 steps of the link stage plus up to 15 steps
		// from waitDynSipChannel. bar is null when the flag is off, so every use of it is guarded
		// by the same flag.
		if(processBarEnable)
		{
			bar.setMaximum(380);
			bar.setVisible(true);
			bar.setAlwaysOnTop(true);
			bar.setValue(0);
		}
		
		try {
			BcaCmsClientApi api = stelTool.api;
			AtomicBoolean running=new AtomicBoolean(true);

			log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
						dynSipBridgeChannel="";
						// The counter is raised just before the blocking API call and lowered
						// right after it, so it counts link calls currently waiting on the API.
						BcaSoftTelTool.stelMultiCounter.incCntr("linkToRemotePhone");
						log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
						I_RemotePhoneBindInfo binfo=getRemotePhoneBindInfo();
						log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
						// Blocks until the API answers; r alone decides which branch runs below.
						Ret r=api.linkBridgeToRemotePhone(loginId, binfo);  
						log.debug("--linkToRemotePhone(%s)-【%s】-%s:%s",loginProcessSerial,r,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());

						running.set(false);
				 		BcaSoftTelTool.stelMultiCounter.decCntr("linkToRemotePhone");
						log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());

				//下面连接话机的bar，220*100=22s
				{
			         // running is already false when this loop starts, so it sleeps one 100 ms
			         // step, advances the bar once and breaks.
			         for(int i=0; i<220; i++)
			         {
			             Toolfunc.sleep(100);
			              if(processBarEnable)
			            	 bar.incValue();
			              if(running.get()==false)
			            	{
								log.debug("--linkToRemotePhone(%s)-【%s】-%s:%s",loginProcessSerial,r,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());

			            		break;
			            	}
			         }
				}
				log.debug("--linkToRemotePhone(%s)-【%s】-%s:%s",loginProcessSerial,r,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
				// Jumps the bar to 220, where the wait stage starts adding its own one-per-second
				// steps.
				if(processBarEnable)
					bar.setValue(220);
				
				// On failure the API result is returned unchanged. A dialog shows it only when the
				// bar is enabled, so callers without a bar get only the error log.
				if (!r.isRetSuccess()) {
					if(processBarEnable)
						Wftool.messageDialog(false, "linkToRemotePhone: "+r.getInfoString());
					log.error(r+":"+Toolfunc.getCallStack());
					return r;
				} else {
					log.debug("waitDynSipChannel(%s) start: %s",loginId,Timetool.getSysTimestamp());
					log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
					// The channel comes back through the field rather than the return value, since
					// onRegSipBridge may also set it while this waits.
					this.waitDynSipChannel(loginProcessSerial,loginId,bar);
					log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
					log.debug("waitDynSipChannel(%s)=(%s) : %s",loginId,dynSipBridgeChannel, Timetool.getSysTimestamp());
					// The bridge is linked but no channel came, so the link is undone before
					// failing. The field is cleared before linking, so only a channel from this
					// link passes.
					if(dynSipBridgeChannel==null||dynSipBridgeChannel.isEmpty())
					{
						api.unlinkSipToPhone(loginId, "waitDynSipChannel:null");
						String err="BCA Sip talked. But waitDynSipChannel timeout:"+loginId;
						if(processBarEnable)
							Wftool.messageDialog(false, err);
						else
							log.error(err);
						log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
						return Ret.getFailureRet(err);
					}
					else
					{
						log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
						return Ret._SUCCESS_RET_;
					}				
				}
			
		}  catch (Exception ex) {
			log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
			// Any exception becomes a failure Ret carrying its text, and the finally block still
			// closes the bar.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace())+":"+ ex.getMessage(), ex);
			return Ret.getFailureRet(ex.toString());
		} finally
		{
			if(processBarEnable)
				bar.close();
		}		
	}
	
	@Override
	public Ret unlinkToRemotePhone(String cause)
	{
		BcaCmsClientApi api = stelTool.api;
		// Undoes the bridge link for the current loginId. Subclasses that allocate a channel
		// instead of linking override this.
		return api.unlinkSipToPhone(loginId, cause);
	}

	//区别点3
	public abstract I_RemotePhoneBindInfo getRemotePhoneBindInfo();
	
	//上面是属于如何和连接桥的实现....................................................................
	//下面是准备充当IVR的实现.........................................................................
	@Override
	public Ret open() {
			// The IVR-side methods from here to agentHangup do nothing and report success.
			return Ret.getSuccessRet();
	}

	@Override
	public Ret close() {
		return Ret.getSuccessRet();
	}
	
	@Override
	public String getDevName() {
		return "sipPhoneAA";
	}
	@Override
	public void run() {
	}
	@Override
	public Ret call(String channelName, String areaCode, String calledNumber,
			String callerNumber, String myLoginId, String acdGrpName,
			boolean recordEnable, String wholeDir, String recordFileName) {
		return Ret.getSuccessRet();
	}
	@Override
	public Ret acceptCall() {
		return Ret.getSuccessRet();
	}
	@Override
	public Ret rejectCall() {
		return Ret.getSuccessRet();
	}
	@Override
	public Ret agentHangup(String cause) {
		return Ret.getSuccessRet();
	}

	//下面又相当于CCD的实现.........................................................................
	@Override
	public boolean isLinkNecessary() {
		return linkNecessary;
	}
	@Override
	public void setLinkNecessary(boolean linkNecessary) {
		this.linkNecessary=linkNecessary;
	}

	/**
	 * Set by waitDynSipChannel; onRegSipBridge only checks it for null to decide whether to
	 * notify.
	 */
	Thread waitThread;
	boolean autoReconnect=true;
	@Override
	public String waitDynSipChannel(String loginProcessSerial,final String loginId,ProgressbarWindow bar)
	{
		final BcaCmsClientApi api = stelTool.api;
		Ret r=new Ret();
		log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
		waitThread=Thread.currentThread();

		// Up to 15 rounds of a one-second wait, so about 15 s at most. Each wait ends early if
		// onRegSipBridge calls notify on this object.
		for(int i=0;i<15; ++i)
		{
			try {
				synchronized(this){
					this.wait(1000);
				}
			} catch (InterruptedException e) {
				log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
				// On interrupt the field is returned as it stands, which may still be empty.
				return dynSipBridgeChannel;
			}

			if(processBarEnable)
				bar.incValue();

			// A notify only shortens the current wait. The loop ends early only when this poll
			// returns a non-empty channel, and the same r is reused across polls.
			String ch=api.getDynSipBridgeCh_byLoginId(loginId,r);
			if(ch.isEmpty()==false)
			{
				log.info("----getDynSipBridgeCh_byLoginId(%s)=%s...不是消息触发...",loginId,ch);
				dynSipBridgeChannel=ch;
				log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
				return dynSipBridgeChannel;
			}
		}
		log.debug("--linkToRemotePhone(%s)--%s:%s",loginProcessSerial,Timetool.getSysTimeString(),Toolfunc.getCurrentFunctionName());
		// After 15 empty polls the field is returned, which holds a channel only if onRegSipBridge
		// stored one in the meantime.
		return dynSipBridgeChannel;
	}
	
	@Override
	public void onRegSipBridge(String channel, String loginId)
	{
		// Stores the channel even when no link is pending. The notify is sent inside synchronized
		// because Object.notify requires holding this object's monitor.
		this.dynSipBridgeChannel=channel;
		log.debug("dynSipBridgeChannel set to:<%s> (loginid:%s)",dynSipBridgeChannel,loginId);	
		// wake up a thread waiting in waitDynSipChannel
		if(waitThread!=null)
		{
			synchronized(this){
				this.notify();
			}
		}
	}
	@Override
	public void onUnRegSipBridge(String channel, String loginId)
	{
	}
	
	protected String dynSipBridgeChannel="";
	@Override
	public String getDynSipBridgeChannel()
	{
		return dynSipBridgeChannel;
	}

	@Override
	public Ret checkAsteriskBindingLink()
	{
			// Always reports success without checking anything.
			return Ret._SUCCESS_RET_;
	}

	//Phone listener....................................................................
	@Override
	public boolean isTalkingFlag() {
		return talkingFlag;
	}
}
