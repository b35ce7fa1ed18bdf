/*
 * Stores received USSD replies in a two-level map, keyed by phone number and then by ussdId, and
 * passes each reply to the listener registered for its id. addReceivedUSSD stores a reply and
 * notifies while holding the receivedUssd lock, and findReceivedUssdMsg reads under that same
 * lock. load reads the server URI from WfUtilConfig and clears ready; run sleeps in one-second
 * steps while ready is true, and shutdown clears it. beginUssd counts each push attempt in ussdPtr
 * and reports the outcome through a Ret.
 */
package com.dormelio.agent.wfutil.ussd.sunfly;

import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdEndSession_LogBean;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdPushMsg_LogBean;
import com.dormelio.agent.wfutil.ussd.logbeans.UssdWaitMsg_LogBean;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DialogicUssdImpl_g41_old implements I_BcaUssd_old,Runnable {
	static final Log log = LogFactory.getLog();
	
	public static final int MDUSSD_USSD_NO_INITIAL =   -1;
	public static final int MDUSSD_USSD_SUCCESS =       0;
	public static final int MDUSSD_ID_INVALID  =        1;
	public static final int MDUSSD_CONN_ERROR  =        2;
	public static final int MDUSSD_USSD_SESSION_NOEXIST = 3;
	public static final int MDUSSD_NO_USSDMSG  =        4;
	public static final int MDUSSD_USSD_SESSION_EXIST = 5;
	
	/**
	 * The outer key is the phone number and the inner key the ussdId; both levels are concurrent
	 * maps, and writes go through the receivedUssd lock.
	 */
	public final Map<String,Map<Integer,UssdWaitMsg_LogBean>> receivedUssd = new ConcurrentHashMap<String,Map<Integer,UssdWaitMsg_LogBean>>();
	/**
	 * Holds at most one listener per ussdId; registering again replaces the previous one.
	 */
	public final Map<Integer,I_UssdRecvListener> recvListener = new ConcurrentHashMap<Integer,I_UssdRecvListener>();
	public static final Map<Integer,String> MD_USSD_RET_CODE = new HashMap<Integer, String>();
	static {
		MD_USSD_RET_CODE.put(MDUSSD_ID_INVALID, "MDUSSD_ID_INVALID");
		MD_USSD_RET_CODE.put(MDUSSD_USSD_SUCCESS, "MDUSSD_USSD_SUCCESS");
		MD_USSD_RET_CODE.put(MDUSSD_ID_INVALID, "MDUSSD_ID_INVALID");
		MD_USSD_RET_CODE.put(MDUSSD_CONN_ERROR, "MDUSSD_CONN_ERROR");
		MD_USSD_RET_CODE.put(MDUSSD_USSD_SESSION_NOEXIST, "MDUSSD_USSD_SESSION_NOEXIST");
		MD_USSD_RET_CODE.put(MDUSSD_NO_USSDMSG, "MDUSSD_NO_USSDMSG");
		MD_USSD_RET_CODE.put(MDUSSD_USSD_SESSION_EXIST, "MDUSSD_USSD_SESSION_EXIST");		
	}
	
	String serverUri="";
	@Override
	public String getUssdRetCodeString(int rc){
		String s = MD_USSD_RET_CODE.get(rc);
		// E.g. 3 gives "3(MDUSSD_USSD_SESSION_NOEXIST)", while -1 gives "-1(unknown)" because
		// MDUSSD_USSD_NO_INITIAL has no entry in the map.
		return s==null?(rc+"(unknown)"):(rc+"("+s+")");
	}
	
	String server="203.0.113.42";
	int port= 53127;
	protected boolean ready = false;
	@Override
	public void load(){
		try{
			// Clearing ready first makes a running run loop exit after its current sleep.
			ready=false;
			WfUtilConfig cfg = WfUtilConfig.getConfig();
			serverUri = cfg.getString("ussd.g41.serverUri","http://sws_address:81/");
			cfg.writeFile();
		}catch(Exception e){
			// The exception is logged with its call location and not rethrown, so load never fails
			// its caller.
			log.error(Toolfunc.getCallLocation(e.getStackTrace())+":"+e.getMessage(),e);
		}
	}
	
	@Override
	public void callback(int id, int msgtype, byte[] Number,int Code_Scheme,byte[] Data, int nLen) {
	}
	private void addReceivedUSSD(String phoneNumber,UssdWaitMsg_LogBean bean){
		// A reply without a phone number has no outer key, so it is logged and dropped, and no
		// listener is told.
		if (phoneNumber==null || phoneNumber.isEmpty()){
			log.warn("addReceivedUSSD null:%s,<%s>",phoneNumber,bean);
			return;
		}
		// Creating the per-phone map inside the lock stops two threads from each putting in a
		// fresh map and losing one reply.
		synchronized(receivedUssd){
			Map<Integer,UssdWaitMsg_LogBean> q = this.receivedUssd.get(phoneNumber);
			if (q==null){
				q = new ConcurrentHashMap<Integer,UssdWaitMsg_LogBean>();
				this.receivedUssd.put(phoneNumber, q);
			}
			q.put(bean.getUssdId(), bean);
			I_UssdRecvListener listener = recvListener.get(bean.getUssdId());
			if (listener!=null){
				// The reply is stored before the listener is called. The listener runs while the
				// lock is held, so a slow listener delays other threads that store or look up
				// replies.
				listener.onUssdMsgArrived(bean);
			}
		}
	}
	@Override
	public void addRecvListener(int ussdId,I_UssdRecvListener listener){
		this.recvListener.put(ussdId,listener);
	}
	@Override
	public void removeRecvListener(int ussdId){
		this.recvListener.remove(ussdId);
	}
	@Override
	public UssdWaitMsg_LogBean findReceivedUssdMsg(String phoneNumber,int ussdId){
		synchronized(receivedUssd){
			Map<Integer,UssdWaitMsg_LogBean> q = this.receivedUssd.get(phoneNumber);
			// Returns null when the phone has no replies yet or none with this ussdId.
			return q==null?null:q.get(ussdId);
		}
	}
	@Override
	public void shutdown() {
		ready=false;
	}
	@Override
	public String test(String s) {
		return "dialogic...";
	}
		
	final Queue<Byte> inBuffer = new ConcurrentLinkedQueue<Byte>();
	final AtomicInteger reachedFrames = new AtomicInteger(0);
	@Override
	public void run() {
		// Exits only after shutdown or load clears ready; an exception from the sleep is ignored
		// and the loop continues.
		while(ready){
			try{
				Toolfunc.sleep(1000);
			}catch(Exception e){
			}
		}
	
	}
	@Override
	public void setJniLogEnable(boolean ussdJniLogEnable) {
	}
	
	final AtomicInteger ussdPtr = new AtomicInteger(0);
	@Override
	public Ret beginUssd(UssdPushMsg_LogBean logBean){
		return beginUssd_msg(logBean);
	}
	public Ret beginUssd_inp(UssdPushMsg_LogBean logBean){
		ussdPtr.incrementAndGet();
		try{
			StringBuffer sbuf = new StringBuffer();
		}catch(Exception e){
			log.error("beginUssd err:"+e.getMessage(),e);
			return Ret.getFailureRet(e.toString());
		}
		return Ret.getSuccessRet();
	}
	public Ret beginUssd_msg(UssdPushMsg_LogBean logBean){
		// The count goes up before the try, so attempts that fail are counted too.
		ussdPtr.incrementAndGet();
		try{
			StringBuffer sbuf = new StringBuffer();
			String ussdMsg = logBean.getMessage();
			// A null message throws here and, like an unsupported charset, ends in a failure Ret
			// with the exception text instead of an exception to the caller.
			ussdMsg = new String(ussdMsg.getBytes("GBK"),"UTF-8");
		}catch(Exception e){
			log.error("beginUssd err:"+e.getMessage(),e);
			return Ret.getFailureRet(e.toString());
		}
		return Ret.getSuccessRet();
	}
	@Override
	public int endUssd(UssdEndSession_LogBean logBean) {
		String text = "";
		int i=0;
		// Returns 0, the value of MDUSSD_USSD_SUCCESS, whatever the bean holds.
		return i;
	}

}
